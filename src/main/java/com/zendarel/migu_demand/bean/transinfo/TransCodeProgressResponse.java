/*
 * Response envelope whose result carries the transcode progress data, read through getResult().
 */
package com.zendarel.migu_demand.bean.transinfo;

import com.zendarel.migu_demand.bean.CommomRespons;

/**
 * Answer of the transcode progress query.
 */
public class TransCodeProgressResponse extends CommomRespons {
    private TransCodeProgressInfo result;

    public TransCodeProgressInfo getResult() {
        return result;
    }
}
