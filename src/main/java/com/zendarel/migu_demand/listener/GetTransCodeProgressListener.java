package com.zendarel.migu_demand.listener;

import com.zendarel.migu_demand.bean.transinfo.TransCodeProgressResponse;

/**
 * Same shape as GetTransCodeStatusListener, but success delivers TransCodeProgressResponse, not a
 * status reply.
 */
public interface GetTransCodeProgressListener {
    /**
     * start request
     */
    void onStart();


    /**
     * get transcoding response
     *
     * @param response <strong>TransCodeProgressResponse</strong>object;
     */
    void onSuccess(TransCodeProgressResponse response);

    /**
     * Request failed for various reasons;
     *
     * @param errMsg Error message
     */
    void onFailure(String errMsg);
}
