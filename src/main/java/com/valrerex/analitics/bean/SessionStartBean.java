/*
 * String key and value pair for one detail of a session start event; both parts are stored and
 * returned unchanged.
 */
package com.valrerex.analitics.bean;

/**
 * 描述 : 会话开始时的事件 bean  key 和 value 形式的
 */
public class SessionStartBean implements JsonBean {
    private String key;
    private String value;

    public SessionStartBean() {
    }

    /**
     * Key first, then value; neither is checked for null or empty.
     */
    public SessionStartBean(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Debug text, not JSON.
     */
    @Override
    public String toString() {
        return "SessionStartBean{" +
                "key='" + key + '\'' +
                ", value='" + value + '\'' +
                '}';
    }
}
