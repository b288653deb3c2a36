package com.zendarel.migu_demand.bean.snapshotinfo;

import com.zendarel.migu_demand.bean.CommomRespons;
import com.zendarel.migu_demand.bean.videoinfo.VideoListResult;

/**
 * Answer of the video query read for its snapshots: the video records, each with snapshot[].
 */
public class SnapShotRespons extends CommomRespons {
    private VideoListResult result;

    public VideoListResult getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "SnapShotRespons{ret=" + getRet() + ", msg=" + getMsg() + ", result=" + result + "}";
    }
}
