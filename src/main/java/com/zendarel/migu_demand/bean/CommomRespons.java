package com.zendarel.migu_demand.bean;

import java.io.Serializable;

/**
 * The cloud's common answer: ret "0" for success, else an error code, with msg.
 */
public class CommomRespons implements Serializable {
    private String ret;
    private String msg;

    public String getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }
}
