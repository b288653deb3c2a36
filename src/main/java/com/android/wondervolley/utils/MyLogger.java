/*
 * One shared instance writes under the tag "HttpUtil". HttpUtil.isDebug() is checked on each call
 * rather than cached.
 */
package com.android.wondervolley.utils;

import android.util.Log;

import com.android.wondervolley.http.HttpUtil;

/**
 * Debug log of the http layer; quiet unless HttpUtil.isDebug().
 */
public class MyLogger {

    private static final String TAG = "HttpUtil";
    private static final MyLogger logger = new MyLogger();

    public static MyLogger getLogger() {
        return logger;
    }

    public void d(String msg) {
        if (HttpUtil.isDebug()) {
            Log.d(TAG, msg);
        }
    }
}
