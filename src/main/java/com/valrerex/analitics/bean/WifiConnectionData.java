/*
 * Holds one Wi-Fi connection report: network name, access point MAC, IP, signal strength,
 * location, an action description and code, the account, and a network state number. It only
 * stores values; the ten-argument constructor or the setters fill it, and nothing is checked or
 * converted.
 */
package com.valrerex.analitics.bean;

/**
 * 描述 : WiFi链接状态的bean
 * <p>
 * ssid：wifi名称
 * bssid：wifiMAC
 * ip:IP地址
 * rssi:信号强度
 * longitude:经度
 * latitude:纬度
 * actionname:活动描述
 * code:状态码
 * account:用户账号
 * actionway:网络状态
 */
public class WifiConnectionData implements JsonBean {

    private String ssid;
    private String bssid;
    private String ip;
    /**
     * Signal strength is kept as a plain int; when unset it reads as 0.
     */
    private int rssi;
    /**
     * Longitude and latitude are strings, so any formatting is up to the caller.
     */
    private String longitude;
    private String latitude;
    private String actionname;
    /**
     * code and actionway are ints that default to 0 when not set.
     */
    private int code;
    private String account;
    private int actionway;

    /**
     * Leaves the strings null and the ints 0.
     */
    public WifiConnectionData() {
    }

    /**
     * Argument order is ssid, bssid, ip, rssi, longitude, latitude, actionname, code, account,
     * actionway; several neighbours share a type, so swapped strings or ints still compile.
     */
    public WifiConnectionData(String ssid, String bssid, String ip, int rssi, String longitude, String latitude, String actionname, int code, String account, int actionway) {
        this.ssid = ssid;
        this.bssid = bssid;
        this.ip = ip;
        this.rssi = rssi;
        this.longitude = longitude;
        this.latitude = latitude;
        this.actionname = actionname;
        this.code = code;
        this.account = account;
        this.actionway = actionway;
    }

    public String getAccount() {
        return account;
    }

    public String getActionname() {
        return actionname;
    }

    public int getActionway() {
        return actionway;
    }

    public String getBssid() {
        return bssid;
    }

    public int getCode() {
        return code;
    }

    public String getIp() {
        return ip;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public int getRssi() {
        return rssi;
    }

    public String getSsid() {
        return ssid;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setActionname(String actionname) {
        this.actionname = actionname;
    }

    public void setActionway(int actionway) {
        this.actionway = actionway;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    /**
     * Debug text of all ten fields; int fields print bare and string fields in quotes.
     */
    @Override
    public String toString() {
        return "WifiConnectionData{" +
                "ssid='" + ssid + '\'' +
                ", bssid='" + bssid + '\'' +
                ", ip='" + ip + '\'' +
                ", rssi=" + rssi +
                ", longitude='" + longitude + '\'' +
                ", latitude='" + latitude + '\'' +
                ", actionname='" + actionname + '\'' +
                ", code=" + code +
                ", account='" + account + '\'' +
                ", actionway=" + actionway +
                '}';
    }
}
