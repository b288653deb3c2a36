package com.zendarel.migu_demand.bean.videoinfo;

import java.io.Serializable;

/**
 * Answer of the user's video list; this service says resultCode "0000" for success.
 */
public class MyVideoRespon implements Serializable {
    private String resultCode;
    private String resultDesc;
    private VideoListResult result;

    public String getResultCode() {
        return resultCode;
    }

    public String getResultDesc() {
        return resultDesc;
    }
}
