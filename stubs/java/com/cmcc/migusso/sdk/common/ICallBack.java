/*
 * Plain stand-in for the Migu sign-in SDK: a plain callback (the login page was left).
 */
package com.cmcc.migusso.sdk.common;

public interface ICallBack {
	void callback();
}
