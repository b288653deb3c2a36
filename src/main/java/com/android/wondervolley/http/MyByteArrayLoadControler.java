package com.android.wondervolley.http;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.wondervolley.http.listener.BaseHttpListener;

/**
 * Binds one ByteArrayRequest to its listener: Volley's answer or error (on the main thread) goes
 * to the listener, and cancel stops the request.
 */
public class MyByteArrayLoadControler<T> implements LoadControler, Response.Listener<NetworkResponse>, Response.ErrorListener {

    private final BaseHttpListener<T> mListener;
    private Request<?> mRequest;

    public MyByteArrayLoadControler(BaseHttpListener<T> listener) {
        mListener = listener;
    }

    public void bindRequest(Request<?> request) {
        mRequest = request;
    }

    @Override
    public void onResponse(NetworkResponse response) {
        mListener.onResponse(response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        mListener.onError(error);
    }

    @Override
    public void cancel() {
        if (mRequest != null) {
            mRequest.cancel();
        }
    }
}
