/*
 * Bridges Lua script calls to the MiguAuthApi single sign-on SDK and sends the SDK's asynchronous
 * answers back to Lua. Lua calls execute with an action name, a JSON argument array and a callback
 * id; execute runs the matching SDK call and returns at once. Each SDK listener later posts a
 * Message to the shared static m_Handler, which forwards the message body to
 * LuaManager.nativeAsyncRet under one of two stored callback ids. Because of that,
 * setCmccSsoListener (and setLoginPageCancelBack for cancel events) must run before any result can
 * reach Lua. APP_ID and APP_KEY are static, read once and then reused by every SDK call that needs
 * them.
 */
package com.calnolor.video.luatojavaimplement;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.util.Xml;
import android.widget.Toast;

import com.cmcc.migusso.sdk.auth.MiguAuthApi;
import com.cmcc.migusso.sdk.auth.MiguAuthFactory;
import com.cmcc.migusso.sdk.auth.TokenListener;
import com.cmcc.migusso.sdk.common.BoolCallBack;
import com.cmcc.migusso.sdk.common.ICallBack;
import com.cmcc.migusso.sdk.common.ThirdEventListener;
import com.cmcc.migusso.sdk.common.TokenProcess;
import com.calnolor.activity.AppActivity;
import com.calnolor.video.MyApplication;
import com.calnolor.video.Util;
import com.calnolor.video.VenusActivity;
import com.calnolor.video.luatojava.LuaManager;
import com.calnolor.video.luatojava.base.LuaContent;
import com.calnolor.video.luatojava.base.LuaResult;
import com.calnolor.video.qqSDK.ShareObserver;
import com.calnolor.video.sinaSDK.SinaSDKObserver;
import com.calnolor.video.sinaSDK.WBAuth;
import com.calnolor.video.weixin.IWXManager;

