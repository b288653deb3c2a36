/*
 * Holds one traffic reading: whether it came over mobile data, and the amount used. Unlike most
 * beans here, it does not implement JsonBean.
 */
package com.valrerex.analitics.bean;

/**
 * 描述 :记录流量的 bean  ； 是否是移动流量和 所用流量值两个字段
 */
public class TrafficBean {

    private boolean mobile;
    private long value;

    public TrafficBean() {
    }

    /**
     * Flag first, then amount; no range check is made on the amount.
     */
    public TrafficBean(boolean mobile, long value) {
        this.mobile = mobile;
        this.value = value;
    }

    public long getValue() {
        return value;
    }

    public boolean isMobile() {
        return mobile;
    }

    public void setMobile(boolean mobile) {
        this.mobile = mobile;
    }

    public void setValue(long value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "TrafficBean{" +
                "isMobile=" + mobile +
                ", value=" + value +
                '}';
    }
}
