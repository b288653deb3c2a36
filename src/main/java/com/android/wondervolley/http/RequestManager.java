/*
 * Holds a single Volley queue and turns get and post calls into ByteArrayRequests. The overloads
 * fill in defaults: a 20-second timeout, 2 retries, caching on for GETs and off for POSTs. They
 * all pass through request into sendRequest. sendRequest wraps the listener in a
 * MyByteArrayLoadControler, which it passes as both listener arguments of the request. It then
 * merges headers, tags the request, sets the retry policy, calls onStart and queues the request.
 * init must be called first. defaultHeader is shared state, edited through addHeader and
 * removeHeader and read on every send.
 */
package com.android.wondervolley.http;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.Volley;
import com.android.wondervolley.http.listener.BaseHttpListener;

import java.util.HashMap;
import java.util.Map;

public class RequestManager {

    private static final String TAG = "HttpUtil";

    private static final String CHARSET_UTF_8 = "UTF-8";
    /**
     * Every request gets this tag, so cancelAll can cancel all pending ones in one call.
     */
    private static final String REQUEST_TAG = "RequestTag";
    /**
     * Marked volatile so the double-checked locking in getInstance never hands another thread a
     * half-built instance.
     */
    private static volatile RequestManager instance = null;
    private RequestQueue mRequestQueue = null;
    /**
     * Headers added to every request. They are merged after the per-call headers, so on a name
     * clash the default value wins.
     */
    public Map<String, String> defaultHeader = new HashMap<>();

    private static final int RETRY_TIMES = 2;
    /**
     * Timeout in milliseconds. With RETRY_TIMES and a backoff multiplier of 1.0, each of up to 3
     * attempts waits 20000 ms.
     */
    private static final int TIMEOUT_COUNT = 20000;

    private RequestManager() {
    }

    /**
     * Calling this again replaces the queue. Requests already on the old queue are then out of
     * reach of cancelAll.
     */
    public void init(Context context) {
        mRequestQueue = Volley.newRequestQueue(context);
    }

    public static RequestManager getInstance() {
        if (instance == null) {
            synchronized (RequestManager.class) {
                if (instance == null) {
                    instance = new RequestManager();
                }
            }
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue != null) {
            return mRequestQueue;
        } else {
            throw new IllegalStateException("Not initialized");
        }
    }

