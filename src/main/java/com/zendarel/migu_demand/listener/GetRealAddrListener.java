package com.zendarel.migu_demand.listener;

import com.zendarel.migu_demand.bean.realaddr.RealAddrResponse;

/**
 * Callbacks for resolving a real address; success hands over the whole RealAddrResponse, failure
 * only text.
 */
public interface GetRealAddrListener {

    /**
     * start request
     */
    void onStart();

    /**
     * get response result
     *
     * @param realAddrResponse <strong>RealAddrResponse</strong> object;
     */
    void onSuccess(RealAddrResponse realAddrResponse);

    /**
     * Request failed for various reasons;
     *
     * @param errMsg Error message
     */
    void onFailure(String errMsg);
}
