/*
 * Serializable holder for the device details kept in the buffer file: SIM operator, IMSI,
 * language, channel, app key, OS version and an optional user id. Values go in through the
 * six-argument constructor or the setters and come back unchanged through the getters; nothing is
 * checked or derived.
 */
package com.valrerex.analitics.bean;

import java.io.Serializable;

/**
 * 描述 : 设备信息 包含的 信息：  sim运营商信息  imsi  语言  应用渠道 应用key  系统Android版本
 */
public class BufferDeviceInfo_Part implements JsonBean, Serializable {

    private String sim;            //sim卡运营商信息
    private String imsi;           // 移动国家码(3位)移动网络号码(2位或是3位)国家代码(中国为460)和每一个移动用户的移动用户识别码MSIN
    private String language;       // language
    private String appchannel;    //应用渠道
    private String appkey;       // 应用key
    private String osversion;    // 系统Android版本
    /**
     * Neither constructor sets this, so it stays null until setUserId is called.
     */
    private String userId;

    /**
     * Leaves every field null, to be filled through the setters.
     */
    public BufferDeviceInfo_Part() {
    }

    /**
     * Arguments are taken in field order; userId is left unset.
     */
    public BufferDeviceInfo_Part(String sim, String imsi, String language, String appchannel, String appkey, String osversion) {
        this.sim = sim;
        this.imsi = imsi;
        this.language = language;
        this.appchannel = appchannel;
        this.appkey = appkey;
        this.osversion = osversion;
    }

    public String getAppchannel() {
        return appchannel;
    }

    public String getAppkey() {
        return appkey;
    }

    public String getImsi() {
        return imsi;
    }

    public String getLanguage() {
        return language;
    }

    public String getOsversion() {
        return osversion;
    }

    public String getSim() {
        return sim;
    }

    public String getUserId() {
        return userId;
    }

    public void setAppchannel(String appchannel) {
        this.appchannel = appchannel;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setOsversion(String osversion) {
        this.osversion = osversion;
    }

    public void setSim(String sim) {
        this.sim = sim;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Prints all seven fields, userId included, in declaration order, with null values shown as
     * the text null.
     */
    @Override
    public String toString() {
        return "BufferDeviceInfo_Part{" +
                "sim='" + sim + '\'' +
                ", imsi='" + imsi + '\'' +
                ", language='" + language + '\'' +
                ", appchannel='" + appchannel + '\'' +
                ", appkey='" + appkey + '\'' +
                ", osversion='" + osversion + '\'' +
                ", userId='" + userId + '\'' +
                '}';
    }
}
