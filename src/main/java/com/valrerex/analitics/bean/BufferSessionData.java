/*
 * Value object for one stored session record to be uploaded: package, app version, start, end and
 * duration, all kept as strings. It overrides equals and hashCode over all five fields, so two
 * records with the same content count as one, for example in a set or a contains check.
 */
package com.valrerex.analitics.bean;

/**
 * 描述 : 上传到服务器的 本地session数据
 *
 * apppkg ； 应用包名
 * appVersion ；应用版本
 * startTime；起始时间
 * endTime；；结束时间
 * duration；；时长
 */
public class BufferSessionData implements JsonBean{

    private String apppkg;
    private String appVersion;
    private String startTime;
    private String endTime;
    private String duration;



    /**
     * Only constructor; fields start null and must be set through the setters.
     */
    public BufferSessionData() {
    }

    @Override
    public boolean equals(Object obj) {
        if(this==obj){
            return true;
        }

        if (obj == null || getClass() != obj.getClass()){
            return false;
        }

        BufferSessionData dgg=(BufferSessionData)obj;

        // This object's fields are dereferenced directly, so all five must be set before equals
        // runs; the other object's fields may be null.
        if(apppkg.equals(dgg.apppkg)&&(appVersion.equals(dgg.appVersion))&&(startTime.equals(dgg.startTime))&&(endTime.equals(dgg.endTime))&&(duration.equals(dgg.duration))){
            return true;
        }else {
            return false;
        }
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

    @Override
    public int hashCode() {
        // Uses the same five fields as equals, folded with the multiplier 31, so equal records
        // hash alike; like equals, it needs every field set.
        int result=apppkg.hashCode();
        result=result*31+appVersion.hashCode();
        result=result*31+startTime.hashCode();
        result=result*31+endTime.hashCode();
        result=result*31+duration.hashCode();
        return result;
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
        return "BufferSessionData{" +
                "apppkg='" + apppkg + '\'' +
                ", appVersion='" + appVersion + '\'' +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", duration='" + duration + '\'' +
                '}';
    }
}
