/*
 * Gives the app one static entry point for HTTP calls. The public exec overloads all end in one of
 * two private exec methods. Each first checks the request with Utils.checkRequest and appends the
 * stored token to the URL. It then sends a GET through the RequestManager singleton when no body
 * is given, and a POST otherwise. init must run before any exec, because RequestManager throws
 * when it has no queue. Header and cookie setters edit RequestManager's default headers, which are
 * merged into every later request. RequestManager also reads isDebug to decide whether to log
 * headers.
 */
package com.android.wondervolley.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.wondervolley.http.listener.BaseHttpListener;
import com.android.wondervolley.utils.Utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtil {

    private static final String TAG = "HttpUtil";

    /**
     * Created on the first getInstance call. The class has no instance fields, so all its state
     * lives in the static fields below.
     */
    private static HttpUtil instance;
    /**
     * While non-empty, this value is appended as a query parameter to every URL passed through the
     * private exec methods. A null or empty value adds nothing.
     */
    private static String tocken;
    private static final String TOKEN = "token";

    public static boolean isDebug = false;
    public static boolean isNeedCookies = false;

    public static HttpUtil getInstance() {
        if (instance == null) {
            instance = new HttpUtil();
        }
        return instance;
    }

    private HttpUtil() {
    }

    /**
     * Creates the Volley queue that every exec relies on. Without this call,
     * RequestManager.sendRequest throws NullPointerException instead of sending.
     */
    public static void init(Context context) {
        RequestManager.getInstance().init(context);
    }

    /**
     * token设置
     */
    public static void setTocken(String mTocken) {
        tocken = mTocken;
    }


    /**
     * Overloads without useCache reach the four-argument exec, whose GETs are cached. Overloads
     * with useCache pass the flag through for GETs. A null body means GET, and a String or
     * RequestMap body means POST. The (Object) casts make the private overloads the ones chosen.
     */
    public static <T> void exec(String url, BaseHttpListener<T> baseHttpListener) {
        exec(url, null, (Object) null, baseHttpListener);
    }

    public static <T> void exec(String url, BaseHttpListener<T> baseHttpListener, boolean useCache) {
        exec(url, null, (Object) null, baseHttpListener, useCache);
    }

    public static <T> void exec(String url, Map<String, String> headerMap, BaseHttpListener<T> baseHttpListener) {
        exec(url, headerMap, (Object) null, baseHttpListener);
    }

    public static <T> void exec(String url, Map<String, String> headerMap,
                                BaseHttpListener<T> baseHttpListener, boolean useCache) {
        exec(url, headerMap, (Object) null, baseHttpListener, useCache);
    }

    public static <T> void exec(String url, String data, BaseHttpListener<T> baseHttpListener) {
        exec(url, (Map<String, String>) null, (Object) data, baseHttpListener);
    }

    public static <T> void exec(String url, String data, BaseHttpListener<T> baseHttpListener, boolean useCache) {
        exec(url, (Map<String, String>) null, (Object) data, baseHttpListener, useCache);
    }

    public static <T> void exec(String url, Map<String, String> headerMap, String data, BaseHttpListener<T> baseHttpListener) {
        exec(url, headerMap, (Object) data, baseHttpListener);
    }

    public static <T> void exec(String url, Map<String, String> headerMap, String data, BaseHttpListener<T> baseHttpListener, boolean useCache) {
        exec(url, headerMap, (Object) data, baseHttpListener, useCache);
    }

    public static <T> void exec(String url, RequestMap data, BaseHttpListener<T> baseHttpListener, boolean useCache) {
        exec(url, null, data, baseHttpListener, useCache);
    }

    public static <T> void exec(String url, RequestMap data, BaseHttpListener<T> baseHttpListener) {
        exec(url, null, data, baseHttpListener);
    }

    public static <T> void exec(String url, Map<String, String> headerMap, RequestMap param, BaseHttpListener<T> baseHttpListener) {
        exec(url, headerMap, (Object) param, baseHttpListener);
    }

    public static <T> void exec(String url, Map<String, String> headerMap, RequestMap param, BaseHttpListener<T> baseHttpListener, boolean useCache) {
        exec(url, headerMap, (Object) param, baseHttpListener, useCache);
    }

    /**
     * Nothing is sent, and the listener is not started, when Utils.checkRequest returns false.
     */
    private static <T> void exec(String url, Map<String, String> headerMap, Object param, BaseHttpListener<T> baseHttpListener) {

        if (Utils.checkRequest(url, baseHttpListener)) {
            // The URL is logged before the token is added, so debug output never shows the token.
            if (!TextUtils.isEmpty(url) && HttpUtil.isDebug()) {
                Log.d(TAG, "== HttpUtil 请求地址  url:" + url);
            }
            if (!TextUtils.isEmpty(tocken)) {
                if (url.contains("?")) {
                    url = url + "&" + TOKEN + "=" + tocken;
                } else {
                    url = url + "?" + TOKEN + "=" + tocken;
                }
            }

            // This block only builds a debug string such as "k1=v1,k2=v2" from the RequestMap's
            // urlParams, in the map's iteration order. It does not change what is sent.
            if (param != null && param instanceof RequestMap) {
                ConcurrentHashMap<String, String> param_ = ((RequestMap) param).urlParams;
                if (param_ != null) {
                    String temp = "";
                    int i = 0;
                    for (Map.Entry<String, String> entry : param_.entrySet()) {
                        if (i > 0) {
                            temp += ",";
                        }
                        temp += entry.getKey() + "=" + entry.getValue();
                        i++;
                    }
                    if (HttpUtil.isDebug()) {
                        Log.d(TAG, "== HttpUtil 地址键值对信息:" + temp);
                    }
                }
            }

            // RequestManager.get without a cache flag defaults to shouldCache true, so GETs from
            // this path are cached. Action id 0 is passed for both methods.
            if (param == null) {
                if (HttpUtil.isDebug()) {
                    Log.d(TAG, "== HttpUtil use http get method!");
                }
                RequestManager.getInstance().get(url, headerMap, baseHttpListener, 0);
            } else {
                if (HttpUtil.isDebug()) {
                    Log.d(TAG, "== HttpUtil use http post method!");
                }
                // Posts are sent with shouldCache false whatever the caller wants, and a
                // RequestMap body is never cached in RequestManager either.
                RequestManager.getInstance().post(url, param, headerMap, baseHttpListener, 0);
            }
        }
    }


    /**
     * Downloads bypass the Volley queue entirely: the URL goes to the handler, which then starts
     * the download. A null handler or empty URL does nothing.
     */
    public static <T> void exec(String url, ApkHttpResponseHandler mApkHttpResponseHandler) {
        if (mApkHttpResponseHandler != null && !TextUtils.isEmpty(url)) {
            mApkHttpResponseHandler.setFileUrl(url);
            mApkHttpResponseHandler.startDownload();
        }
    }

    /**
     * 取消请求
     */
    public static void cancelAll() {
        // Cancels only requests tagged by RequestManager.sendRequest, which tags every request it
        // queues. Before init it does nothing.
        RequestManager.getInstance().cancelAll();
    }

    /**
     * 请求头设置
     */
    public static void addHeader(String name, String value) {
        // An empty name is ignored. Otherwise the value replaces any earlier value for that name
        // and is sent with all later requests.
        if (!TextUtils.isEmpty(name)) {
            RequestManager.getInstance().addHeader(name, value);
        }
    }

    /**
     * 去除头信息
     */
    public static void removeHeader(String name) {
        if (!TextUtils.isEmpty(name)) {
            RequestManager.getInstance().removeHeader(name);
        }
    }


    /**
     * 请求cookie信息设置
     */
    public static void setCookieStore(String cookie) {
        // The same string is stored under both "Set-Cookie" and "Cookie", so both go with every
        // later request. Clearing it needs removeHeader for each name.
        if (!TextUtils.isEmpty(cookie)) {
            RequestManager.getInstance().addHeader("Set-Cookie", cookie);
            RequestManager.getInstance().addHeader("Cookie", cookie);
        }
    }

    /**
     * Returns null when the object is null or has no "Cookie" string, because the JSONException is
     * caught and printed.
     */
    public static String getCookieStore(JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                return jsonObject.getString("Cookie");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 本地数据缓存初始化（已废弃，空实现）
     */
    public static void initCache(Context context) {
    }

    /**
     * Follows the same steps as the four-argument exec above, except that a GET is cached only when
     * useCache is set, so a change to one should be made in the other too.
     */
    private static <T> void exec(String url, Map<String, String> headerMap, Object param, BaseHttpListener<T> baseHttpListener, boolean useCache) {
        if (Utils.checkRequest(url, baseHttpListener)) {
            if (!TextUtils.isEmpty(url) && HttpUtil.isDebug()) {
                Log.d(TAG, "== HttpUtil 请求地址  url:" + url);
            }
            if (!TextUtils.isEmpty(tocken)) {
                if (url.contains("?")) {
                    url = url + "&" + TOKEN + "=" + tocken;
                } else {
                    url = url + "?" + TOKEN + "=" + tocken;
                }
            }


            if (param != null && param instanceof RequestMap) {
                ConcurrentHashMap<String, String> param_ = ((RequestMap) param).urlParams;
                if (param_ != null) {
                    String temp = "";
                    int i = 0;
                    for (Map.Entry<String, String> entry : param_.entrySet()) {
                        if (i > 0) {
                            temp += ",";
                        }
                        temp += entry.getKey() + "=" + entry.getValue();
                        i++;
                    }
                    if (HttpUtil.isDebug()) {
                        Log.d(TAG, "== HttpUtil 地址键值对信息:" + temp);
                    }
                }
            }

            if (param == null) {
                if (HttpUtil.isDebug()) {
                    Log.d(TAG, "== HttpUtil use http get method!");
                }
                // useCache becomes Volley's shouldCache for GETs only, and the POST branch ignores
                // it.
                RequestManager.getInstance().get(url, headerMap, baseHttpListener, useCache, 0);
            } else {
                if (HttpUtil.isDebug()) {
                    Log.d(TAG, "== HttpUtil use http post method!");
                }
                RequestManager.getInstance().post(url, param, headerMap, baseHttpListener, 0);
            }
        }
    }


    /**
     * RequestManager.printLogForMap also checks this flag, so it switches header logging on and
     * off as well.
     */
    public static boolean isDebug() {
        return isDebug;
    }

    public static void setDebug(boolean isDebug) {
        HttpUtil.isDebug = isDebug;
    }


    public static boolean isNeedCookies() {
        return isNeedCookies;
    }

    public static void setNeedCookies(boolean isNeedCookies) {
        HttpUtil.isNeedCookies = isNeedCookies;
    }

}
