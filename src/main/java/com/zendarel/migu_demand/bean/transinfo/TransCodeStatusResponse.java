package com.zendarel.migu_demand.bean.transinfo;

import com.zendarel.migu_demand.bean.CommomRespons;
import com.zendarel.migu_demand.bean.snapshotinfo.SnapShotInfo;

/**
 * Answer of the transcode status query: the video's vid and trans_status (VideoType 51-54).
 */
public class TransCodeStatusResponse extends CommomRespons {
    private SnapShotInfo result;

    public SnapShotInfo getResult() {
        return result;
    }
}
