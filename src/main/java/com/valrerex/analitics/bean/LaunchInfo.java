/*
 * Serializable holder for the launch details reported with device info: OS version, app version,
 * channel and package. Its toString returns the JSON payload itself rather than debug text.
 */
package com.valrerex.analitics.bean;

import java.io.Serializable;

/**
 * 描述 : 获取启动设备信息时 需要上报的信息  系统版本信息 应用版本 应用渠道 应用包名
 */
public class LaunchInfo implements JsonBean,Serializable{
    private String osversion;
    private String appVersion;
    private String appchannel;
    private String apppkg;

    public LaunchInfo() {
    }

    /**
     * Arguments follow field order: OS version, app version, channel, package.
     */
    public LaunchInfo(String osversion, String appVersion, String appchannel, String apppkg) {
        this.osversion = osversion;
        this.appVersion = appVersion;
        this.appchannel = appchannel;
        this.apppkg = apppkg;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getAppchannel() {
        return appchannel;
    }

    public String getApppkg() {
        return apppkg;
    }

    public String getOsversion() {
        return osversion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setAppchannel(String appchannel) {
        this.appchannel = appchannel;
    }

    public void setApppkg(String apppkg) {
        this.apppkg = apppkg;
    }

    public void setOsversion(String osversion) {
        this.osversion = osversion;
    }

    @Override
    public String toString() {

        // Values go between quotes exactly as they are, with no escaping: a null osversion yields
        // "osversion":"null", and each value must be free of quote characters for the result to
        // stay valid JSON.
        String JSONSTRING = "{" +
                "\"osversion\":\"" + osversion + "\"" +
                ",\"appVersion\":\"" + appVersion + "\"" +
                ",\"appchannel\":\"" + appchannel + "\"" +
                ",\"apppkg\":\"" + apppkg + "\"" +
                '}';
        return JSONSTRING;
    }
}
