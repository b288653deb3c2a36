package com.zendarel.migu_demand.bean.param;

/**
 * Names the video a request is about.
 */
public class CommonParam {
    private String vid;

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }
}
