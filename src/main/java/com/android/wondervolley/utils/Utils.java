package com.android.wondervolley.utils;

import android.text.TextUtils;

import com.android.wondervolley.http.listener.BaseHttpListener;

public class Utils {
    /**
     * A request goes out only with a url and a listener to answer.
     */
    public static <T> boolean checkRequest(String url, BaseHttpListener<T> listener) {
        return !TextUtils.isEmpty(url) && listener != null;
    }
}
