package com.zendarel.migu_demand.bean.videoinfo;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a video list query: the page's records and how many match in all.
 */
public class VideoListResult implements Serializable {
    private int total;
    private List<VideoDetailInfo> list;

    public List<VideoDetailInfo> getList() {
        return list;
    }

    @Override
    public String toString() {
        return "VideoListResult{total=" + total + ", list=" + list + "}";
    }
}