    public void cancelAll() {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(REQUEST_TAG);
        }
    }

    public <T> LoadControler get(String url, BaseHttpListener<T> requestListener, int actionId) {
        return get(url, null, requestListener, actionId);
    }

    public <T> LoadControler get(String url, Map<String, String> headerMap, BaseHttpListener<T> requestListener, int actionId) {
        // GETs without an explicit flag are cached.
        return get(url, headerMap, requestListener, true, actionId);
    }

    public <T> LoadControler get(String url, Map<String, String> headerMap, BaseHttpListener<T> requestListener, boolean shouldCache, int actionId) {
        return request(Request.Method.GET, url, (String) null, headerMap, requestListener, shouldCache, TIMEOUT_COUNT, RETRY_TIMES, actionId);
    }

    public <T> LoadControler post(String url, Object data, BaseHttpListener<T> requestListener, int actionId) {
        return post(url, data, requestListener, false, TIMEOUT_COUNT, RETRY_TIMES, actionId);
    }

    public <T> LoadControler post(String url, Object data, Map<String, String> headerMap, BaseHttpListener<T> requestListener, int actionId) {
        return post(url, data, headerMap, requestListener, false, TIMEOUT_COUNT, RETRY_TIMES, actionId);
    }

    public <T> LoadControler post(String url, Object data, BaseHttpListener<T> requestListener, boolean shouldCache, int timeoutCount, int retryTimes, int actionId) {
        return request(Request.Method.POST, url, data, (Map<String, String>) null, requestListener, shouldCache, timeoutCount, retryTimes, actionId);
    }

    public <T> LoadControler post(String url, Object data, Map<String, String> headerMap, BaseHttpListener<T> requestListener, boolean shouldCache, int timeoutCount, int retryTimes, int actionId) {
        return request(Request.Method.POST, url, data, headerMap, requestListener, shouldCache, timeoutCount, retryTimes, actionId);
    }

    public <T> LoadControler request(int method, String url, Object data, Map<String, String> headerMap, BaseHttpListener<T> requestListener, boolean shouldCache, int timeoutCount, int retryTimes, int actionId) {
        return sendRequest(method, url, data, headerMap, requestListener, shouldCache, timeoutCount, retryTimes, actionId);
    }

    public <T> LoadControler sendRequest(int method, String url, Object data, Map<String, String> headerMap, BaseHttpListener<T> requestListener, boolean shouldCache, int timeoutCount, int retryTimes, int actionId) {
        if (requestListener != null) {
            MyByteArrayLoadControler loadControler = new MyByteArrayLoadControler<>(requestListener);
            ByteArrayRequest request;
            // A RequestMap body forces POST and disables caching, whatever method and shouldCache
            // were passed. For example, request(GET, url, requestMap, …) is still sent as a POST.
            if (data != null && data instanceof RequestMap) {
                request = new ByteArrayRequest(Request.Method.POST, url, data, loadControler, loadControler);
                request.setShouldCache(false);
            } else {
                request = new ByteArrayRequest(method, url, data, loadControler, loadControler);
                request.setShouldCache(shouldCache);
            }
            request.setTag(REQUEST_TAG);
            // Example: per-call {A:1} with defaults {A:2,B:3} gives {A:2,B:3}. With no per-call
            // headers and no defaults, setHeader is never called.
            if (headerMap != null && !headerMap.isEmpty()) {
                Map<String, String> realHeaders = new HashMap<>();
                realHeaders.putAll(headerMap);
                if (defaultHeader != null && !defaultHeader.isEmpty()) {
                    realHeaders.putAll(defaultHeader);
                }
                request.setHeader(realHeaders);
                this.printLogForMap(realHeaders);
            } else {
                Map<String, String> realHeaders = new HashMap<>();
                if (defaultHeader != null && !defaultHeader.isEmpty()) {
                    realHeaders.putAll(defaultHeader);
                    request.setHeader(realHeaders);
                    this.printLogForMap(realHeaders);
                }
            }
            // The arguments are initial timeout, maximum retries and backoff multiplier. A
            // multiplier of 1.0 keeps the timeout the same on every retry.
            RetryPolicy retryPolicy = new DefaultRetryPolicy(timeoutCount, retryTimes, 1.0F);
            request.setRetryPolicy(retryPolicy);
            loadControler.bindRequest(request);
            // onStart runs only when a queue exists, just before the request is queued. A null
            // listener or a missing init ends in NullPointerException.
            if (mRequestQueue != null) {
                requestListener.onStart();
                mRequestQueue.add(request);
            } else {
                throw new NullPointerException();
            }
            return loadControler;
        } else {
            throw new NullPointerException();
        }
    }


    /**
     * 添加头信息
     */
    public void addHeader(String name, String value) {
        // Removing the name and then putAll has the same net effect as put: the new value replaces
        // any old one.
        if (defaultHeader != null) {
            Map<String, String> h = new HashMap<>();
            h.put(name, value);
            defaultHeader.remove(name);
            defaultHeader.putAll(h);
        }
    }

    /**
     * 移除头信息
     */
    public void removeHeader(String name) {
        if (defaultHeader != null) {
            defaultHeader.remove(name);
        }
    }

    /**
     * The string is built even when debug is off, but it is logged only when HttpUtil.isDebug() is
     * true.
     */
    private void printLogForMap(Map<String, String> realHeaders) {
        if (realHeaders != null) {
            String temp = "";
            int i = 0;
            for (String key : realHeaders.keySet()) {
                if (i > 0) {
                    temp += ",";
                }
                temp += key + "=" + realHeaders.get(key);
                i++;
            }
            if (HttpUtil.isDebug()) {
                Log.d(TAG, "== HttpUtil 头信息:" + temp);
            }
        }
    }
}
