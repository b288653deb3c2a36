package com.zendarel.migu_demand.bean.realaddr;

import java.io.Serializable;
import java.util.List;

/**
 * A video's play address for each transcode version (vtype).
 */
public class RealAddrInfo implements Serializable {
    private String vid;
    private List<Address> list;

    public static class Address implements Serializable {
        private int vtype;
        private String vurl;
    }
}
