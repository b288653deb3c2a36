/*
 * Each body is decoded as UTF-8 with a leading byte-order mark removed. Gson then reads it into
 * the type found by reflection on the subclass. onResponse always reports fromCache as false and
 * adds a cookie object when HttpUtil.isNeedCookies allows it. A body that fails to parse on the
 * success path becomes onFailure with a null response, and an error body that fails to parse is
 * passed on as null.
 */
package com.android.wondervolley.http.listener;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.android.wondervolley.http.HttpUtil;
import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the answer's JSON into T, the type argument the subclass gives. A 2xx answer that parses
 * goes to onSuccess; anything else to onFailure, with the error body parsed where there is one.
 */
public abstract class JsonHttpListener<T> extends BaseHttpListener<T> {

    protected abstract void onSuccess(int statusCode, Map<String, String> headers, T response, JSONObject cookie, boolean fromCache);

    protected abstract void onFailure(Throwable error, T response);

    @Override
    public void onResponse(NetworkResponse response) {
        T parsed;
        try {
            // Any exception counts as a parse failure; an empty body is not one, because Gson
            // returns null for empty input and onSuccess then gets a null response.
            parsed = parse(response.data);
        } catch (Exception e) {
            onFailure(e, null);
            return;
        }
        onSuccess(response.statusCode, response.headers, parsed, cookie(response.headers), false);
    }

    @Override
    public void onError(VolleyError error) {
        T parsed = null;
        // Errors with no network response, such as a timeout or no connection, reach onFailure
        // with a null response.
        if (error.networkResponse != null && error.networkResponse.data != null) {
            try {
                parsed = parse(error.networkResponse.data);
            } catch (Exception e) {
                parsed = null;
            }
        }
        onFailure(error, parsed);
    }

    private T parse(byte[] data) {
        String json = new String(data, StandardCharsets.UTF_8);
        // A body starting with U+FEFF would otherwise fail to parse, so that one character is
        // dropped first.
        if (json.startsWith("\uFEFF")) {
            json = json.substring(1);
        }
        return new Gson().fromJson(json, responseType());
    }

    /** The first concrete type argument up the class chain, e.g. X of new JsonHttpListener<X>(){}. */
    private Type responseType() {
        // Takes the first type argument of each generic superclass going up; for example, with
        // class C extends B<Bar> and B<U> extends JsonHttpListener<U>, the search stops at B<Bar>
        // and returns Bar.
        for (Class<?> c = getClass(); c != null; c = c.getSuperclass()) {
            Type t = c.getGenericSuperclass();
            if (t instanceof ParameterizedType) {
                Type arg = ((ParameterizedType) t).getActualTypeArguments()[0];
                if (!(arg instanceof TypeVariable)) {
                    return arg;
                }
            }
        }
        // A raw subclass with no concrete argument falls back to Object, so Gson builds its
        // generic maps and lists.
        return Object.class;
    }

    private static JSONObject cookie(Map<String, String> headers) {
        // No cookie object when cookies are off, the headers are missing or there is no Set-Cookie
        // header.
        if (!HttpUtil.isNeedCookies() || headers == null || headers.get("Set-Cookie") == null) {
            return null;
        }
        try {
            return new JSONObject().put("Cookie", headers.get("Set-Cookie"));
        } catch (JSONException e) {
            return null;
        }
    }
}
