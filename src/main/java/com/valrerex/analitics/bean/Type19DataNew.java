/*
 * Ad-load record like the shared one, but an ordinary object created per use, which also carries
 * the image URL and the IP the image was loaded from. Fields are set through setters only and
 * start as null or 0.
 */
package com.valrerex.analitics.bean;

/**
 * 描述 : 广告加载的bean
 * 新增字段programeUrl图片的URL 和 picIP 图片加载的IP
 * <p>
 * type:广告位置
 * loadTime:加载时间
 * networkType:网络状态
 * timestamp:时间戳
 * number:加载编号
 * programeUrl : 图片的URL
 * picIP : 图片加载的IP
 */
public class Type19DataNew {

    private String type;
    /**
     * A float, so the load time may have a fraction; it defaults to 0.
     */
    private float loadTime;
    private String networkType;
    private String timestamp;
    private int number;  // 加载编号
    private String programeUrl;
    private String picIP;

    /**
     * Only constructor; each new object is independent, and there is no reset method, so reusing
     * one means setting each field again.
     */
    public Type19DataNew() {
    }

    public float getLoadTime() {
        return loadTime;
    }

    public String getNetworkType() {
        return networkType;
    }

    public int getNumber() {
        return number;
    }

    public String getPicIP() {
        return picIP;
    }

    public String getProgrameUrl() {
        return programeUrl;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getType() {
        return type;
    }

    public void setLoadTime(float loadTime) {
        this.loadTime = loadTime;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setPicIP(String picIP) {
        this.picIP = picIP;
    }

    public void setProgrameUrl(String programeUrl) {
        this.programeUrl = programeUrl;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Prints all seven fields in declaration order as debug text; numbers appear without quotes
     * and unset strings as null.
     */
    @Override
    public String toString() {
        return "Type19DataNew{" +
                "type='" + type + '\'' +
                ", loadTime=" + loadTime +
                ", networkType='" + networkType + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", number=" + number +
                ", programeUrl='" + programeUrl + '\'' +
                ", picIP='" + picIP + '\'' +
                '}';
    }
}
