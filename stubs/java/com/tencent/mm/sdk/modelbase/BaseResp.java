/*
 * Plain stand-in for the WeChat open SDK: the base of every answer WeChat hands back to the app.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
	/** 0 is success; the stand-in only answers ERR_COMM. */
	public static final int ERR_COMM = -1;

	public int errCode;
	public String errStr;
	public String transaction;
	public String openId;

	public abstract int getType();
}
