/*
 * Drives the payment and advertising features through AppStart.call and EngineStandIn.call, which
 * take a feature name, an action and a JSON argument array and return a JSON status reply.
 * Asynchronous answers ("ASYNC <callback> ...") and engine events ("EVENTSTR <n> ...") are read
 * back from AppStart.log(), which returns only the lines logged since its previous call, so each
 * assertion sees just the effect of the calls before it. Every test begins with AppStart.start().
 * Some checks reach private code by reflection (the Alipay order string) or read static records
 * kept by the SDK classes (ConfirmPay.lastOrder, StandInAd.reports).
 */
package com.calnolor.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Base64;

import com.calnolor.activity.AppActivity;
import com.calnolor.engine.EngineStandIn;
import com.calnolor.video.alipay.AlipayObserver;
import com.calnolor.video.alipay.Rsa;
import com.calnolor.video.luatojava.LuaManager;
import com.cmcc.migupaysdk.pay.ConfirmPay;
import com.zendarel.voiceads.StandInAd;

import java.lang.reflect.Method;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Signature;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The "Alipay", "MiguSDK", "MiguPay" and "advertise" features. */
@RunWith(RobolectricTestRunner.class)
public class PayAdsTest {
	/**
	 * The reply of a call that was accepted: status 0 with an empty message; later tests expect
	 * status 2 when the argument array is too short and status 1 for some other actions.
	 */
	private static final String OK = "{\"status\":0,\"message\":\"\"}";
	/**
	 * Package whose presence in the package manager decides whether alipayByMonth opens a link or
	 * shows a toast.
	 */
	private static final String ALIPAY = "com.eg.android.AlipayGphone";

	@Test
	public void alipayNewBuildsTheOrderButThePlaceholderKeySignsNothingSoNothingIsPaid() throws Exception {
		AppStart.start();
		assertEquals(OK, AppStart.call("Alipay", "setListen", "[]"));
		assertEquals(OK, AppStart.call("Alipay", "alipayNew",
				"[\"2088\",\"T1\",\"Film\",\"d\",\"一口价:9.9\",\"s@x\",\"http://n\",\"\"]"));
		// Gives any background payment work time to post before the log is read; the empty log
		// shows no result was delivered for this order.
		Thread.sleep(100);
		assertEquals(Collections.emptyList(), AppStart.log());

		// getNewOrderInfo is private and takes eight Strings, so it is looked up with that exact
		// signature and opened with setAccessible.
		Method order = AlipayObserver.class.getDeclaredMethod("getNewOrderInfo", String.class, String.class,
				String.class, String.class, String.class, String.class, String.class, String.class);
		order.setAccessible(true);
		// Each field is quoted and joined with &, with fixed service, charset, return_url,
		// payment_type and it_b_pay parts added; the fee argument "一口价:9.9" contributes only the
		// text after its colon, "9.9", the empty eighth argument adds nothing, and return_url
		// arrives already URL-encoded.
		assertEquals("partner=\"2088\"&out_trade_no=\"T1\"&subject=\"Film\"&body=\"d\"&total_fee=\"9.9\""
				+ "&notify_url=\"http://n\"&service=\"mobile.securitypay.pay\"&_input_charset=\"UTF-8\""
				+ "&return_url=\"http%3A%2F%2Fm.alipay.com\"&payment_type=\"1\"&seller_id=\"s@x\"&it_b_pay=\"15m\"",
				order.invoke(AlipayObserver.getInstance(), "2088", "T1", "Film", "d", "一口价:9.9", "s@x", "http://n", ""));

		// the signing rule: SHA1withRSA with a PKCS#8 key, null for anything else
		assertNull(Rsa.sign("x", "YOUR_RSA_PRIVATE_KEY"));
		// A freshly generated RSA key's getEncoded() is PKCS#8, the form Rsa.sign accepts.
		KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
		gen.initialize(1024);
		KeyPair pair = gen.generateKeyPair();
		// Base64.DEFAULT wraps lines, so Rsa.sign must accept a key string containing line breaks.
		String sign = Rsa.sign("订单", Base64.encodeToString(pair.getPrivate().getEncoded(), Base64.DEFAULT));
		Signature verify = Signature.getInstance("SHA1WithRSA");
		verify.initVerify(pair.getPublic());
		// Verification runs over the UTF-8 bytes of the content, so Rsa.sign has to hash that same
		// encoding of the Chinese text for the check to pass.
		verify.update("订单".getBytes("UTF-8"));
		assertTrue(verify.verify(Base64.decode(sign, Base64.DEFAULT)));
		// A 1024-bit signature is 128 bytes, 172 Base64 characters, which Base64.DEFAULT would
		// wrap; the absence of a newline shows the signature is encoded without wrapping.
		assertTrue(sign.indexOf('\n') < 0);
	}

