/*
 * Holds one reported exception: its name, a timestamp string and the stack text.
 */
package com.valrerex.analitics.bean;

import com.valrerex.analitics.util.SdkUtil;

/**
 * 描述 : 此类是异常的bean
 *
 * name ：异常名称
 * timeStamp：时间戳
 * exception：堆栈信息
 */
public class ExceptionData implements JsonBean {

    private String name;
    private String timeStamp;
    private String exception;

    public ExceptionData() {
    }

    /**
     * Stores the stack text as given, while setException encodes it, so the stored form depends on
     * which path set it.
     */
    public ExceptionData(String name, String timeStamp, String exception) {
        this.name = name;
        this.timeStamp = timeStamp;
        this.exception = exception;
    }

    public String getException() {
        return exception;
    }

    public String getName() {
        return name;
    }

    public String getTimeStamp() {

        return timeStamp;

    }

    /**
     * Runs the text through SdkUtil.encode before storing it; getException then returns the
     * encoded form, not the text passed in.
     */
    public void setException(String exception) {
        this.exception = SdkUtil.encode(exception);
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    @Override
    public String toString() {
        return "ExceptionData{" +
                "name='" + name + '\'' +
                ", timeStamp='" + timeStamp + '\'' +
                ", exception='" + exception + '\'' +
                '}';
    }
}