import java.io.FileInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class CmccSsoObserver extends LuaContent {
	/**
	 * Message.what code for every SDK result that goes to CmccSso_CallBack. Results of different
	 * operations share it and are told apart by the funid field spliced into their JSON, from 101
	 * to 111.
	 */
	public static final int Imessage_id = 257;
	/**
	 * Message.what code for the login-page cancel event, which is routed to Cancel_CallBack
	 * instead.
	 */
	public static final int cancelCallback_id = 258;
	private static CmccSsoObserver instance = null;
	/**
	 * Lua callback id stored by setCmccSsoListener. Until it is set, the handler drops every
	 * Imessage_id result. A later setCmccSsoListener call replaces it, so only the newest
	 * registrant hears results.
	 */
	public static String CmccSso_CallBack = null;
	public static String Cancel_CallBack = null;
	/**
	 * Shared across instances; once non-null and non-empty, these values are not reread from the
	 * manifest.
	 */
	private static String APP_ID = null;
	private static String APP_KEY = null;

	/**
	 * Creates the instance on the first call and returns the same one afterwards, so the context
	 * captured by the constructor is the one current at that first call.
	 */
	public static CmccSsoObserver getInstance() {
		if (instance == null)
			instance = new CmccSsoObserver();
		return instance;
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that first loads this class. SDK
	 * callbacks arriving on any thread are therefore replayed on that thread before they reach
	 * Lua.
	 */
	public static Handler m_Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Util.Trace("[CmccSsoObserver]...msg.what ==" + msg.what);
			int topActivity = msg.what;

			// String.valueOf turns both String payloads and the JSONObject from afterLogin into
			// text, and a null payload becomes the text "null". The payload is always wrapped as
			// an OK LuaResult, whatever resultCode the SDK reported inside it.
			if (msg.what == CmccSsoObserver.Imessage_id) {
				if (CmccSsoObserver.CmccSso_CallBack != null) {
					Util.Trace("[CmccSsoObserver]...CmccSso_CallBack ==" + CmccSsoObserver.CmccSso_CallBack);
					LuaManager
							.getInstance()
							.nativeAsyncRet(
									CmccSsoObserver.CmccSso_CallBack,
									new LuaResult(LuaResult.Status.OK, String
											.valueOf(msg.obj)).getJSONString());
				}
			}

			else if (msg.what == CmccSsoObserver.cancelCallback_id) {
				// Same forwarding for cancel events, which carry the fixed text set by the
				// setLoginPageCancelBack listener.
				if (CmccSsoObserver.Cancel_CallBack != null) {
					LuaManager
							.getInstance()
							.nativeAsyncRet(
									CmccSsoObserver.Cancel_CallBack,
									new LuaResult(LuaResult.Status.OK, String
											.valueOf(msg.obj)).getJSONString());
				}

			}

		}
	};
	/**
	 * Each name is compared exactly against the action argument of execute. These string values
	 * are the contract with the Lua side, so changing one breaks the matching script call.
	 */
	private static final String ACTION_SETCMCCSSOLISTENER = "setCmccSsoListener";
	private static final String ACTION_NOTIFYLOGINRESULT = "notifyLoginResult";
	private static final String ACTION_SHOWUSERINFO = "showUserInfo";
	private static final String ACTION_SETLOGINPAGECANCELBACK = "setLoginPageCancelBack";
	/**
	 * Created lazily by getAuthnHelper and reused. Each action first checks getAuthnHelper() !=
	 * null and then uses this field directly.
	 */
	private MiguAuthApi authnHelper = null;
	private Context mContext = null;

	private static final String ACTION_CHANGEACCOUNT = "changAccount";
	private static final String ACTION_CHANGEPASSWORD = "changePassword";
	private static final String ACTION_CLEANSSO = "cleanSSO";
	private static final String ACTION_GETACCESSTOKEN = "getAccessToken";
	private static final String ACTION_GETACCESSTOKENBYCONDITION = "getAccessTokenByCondition";
	private static final String ACTION_GETACCOUNTLIST = "getAccountList";
	private static final String ACTION_GETSMSCODE = "getSmsCode";
	private static final String ACTION_REGISTERUSER = "registerUser";
	private static final String ACTION_RESETPASSWORD = "resetPassword";
	private static final String ACTION_setThirdLoginAccessID = "setThirdLoginAccessID";
	private static final String ACTION_GETACCESSTOKENBYTHIRDLOGIN = "getAccessTokenByThirdLogin";
	private static final String ACTION_SETDEFAULTUI = "setDefaultUI";

	private static final String ACTION_GETSDKVERSION = "getSDKVersion";
	private static final String ACTION_SETLOGINACCOUTTYPE = "setLoginAccoutType"; // 设置登录方式
	private static final String ACTION_SHOWSMSREMINDDIALOG = "showSmsRemindDialog"; // 弹出短信提醒弹窗
	private static final String ACTION_SETUPGRADECALLBACK = "setUpgradeCallBack";// 设置单点sdk升级完成的回调
	private static final String ACTION_SHOWUPGRADEDIALOG = "showUpgradeDialog";// 显示sdk的升级提示对话框

	/**
	 * Captures the activity at construction time. If it is null then, mContext stays null because
	 * nothing else assigns it, and every SDK-backed action becomes a no-op.
	 */
	public CmccSsoObserver() {
		mContext = VenusActivity.appActivity;
	}

	/**
	 * Returns null while mContext is null. Otherwise it builds the SDK object once from
	 * VenusActivity.appActivity and returns the cached object on later calls.
	 */
	private MiguAuthApi getAuthnHelper() {
		if (mContext == null)
			AppActivity.getInstance();

		if (authnHelper == null && mContext != null) {
			authnHelper = MiguAuthFactory
					.createMiguApi(VenusActivity.appActivity);
		}
		return authnHelper;
	}

	/**
	 * Reads the id from the application's manifest meta-data and keeps it in the static field for
	 * later calls.
	 */
	private String getAPP_ID() {
		if (APP_ID == null || APP_ID == "") {
			try {
				ApplicationInfo appInfo = mContext.getPackageManager()
						.getApplicationInfo(mContext.getPackageName(),
								PackageManager.GET_META_DATA);
				// Using get() with toString() rather than getString() also accepts a value the
				// manifest stored as a number, which loses its leading zeros. The loop below
				// restores them; for example, 1234 becomes 00001234.
				APP_ID = appInfo.metaData.get("com.cmcc.sso.APP_ID")
						.toString();
				// 不足8位时左补0
				while (APP_ID.length() < 8) {
					APP_ID = "0" + APP_ID;
				}
				Util.Trace("[CmccSsoObserver]...getAPP_ID...APP_ID = " + APP_ID);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				Util.Trace("[CmccSsoObserver]...getAPP_ID()..." + e.getMessage());
			}
		}
		Util.Trace("[CmccSsoObserver]...getAPP_ID...APP_ID = " + APP_ID);
		return APP_ID;
	}

	/**
	 * Reads the key as a string from the manifest meta-data. Unlike the id, the key gets no
	 * padding, and only NameNotFoundException is caught.
	 */
	private String getAPP_KEY() {
		if (APP_KEY == null || APP_KEY == "") {
			try {
				ApplicationInfo appInfo = mContext.getPackageManager()
						.getApplicationInfo(mContext.getPackageName(),
								PackageManager.GET_META_DATA);
				APP_KEY = appInfo.metaData.getString("com.cmcc.sso.APP_KEY");
				Util.Trace("[CmccSsoObserver]...getAPP_KEY...APP_KEY = "
						+ APP_KEY);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				Util.Trace("[CmccSsoObserver]...getAPP_KEY()..."
						+ e.getMessage());
			}
		}
		Util.Trace("[CmccSsoObserver]...getAPP_KEY...APP_KEY = " + APP_KEY);
		return APP_KEY;
	}

	/**
	 * Alternative source for the id and key: cmccssocfg.xml under MyApplication.appAbsPath. Its
	 * item elements list a package name, id and key as their first, second and third attributes,
	 * and they are read by position rather than by attribute name.
	 */
	private void getAuth(String packageName) {
		Util.Trace("[CmccSsoObserver]...getAuth...packageName = " + packageName);
		// Both values are cleared first, so they stay empty when no item matches or the file
		// cannot be read.
		APP_ID = "";
		APP_KEY = "";
		try {
			String fileName = MyApplication.appAbsPath
					+ "module/cmccssocfg.xml";
			FileInputStream is = new FileInputStream(fileName);
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "UTF-8");// 设置解析的数据源
			int type = parser.getEventType();
			while (type != XmlPullParser.END_DOCUMENT) {
				switch (type) {
				case XmlPullParser.START_TAG:
					if (parser.getName().equals("item")) {
						String pkgName = parser.getAttributeValue(0);
						// If several items carry the same package name, the last one in the file
						// wins, because each match overwrites both fields.
						if (pkgName.equals(packageName)) {
							APP_ID = parser.getAttributeValue(1);
							APP_KEY = parser.getAttributeValue(2);
						}
					}
					break;
				}
				type = parser.next();
			}
		} catch (Exception e) {
			Util.Trace("[CmccSsoObserver]...getAuth...exception: "
					+ e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Dispatches one Lua call. Most actions return an OK result with an empty string at once and
	 * deliver their real outcome later through m_Handler; only getSDKVersion puts data in the
	 * returned result. An unknown action gives INVALID_ACTION. A JSONException from getString,
	 * getInt or JSON parsing gives JSON_EXCEPTION, and the SDK is not called.
	 */
	@Override
	public LuaResult execute(String action, JSONArray args, String callbackId) {
		String result = "";
		LuaResult.Status status = LuaResult.Status.OK;
		Util.Trace("[CmccSsoObserver]...action =" + action + "...callbackId=="
				+ callbackId);
		try {
			if (action.equals(ACTION_SETCMCCSSOLISTENER)) {
				// Stored before the helper check, so the id is kept even when no SDK object exists
				// yet.
				CmccSso_CallBack = callbackId;
				if (getAuthnHelper() != null) {
					// Both parseToken and afterLogin forward their payload as an Imessage_id
					// result, and parseToken returns null to the SDK. loginCancel is ignored;
					// cancel events arrive only through setLoginPageCancelBack.
					authnHelper.setTokenProcess(new TokenProcess() {
						@Override
						public void loginCancel(boolean loginCancel) {

						}

						@Override
						public JSONObject parseToken(String resultString) {
							Util.Trace("[CmccSsoObserver]...parseToken");
							m_Handler.sendMessage(Message.obtain(m_Handler,
									CmccSsoObserver.Imessage_id, resultString));
							return null;
						}

						@Override
						public void afterLogin(JSONObject jsonObject) {
							Util.Trace("[CmccSsoObserver]...afterLogin");
							m_Handler.sendMessage(Message.obtain(m_Handler,
									CmccSsoObserver.Imessage_id, jsonObject));
						}
					});
					// Points the SDK's user-agreement page at an HTML file bundled in the app's
					// assets.
					authnHelper
							.setUserProtocol("file:///android_asset/protocol_Video.html");

				}
			} else if (action.equals(ACTION_NOTIFYLOGINRESULT)) {
				Util.Trace("[CmccSsoObserver]...notifyLoginResult");
				if (getAuthnHelper() != null) {
					// optString gives an empty string when the argument is missing. Parsing that
					// empty string throws JSONException, which execute turns into JSON_EXCEPTION.
					JSONObject jsonObject = new JSONObject(args.optString(0));
					authnHelper.notifyLoginResult(jsonObject);
				}
			} else if (action.equals(ACTION_SHOWUSERINFO)) {
				Util.Trace("[CmccSsoObserver]...showUserInfo userName is "
						+ args.optString(0));
				if (getAuthnHelper() != null) {
					// Passes the first argument as the user name, together with the cached id and
					// key.
					authnHelper.showUserInfo(getAPP_ID(), getAPP_KEY(),
							args.optString(0));

				}
			} else if (action.equals(ACTION_SETLOGINPAGECANCELBACK)) {

				// Kept in a slot separate from CmccSso_CallBack, so cancel events reach their own
				// Lua callback.
				Cancel_CallBack = callbackId;
				Util.Trace("[CmccSsoObserver]... setLoginPageCancelBack");
				if (getAuthnHelper() != null) {

					authnHelper
							.setLoginPageCancelBack(new ICallBack() {
								@Override
								public void callback() {
									Util.Trace("[CmccSsoObserver]... setLoginPageCancelBack callback()");

									Message msg = new Message(); // 创建一个Message对象msg
									msg.what = CmccSsoObserver.cancelCallback_id;
									msg.obj = "CancelBack clicked!";
									m_Handler.sendMessage(msg);

								}

							});
				}
			} else if (action.equals(ACTION_CHANGEACCOUNT)) {
				changeAccount(args.optString(0));
			} else if (action.equals(ACTION_CHANGEPASSWORD)) {
				changePassword(args.optString(0), args.optString(1),
						args.optString(2));
			} else if (action.equals(ACTION_CLEANSSO)) {
				cleanSso();
			} else if (action.equals(ACTION_GETACCESSTOKEN)) {
				// The second argument uses getString, so a missing login type throws and yields
				// JSON_EXCEPTION, while a missing user name becomes an empty string.
				getAccessToken(args.optString(0), args.getString(1));
			} else if (action.equals(ACTION_GETACCESSTOKENBYCONDITION)) {
				// getInt and getString make all three arguments required; any missing one ends the
				// call with JSON_EXCEPTION.
				getAccessTokenByCondition(args.getInt(0), args.getString(1),
						args.getString(2));
			} else if (action.equals(ACTION_GETACCOUNTLIST)) {
				getAccountList();
			} else if (action.equals(ACTION_GETSMSCODE)) {
				getSmsCode(args.optString(0), args.optString(1));
			} else if (action.equals(ACTION_REGISTERUSER)) {
				registerUser(args.optString(0), args.optString(1),
						args.optString(2));
			} else if (action.equals(ACTION_RESETPASSWORD)) {
				resetPassWord(args.optString(0), args.optString(1),
						args.optString(2));
			} else if (action.equals(ACTION_SETDEFAULTUI)) {
				setDefaultUI(args.getInt(0));
			} else if (action.equals(ACTION_GETACCESSTOKENBYTHIRDLOGIN)) {
				getAccessTokenByThirdLogin(args.optString(0),
						args.optString(1), args.optString(2), args.optString(3));
			} else if (action.equals(ACTION_GETSDKVERSION)) {
				// The version string is returned synchronously in the LuaResult. It is empty when
				// no SDK object exists.
				result = getSDKVersion();
			} else if (action.equals(ACTION_SETLOGINACCOUTTYPE)) {
				// optInt gives 0 when the argument is missing, and that 0 is passed to the SDK
				// unchanged.
				setLoginAccoutType(args.optInt(0));
			} else if (action.equals(ACTION_SHOWSMSREMINDDIALOG)) {

				// Shows the SDK's SMS reminder dialog over the app activity. Nothing is forwarded
				// to Lua from here.
				if (getAuthnHelper() != null) {
					authnHelper.showSmsRemindDialog(VenusActivity.appActivity);
				}

			} else if (action.equals(ACTION_SETUPGRADECALLBACK)) {

				if (getAuthnHelper() != null) {
					// The upgrade outcome goes to CmccSso_CallBack as an Imessage_id result tagged
					// funid 111, with isUpgradeSuccess carrying the boolean.
					authnHelper.setUpgradeCallBack(new BoolCallBack() {

								@Override
								public void callback(boolean isSuccess) {
									String data;

									// isSuccess 表示SDK是否升级成功
									if(isSuccess){
										data = "{\"isUpgradeSuccess\":true,\"funid\":111}";
									}else{
										data = "{\"isUpgradeSuccess\":false,\"funid\":111}";

									}
									m_Handler.sendMessage(Message
											.obtain(m_Handler,
													CmccSsoObserver.Imessage_id,
													data));

								}

							});
				}

			} else if (action.equals(ACTION_SHOWUPGRADEDIALOG)) {

				if (getAuthnHelper() != null) {

					// The three arguments go to the SDK dialog as they are; missing ones become
					// empty strings.
					authnHelper.showUpgradeDialog(VenusActivity.appActivity,
							args.optString(0), args.optString(1), args.optString(2));
				}

			} else if (action.equals(ACTION_setThirdLoginAccessID)) {
				setThirdLoginAccessId(args.optString(0));
			} else {
				return new LuaResult(LuaResult.Status.INVALID_ACTION);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return new LuaResult(LuaResult.Status.JSON_EXCEPTION);
		}
		return new LuaResult(status, result);
	}

	/**
	 * Registers third-party login choices with the SDK from a digit string. A single listener is
	 * shared by all choices, and when the user taps one it starts the matching platform's own
	 * authorization.
	 */
	private void setThirdLoginAccessId(String id) {
		ThirdEventListener mThirdEventListener = new ThirdEventListener() {

			@Override
			public void onCallBack(int loginAccountType,
					Context loginActivityContext) {

				Util.Trace("[CmccSsoObserver]...mThirdEventListener onCallBack");

				// These type values are the same ones passed to setThirdAuthn below; any other
				// value does nothing.
				switch (loginAccountType) {
				case 1:
					Util.Trace("[CmccSsoObserver]...mThirdEventListener touch QQ");

					ShareObserver.getInstance().authByQQConnect();

					break;
				case 2:
					Util.Trace("[CmccSsoObserver]...mThirdEventListener touch WECHAT");

					// WeChat authorization is built from the SDK's login activity context rather
					// than the app activity.
					IWXManager.getInstance(loginActivityContext)
							.weiXinAuth();

					break;
				case 4:
					Util.Trace("[CmccSsoObserver]...mThirdEventListener touch WEIBO");

					if (checkWeiboExist()) {
						SinaSDKObserver.getInstance();
						// The SDK's own pages are closed before Weibo authorization starts.
						// authnHelper is read directly here; it is non-null because the listener
						// is registered only after the null check below.
						authnHelper.finishAllMiguActivitys();

						WBAuth wbAuth = new WBAuth();
						wbAuth.allInOneAuth();
					} else {
						Util.Trace("[CmccSsoObserver]...mThirdEventListener WEIBO is not exist");

						// Without an installed Weibo app, a short toast is shown on the login page
						// instead, and no authorization starts.
						Toast.makeText(loginActivityContext, "请先安装微博客户端",
								Toast.LENGTH_SHORT).show();

					}

					break;
				default:
					break;
				}

			}
		};

		Util.Trace("[CmccSsoObserver]...id is : " + id);
		// The listener above is built first but registered only when an SDK object exists;
		// otherwise the call does nothing.
		if (getAuthnHelper() == null)
			return;

		// The three checks are independent substring tests. For example, "02" registers types 1
		// and 4, and "21" registers types 2 and 4; any other characters are ignored.
		if (id.contains("0")) { // 说明设置了qq第三方授权
			authnHelper.setThirdAuthn(1, mThirdEventListener);
		}

		if (id.contains("1")) { // 说明设置了wechat第三方授权
			authnHelper.setThirdAuthn(2, mThirdEventListener);
		}
		if (id.contains("2")) { // 说明设置了weibo第三方授权
			authnHelper.setThirdAuthn(4, mThirdEventListener);
		}

	}

	/**
	 * True when either of two Weibo package names is installed; the first name is tried first.
	 */
	private boolean checkWeiboExist() {

		boolean isWeiboExist = false;
		if (checkWeibo("com.sina.weibo")) {
			isWeiboExist = true;
		} else if (checkWeibo("com.sina.weibog3")) {
			isWeiboExist = true;
		} else {
			isWeiboExist = false;
		}

		return isWeiboExist;
	}

	/**
	 * getApplicationInfo throws NameNotFoundException when the package is absent, so the exception
	 * itself is the "not installed" answer.
	 */
	private boolean checkWeibo(String weiboPkgName) {

		try {
			VenusActivity.appActivity.getPackageManager().getApplicationInfo(
					weiboPkgName,
					PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Switches the SDK to another saved account and reports the result with funid 101.
	 */
	private void changeAccount(String userName) {
		// The trace prints the field before getAuthnHelper runs, so the first call may log null.
		Util.Trace("[CmccSsoObserver]...changeAccount...authnHelper = "
				+ authnHelper + "...username = " + userName);

		if (getAuthnHelper() != null) {
			authnHelper.changeAccount(userName, new TokenListener() {

				@Override
				public void onGetTokenComplete(JSONObject arg0) {
					if (arg0 != null) {
						int resultCode = arg0.optInt("resultCode");
						String resultString = arg0.optString("resultString");
						String data;
						// Only resultCode 102000 is logged as success. Every other code, including
						// 0 when resultCode is absent, first triggers cleanSso, whose own result
						// arrives later as a separate funid 103 message on the same callback.
						switch (resultCode) {
						case 102000:
							Util.Trace("[CmccSsoObserver]...onGetTokenComplete...success");
							break;
						default:
							cleanSso();
							Util.Trace("[CmccSsoObserver]...onGetTokenComplete...failed...resultCode=="
									+ resultCode
									+ "...resultString=="
									+ resultString);
							break;
						}
						// Splices the operation tag into the SDK's JSON by dropping its closing
						// brace and appending one field; for example, {"resultCode":102000}
						// becomes {"resultCode":102000,"funid":101}. The failure path sends this
						// message too, so Lua gets the SDK's answer either way.
						data = arg0.toString()
								.substring(0, arg0.toString().length() - 1)
								+ ",\"funid\":101}";
						m_Handler.sendMessage(Message.obtain(m_Handler,
								CmccSsoObserver.Imessage_id, data));
					}

				}
			});
		}
	}

	/**
	 * Same result handling as changeAccount, but tagged funid 102. The phone number and both
	 * passwords go to the SDK with the cached id and key, and missing arguments arrive as empty
	 * strings.
	 */
	private void changePassword(String phoneNo, String oldPassWord,
			String newPassWord) {
		Util.Trace("[CmccSsoObserver]...changePassword...authnHelper = "
				+ authnHelper + "...phoneNo = " + phoneNo);

		if (getAuthnHelper() != null) {
			authnHelper.changePassword(getAPP_ID(), getAPP_KEY(), phoneNo,
					oldPassWord, newPassWord, new TokenListener() {

						@Override
						public void onGetTokenComplete(JSONObject arg0) {
							if (arg0 != null) {
								int resultCode = arg0.optInt("resultCode");
								String resultString = arg0
										.optString("resultString");
								String data;
								switch (resultCode) {
								case 102000:
									Util.Trace("[CmccSsoObserver]...onGetTokenComplete...success");
									break;
								default:
									cleanSso();
									Util.Trace("[CmccSsoObserver]...onGetTokenComplete...failed...resultCode=="
											+ resultCode
											+ "...resultString=="
											+ resultString);
									break;
								}
								data = arg0.toString().substring(0,
										arg0.toString().length() - 1)
										+ ",\"funid\":102}";
								m_Handler.sendMessage(Message.obtain(m_Handler,
										CmccSsoObserver.Imessage_id, data));
							}

						}
					});
		}
	}

	/**
	 * Clears the SDK's single sign-on state and reports with funid 103. Unlike the other
	 * listeners, a failure here does not call cleanSso again, so a failed cleanup cannot start a
	 * chain of further cleanups.
	 */
	private void cleanSso() {

		Util.Trace("[CmccSsoObserver]...cleanSso");

		if (getAuthnHelper() != null) {
			authnHelper.cleanSSO(new TokenListener() {

				@Override
				public void onGetTokenComplete(JSONObject arg0) {
					if (arg0 != null) {
						int resultCode = arg0.optInt("resultCode");
						String resultString = arg0.optString("resultString");
						String data;
						switch (resultCode) {
						case 102000:
							Util.Trace("[CmccSsoObserver]...onGetTokenComplete...success");
							break;
						default:
							Util.Trace("[CmccSsoObserver]...onGetTokenComplete...failed...resultCode=="
									+ resultCode
									+ "...resultString=="
									+ resultString);
							break;
						}
						data = arg0.toString().substring(0,
								arg0.toString().length() - 1)
								+ ",\"funid\":103}";
						m_Handler.sendMessage(Message.obtain(m_Handler,
								CmccSsoObserver.Imessage_id, data));
					}

				}
			});
		}
	}

	/**
	 * Requests a token for a user name and login type. The result is tagged funid 104, and a
	 * failure also triggers cleanSso.
	 */
	private void getAccessToken(String userName, String loginType) {
		Util.Trace("[CmccSsoObserver]...getAccessToken...authnHelper = "
				+ authnHelper + "...username = " + userName + "...loginType = "
				+ loginType);

		if (getAuthnHelper() != null) {
			authnHelper.getAccessToken(getAPP_ID(), getAPP_KEY(), userName,
					loginType, new TokenListener() {

						@Override
						public void onGetTokenComplete(JSONObject arg0) {
							if (arg0 != null) {
								int resultCode = arg0.optInt("resultCode");
								String resultString = arg0
										.optString("resultString");
								String data;
								switch (resultCode) {
								case 102000:
									Util.Trace("[CmccSsoObserver]...onGetTokenComplete...success");
									break;
								default:
									cleanSso();
									Util.Trace("[CmccSsoObserver]...onGetTokenComplete...failed...resultCode=="
											+ resultCode
											+ "...resultString=="
											+ resultString);
									break;
								}
								data = arg0.toString().substring(0,
										arg0.toString().length() - 1)
										+ ",\"funid\":104}";
								m_Handler.sendMessage(Message.obtain(m_Handler,
										CmccSsoObserver.Imessage_id, data));
							}

						}
					});

		}
	}

	/**
	 * Only account types 1, 2 and 3 reach the SDK, each passed through unchanged. Any other value
	 * returns without calling the SDK, so no funid 105 result is ever sent for that request.
	 */
	private void getAccessTokenByCondition(int accoutType, String phoneNoOrNode,String password) {
		Util.Trace("[CmccSsoObserver]...getAccessTokenByCondition...authnHelper = "
				+ authnHelper
				+ "...authnType = "
				+ accoutType
				+ "...username = " + phoneNoOrNode);

		if (getAuthnHelper() != null) {
			// Built before the type switch so that all three branches share one listener.
			TokenListener belistenner = new TokenListener() {

				@Override
				public void onGetTokenComplete(JSONObject arg0) {
					if (arg0 != null) {

						int resultCode = arg0.optInt("resultCode");
						String resultString = arg0.optString("resultString");
						String data;
						switch (resultCode) {
						case 102000:
							Util.Trace("[CmccSsoObserver]...onGetTokenComplete...success");

							break;
						default:
							cleanSso();
							Util.Trace("[CmccSsoObserver]...onGetTokenComplete...failed...resultCode=="
									+ resultCode
									+ "...resultString=="
									+ resultString);

							break;
						}
						data = arg0.toString().substring(0,
								arg0.toString().length() - 1)
								+ ",\"funid\":105}";
						m_Handler.sendMessage(Message.obtain(m_Handler,
								CmccSsoObserver.Imessage_id, data));
					}
				}
			};
			switch (accoutType) {
			case 1:
				authnHelper.getAccessTokenByCondition(getAPP_ID(),
						getAPP_KEY(), 1, phoneNoOrNode, password, belistenner);
				break;
			case 2:
				authnHelper.getAccessTokenByCondition(getAPP_ID(),
						getAPP_KEY(), 2, phoneNoOrNode, password, belistenner);
				break;
			case 3:
				authnHelper.getAccessTokenByCondition(getAPP_ID(),
						getAPP_KEY(), 3, phoneNoOrNode, password, belistenner);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Lists saved accounts, with the result tagged funid 106.
	 */
	private void getAccountList() {
		Util.Trace("[CmccSsoObserver]...getAccountList...authnHelper = "
				+ authnHelper);

		if (getAuthnHelper() != null) {
			authnHelper.getAccountList(getAPP_ID(), getAPP_KEY(),
					new TokenListener() {

						@Override
						public void onGetTokenComplete(JSONObject arg0) {
							if (arg0 != null) {
								int resultCode = arg0.optInt("resultCode");
								String resultString = arg0
										.optString("resultString");
								String data;
								switch (resultCode) {
								case 102000:
									Util.Trace("[CmccSsoObserver]...onGetTokenComplete...success");
									break;
								default:
									cleanSso();
									Util.Trace("[CmccSsoObserver]...onGetTokenComplete...failed...resultCode=="
											+ resultCode
											+ "...resultString=="
											+ resultString);
									break;
								}
								data = arg0.toString().substring(0,
										arg0.toString().length() - 1)
										+ ",\"funid\":106}";
								m_Handler.sendMessage(Message.obtain(m_Handler,
										CmccSsoObserver.Imessage_id, data));
							}
						}
					});
		}
	}

	/**
	 * An empty phone number or type skips the SDK entirely, and so does any type other than "1",
	 * "2" or "3". In those cases no funid 107 message is sent, and Lua gets no answer.
	 */
	private void getSmsCode(String phoneNo, String type) {
		Util.Trace("[CmccSsoObserver]...getSmsCode...authnHelper = "
				+ authnHelper + "...phoneNo = " + phoneNo + "...busiType = " + type);

		if (getAuthnHelper() != null && !"".equals(phoneNo) && !"".equals(type)) {
			TokenListener mylistener = new TokenListener() {
				@Override
				public void onGetTokenComplete(JSONObject arg0) {
					if (arg0 != null) {
						int resultCode = arg0.optInt("resultCode");
						String resultString = arg0.optString("resultString");
						String data;
						switch (resultCode) {
						case 102000:
							Util.Trace("[CmccSsoObserver]...onGetTokenComplete...success");
							break;
						default:
							cleanSso();
							Util.Trace("[CmccSsoObserver]...onGetTokenComplete...failed...resultCode=="
									+ resultCode
									+ "...resultString=="
									+ resultString);
							break;
						}
						data = arg0.toString().substring(0,
								arg0.toString().length() - 1)
								+ ",\"funid\":107}";
						m_Handler.sendMessage(Message.obtain(m_Handler,
								CmccSsoObserver.Imessage_id, data));
					}
				}
			};
			if (type.equals("1"))
				authnHelper.getSmsCode(getAPP_ID(), getAPP_KEY(), phoneNo, "1",
						mylistener);
			else if (type.equals("2"))
				authnHelper.getSmsCode(getAPP_ID(), getAPP_KEY(), phoneNo, "2",
						mylistener);
			else if (type.equals("3"))
				authnHelper.getSmsCode(getAPP_ID(), getAPP_KEY(), phoneNo, "3",
						mylistener);
		}
	}

	/**
	 * Requires all three arguments to be non-empty; otherwise nothing is sent to the SDK and no
	 * funid 108 result follows.
	 */
	private void registerUser(String phoneNo, String password, String validCode) {
		Util.Trace("[CmccSsoObserver]...registerUser...authnHelper = "
				+ authnHelper + "...phoneNo = " + phoneNo);

		if (getAuthnHelper() != null && !"".equals(phoneNo) && !"".equals(password)
				&& !"".equals(validCode)) {
			authnHelper.registerUser(getAPP_ID(), getAPP_KEY(), phoneNo,
					password, validCode, new TokenListener() {
						@Override
						public void onGetTokenComplete(JSONObject arg0) {
							if (arg0 != null) {
								int resultCode = arg0.optInt("resultCode");
								String resultString = arg0
										.optString("resultString");
								String data;
								switch (resultCode) {
								case 102000:
									Util.Trace("[CmccSsoObserver]...onGetTokenComplete...success");
									break;
								default:
									cleanSso();
									Util.Trace("[CmccSsoObserver]...onGetTokenComplete...failed...resultCode=="
											+ resultCode
											+ "...resultString=="
											+ resultString);
									break;
								}
								data = arg0.toString().substring(0,
										arg0.toString().length() - 1)
										+ ",\"funid\":108}";
								m_Handler.sendMessage(Message.obtain(m_Handler,
										CmccSsoObserver.Imessage_id, data));
							}
						}
					});
		}
	}

	/**
	 * Same guard as registerUser, with the result tagged funid 109.
	 */
	private void resetPassWord(String phoneNo, String password, String validCode) {
		Util.Trace("[CmccSsoObserver]...resetPassWord...authnHelper = "
				+ authnHelper + "...phoneNo = " + phoneNo);

		if (getAuthnHelper() != null && !"".equals(phoneNo) && !"".equals(password)
				&& !"".equals(validCode)) {
			authnHelper.resetPassword(getAPP_ID(), getAPP_KEY(), phoneNo,
					password, validCode, new TokenListener() {

						@Override
						public void onGetTokenComplete(JSONObject arg0) {
							if (arg0 != null) {
								int resultCode = arg0.optInt("resultCode");
								String resultString = arg0
										.optString("resultString");
								String data;
								switch (resultCode) {
								case 102000:
									Util.Trace("[CmccSsoObserver]...onGetTokenComplete...success");
									break;
								default:
									cleanSso();
									Util.Trace("[CmccSsoObserver]...onGetTokenComplete...failed...resultCode=="
											+ resultCode
											+ "...resultString=="
											+ resultString);
									break;
								}
								data = arg0.toString().substring(0,
										arg0.toString().length() - 1)
										+ ",\"funid\":109}";
								m_Handler.sendMessage(Message.obtain(m_Handler,
										CmccSsoObserver.Imessage_id, data));
							}
						}
					});
		}
	}

	/**
	 * Exchanges a third-party identity for a token. All four arguments must be non-empty, and the
	 * result is tagged funid 110.
	 */
	private void getAccessTokenByThirdLogin(String openId, String platformType,
			String nickName, String headImageUrl) {

		Util.Trace("[CmccSsoObserver]...getAccessTokenByThirdLogin...openid = "
				+ openId + "...openidType = " + platformType + "...nickname = "
				+ nickName + "...headImageUrl = " + headImageUrl);

		if (getAuthnHelper() != null && !"".equals(openId) && !"".equals(platformType)
				&& !"".equals(nickName) && !"".equals(headImageUrl)) {
			authnHelper.getAccessTokenByThirdLogin(getAPP_ID(), getAPP_KEY(),
					openId, platformType, nickName, headImageUrl,
					new TokenListener() {

						@Override
						public void onGetTokenComplete(JSONObject arg0) {
							if (arg0 != null) {
								int resultCode = arg0.optInt("resultCode");
								String resultString = arg0
										.optString("resultString");
								String data;
								switch (resultCode) {
								case 102000:
									Util.Trace("[CmccSsoObserver]..."
											+ "onGetTokenComplete...success");
									break;
								default:
									cleanSso();
									Util.Trace("[CmccSsoObserver]..."
											+ "onGetTokenComplete...failed...resultCode=="
											+ resultCode
											+ "...resultString=="
											+ resultString);
									break;
								}
								data = arg0.toString().substring(0,
										arg0.toString().length() - 1)
										+ ",\"funid\":110}";
								m_Handler.sendMessage(Message.obtain(m_Handler,
										CmccSsoObserver.Imessage_id, data));
							}
						}
					});
		}
	}

	private void setDefaultUI(int flag) {
		Util.Trace("[CmccSsoObserver]...setDefaultUI...authnHelper = "
				+ authnHelper + "...isDefaultUI = " + flag);

		if (getAuthnHelper() != null) {
			if (flag == 0) {
			}
		}
	}

	/**
	 * Returns an empty string when the SDK object cannot be created.
	 */
	private String getSDKVersion() {
		Util.Trace("[CmccSsoObserver]...getSDKVersion");
		String sdkVersion = "";
		if (getAuthnHelper() != null) {
			sdkVersion = authnHelper.getSDKVersion();
			Util.Trace("[CmccSsoObserver]...getSDKVersion ver is " + sdkVersion);
		}

		return sdkVersion;
	}

	/**
	 * Passes the login account type straight to the SDK, with no range check here.
	 */
	private void setLoginAccoutType(int flag){

		Util.Trace("[CmccSsoObserver]...setLoginAccoutType...loginAccoutType = "
				+ flag);

		if (getAuthnHelper() != null) {
			authnHelper.setLoginAccoutType(flag);
		}


	}

	/**
	 * Returns false for every action name, so this class reports none of its actions as
	 * synchronous.
	 */
	@Override
	public boolean isSynch(String action) {
		return false;
	}

}