	@Test
	public void alipayByMonthOpensTheAlipayAppOrAsksToInstallIt() {
		AppStart.start();
		String url = "alipays://platformapi/startapp?appId=1";
		assertEquals(OK, AppStart.call("Alipay", "alipayByMonth", "[\"" + url + "\"]"));
		// With no Alipay package installed, the call still answers status 0 but only shows the
		// toast and starts nothing.
		assertEquals("请先安装支付宝客户端", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(MyApplication.getInstance()).getNextStartedActivity());

		// addPackage registers the package in Robolectric's package manager, so the same call now
		// takes the open branch.
		shadowOf(MyApplication.getInstance().getPackageManager()).addPackage(ALIPAY);
		AppStart.call("Alipay", "alipayByMonth", "[\"" + url + "\"]");
		// The link is opened as an ACTION_VIEW intent whose data is the URL passed in, unchanged.
		Intent view = shadowOf(MyApplication.getInstance()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(url, view.getDataString());
	}

	@Test
	public void miguSdkAnswersEachCallUnpaidOnItsOwnCallback() {
		AppStart.start();
		// The fourth argument is the callback id that the feature's ASYNC answer is logged under.
		assertEquals(OK, EngineStandIn.call("MiguSDK", "init", "[]", "i"));
		assertEquals(OK, EngineStandIn.call("MiguSDK", "queryPolicy", "[\"{}\",\"{}\"]", "q"));
		assertEquals(OK, EngineStandIn.call("MiguSDK", "pay", "[\"138\",\"Film\",\"{}\"]", "p"));
		assertEquals(OK, EngineStandIn.call("MiguSDK", "exit", "[]", "e"));
		// Only three lines arrive: init, queryPolicy and pay each answer on their own id with
		// resultCode -1, while exit answers nothing.
		assertEquals(Arrays.asList(
				"ASYNC i {\"status\":0,\"message\":\"{\\\"resultCode\\\":\\\"-1\\\",\\\"message\\\":\\\"billing unavailable\\\"}\"}",
				"ASYNC q {\"status\":0,\"message\":\"{\\\"resultCode\\\":\\\"-1\\\",\\\"statusCode\\\":\\\"not ordered\\\",\\\"message\\\":\\\"billing unavailable\\\"}\"}",
				"ASYNC p {\"status\":0,\"message\":\"{\\\"resultCode\\\":\\\"-1\\\",\\\"statusCode\\\":\\\"unpaid\\\",\\\"message\\\":\\\"billing unavailable\\\"}\"}"),
				AppStart.log());
	}

	@Test
	public void miguPayHandsOnTheSignedOrderAndItsResultComesBackAsEvent24() throws Exception {
		ActivityController<AppActivity> app = AppStart.start();
		// The order XML carries price, orderId, an empty note and a sign element whose text is to
		// be replaced.
		String xml = "<request><price>100</price><orderId>T1</orderId><note></note><sign>REQUEST_SIGN_PLACEHOLDER</sign></request>";
		assertEquals(OK, AppStart.call("MiguPay", "migupay", "[\"127.0.0.1\",\"" + xml + "\",\"1\"]"));
		// Worked value: the signed string lists orderId before price, leaves out the empty note
		// and the sign element, and appends the key; md5 below gives its upper-case hex.
		String sign = md5("orderId=T1&price=100&key=YOUR_SIGN_KEY");
		// ConfirmPay.lastOrder records the XML handed on; it must equal the input with only the
		// sign text swapped for the MD5.
		assertEquals(xml.replace("REQUEST_SIGN_PLACEHOLDER", sign), ConfirmPay.lastOrder);

		// the stand-in's unpaid answer comes back to the app as a new intent
		app.newIntent(shadowOf(MyApplication.getInstance()).getNextStartedActivity());
		// An ACTION_VIEW intent without payment extras adds no event, so the log still holds
		// exactly one line.
		app.newIntent(new Intent(Intent.ACTION_VIEW));
		assertEquals(Arrays.asList("EVENTSTR 24 {\"resultCode\":\"-1\",\"message\":\"unpaid\"}"), AppStart.log());

		// an order that does not parse is not handed on
		AppStart.call("MiguPay", "migupay", "[\"127.0.0.1\",\"<request><price>1</orderId>\",\"1\"]");
		assertEquals("xml解析失败", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(MyApplication.getInstance()).getNextStartedActivity());
	}

	@Test
	public void myMiguPayCoinErrorReachesTheCallback() {
		AppStart.start();
		assertEquals(OK, AppStart.call("MiguPay", "myMiguPayCoin", "[\"t\",\"p\",\"u\",\"2\",\"http://127.0.0.1\",\"C\",\"P\"]"));
		// AppStart.call logs its asynchronous answers under the callback id cb, as this line
		// shows.
		assertEquals(Arrays.asList("ASYNC cb {\"status\":0,\"message\":\"My Migu unavailable\"}"), AppStart.log());
	}

	@Test
	public void eachAdLoadGivesPlainAdsWhoseReportsAreKeptAndExitForgetsThem() throws Exception {
		ActivityController<AppActivity> app = AppStart.start();
		// StandInAd.reports is static and outlives a test, so it is emptied before the ads of this
		// test report.
		StandInAd.reports.clear();
		// The second argument is the number of ads asked for; the boot load still answers with a
		// single ad although it asks for 3.
		AppStart.call("advertise", "loadBootAd", "[\"b1\",3,\"0\",\"\"]");
		int boot = adIndex(AppStart.log(), "b1", 1);
		AppStart.call("advertise", "loadNativeAd", "[\"n1\",2,\"0\",\"{}\"]");
		int native1 = adIndex(AppStart.log(), "n1", 2);
		AppStart.call("advertise", "loadNativeAd", "[\"n2\",1,\"0\",\"\"]");
		int native2 = adIndex(AppStart.log(), "n2", 1);
		AppStart.call("advertise", "loadVideoAd", "[\"v1\",1,\"c\",30,\"5\",\"60\",\"1\",\"t\",\"g\",\"p\",\"ch\",640,360,\"0\",\"\"]");
		int video = adIndex(AppStart.log(), "v1", 1);

		// getLandingUrl takes an ad index and a position; position 1 of n1 gives n=2 and position
		// 0 of n2 gives n=1, so n is the position plus one. org.json escapes each slash as \/.
		assertEquals("{\"status\":0,\"message\":\"http:\\/\\/127.0.0.1\\/ad\\/landing?id=n1&n=2\"}",
				AppStart.call("advertise", "getLandingUrl", "[" + native1 + ",1]"));
		assertEquals("{\"status\":0,\"message\":\"http:\\/\\/127.0.0.1\\/ad\\/landing?id=n2&n=1\"}",
				AppStart.call("advertise", "getLandingUrl", "[" + native2 + ",0]"));
		// A click on the second n1 ad is reported with its coordinates twice, as the first entry
		// in the expected reports shows.
		AppStart.call("advertise", "onClick", "[" + native1 + ",1,10,20]");
		AppStart.call("advertise", "onExposured", "[" + boot + ",0]");
		AppStart.call("advertise", "onStart", "[" + video + ",0]");
		AppStart.call("advertise", "onStart", "[" + native2 + ",0]");
		AppStart.call("advertise", "onClick", "[" + native2 + ",1,10,20]");
		// Exactly three reports are kept: the onStart on native ad n2 and the click at position 1
		// of n2, which holds only one ad, add none.
		assertEquals(Arrays.asList("n1 2 clicked 10 20 10 20", "b1 1 exposured", "v1 1 start"), StandInAd.reports);

		// Destroying the activity makes the feature forget its ads, so a landing URL asked for
		// afterwards comes back empty.
		app.pause().stop().destroy();
		assertEquals("{\"status\":0,\"message\":\"\"}", AppStart.call("advertise", "getLandingUrl", "[" + native1 + ",0]"));
	}

	@Test
	public void twoLoadsBeforeTheAnswersEachGetTheirOwnAdId() throws Exception {
		AppStart.start();
		// Calling LuaManager.exec directly skips the reply, so both loads are issued before any
		// answer is read.
		LuaManager.getInstance().exec("advertise", "loadBootAd", "[\"b1\",3,\"0\",\"\"]", "cb");
		LuaManager.getInstance().exec("advertise", "loadNativeAd", "[\"n1\",1,\"0\",\"\"]", "cb");
		List<String> log = AppStart.log();
		// Each slice of the log must hold the event of one load, in call order, with its own ad id
		// and one ad.
		adIndex(log.subList(0, 1), "b1", 1);
		adIndex(log.subList(1, 2), "n1", 1);
	}

	@Test
	public void aLoadTheStandInCannotServeAnswersNoAd() {
		AppStart.start();
		assertEquals("{\"status\":0,\"message\":\"stand-in 1.0\"}", AppStart.call("advertise", "getSdkVersion", "[]"));
		AppStart.call("advertise", "loadNativeAd", "[\"\",1,\"0\",\"\"]");
		// An empty ad id answers at once with event 37 carrying ErrorCode 1 instead of any ads.
		assertEquals(Arrays.asList("EVENTSTR 37 {\"adId\":\"\",\"ErrorCode\":1,\"ErrorDescription\":\"no ad\"}"), AppStart.log());
		// Four arguments are expected; an array with only the ad id is refused with status 2.
		assertEquals("{\"status\":2,\"message\":\"\"}", AppStart.call("advertise", "loadNativeAd", "[\"n1\"]"));
	}

	/** The one event 37 of a load: its ads under their ad id, the last one's landing URL carrying both; their index. */
	private static int adIndex(List<String> log, String adId, int ads) throws Exception {
		// Exactly one log line is allowed, so the helper also proves the load logged nothing else.
		assertEquals(1, log.size());
		// The prefix is cut off and the rest parsed as JSON; a line of any other event fails here
		// or in the lookups below.
		JSONObject event = new JSONObject(log.get(0).substring("EVENTSTR 37 ".length()));
		assertEquals(ads, event.getJSONArray(adId).length());
		assertEquals("http://127.0.0.1/ad/landing?id=" + adId + "&n=" + ads,
				event.getJSONArray(adId).getJSONObject(ads - 1).getString("LandingURL"));
		// The returned adIndex is the handle later passed to getLandingUrl, onClick, onExposured
		// and onStart.
		return event.getInt("adIndex");
	}

	private static String md5(String s) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
			// Formatter treats a negative Byte modulo 256, so every byte yields exactly two
			// upper-case hex digits and the result matches the upper-case sign expected above.
			hex.append(String.format("%02X", b));
		}
		return hex.toString();
	}
}
