package com.zendarel.migu_demand.bean.transinfo;

import java.io.Serializable;

/**
 * Transcoding progress of one version (vtype) in percent.
 */
public class TransCodeProgressDetail implements Serializable {
    private int vtype;
    private int percent;

    @Override
    public String toString() {
        return "TransCodeProgressDetail{vtype=" + vtype + ", percent=" + percent + "}";
    }
}
