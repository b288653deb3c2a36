/*
 * Simple string key and value pair; both parts are stored and returned exactly as given and may be
 * null, and toString prints them as debug text.
 */
package com.valrerex.analitics.bean;

/**
 * 描述 : 点击事件里面的 CLIENTINFO 里面的 key value 对象
 */
public class ClientData implements JsonBean {
    private String key;
    private String value;

    public ClientData() {
    }

    /**
     * Key first, then value.
     */
    public ClientData(String key, String value) {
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

    @Override
    public String toString() {
        return "ClientDate{" +
                "key='" + key + '\'' +
                ", value='" + value + '\'' +
                '}';
    }
}
