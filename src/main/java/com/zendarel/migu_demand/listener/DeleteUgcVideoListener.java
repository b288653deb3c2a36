package com.zendarel.migu_demand.listener;

import com.zendarel.migu_demand.bean.videoinfo.DeleteMyVideoRespon;

/**
 * Callbacks for deleting a user video; success delivers DeleteMyVideoRespon, failure only a text
 * message.
 */
public interface DeleteUgcVideoListener {
    /**
     * start request
     */
    void onStart();

    /**
     * get response result
     *
     * @param deleteMyVideoRespon <strong>DeleteMyVideoRespon</strong> object;
     */
    void onSuccess(DeleteMyVideoRespon deleteMyVideoRespon);

    /**
     * Request failed for various reasons;
     *
     * @param errMsg Error message
     */
    void onFailure(String errMsg);
}
