package com.zendarel.migu_demand.bean.upload;

import com.zendarel.migu_demand.bean.CommomRespons;

/**
 * Answer of create_task: the task, its vid and how the file is cut into blocks.
 */
public class UploadResponse extends CommomRespons {
    private UploadResultInfo result;

    public UploadResultInfo getResult() {
        return result;
    }
}
