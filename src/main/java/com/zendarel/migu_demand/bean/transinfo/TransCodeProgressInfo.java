/*
 * Pairs a video id with a list of transcode progress entries and prints both through toString.
 */
package com.zendarel.migu_demand.bean.transinfo;

import java.io.Serializable;
import java.util.List;

public class TransCodeProgressInfo implements Serializable {
    private String vid;
    private List<TransCodeProgressDetail> list;

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public List<TransCodeProgressDetail> getList() {
        return list;
    }

    public void setList(List<TransCodeProgressDetail> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        // The list part uses List.toString, so each entry's own toString appears, and a null list
        // prints as null.
        return "TransCodeProgressInfo{" +
                "vid='" + vid + '\'' +
                ", list=" + list +
                '}';
    }
}
