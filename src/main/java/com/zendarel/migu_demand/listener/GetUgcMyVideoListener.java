package com.zendarel.migu_demand.listener;

import com.zendarel.migu_demand.bean.videoinfo.MyVideoRespon;

/**
 * Callbacks for listing the user's own videos; success delivers MyVideoRespon, failure only text.
 */
public interface GetUgcMyVideoListener {
    /**
     * start request
     */
    void onStart();

    /**
     * get response result
     *
     * @param respons <strong>MyVideoRespon</strong> object;
     */
    void onSuccess(MyVideoRespon respons);

    /**
     * Request failed for various reasons;
     *
     * @param errMsg Error message
     */
    void onFailure(String errMsg);
}
