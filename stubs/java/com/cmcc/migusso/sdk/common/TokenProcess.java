/*
 * Plain stand-in for the Migu sign-in SDK: where the SDK hands its login results.
 */
package com.cmcc.migusso.sdk.common;

import org.json.JSONObject;

public interface TokenProcess {
	void loginCancel(boolean loginCancel);

	JSONObject parseToken(String resultString);

	void afterLogin(JSONObject jsonObject);
}
