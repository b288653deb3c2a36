/*
 * Plain stand-in for the Migu sign-in SDK (a sign-in service, not to be had here). It always
 * refuses: every token call answers {"resultCode":REFUSED,"resultString":"..."} later, on the main
 * thread; cleanSSO answers SUCCESS. It shows no pages: the login page that getAccessToken would
 * open is left at once (the cancel callback), an offered upgrade fails (the upgrade callback with
 * false). The third-party sign-ins the app offers are kept in thirdAuthn.
 */
package com.cmcc.migusso.sdk.auth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cmcc.migusso.sdk.common.BoolCallBack;
import com.cmcc.migusso.sdk.common.ICallBack;
import com.cmcc.migusso.sdk.common.ThirdEventListener;
import com.cmcc.migusso.sdk.common.TokenProcess;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MiguAuthApi {
	public static final int SUCCESS = 102000;
	public static final int REFUSED = 103000;

	/** Third-party sign-ins offered on the login page, by account type. */
	public final Map<Integer, ThirdEventListener> thirdAuthn = new HashMap<Integer, ThirdEventListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private ICallBack loginPageCancelBack;
	private BoolCallBack upgradeCallBack;

	public void setTokenProcess(TokenProcess process) {
	}

	public void setUserProtocol(String url) {
	}

	public void notifyLoginResult(JSONObject result) {
	}

	public void showUserInfo(String appId, String appKey, String userName) {
	}

	public void setLoginAccoutType(int type) {
	}

	public void showSmsRemindDialog(Context context) {
	}

	public void finishAllMiguActivitys() {
	}

	public void setLoginPageCancelBack(ICallBack callBack) {
		loginPageCancelBack = callBack;
	}

	public void setUpgradeCallBack(BoolCallBack callBack) {
		upgradeCallBack = callBack;
	}

	public void setThirdAuthn(int loginAccountType, ThirdEventListener listener) {
		thirdAuthn.put(loginAccountType, listener);
	}

	public String getSDKVersion() {
		return "stand-in 1.0";
	}

	public void showUpgradeDialog(Context context, String a, String b, String c) {
		if (upgradeCallBack != null) {
			final BoolCallBack callBack = upgradeCallBack;
			handler.post(new Runnable() {
				public void run() {
					callBack.callback(false);
				}
			});
		}
	}

	public void getAccessToken(String appId, String appKey, String userName, String loginType, TokenListener l) {
		if (loginPageCancelBack != null) {
			final ICallBack callBack = loginPageCancelBack;
			handler.post(new Runnable() {
				public void run() {
					callBack.callback();
				}
			});
		}
		answer(l, REFUSED);
	}

	public void getAccessTokenByCondition(String appId, String appKey, int type, String phoneNoOrNode,
			String password, TokenListener l) {
		answer(l, REFUSED);
	}

	public void getAccessTokenByThirdLogin(String appId, String appKey, String openId, String type, String nickName,
			String headUrl, TokenListener l) {
		answer(l, REFUSED);
	}

	public void changeAccount(String userName, TokenListener l) {
		answer(l, REFUSED);
	}

	public void changePassword(String appId, String appKey, String phoneNo, String oldPassword, String newPassword,
			TokenListener l) {
		answer(l, REFUSED);
	}

	public void getAccountList(String appId, String appKey, TokenListener l) {
		answer(l, REFUSED);
	}

	public void getSmsCode(String appId, String appKey, String phoneNo, String type, TokenListener l) {
		answer(l, REFUSED);
	}

	public void registerUser(String appId, String appKey, String phoneNo, String password, String validCode,
			TokenListener l) {
		answer(l, REFUSED);
	}

	public void resetPassword(String appId, String appKey, String phoneNo, String password, String validCode,
			TokenListener l) {
		answer(l, REFUSED);
	}

	public void cleanSSO(TokenListener l) {
		answer(l, SUCCESS);
	}

	private void answer(final TokenListener l, final int code) {
		if (l == null) {
			return;
		}
		handler.post(new Runnable() {
			public void run() {
				try {
					l.onGetTokenComplete(new JSONObject().put("resultCode", code)
							.put("resultString", code == SUCCESS ? "ok" : "sign-in service unavailable"));
				} catch (JSONException e) {
					// keys are fixed
				}
			}
		});
	}
}
