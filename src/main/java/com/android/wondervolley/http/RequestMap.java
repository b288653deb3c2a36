package com.android.wondervolley.http;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Form parameters of a POST; ByteArrayRequest sends them url-encoded as the body.
 */
public class RequestMap {
    public ConcurrentHashMap<String, String> urlParams = new ConcurrentHashMap<>();
}
