package com.zendarel.migu_demand.bean.videoinfo;

import com.zendarel.migu_demand.bean.CommomRespons;

/**
 * Answer of a video list query: ret, msg and one page of records.
 */
public class VideoVidRespon extends CommomRespons {
    private VideoListResult result;

    public VideoListResult getResult() {
        return result;
    }
}
