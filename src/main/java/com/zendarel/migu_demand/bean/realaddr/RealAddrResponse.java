package com.zendarel.migu_demand.bean.realaddr;

import com.zendarel.migu_demand.bean.CommomRespons;

/**
 * Answer of the real-address query: the play addresses of a video.
 */
public class RealAddrResponse extends CommomRespons {
    private RealAddrInfo result;
}
