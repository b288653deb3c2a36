package com.android.wondervolley.http.listener;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

/**
 * Answer of one request, called on the main thread: onStart when it is queued, then onResponse
 * or onError.
 */
public abstract class BaseHttpListener<T> {

    public void onStart() {
    }

    public abstract void onResponse(NetworkResponse response);

    public abstract void onError(VolleyError error);
}
