/*
 * Callbacks for a photo upload; success carries the same PhotoAndTextCommonResponse type that the
 * save callbacks receive.
 */
package com.zendarel.migu_demand.listener;

import com.zendarel.migu_demand.bean.photoinfo.PhotoAndTextCommonResponse;

public interface PhotoUploadListener {

    void onStart();

    void onSuccess(PhotoAndTextCommonResponse response);

    void onFailure(String errMsg);
}
