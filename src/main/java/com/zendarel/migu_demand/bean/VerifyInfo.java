/*
 * Serializable holder of a verification result: two token strings, a user type and two int time
 * values, read and written through plain accessors with no checks. Being Serializable, it can be
 * passed as an Intent or Bundle extra.
 */
package com.zendarel.migu_demand.bean;

import java.io.Serializable;

public class VerifyInfo implements Serializable{
	
	private int expire_time;
	private int timestamp;
	private String ftoken;
	private String atoken;
	private int utype;
	
	public String getAtoken() {
		return atoken;
	}
	public void setAtoken(String atoken) {
		this.atoken = atoken;
	}
	public String getFtoken() {
		return ftoken;
	}
	public void setFtoken(String ftoken) {
		this.ftoken = ftoken;
	}
	public int getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(int timestamp) {
		this.timestamp = timestamp;
	}
	public int getExpire_time() {
		return expire_time;
	}
	public void setExpire_time(int expire_time) {
		this.expire_time = expire_time;
	}
	public int getUtype() {
		return utype;
	}
	public void setUtype(int utype) {
		this.utype = utype;
	}
	
}
