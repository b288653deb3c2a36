package com.zendarel.migu_demand.listener;

import com.zendarel.migu_demand.bean.videoinfo.SearchVideoRespon;

/**
 * Callbacks for video search; success delivers SearchVideoRespon, failure only an error message
 * string.
 */
public interface SearchVideoListener {
    /**
     * start request
     */
    void onStart();

    /**
     * Video search result callback
     *
     * @param searchVideoRespon <strong>SearchVideoRespon</strong> object;
     */
    void onSuccess(SearchVideoRespon searchVideoRespon);

    /**
     * Request failed for various reasons;
     *
     * @param errMsg Error message
     */
    void onFailure(String errMsg);
}
