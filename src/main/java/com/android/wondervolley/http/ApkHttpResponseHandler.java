/*
 * Callers set the URL with setFileUrl and then call startDownload. The whole body is gathered in
 * memory before onSuccess receives it. Any exception from opening or reading the stream goes to
 * onFailure instead. Both callbacks run on the new worker thread, not on the main thread.
 */
package com.android.wondervolley.http;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Downloads fileUrl on its own thread, outside the Volley queue, and hands the bytes or the
 * failure to the subclass.
 */
public abstract class ApkHttpResponseHandler {

    /**
     * Read by the worker only when it starts, so it must be set before startDownload; a null URL
     * makes new URL throw, which reaches onFailure.
     */
    private String fileUrl;

    public void setFileUrl(String url) {
        fileUrl = url;
    }

    public void startDownload() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                InputStream in = null;
                try {
                    in = new URL(fileUrl).openStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[8192];
                    // Copies in 8 KB chunks until read returns -1 at the end of the stream.
                    for (int n; (n = in.read(buf)) != -1; ) {
                        out.write(buf, 0, n);
                    }
                    in.close();
                    onSuccess(out.toByteArray());
                } catch (Exception e) {
                    onFailure(e);
                } finally {
                    // Also closes the stream when reading failed; a second close after the one in
                    // the try block is caught and ignored.
                    if (in != null) {
                        try {
                            in.close();
                        } catch (Exception ignored) {
                        }
                    }
                }
            }
        }).start();
    }

    protected abstract void onSuccess(byte[] data);

    protected abstract void onFailure(Throwable error);
}
