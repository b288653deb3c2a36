package com.zendarel.migu_demand.listener;

import com.zendarel.migu_demand.bean.snapshotinfo.SnapShotRespons;

/**
 * Callbacks for video snapshot requests; success delivers SnapShotRespons, failure only an error
 * message string.
 */
public interface GetVideoSnapShotListener {
    /**
     * start request
     */
    void onStart();

    /**
     * Video details screen shot result callback
     *
     * @param snapShotRespons <strong>SnapShotRespons</strong> object;
     */
    void onSuccess(SnapShotRespons snapShotRespons);

    /**
     * Request failed for various reasons;
     *
     * @param errMsg Error message
     */
    void onFailure(String errMsg);
}
