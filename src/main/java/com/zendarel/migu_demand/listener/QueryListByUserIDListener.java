/*
 * Callbacks for listing photo-and-text items by user ID; success delivers a QueryByUserIdInfo, and
 * failure delivers an error message.
 */
package com.zendarel.migu_demand.listener;

import com.zendarel.migu_demand.bean.photoinfo.QueryByUserIdInfo;

public interface QueryListByUserIDListener {
    void onStart();

    void onSuccess(QueryByUserIdInfo response);

    void onFailure(String errMsg);
}
