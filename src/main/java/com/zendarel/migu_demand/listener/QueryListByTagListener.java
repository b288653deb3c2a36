/*
 * Callbacks for listing photo-and-text items by tag; success delivers a QueryByTagsInfo, and
 * failure delivers an error string.
 */
package com.zendarel.migu_demand.listener;

import com.zendarel.migu_demand.bean.photoinfo.QueryByTagsInfo;

public interface QueryListByTagListener {

    void onStart();

    void onSuccess(QueryByTagsInfo response);

    void onFailure(String errMsg);
}
