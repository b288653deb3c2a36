/*
 * Exercises the sign-in and sharing features "Weixin", "qqShare", "SinaSDK" and "CmccSso" and the
 * WeChat pay answer screen through AppStart.call, reading answers back from AppStart.log() as
 * events: 45 for sign-in errors, 21 for share results, 22 for the pay result and 39 for the SSO
 * broadcast. What each share actually sent is read from static lists kept by the SDK classes
 * (WXAPIFactory.sent, QQShare.shared, QzoneShare.shared, WeiboShareSDK.sent). Because singletons
 * and these lists are static, startAfresh nulls the singletons, clears the lists and starts the
 * app before every test. Installed clients are simulated with Robolectric's package manager.
 */
package com.calnolor.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.calnolor.activity.AppActivity;
import com.calnolor.engine.EngineStandIn;
import com.calnolor.video.luatojava.LuaManager;
import com.calnolor.video.luatojavaimplement.CmccSsoObserver;
import com.calnolor.video.qqSDK.QQConnect;
import com.calnolor.video.qqSDK.ShareObserver;
import com.calnolor.video.sinaSDK.AccessTokenKeeper;
import com.calnolor.video.sinaSDK.SinaSDKObserver;
import com.calnolor.video.sinaSDK.WBShare;
import com.calnolor.video.weixin.IWXManager;
import com.calnolor.video.weixin.WXObserver;
import com.cmcc.migusso.sdk.auth.MiguAuthApi;
import com.cmcc.mobilevideo.wxapi.WXPayEntryActivity;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMusicObject;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXVideoObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The "Weixin", "qqShare", "SinaSDK" and "CmccSso" features and the WeChat pay screen. */
@RunWith(RobolectricTestRunner.class)
public class SigninTest {
	private static final String OK = "{\"status\":0,\"message\":\"\"}";
	/**
	 * A relative path that must resolve to a real image, since image shares decode it and attach
	 * thumbnails.
	 */
	private static final String POSTER = "examples/poster.png";
	/**
	 * The event logged when QQ sign-in fails because no client answers.
	 */
	private static final String QQ_ERROR = "EVENTSTR 45 {\"type\":\"QQAuth\",\"code\":\"-1\",\"message\":\"QQ Auth!!!\"}";
	private static final String SINA_AUTH_ERROR = "EVENTSTR 45 {\"type\":\"SinaAuth\",\"code\":\"-1\",\"message\":\"Sina Auth!!!\"}";
	private ActivityController<AppActivity> app;

	/** The singletons outlive a test in Robolectric's class loader: start each test afresh. */
	@Before
	public void startAfresh() throws Exception {
		// Each class must declare a private static field named instance; a class without it throws
		// NoSuchFieldException and fails the setup.
		Class<?>[] singletons = {LuaManager.class, WXObserver.class, IWXManager.class, QQConnect.class,
				ShareObserver.class, SinaSDKObserver.class, CmccSsoObserver.class};
		for (Class<?> c : singletons) {
			set(c, "instance", null);
		}
		// Static fields outside the singleton instances also carry state and are reset by hand.
		QQConnect.mTencent = null;
		WBShare.mWeiboShareAPI = null;
		CmccSsoObserver.CmccSso_CallBack = null;
		CmccSsoObserver.Cancel_CallBack = null;
		// Clearing the recorded sends keeps index 0 for this test's first send.
		WXAPIFactory.sent.clear();
		QQShare.shared.clear();
		QzoneShare.shared.clear();
		WeiboShareSDK.sent.clear();
		app = AppStart.start();
	}

	private static void set(Class<?> c, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		// A null receiver sets the static field.
		f.set(null, value);
	}

