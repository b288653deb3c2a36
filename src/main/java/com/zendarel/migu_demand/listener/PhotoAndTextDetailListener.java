/*
 * Callbacks for a photo-and-text detail request; success delivers a QueryByTagsInfo, and failure
 * delivers an error string.
 */
package com.zendarel.migu_demand.listener;

import com.zendarel.migu_demand.bean.photoinfo.QueryByTagsInfo;

public interface PhotoAndTextDetailListener {
    void onStart();

    void onSuccess(QueryByTagsInfo response);

    void onFailure(String errMsg);
}
