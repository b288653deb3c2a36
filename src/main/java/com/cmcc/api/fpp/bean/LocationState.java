package com.cmcc.api.fpp.bean;

/**
 * The text of the last exception met while sending a request.
 */
public class LocationState {
	private String exceptionInfo;

	public String getExceptionInfo() {
		return exceptionInfo;
	}

	public void setExceptionInfo(String exceptionInfo) {
		this.exceptionInfo = exceptionInfo;
	}
}
