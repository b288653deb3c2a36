/*
 * Plain stand-in for the Migu sign-in SDK (see MiguAuthApi): the answer of a token call.
 */
package com.cmcc.migusso.sdk.auth;

import org.json.JSONObject;

public interface TokenListener {
	void onGetTokenComplete(JSONObject result);
}
