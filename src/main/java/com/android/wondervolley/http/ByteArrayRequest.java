/*
 * setHeader stores the headers. Content-Type is split off for getBodyContentType and the rest are
 * sent as headers. The body is built from the data object. parseNetworkResponse passes the
 * NetworkResponse on unchanged, adding only parsed cache headers, so the listener gets the status,
 * headers and raw bytes.
 */
package com.android.wondervolley.http;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * A request whose answer is the raw NetworkResponse. The body is a String (sent as UTF-8) or a
 * RequestMap (sent url-encoded); its content type is the Content-Type of the set headers.
 */
public class ByteArrayRequest extends Request<NetworkResponse> {

    private static final String CONTENT_TYPE = "Content-Type";

    /**
     * Any other type, null included, gives a null body, so the request goes out without one.
     */
    private final Object mData;
    private final Response.Listener<NetworkResponse> mListener;
    private Map<String, String> mHeaders = new HashMap<>();

    public ByteArrayRequest(int method, String url, Object data, Response.Listener<NetworkResponse> listener,
                            Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mData = data;
        mListener = listener;
    }

    public void setHeader(Map<String, String> headers) {
        // Copies the map, so later changes to the caller's map do not reach the request; each call
        // replaces the whole earlier set.
        mHeaders = new HashMap<>(headers);
    }

    /**
     * The stack sends the content type from getBodyContentType, so it is left out here to go out
     * only once.
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<>(mHeaders);
        // Removed from a copy, so mHeaders still holds the type for getBodyContentType.
        headers.remove(CONTENT_TYPE);
        return headers;
    }

    @Override
    public String getBodyContentType() {
        String type = mHeaders.get(CONTENT_TYPE);
        // The key must match "Content-Type" exactly; a "content-type" key stays among the headers
        // and Volley's default type is used.
        return type != null ? type : super.getBodyContentType();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        try {
            if (mData instanceof String) {
                return ((String) mData).getBytes("UTF-8");
            }
            if (mData instanceof RequestMap) {
                StringBuilder sb = new StringBuilder();
                // Pairs follow the map's iteration order, not insertion order; for example a=1 and
                // b="x y" give "a=1&b=x+y", since URLEncoder writes a space as "+".
                for (Map.Entry<String, String> e : ((RequestMap) mData).urlParams.entrySet()) {
                    if (sb.length() > 0) {
                        sb.append('&');
                    }
                    sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(e.getValue(), "UTF-8"));
                }
                return sb.toString().getBytes("UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            // getBody may only throw AuthFailureError, so the encoding error is wrapped in one.
            throw new AuthFailureError(e.getMessage());
        }
        return null;
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        mListener.onResponse(response);
    }
}
