/*
 * Plain stand-in for the Migu sign-in SDK: called when a third-party sign-in (QQ 1, WeChat 2,
 * Weibo 4) is chosen on the login page.
 */
package com.cmcc.migusso.sdk.common;

import android.content.Context;

public interface ThirdEventListener {
	void onCallBack(int loginAccountType, Context loginActivityContext);
}
