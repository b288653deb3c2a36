/*
 * Session end event that holds an end time, a duration and a start time, and is also a map of
 * strings.
 */
package com.valrerex.analitics.bean;

import java.util.HashMap;

/**
 * 描述 : 会话结束时的事件 bean
 endTs  结束时间戳
 duration   时长

 startTs    该会话的开始时间
 */
public class SessionEndBean extends HashMap<String,String> implements JsonBean{
    /**
     * These fields are kept apart from the map entries, so the inherited equals and hashCode
     * compare entries only, not these values.
     */
    private String startTs;
    private String endTs;
    private String duration;

    public SessionEndBean() {
    }

    public SessionEndBean(String endTs, String duration) {
        this.endTs = endTs;
        this.duration = duration;
    }

    public String getDuration() {
        return duration;
    }

    public String getEndTs() {
        return endTs;
    }

    @Override
    public String toString() {
        return "SessionEndBean{" +
                "endTs='" + endTs + '\'' +
                ", duration='" + duration + '\'' +
                '}';
    }
}
