/*
 * Holds one click event: the click type, the content area, the event id and the click time. Values
 * are stored and returned as given.
 */
package com.valrerex.analitics.bean;

/**
 * 描述 : 此类是点击事件的bean
 *
 * clickType：点击行为
 * clickLocation：内容区域
 * clickEventId：点击ID
 * clickTimeStamp：点击时间
 */
public class ClickEventData implements JsonBean {

    private String clickType;
    private String clickLocation;
    private String clickEventId;
    /**
     * Boxed, so it can be null when not supplied; toString then prints null.
     */
    private Long clickTimeStamp;

    /**
     * Leaves all four fields null, to be filled through the setters.
     */
    public ClickEventData() {
    }

    /**
     * Arguments follow field order: type, location, event id, then time.
     */
    public ClickEventData(String clickType, String clickLocation, String clickEventId, Long clickTimeStamp) {
        this.clickType = clickType;
        this.clickLocation = clickLocation;
        this.clickEventId = clickEventId;
        this.clickTimeStamp = clickTimeStamp;
    }

    public String getClickEventId() {
        return clickEventId;
    }

    public String getClickLocation() {
        return clickLocation;
    }

    public Long getClickTimeStamp() {
        return clickTimeStamp;
    }

    public String getClickType() {
        return clickType;
    }

    public void setClickEventId(String clickEventId) {
        this.clickEventId = clickEventId;
    }

    public void setClickLocation(String clickLocation) {
        this.clickLocation = clickLocation;
    }

    public void setClickTimeStamp(Long clickTimeStamp) {
        this.clickTimeStamp = clickTimeStamp;
    }

    public void setClickType(String clickType) {
        this.clickType = clickType;
    }

    /**
     * Debug text, not JSON; the time is printed without quotes because it is a number.
     */
    @Override
    public String toString() {
        return "ClickEventData{" +
                "clickType='" + clickType + '\'' +
                ", clickLocation='" + clickLocation + '\'' +
                ", clickEventId='" + clickEventId + '\'' +
                ", clickTimeStamp=" + clickTimeStamp +
                '}';
    }
}
