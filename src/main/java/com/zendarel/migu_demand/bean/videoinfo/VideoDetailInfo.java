package com.zendarel.migu_demand.bean.videoinfo;

import com.zendarel.migu_demand.bean.snapshotinfo.SnapShotInfo;

/**
 * A video record of a list query; the same record the snapshot query gives.
 */
public class VideoDetailInfo extends SnapShotInfo {
}
