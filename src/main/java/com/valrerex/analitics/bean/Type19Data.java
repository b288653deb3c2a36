/*
 * Shared holder for one ad-load record: position type, load time, network type, timestamp and load
 * number. getInstance creates one object on the first call and hands out that same object after
 * that, and init clears it for the next record.
 */
package com.valrerex.analitics.bean;

/**
 * 描述 : 广告加载的bean
 *
 * type:广告位置
 * loadTime:加载时间
 * networkType:网络状态
 * timestamp:时间戳
 * number:加载编号
 */
public class Type19Data {

    /**
     * The class keeps the default public constructor, so any object made with new is separate from
     * this shared one.
     */
    private static Type19Data instance;

    private String type;
    private float loadTime;
    private String networkType;
    private String timestamp;
    private int number;  // 加载编号

    public static Type19Data getInstance() {
        if (instance == null) {
            instance = new Type19Data();
        }
        return instance;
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

    public String getTimestamp() {
        return timestamp;
    }

    public String getType() {
        return type;
    }

    /**
     * Resets type, load time, timestamp and number, but leaves networkType as it was, so the last
     * network type carries over to the next record.
     */
    public void init() {
        this.type = "";
        this.loadTime = 0;
        this.timestamp = "";
        this.number = 0;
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

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "Type19Data{" +
                "type='" + type + '\'' +
                ", loadTime=" + loadTime +
                ", networkType='" + networkType + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", number=" + number +
                '}';
    }
}
