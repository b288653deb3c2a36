/*
 * Plain stand-in for the Migu sign-in SDK: a callback with an outcome (the SDK upgrade).
 */
package com.cmcc.migusso.sdk.common;

public interface BoolCallBack {
	void callback(boolean isSuccess);
}
