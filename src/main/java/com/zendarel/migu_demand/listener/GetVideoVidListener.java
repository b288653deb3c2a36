package com.zendarel.migu_demand.listener;

import com.zendarel.migu_demand.bean.videoinfo.VideoVidRespon;

/**
 * Callbacks for looking up a video by vid; the reply is VideoVidRespon.
 */
public interface GetVideoVidListener {
 /**
   * start request
   */
 void  onStart();

 /**
  * Video details result callback
  *
  * @param videoVidRespon <strong>VideoVidRespon</strong> object;
  */
 void onSuccess(VideoVidRespon videoVidRespon);

 /**
  * Request failed for various reasons;
  *
  * @param errMsg Error message
  */
 void onFailure(String errMsg);
}
