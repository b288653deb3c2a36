package com.android.wondervolley.http;

/**
 * Handle on a queued request, returned by RequestManager.
 */
public interface LoadControler {
    void cancel();
}
