/*
 * String key and value pair for the session traffic part of an upload, with equality by content so
 * that duplicate pairs can be found.
 */
package com.valrerex.analitics.bean;

/**
 * 描述 : 上报时 sessionTraffic key value 字段
 */
public class SessionTrefficBean implements JsonBean {
    private String key;
    private String value;

    public SessionTrefficBean() {
    }

    public SessionTrefficBean(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public boolean equals(Object obj) {

        if(this==obj){
            return true;
        }

        if (obj == null || getClass() != obj.getClass()){
            return false;
        }

        SessionTrefficBean dgg=(SessionTrefficBean)obj;

        // Null-safe: two nulls match, but a null and a non-null do not; both key and value must
        // match.
        if(key!=null?key.equals(dgg.key):dgg.key==null){
            if(value!=null?value.equals(dgg.value):dgg.value==null ){
                return true;
            }else{
                return false;
            }
        }else {
            return false;
        }

    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    @Override
    public int hashCode() {
        // Null parts count as 0, so a bean with key "a" and a null value hashes to 97 * 31 = 3007;
        // equal beans always hash alike.
        int result=key!=null?key.hashCode():0;
        result=result*31+(value!=null?value.hashCode():0);
        return result;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "TrefficBean{" +
                "key='" + key + '\'' +
                ", value='" + value + '\'' +
                '}';
    }
}
