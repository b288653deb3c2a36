/*
 * Callbacks for modifying a photo-and-text item: start, a PhotoAndTextModifyInfo result, or an
 * error message.
 */
package com.zendarel.migu_demand.listener;

import com.zendarel.migu_demand.bean.photoinfo.PhotoAndTextModifyInfo;

public interface PhotoAndTextModifyListener {

    void onStart();

    void onSuccess(PhotoAndTextModifyInfo response);

    void onFailure(String errMsg);
}
