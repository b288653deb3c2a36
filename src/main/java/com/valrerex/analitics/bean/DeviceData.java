/*
 * String key and value pair for one device detail; neither part is checked, so either may be null
 * or empty.
 */
package com.valrerex.analitics.bean;

/**
 * 描述 : 设备信息 对象
 */
public class DeviceData implements JsonBean {
    private String key;
    private String value;

    public DeviceData() {
    }

    /**
     * Takes the key first and the value second, with no trimming or checks.
     */
    public DeviceData(String key,String value){

        this.key=key;
        this.value=value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "DeviceData{" +
                "key='" + key + '\'' +
                ", value='" + value + '\'' +
                '}';
    }
}
