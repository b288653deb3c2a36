/*
 * Serializable holder for the session details written to the buffer file: network type, package,
 * session id, app version, client id and IMEI. It only stores and returns what it is given; no
 * field is checked, defaulted or derived.
 */
package com.valrerex.analitics.bean;

import java.io.Serializable;

/**
 * 描述 : 写入缓存文件的关于Session的信息  包含  网络信息 应用包名 session 应用版本 应用标识 IMEI号
 */
public class BufferSDKSessionInfo implements JsonBean,Serializable{

    //包含  网络信息 应用包名 session 应用版本 应用标识 IMEI号
    private String networkType;
    private String apppkg;
    private String sessionId;
    private String appVersion;
    private String clientId;
    private String imei;

    /**
     * Leaves all six fields null until the setters fill them.
     */
    public BufferSDKSessionInfo() {
    }

    /**
     * Arguments follow field order, network type first and IMEI last; all six are strings, so a
     * swapped argument still compiles.
     */
    public BufferSDKSessionInfo(String networkType, String apppkg, String sessionId, String appVersion, String clientId, String imei) {
        this.networkType = networkType;
        this.apppkg = apppkg;
        this.sessionId = sessionId;
        this.appVersion = appVersion;
        this.clientId = clientId;
        this.imei = imei;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getApppkg() {
        return apppkg;
    }

    public String getClientId() {
        return clientId;
    }

    public String getImei() {
        return imei;
    }

    public String getNetworkType() {
        return networkType;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setApppkg(String apppkg) {
        this.apppkg = apppkg;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Debug text in field order, not JSON; null fields print as null.
     */
    @Override
    public String toString() {
        return "BufferSDKSessionInfo{" +
                "networkType='" + networkType + '\'' +
                ", apppkg='" + apppkg + '\'' +
                ", sessionId='" + sessionId + '\'' +
                ", appVersion='" + appVersion + '\'' +
                ", clientId='" + clientId + '\'' +
                ", imei='" + imei + '\'' +
                '}';
    }
}
