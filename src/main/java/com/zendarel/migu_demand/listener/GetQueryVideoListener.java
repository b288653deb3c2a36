package com.zendarel.migu_demand.listener;

import com.zendarel.migu_demand.bean.videoinfo.VideoRespons;

/**
 * Callbacks for a video detail query; the reply is VideoRespons, which differs from VideoVidRespon
 * in GetVideoVidListener.
 */
public interface GetQueryVideoListener {

    /**
     * start request
     */
    void onStart();
    /**
     * Video detail result callback
     *
     * @param videoRespons <strong>VideoRespons</strong> object;
     */
    void onSuccess(VideoRespons videoRespons);

    /**
     * Request failed for various reasons;
     *
     * @param errMsg Error message
     */
    void onFailure(String errMsg);
}
