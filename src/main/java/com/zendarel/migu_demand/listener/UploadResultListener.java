package com.zendarel.migu_demand.listener;

import com.zendarel.migu_demand.bean.upload.UploadResponse;

/**
 * There is no onStart or onFailure here; one callback carries both outcomes, told apart by
 * resulttype.
 */
public interface UploadResultListener {
    /**
     * get response result
     *
     * @param resulttype result or not
     * @param response      response info
     */
    void uploadResult(boolean resulttype, UploadResponse response);
}
