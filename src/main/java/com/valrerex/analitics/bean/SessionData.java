/*
 * Single shared holder for the current session: package, app version, start, end and duration as
 * strings. getInstance creates it on the first call and returns that same object afterwards, and
 * init clears the timing fields between sessions while keeping the package and version.
 */
package com.valrerex.analitics.bean;

/**
 * 描述 : 此类是每次会话的bean
 *
 * apppkg ； 应用包名
 * appVersion ；应用版本
 * startTime；起始时间
 * endTime；；结束时间
 * duration；；时长
 */
public class SessionData implements JsonBean {

    private static SessionData instance;

    private String apppkg;
    private String appVersion;
    private String startTime;
    private String endTime;
    private String duration;

    /**
     * Private, so getInstance is the only way to obtain an object.
     */
    private SessionData() {
    }

    public static SessionData getInstance(){

        if(instance==null){
            instance=new SessionData();
        }

        return instance;

    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getApppkg() {
        return apppkg;
    }

    public String getDuration() {
        return duration;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getStartTime() {
        return startTime;
    }

    /**
     * Works on the shared instance, not on this, and sets start, end and duration to empty
     * strings; the null result can only come when no instance exists, and a caller holding an
     * object implies getInstance has already created one.
     */
    public SessionData init() {
        if(instance!=null){
            instance.setStartTime("");
            instance.setEndTime("");
            instance.setDuration("");
            return instance;
        }
        return null;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setApppkg(String apppkg) {
        this.apppkg = apppkg;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    @Override
    public String toString() {
        return "SessionData{" +
                "apppkg='" + apppkg + '\'' +
                ", appVersion='" + appVersion + '\'' +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", duration='" + duration + '\'' +
                '}';
    }
}
