/*
 * Part of the Migu billing SDK stand-in (see MiguSdk): the answer interfaces.
 */
package com.zendarel.sdk.api;

public class CallBack {
	public interface IInitCallBack {
		void onResult(int resultCode, String message);
	}

	public interface IPolicyCallback {
		void onResult(int resultCode, String status, String message, boolean isRedFlagOpen);
	}

	public interface IPayCallback {
		void onResult(int resultCode, String status, String message);
	}
}
