/*
 * Records how long one page was viewed, as a page name with start and end times.
 */
package com.valrerex.analitics.bean;

/**
 * 描述 : 页面浏览时 bean
 * <p>
 * page ：页面名称
 * startTime: 开始时间
 * endTime：结束时间
 */
public class TimeStayData implements JsonBean {

    private String page;
    /**
     * Primitive longs, so unset times read as 0 rather than null; nothing here checks that the end
     * is not before the start.
     */
    private long startTime;
    private long endTime;

    public TimeStayData() {
    }

    /**
     * Page first, then the start and end times.
     */
    public TimeStayData(String page, long startTime, long endTime) {
        this.page = page;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getPage() {
        return page;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public String toString() {
        // Times print as plain numbers.
        return "TimeStayData{" +
                "page='" + page + '\'' +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                '}';
    }
}
