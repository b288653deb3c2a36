package com.zendarel.migu_demand.listener;

import com.zendarel.migu_demand.bean.transinfo.TransCodeStatusResponse;

/**
 * Callbacks for transcoding status; kept apart from the progress listener because the reply types
 * differ.
 */
public interface GetTransCodeStatusListener {
    /**
     * start request
     */
    void onStart();


    /**
     * get transcoding response
     *
     * @param response <strong>TransCodeStatusResponse</strong>object;
     */
    void onSuccess(TransCodeStatusResponse response);

    /**
     * Request failed for various reasons;
     *
     * @param errMsg Error message
     */
    void onFailure(String errMsg);
}
