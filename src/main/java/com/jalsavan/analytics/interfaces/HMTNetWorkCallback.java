package com.jalsavan.analytics.interfaces;

/** Told about each upload of stored records: before it, and whether the server took it. */
public interface HMTNetWorkCallback {

	void sendSuccess(String apiName);

	/** status: the HTTP status, or -1 when the server could not be reached. */
	void sendFail(String apiName, int status);

	void preSend(String apiName);
}
