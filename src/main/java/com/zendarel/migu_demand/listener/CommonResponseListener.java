package com.zendarel.migu_demand.listener;

import com.zendarel.migu_demand.bean.CommomRespons;

/**
 * Callbacks for requests answered with the shared CommomRespons; a failure carries only a message
 * string.
 */
public interface CommonResponseListener {
    /**
     * start request
     */
    void onStart();

    /**
     * get response result
     *
     * @param respons <strong>CommomRespons</strong> object;
     */
    void onSuccess(CommomRespons respons);

    /**
     * Request failed for various reasons;
     *
     * @param errMsg Error message
     */
    void onFailure(String errMsg);
}