	private static void install(String pkg) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		// The ApplicationInfo is filled in too, since package lookups may read it.
		info.applicationInfo = new android.content.pm.ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		shadowOf(MyApplication.getInstance().getPackageManager()).installPackage(info);
	}

	/** Lets the share threads post their answers, then takes the engine log. */
	private static List<String> logAfterThreads() throws InterruptedException {
		// A fixed 300 ms wait; share answers posted later than that would be missed.
		Thread.sleep(300);
		return AppStart.log();
	}

	private static Intent nextStarted() {
		return shadowOf(MyApplication.getInstance()).getNextStartedActivity();
	}

	// Weixin

	@Test
	public void weixinSharesCarryTheirMediaAndScene() {
		// The second argument is the scene: 0 sends to the chat session and 2 to the timeline.
		AppStart.call("Weixin", "shareText", "[\"hi\",0]");
		AppStart.call("Weixin", "shareImage", "[\"" + POSTER + "\",2]");
		AppStart.call("Weixin", "shareImage", "[\"/no/such.png\",0]");
		AppStart.call("Weixin", "shareMusic", "[\"http://h/a.mp3\",\"Song\",\"" + POSTER + "\",\"d\",0]");
		// A scene of -1 also goes to the timeline, and an empty thumbnail path leaves thumbData
		// null.
		AppStart.call("Weixin", "shareVideo", "[\"http://h/v\",\"Film\",\"\",\"d\",-1]");
		assertEquals(OK, AppStart.call("Weixin", "shareWebPage", "[\"http://h/p\",\"Page\",\"\",\"d\",0]"));
		// A single argument is too short and is refused with status 2 without sending anything.
		assertEquals("{\"status\":2,\"message\":\"\"}", AppStart.call("Weixin", "shareText", "[\"hi\"]"));

		// Six shares were asked for but only five sent: the image with a missing file sends
		// nothing.
		assertEquals(5, WXAPIFactory.sent.size());
		SendMessageToWX.Req text = (SendMessageToWX.Req) WXAPIFactory.sent.get(0);
		assertEquals(SendMessageToWX.Req.WXSceneSession, text.scene);
		assertEquals("hi", ((WXTextObject) text.message.mediaObject).text);
		SendMessageToWX.Req image = (SendMessageToWX.Req) WXAPIFactory.sent.get(1);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, image.scene);
		// The image is sent at a width of 1000 pixels, with a thumbnail from the same file.
		assertEquals(1000, ((WXImageObject) image.message.mediaObject).image.getWidth());
		assertTrue(image.message.thumbData.length > 0);
		SendMessageToWX.Req music = (SendMessageToWX.Req) WXAPIFactory.sent.get(2);
		assertEquals("http://h/a.mp3", ((WXMusicObject) music.message.mediaObject).musicUrl);
		assertEquals("Song", music.message.title);
		assertTrue(music.message.thumbData.length > 0);
		SendMessageToWX.Req video = (SendMessageToWX.Req) WXAPIFactory.sent.get(3);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, video.scene);
		assertEquals("http://h/v", ((WXVideoObject) video.message.mediaObject).videoUrl);
		assertEquals(null, video.message.thumbData);
		SendMessageToWX.Req page = (SendMessageToWX.Req) WXAPIFactory.sent.get(4);
		assertEquals("http://h/p", ((WXWebpageObject) page.message.mediaObject).webpageUrl);
		assertEquals(SendMessageToWX.Req.WXSceneSession, page.scene);
	}

	@Test
	public void weixinClientCheckAsksThePackageManager() {
		assertEquals("{\"status\":0,\"message\":\"false\"}", AppStart.call("Weixin", "checkWeixinExist", "[]"));
		install("com.tencent.mm");
		assertEquals("{\"status\":0,\"message\":\"true\"}", AppStart.call("Weixin", "checkWeixinExist", "[]"));
	}

	@Test
	public void weixinPayAnswerReachesThePayScreenAsEvent22() throws Exception {
		FileWriter w = new FileWriter(MyApplication.appAbsPath + "module/weixincfg.xml");
		// Of the two items, the one whose package is com.cmcc.mobilevideo supplies the app id,
		// wxAPP, used in the pay request.
		w.write("<c><item p=\"com.other\" a=\"wxOTHER\"/><item p=\"com.cmcc.mobilevideo\" a=\"wxAPP\"/></c>");
		w.close();
		assertEquals(OK, AppStart.call("Weixin", "weixinPay", "[\"p1\",\"prepay1\",\"n1\",\"1412000000\",\"s1\"]"));
		PayReq pay = (PayReq) WXAPIFactory.sent.get(0);
		// The request keeps the argument order, with packageValue fixed to "Sign=WXPay".
		assertEquals(Arrays.asList("wxAPP", "p1", "prepay1", "n1", "1412000000", "Sign=WXPay", "s1"),
				Arrays.asList(pay.appId, pay.partnerId, pay.prepayId, pay.nonceStr, pay.timeStamp, pay.packageValue, pay.sign));
		// Clears the log before the pay screen answers.
		AppStart.log();
		Intent answer = nextStarted();
		assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());

		// Creating the pay screen with the answer intent registers the app id, logs event 22,
		// finishes, and starts AppActivity again.
		WXPayEntryActivity screen = Robolectric.buildActivity(WXPayEntryActivity.class, answer).create().get();
		assertEquals("wxAPP", WXAPIFactory.appId);
		assertEquals(Collections.singletonList("EVENTSTR 22 {\"type\":\"weixinPay\",\"code\":\"-1\",\"message\":\"wechat pay!!!\"}"),
				AppStart.log());
		assertTrue(screen.isFinishing());
		assertEquals(AppActivity.class.getName(), nextStarted().getComponent().getClassName());

		// an answer of another kind closes the screen without a result
		Intent other = new Intent(answer).putExtra("wxapi_resp_type", 2);
		// An answer whose wxapi_resp_type is 2 closes the screen and logs nothing.
		assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, other).create().get().isFinishing());
		assertEquals(Collections.emptyList(), AppStart.log());
	}

	@Test
	public void weixinAuthAsksForTheUserInfo() {
		assertEquals(OK, AppStart.call("Weixin", "weixinAuth", "[]"));
		assertEquals("snsapi_userinfo", ((SendAuth.Req) WXAPIFactory.sent.get(0)).scope);
	}

	// qqShare

	@Test
	public void qqSignInWithoutClientIsEvent45AndACompletedOneKeepsTheSession() throws Exception {
		assertEquals(OK, AppStart.call("qqShare", "authByQQConnect", "[]"));
		assertEquals(Collections.singletonList(QQ_ERROR), AppStart.log());

		long before = System.currentTimeMillis();
		// Simulates a completed QQ sign-in by calling the login listener with a token, openid and
		// expires_in in seconds.
		QQConnect.getInstance(null).loginListener.onComplete(new org.json.JSONObject(
				"{\"ret\":0,\"access_token\":\"T\",\"openid\":\"O\",\"expires_in\":\"7200\"}"));
		SharedPreferences sp = MyApplication.getInstance().getSharedPreferences("QQConnect_info", Context.MODE_PRIVATE);
		assertEquals("T", sp.getString("TOKEN", ""));
		assertEquals("O", sp.getString("OPENID", ""));
		// EXPIRES holds the absolute expiry in milliseconds, now plus 7200 × 1000; the range
		// allows ten seconds of slack.
		long expires = Long.parseLong(sp.getString("EXPIRES", "0")) - before;
		assertTrue(expires >= 7200000 && expires < 7210000);
		assertTrue(QQConnect.mTencent.isSessionValid());
		assertEquals("O", QQConnect.mTencent.getQQToken().getOpenId());
		// the user-info query finds no client: its error is event 45
		assertEquals(Collections.singletonList(QQ_ERROR), AppStart.log());
	}

	@Test
	public void qqSharesSendTheirBundleWithTheSessionAndAnswerEvent21() throws Exception {
		long now = System.currentTimeMillis();
		// The last argument is an absolute expiry in milliseconds, here an hour ahead.
		assertEquals(OK, AppStart.call("qqShare", "setAuthInfoByQQConnect", "[\"T\",\"S\",\"O\",\"" + (now + 3600000) + "\"]"));
		assertEquals("T", QQConnect.mTencent.getQQToken().getAccessToken());
		long left = QQConnect.mTencent.getQQToken().getExpiresAt() - now;
		// The session keeps that expiry, so less than ten seconds may have passed.
		assertTrue(left > 3590000 && left <= 3600000);

		// A local image path with no target URL is shared as an image.
		AppStart.call("qqShare", "shareToQQByQQConnect", "[1,\"txt\",\"/p.png\",\"t\",\"\"]");
		assertEquals(Collections.singletonList("EVENTSTR 21 {\"type\":\"QQShare\",\"code\":\"-1\",\"message\":\"QQ Share!!!\"}"),
				logAfterThreads());
		AppStart.call("qqShare", "shareToQQByQQConnect", "[1,\"txt\",\"http://h/p.png\",\"t\",\"http://h/v\"]");
		AppStart.call("qqShare", "shareToQzoneByQQConnect", "[1,\"txt\",\"http://h/p.png\",\"t\",\"http://h/v\"]");
		// Each share answers from its own thread, so the two events may come in either order.
		List<String> answers = logAfterThreads();
		Collections.sort(answers);
		assertEquals(Arrays.asList("EVENTSTR 21 {\"type\":\"QQShare\",\"code\":\"-1\",\"message\":\"QQ Share!!!\"}",
				"EVENTSTR 21 {\"type\":\"QZoneShare\",\"code\":\"-1\",\"message\":\"QZone Share!!!\"}"), answers);

		Bundle image = QQShare.shared.get(0);
		// The image share carries req_type 5, cflag 2, an empty app name and the stored openid.
		assertEquals(Arrays.asList("/p.png", "", 5, 2, "O"), Arrays.asList(image.getString("imageLocalUrl"),
				image.getString("appName"), image.getInt("req_type"), image.getInt("cflag"), image.getString("openid")));
		Bundle link = QQShare.shared.get(1);
		// A web image and target URL give a link share of req_type 1.
		assertEquals(Arrays.asList(1, "t", "txt", "http://h/v", "http://h/p.png"), Arrays.asList(link.getInt("req_type"),
				link.getString("title"), link.getString("summary"), link.getString("targetUrl"), link.getString("imageUrl")));
		Bundle zone = QzoneShare.shared.get(0);
		// The Qzone share puts its image URL into a list.
		assertEquals(Arrays.asList(1, "t", "txt", "http://h/v", new ArrayList<String>(Arrays.asList("http://h/p.png"))),
				Arrays.asList(zone.getInt("req_type"), zone.getString("title"), zone.getString("summary"),
						zone.getString("targetUrl"), zone.getStringArrayList("imageUrl")));
	}

	@Test
	public void qqSharesWithoutAStoredOrWithAnExpiredSessionSignInInstead() throws Exception {
		// Without a stored session the share signs in instead, which fails without a client.
		AppStart.call("qqShare", "shareToQQByQQConnect", "[1,\"txt\",\"/p.png\",\"t\",\"\"]");
		assertEquals(Collections.singletonList(QQ_ERROR), logAfterThreads());
		// An expiry a second in the past marks the session expired, so the next share also signs
		// in.
		AppStart.call("qqShare", "setAuthInfoByQQConnect", "[\"T\",\"S\",\"O\",\"" + (System.currentTimeMillis() - 1000) + "\"]");
		AppStart.call("qqShare", "shareToQzoneByQQConnect", "[1,\"txt\",\"/p.png\",\"t\",\"http://h/v\"]");
		assertEquals(Collections.singletonList(QQ_ERROR), logAfterThreads());
		// Neither share reached the QQ share classes.
		assertEquals(0, QQShare.shared.size() + QzoneShare.shared.size());
	}

	@Test
	public void qqIsAppInstalledLooksThroughTheInstalledPackages() {
		assertEquals("{\"status\":0,\"message\":\"false\"}", AppStart.call("qqShare", "isAppInstalled", "[\"com.tencent.mobileqq\"]"));
		install("com.tencent.mobileqq");
		assertEquals("{\"status\":0,\"message\":\"true\"}", AppStart.call("qqShare", "isAppInstalled", "[\"com.tencent.mobileqq\"]"));
	}

	// SinaSDK

	@Test
	public void weiboShareSendsTextAndScaledImageAndItsAnswerComesThroughOnNewIntent() {
		// Type 2 is an image share; the sent text joins the fourth and fifth arguments.
		assertEquals(OK, AppStart.call("SinaSDK", "shareBySinaWeibo", "[2,\"c\",\"" + POSTER + "\",\"S\",\"http://u\"]"));
		// The image is scaled to 500 by 300, and no session gives an empty token.
		assertEquals(Collections.singletonList("text=Schttp://u image=500x300 token="), WeiboShareSDK.sent);
		AppStart.log();
		// The share starts an activity whose intent, fed back through newIntent, carries its
		// answer as event 21.
		app.newIntent(nextStarted());
		assertEquals(Collections.singletonList("EVENTSTR 21 {\"type\":\"sina\",\"code\":\"2\",\"message\":\"no Weibo client\"}"),
				AppStart.log());
	}

	@Test
	public void weiboShareRules() {
		// an image share without its file sends nothing
		AppStart.call("SinaSDK", "shareBySinaWeibo", "[2,\"c\",\"/no/such.png\",\"S\",\"\"]");
		// a text share carries the kept session's token
		Oauth2AccessToken token = new Oauth2AccessToken();
		token.setToken("WT");
		// Keeps a session whose token later shares must carry.
		AccessTokenKeeper.writeAccessToken(MyApplication.getInstance(), token);
		// Type 1 is a text share; its text is the fourth argument followed by the second, "Sc".
		AppStart.call("SinaSDK", "shareBySinaWeibo", "[1,\"c\",\"\",\"S\",\"\"]");
		// an unknown type shows a toast and still sends an empty message
		AppStart.call("SinaSDK", "shareBySinaWeibo", "[3,\"c\",\"\",\"S\",\"\"]");
		// Only two sends: the image share with a missing file sent nothing, and the unknown type
		// sent an empty text.
		assertEquals(Arrays.asList("text=Sc token=WT", " token=WT"), WeiboShareSDK.sent);
		assertEquals("this sharetype is not support!", ShadowToast.getTextOfLatestToast());
		// An unknown action of the feature answers status 1.
		assertEquals("{\"status\":1,\"message\":\"\"}", AppStart.call("SinaSDK", "share", "[]"));
		AppStart.log();
		// the answer's text is escaped
		app.newIntent(new Intent().putExtra("_weibo_resp_errcode", 1).putExtra("_weibo_resp_errstr", "a \"b\""));
		// The error string's quotes are escaped so the event stays valid JSON.
		assertEquals(Collections.singletonList("EVENTSTR 21 {\"type\":\"sina\",\"code\":\"1\",\"message\":\"a \\\"b\\\"\"}"),
				AppStart.log());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void weiboImageShareWithAFileThatIsNoImageSendsItsText() throws Exception {
		FileWriter w = new FileWriter(MyApplication.appAbsPath + "notes.png");
		w.write("not an image");
		w.close();
		assertEquals(OK, AppStart.call("SinaSDK", "shareBySinaWeibo", "[2,\"c\",\"" + MyApplication.appAbsPath + "notes.png\",\"S\",\"\"]"));
		// When the image cannot be read only the text is sent.
		assertEquals(Collections.singletonList("text=Sc token="), WeiboShareSDK.sent);
	}

	@Test
	public void weiboSignInWithoutClientIsEvent45() {
		// Without a Weibo client the sign-in fails at once with event 45.
		assertEquals(OK, AppStart.call("SinaSDK", "allInOneAuth", "[]"));
		assertEquals(Collections.singletonList(SINA_AUTH_ERROR), AppStart.log());
	}

	// CmccSso

	private static String refused(int funid) {
		// Builds the expected answer to a call the SSO service refuses: resultCode 103000 with
		// that call's funid.
		return "{\"status\":0,\"message\":\"{\\\"resultCode\\\":103000,\\\"resultString\\\":\\\"sign-in service unavailable\\\",\\\"funid\\\":"
				+ funid + "}\"}";
	}

	/**
	 * The answer of the SSO cleanup that follows each refused call, with funid 103.
	 */
	private static final String CLEANED = "ASYNC sso {\"status\":0,\"message\":\"{\\\"resultCode\\\":102000,\\\"resultString\\\":\\\"ok\\\",\\\"funid\\\":103}\"}";

	@Test
	public void ssoRefusalsComeBackWithTheirFunidThenTheSsoIsCleaned() {
		EngineStandIn.call("CmccSso", "setCmccSsoListener", "[]", "sso");
		// Each row holds an action, its arguments and the funid its refusal must carry.
		String[][] calls = {{"changAccount", "[\"u\"]", "101"}, {"changePassword", "[\"138\",\"a\",\"b\"]", "102"},
				{"getAccessToken", "[\"u\",\"2\"]", "104"}, {"getAccessTokenByCondition", "[1,\"138\",\"pw\"]", "105"},
				{"getAccountList", "[]", "106"}, {"getSmsCode", "[\"138\",\"2\"]", "107"},
				{"registerUser", "[\"138\",\"pw\",\"1\"]", "108"}, {"resetPassword", "[\"138\",\"pw\",\"1\"]", "109"},
				{"getAccessTokenByThirdLogin", "[\"o\",\"1\",\"n\",\"h\"]", "110"}};
		for (String[] c : calls) {
			assertEquals(OK, AppStart.call("CmccSso", c[0], c[1]));
			// The action name is the assertion message, so a failure names the call that answered
			// wrongly.
			assertEquals(c[0], Arrays.asList("ASYNC sso " + refused(Integer.parseInt(c[2])), CLEANED), AppStart.log());
		}
		AppStart.call("CmccSso", "cleanSSO", "[]");
		// cleanSSO on its own answers only the cleanup line.
		assertEquals(Collections.singletonList(CLEANED), AppStart.log());
	}

	@Test
	public void ssoCancelAndUpgradeCallbacksAndVersion() {
		EngineStandIn.call("CmccSso", "setCmccSsoListener", "[]", "sso");
		EngineStandIn.call("CmccSso", "setLoginPageCancelBack", "[]", "cancel");
		EngineStandIn.call("CmccSso", "setUpgradeCallBack", "[]", "up");
		AppStart.call("CmccSso", "getAccessToken", "[\"u\",\"2\"]");
		// The cancel callback answers first; only the first log line is checked.
		assertEquals("ASYNC cancel {\"status\":0,\"message\":\"CancelBack clicked!\"}", AppStart.log().get(0));
		AppStart.call("CmccSso", "showUpgradeDialog", "[\"a\",\"b\",\"c\"]");
		// The upgrade dialog reports failure with funid 111.
		assertEquals(Collections.singletonList("ASYNC sso {\"status\":0,\"message\":\"{\\\"isUpgradeSuccess\\\":false,\\\"funid\\\":111}\"}"),
				AppStart.log());
		assertEquals("{\"status\":0,\"message\":\"stand-in 1.0\"}", AppStart.call("CmccSso", "getSDKVersion", "[]"));
	}

	@Test
	public void ssoSkipsCallsWithEmptyArgumentsOrUnknownTypes() {
		AppStart.call("CmccSso", "changAccount", "[\"u\"]");
		// Before a listener is set, calls answer nothing.
		assertEquals("no listener yet", Collections.emptyList(), AppStart.log());
		EngineStandIn.call("CmccSso", "setCmccSsoListener", "[]", "sso");
		// Empty arguments or an unknown type (4 for an SMS code, 4 for the condition) make the
		// call answer nothing.
		AppStart.call("CmccSso", "getSmsCode", "[\"\",\"1\"]");
		AppStart.call("CmccSso", "getSmsCode", "[\"138\",\"4\"]");
		AppStart.call("CmccSso", "registerUser", "[\"138\",\"\",\"1\"]");
		AppStart.call("CmccSso", "getAccessTokenByThirdLogin", "[\"o\",\"1\",\"\",\"h\"]");
		AppStart.call("CmccSso", "getAccessTokenByCondition", "[4,\"138\",\"pw\"]");
		assertEquals(Collections.emptyList(), AppStart.log());
		// Too few arguments, or an empty login result, are refused with status 2.
		assertEquals("{\"status\":2,\"message\":\"\"}", AppStart.call("CmccSso", "getAccessToken", "[\"u\"]"));
		assertEquals("{\"status\":2,\"message\":\"\"}", AppStart.call("CmccSso", "notifyLoginResult", "[\"\"]"));
		assertEquals("{\"status\":1,\"message\":\"\"}", AppStart.call("CmccSso", "logout", "[]"));
	}

	@Test
	public void ssoThirdLoginOffersQQWeChatAndWeibo() throws Exception {
		assertEquals(OK, AppStart.call("CmccSso", "setThirdLoginAccessID", "[\"012\"]"));
		Field helper = CmccSsoObserver.class.getDeclaredField("authnHelper");
		helper.setAccessible(true);
		// The SDK's auth helper is private and read by reflection to reach the registered
		// third-party logins.
		MiguAuthApi api = (MiguAuthApi) helper.get(CmccSsoObserver.getInstance());
		// Three logins are registered, keyed 1, 2 and 4, as the lookups below show.
		assertEquals(3, api.thirdAuthn.size());
		Context page = app.get();
		// Key 1 starts QQ sign-in, which fails without a client.
		api.thirdAuthn.get(1).onCallBack(1, page);
		assertEquals(Collections.singletonList(QQ_ERROR), AppStart.log());
		// Key 2 sends a WeChat authorisation request.
		api.thirdAuthn.get(2).onCallBack(2, page);
		assertEquals("snsapi_userinfo", ((SendAuth.Req) WXAPIFactory.sent.get(0)).scope);
		api.thirdAuthn.get(4).onCallBack(4, page);
		// Key 4 without a Weibo client only shows a toast.
		assertEquals("请先安装微博客户端", ShadowToast.getTextOfLatestToast());
		install("com.sina.weibo");
		api.thirdAuthn.get(4).onCallBack(4, page);
		// With the client installed, the Weibo sign-in is posted to the main looper, so it runs
		// only when the looper idles.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(AppStart.log().contains(SINA_AUTH_ERROR));
	}

	@Test
	public void ssoReceiverForwardsItsEventAsEvent39() {
		// The receiver forwards the eventResult extra unchanged as event 39.
		MyApplication.getInstance().sendBroadcast(new Intent("com.cmcc.mobilevideo.action.CMCC_SSO_EVENT").putExtra("eventResult", "x"));
		assertEquals(Collections.singletonList("EVENTSTR 39 x"), AppStart.log());
	}
}
