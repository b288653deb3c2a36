/*
 * Callbacks for saving photo-and-text content; success carries a PhotoAndTextCommonResponse, and
 * failure carries an error message.
 */
package com.zendarel.migu_demand.listener;

import com.zendarel.migu_demand.bean.photoinfo.PhotoAndTextCommonResponse;

public interface PhotoAndTextSaveListener {

    void onStart();

    void onSuccess(PhotoAndTextCommonResponse response);

    void onFailure(String errMsg);
}
