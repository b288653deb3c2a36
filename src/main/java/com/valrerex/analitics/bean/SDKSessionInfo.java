/*
 * String key and value pair for one SDK session detail; both parts are stored and returned as
 * given, with no checks.
 */
package com.valrerex.analitics.bean;

/**
 * 描述 : SDK Session 信息 的 key value 对象
 */
public class SDKSessionInfo implements JsonBean {

    private String key;
    private String value;

    public SDKSessionInfo() {
    }

    /**
     * Key first, then value; either may be null.
     */
    public SDKSessionInfo(String key,String value){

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

    /**
     * Debug text only, not JSON.
     */
    @Override
    public String toString() {
        return "SDKSessionInfo{" +
                "key='" + key + '\'' +
                ", value='" + value + '\'' +
                '}';
    }
}
