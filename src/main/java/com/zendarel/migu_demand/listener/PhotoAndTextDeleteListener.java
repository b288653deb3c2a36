/*
 * Callbacks for deleting a photo-and-text item: start, a PhotoAndTextDeleteInfo result, or an
 * error message.
 */
package com.zendarel.migu_demand.listener;

import com.zendarel.migu_demand.bean.photoinfo.PhotoAndTextDeleteInfo;

public interface PhotoAndTextDeleteListener {

    void onStart();

    void onSuccess(PhotoAndTextDeleteInfo response);

    void onFailure(String errMsg);
}
