/*
 * Drives the engine's "Util" actions end to end under Robolectric, each through AppStart.call or
 * EngineStandIn.call with a JSON array of arguments, and checks the JSON reply, whose status 0
 * carries the result in "message". Every test starts from a freshly booted app through
 * UtilStart.start, because singletons and statics otherwise carry over between tests. Asynchronous
 * answers reach the engine as "ASYNC <callback> <json>" lines that AppStart.log returns. The
 * single-line lists asserted one after another show that each log call returns only the lines
 * logged since the previous call. Platform services are set up through Robolectric shadows before
 * the action under test runs.
 */
package com.calnolor.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.calnolor.engine.EngineStandIn;
import com.calnolor.engine.GetuiPushStandIn;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.Collections;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.util.DataSource;

/** The "Util" feature (luatojava/Utils) as the engine calls it. */
@RunWith(RobolectricTestRunner.class)
public class UtilFeatureTest {
	/**
	 * The activity UtilStart.start brings up; the clipboard and the getui_client and eguan_starts
	 * preferences are read back through it.
	 */
	private Activity activity;

	@Before
	public void startAfresh() throws Exception {
		activity = UtilStart.start().get();
	}

	/**
	 * Builds the success reply with status before message, so whole replies can be compared as
	 * strings; ok("") is the reply of actions that return nothing.
	 */
	private static String ok(String message) throws Exception {
		return new JSONObject().put("status", 0).put("message", message).toString();
	}

	private static String util(String action, String args) {
		return AppStart.call("Util", action, args);
	}

	/**
	 * Pops the next activity intent started from the application context, so two calls in a row
	 * see two different launches in order.
	 */
	private static Intent started() {
		return shadowOf(MyApplication.getInstance()).getNextStartedActivity();
	}

	@Test
	public void pickedDateAndTimeGoToTheListenCallback() throws Exception {
		// Registers "listen" as the callback for both pickers before either is opened.
		EngineStandIn.call("Util", "setDateOrTimeListen", "[]", "listen");
		util("getDate", "[]");
		// The month is zero-based, as in Android's DatePicker, so picking (2024, 4, 1) is reported
		// as "2024-5-1", with no zero padding.
		EngineStandIn.pick(2024, 4, 1);
		util("getTime", "[]");
		// Hour 9 and minute 5 come back as "9:5", with no padding, and the third value does not
		// appear.
		EngineStandIn.pick(9, 5, 0);
		assertEquals(Arrays.asList("ASYNC listen " + ok("2024-5-1"), "ASYNC listen " + ok("9:5")), AppStart.log());
	}

	@Test
	public void storageSizeInMegabytesOrZeroForAMissingPath() throws Exception {
		String dir = new File(MyApplication.appAbsPath).getPath();
		// Robolectric's ShadowStatFs uses 4096-byte blocks, so 262144 available blocks are 1 GiB
		// and 524288 total blocks are 2 GiB.
		ShadowStatFs.registerStats(dir, 262144 * 2, 262144, 262144);
		// With flag 0 the reply is the available space in megabytes: 262144 × 4096 / 1048576 =
		// 1024.
		assertEquals(ok("1024"), util("getStorageSize", "[\"" + dir + "\",0]"));
		// With flag 1 the reply is the total space: 524288 × 4096 / 1048576 = 2048.
		assertEquals(ok("2048"), util("getStorageSize", "[\"" + dir + "\",1]"));
		// A path with no registered stats answers 0 rather than an error status.
		assertEquals(ok("0"), util("getStorageSize", "[\"/no/such/dir\",0]"));
	}

	@Test
	public void opensAUrlTheHomeScreenAndAnotherApp() throws Exception {
		util("appRecommend", "[\"http://127.0.0.1/app\"]");
		Intent i = started();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("http://127.0.0.1/app", i.getDataString());
		util("appBackground", "[]");
		// appBackground starts an intent in the HOME category.
		assertTrue(started().hasCategory(Intent.CATEGORY_HOME));
		// startOtherApp takes the intent action and the data URI as two arguments and replies with
		// an empty message.
		assertEquals(ok(""), util("startOtherApp", "[\"android.intent.action.DIAL\",\"tel:10086\"]"));
		assertEquals("tel:10086", started().getDataString());
	}

	@Test
	public void mediaLengthInWholeSeconds() throws Exception {
		// Registers a 12545 ms clip with no frame size for the media retriever.
		EngineStandIn.media("/sdcard/song.mp3", 12545, 0, 0);
		// 12545 ms comes back as 13, so the length is not truncated to whole seconds (truncation
		// would give 12).
		assertEquals(ok("13"), util("getAudioTime", "[\"/sdcard/song.mp3\"]"));
		// A file that was never registered gives 0 rather than an error status.
		assertEquals(ok("0"), util("getAudioTime", "[\"/sdcard/missing.mp3\"]"));
	}

	@Test
	public void deviceInfo() throws Exception {
		// Operator 46000 in area 4101, cell 2035; only the operator is checked here.
		EngineStandIn.cell("46000", 4101, 2035);
		EngineStandIn.wifi("192.168.1.1", "255.255.255.0");
		ShadowSystemProperties.override("ro.serialno", "SN123");
		assertEquals(ok("46000"), util("getNetworkOperator", "[]"));
		// The expected total is the digits of the first /proc/meminfo line on the machine running
		// the test, so the assertion holds on any host.
		BufferedReader meminfo = new BufferedReader(new FileReader("/proc/meminfo"));
		String kb = meminfo.readLine().replaceAll("\\D", "");
		meminfo.close();
		assertEquals(ok(kb), util("getTotalMemory", "[]"));
		// The core count comes from the host, so only that it is positive can be asserted.
		int cores = Integer.parseInt(new JSONObject(util("getNumCores", "[]")).getString("message"));
		assertTrue(cores > 0);
		// getCpuInfo's message is itself a JSON object, so it is parsed twice; its fields must
		// match the separate getNumCores and getTotalMemory replies.
		JSONObject cpu = new JSONObject(new JSONObject(util("getCpuInfo", "[]")).getString("message"));
		assertEquals(String.valueOf(cores), cpu.getString("NumCores"));
		assertEquals(kb, cpu.getString("TotalMemory"));
		// getSomeInfo returns the operator and the Wi-Fi gateway and netmask together in one
		// nested JSON object.
		JSONObject info = new JSONObject(new JSONObject(util("getSomeInfo", "[]")).getString("message"));
		assertEquals("46000", info.getString("simopr"));
		assertEquals("192.168.1.1", info.getString("gateWay"));
		assertEquals("255.255.255.0", info.getString("netMask"));
		// The DSN comes from the ro.serialno system property overridden above.
		assertEquals(ok("SN123"), util("getDSN", "[]"));
	}

	@Test
	public void copiesTextToTheClipboard() throws Exception {
		util("copyText", "[\"hello\"]");
		ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("hello", cm.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void encryptsAndDigests() throws Exception {
		String aes = new JSONObject(util("encrypt", "[\"hello\"]")).getString("message");
		// The reply is Base64; the five input bytes decode to a single 16-byte block.
		assertEquals(16, Base64.decode(aes, 0).length);
		String ifly = new JSONObject(util("iflyEncrypt", "[\"你好 hello\"]")).getString("message");
		assertNotEquals("你好 hello", ifly);
		// iflyDecrypt must restore the exact text, including the non-ASCII characters.
		assertEquals(ok("你好 hello"), util("iflyDecrypt", "[\"" + ifly + "\"]"));
		// Input that cannot be decrypted gives an empty message with status 0, not an error
		// status.
		assertEquals(ok(""), util("iflyDecrypt", "[\"not base64 ciphertext\"]"));
		String rsa = new JSONObject(util("RSAEncrypt", "[\"hello\"]")).getString("message");
		assertEquals(128, Base64.decode(rsa, 0).length);
		// The expected value is the standard SHA-1 test vector for "abc", in lowercase hex.
		assertEquals(ok("a9993e364706816aba3e25717850c26c9cd0d89d"), util("SHA1", "[\"abc\"]"));
	}

	@Test
	public void pathsIdsAndAppInfo() throws Exception {
		String dcim = new JSONObject(util("getDCIMPath", "[]")).getString("message");
		// The DCIM directory must exist after the call, not just be named.
		assertTrue(dcim.endsWith("DCIM") && new File(dcim).isDirectory());
		String uuid = util("getUuid", "[]");
		// Two calls must give the same reply, so the UUID is kept and not generated anew on each
		// call.
		assertEquals(uuid, util("getUuid", "[]"));
		File cid = new File(MyApplication.appAbsPath + "module/clientid.xml");
		// Deleted first, so the check after getAppBaseInfoString shows that this call writes the
		// file.
		cid.delete();
		// non-ASCII (more bytes than characters in UTF-8), as the default charset keeps it
		String channel = new String("ch7 \u00fcn\u00ef".getBytes());
		FileWriter w = new FileWriter(MyApplication.appAbsPath + "channelid.ini");
		w.write(channel);
		w.close();
		// The channel from channelid.ini ends the pipe-separated string unchanged, so the file
		// must be read back in the same default charset it was written in.
		assertEquals(ok("com.cmcc.mobilevideo|1||" + channel), util("getAppBaseInfoString", "[]"));
		assertTrue(cid.exists());
	}

	@Test
	public void webViewPageBackAndTouch() throws Exception {
		WebView web = VenusActivity.getInstance().mWebview;
		util("wrpWebviewFromJs", "[\"http://127.0.0.1/a\"]");
		assertEquals("http://127.0.0.1/a", shadowOf(web).getLastLoadedUrl());
		// 0 is View.VISIBLE: loading a page from JS also makes the web view visible.
		assertEquals(0, web.getVisibility());
		util("backToPre", "[]");
		// With no history, backToPre does not call goBack.
		assertEquals(0, shadowOf(web).getGoBackInvocations());
		shadowOf(web).pushEntryToHistory("http://127.0.0.1/a");
		shadowOf(web).pushEntryToHistory("http://127.0.0.1/b");
		util("backToPre", "[]");
		// With two entries in the history it goes back exactly once.
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0);
		util("forbidWebTouch", "[]");
		// After forbidWebTouch the listener consumes the touch by returning true.
		assertTrue(shadowOf(web).getOnTouchListener().onTouch(web, down));
		util("setWebTouch", "[]");
		// After setWebTouch the listener returns false and lets touches through.
		assertFalse(shadowOf(web).getOnTouchListener().onTouch(web, down));
	}

	@Test
	public void initThirdSdkStartsGetuiWithTheVersionTagAndRecordsTheEguanStart() throws Exception {
		// With the flag at "yes", initThirdSDK starts getui, which stores a 32-character client ID
		// and the tag "1.0" in getui_client.
		GetuiPushStandIn.flag("yes");
		assertEquals(ok(""), util("initThirdSDK", "[]"));
		android.content.SharedPreferences getui = activity.getSharedPreferences("getui_client", 0);
		assertEquals(32, getui.getString("clientid", "").length());
		assertEquals("1.0", getui.getString("tags", null));
		android.content.SharedPreferences eguan = activity.getSharedPreferences("eguan_starts", 0);
		// The eguan start is recorded once, with channel "0".
		assertEquals(1, eguan.getInt("count", 0));
		assertEquals("0", eguan.getString("channel", null));
	}

	@Test
	public void hotspotIsRefusedOnThisAndroidAndUnknownDevicesHaveNoIp() throws Exception {
		// openAp is refused with 0 on the Android level the test runs on, while closeAp still
		// succeeds with an empty message.
		assertEquals(ok("0"), util("openAp", "[\"MyHotspot\",\"12345678\"]"));
		assertEquals(ok(""), util("closeAp", "[]"));
		// A MAC address the device does not know gives an empty IP.
		assertEquals(ok(""), util("getDeviceIp", "[\"02:00:00:00:00:01\"]"));
	}

	@Test
	public void qrImageIsWrittenAndDecodes() throws Exception {
		File png = new File(MyApplication.appAbsPath, "qr.png");
		// The arguments are the content, the size as a string and the output path; "1" means the
		// image was written.
		assertEquals(ok("1"), util("createQRImage", "[\"http://127.0.0.1/x?id=7\",\"300\",\"" + png + "\"]"));
		BufferedImage img = ImageIO.read(png);
		assertEquals(300, img.getWidth());
		// The pixels are read back and decoded with ZXing, so the test checks the QR content and
		// not only the size.
		int[] rgb = img.getRGB(0, 0, 300, 300, null, 0, 300);
		BinaryBitmap bits = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(300, 300, rgb)));
		assertEquals("http://127.0.0.1/x?id=7", new QRCodeReader().decode(bits).getText());
		// An output path whose directory does not exist gives "0".
		assertEquals(ok("0"), util("createQRImage", "[\"x\",\"300\",\"/no/such/dir/qr.png\"]"));
	}

	@Test
	public void imageLinkAndFirstVideoFrame() throws Exception {
		File qr = new File(MyApplication.appAbsPath, "qr.png");
		File out = new File(MyApplication.appAbsPath, "linked.jpg");
		// One 100-pixel QR image serves as both inputs of imageLink.
		util("createQRImage", "[\"x\",\"100\",\"" + qr + "\"]");
		assertEquals(ok("1"), util("imageLink", "[\"" + qr + "\",\"" + qr + "\",\"" + out + "\"]"));
		// The linked image is 1280 wide, although both inputs are 100 wide.
		assertEquals(1280, ImageIO.read(out).getWidth());
		// A 3000 ms video whose frames are 64 by 36 pixels.
		EngineStandIn.media("/sdcard/video.mp4", 3000, 64, 36);
		File frame = new File(MyApplication.appAbsPath, "frame.jpg");
		assertEquals(ok("1"), util("getFirstVideoBitmap", "[\"/sdcard/video.mp4\",\"" + frame + "\"]"));
		// The saved frame keeps the video's 64-pixel width.
		assertEquals(64, ImageIO.read(frame).getWidth());
		// A video never registered with the retriever gives "0".
		assertEquals(ok("0"), util("getFirstVideoBitmap", "[\"/sdcard/other.mp4\",\"" + frame + "\"]"));
	}

	@Test
	public void firstVideoFrameOfAnUnreadableVideoIsZero() throws Exception {
		// The retriever throws for this path; getFirstVideoBitmap must catch the exception and
		// answer 0.
		ShadowMediaMetadataRetriever.addException(DataSource.toDataSource("/sdcard/missing.mp4"), new IllegalArgumentException());
		File frame = new File(MyApplication.appAbsPath, "frame.jpg");
		assertEquals(ok("0"), util("getFirstVideoBitmap", "[\"/sdcard/missing.mp4\",\"" + frame + "\"]"));
	}

	@Test
	public void permissionCheckAndSimpleRequests() throws Exception {
		// SMS is marked denied; CALENDAR, not set here, checks as granted.
		EngineStandIn.permission(PermissionManager.SMS, false);
		assertEquals(ok("0"), util("checkPermission", "[\"" + PermissionManager.SMS + "\"]"));
		assertEquals(ok("1"), util("checkPermission", "[\"" + PermissionManager.CALENDAR + "\"]"));
		// Argument 12 leads to no permission request, so answer finds none and returns -1.
		util("requestSimplePermission", "[12]");
		assertEquals(-1, UtilStart.answer(false));
		util("requestSimplePermission", "[7]");
		assertEquals(7, UtilStart.answer(false));
		// The logged value carries the request code in the high byte and the result in the low
		// byte: code 7 denied gives 0x0700.
		assertEquals(Collections.singletonList("PERM " + 0x0700 + " "), AppStart.log());
		util("requestSimplePermission", "[7]");
		assertEquals(7, UtilStart.answer(true));
		// The same request granted gives 0x0701, and the SMS check then passes because answer
		// recorded the grant.
		assertEquals(Collections.singletonList("PERM " + 0x0701 + " "), AppStart.log());
		assertEquals(ok("1"), util("checkPermission", "[\"" + PermissionManager.SMS + "\"]"));
	}

	@Test
	public void videoPickerAsksForReadStorageThenHandsBackThePickedVideo() throws Exception {
		// Read storage starts out denied, so the first runVideoAlbum only requests it.
		EngineStandIn.permission(PermissionManager.READ_STORAGE, false);
		EngineStandIn.call("Util", "runVideoAlbum", "[]", "v1");
		assertEquals(11, UtilStart.answer(true));
		// Request 11 granted logs 0x0B01, and no ASYNC line for v1 ever appears in the log.
		assertEquals(Collections.singletonList("PERM " + 0x0B01 + " "), AppStart.log());
		EngineStandIn.call("Util", "runVideoAlbum", "[]", "v2");
		// The second call, with the permission held, opens the video picker for a result.
		Intent picker = shadowOf(activity).peekNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
		assertEquals("video/*", picker.getType());
		assertEquals(104, shadowOf(activity).peekNextStartedActivityForResult().requestCode);
		EngineStandIn.choose("file:///sdcard/video.mp4");
		EngineStandIn.call("Util", "runVideoAlbum", "[]", "v3");
		// A pick that returns no URI answers v3 with status 3 and an empty message.
		EngineStandIn.choose(null);
		assertEquals(Arrays.asList("ASYNC v2 " + ok("/sdcard/video.mp4"), "ASYNC v3 {\"status\":3,\"message\":\"\"}"),
				AppStart.log());
	}

	@Test
	public void vrFlagDefaultsToNoWithoutItsMetaData() throws Exception {
		assertEquals(ok("no"), util("isVRVersion", "[]"));
	}

	@Test
	public void savedImagesAreHandedToTheMediaScanner() throws Exception {
		File img = new File(MyApplication.appAbsPath, "shot.png");
		// The file must exist; the second call with a missing path adds no broadcast after this
		// one, so the last broadcast is still this file's.
		img.createNewFile();
		util("updateImageInfoToSystem", "[\"" + img + "\"]");
		util("updateImageInfoToSystem", "[\"/no/such.png\"]");
		java.util.List<Intent> sent = shadowOf(MyApplication.getInstance()).getBroadcastIntents();
		Intent scan = sent.get(sent.size() - 1);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(Uri.fromFile(img), scan.getData());
	}

	@Test
	public void unknownActionsAreInvalidAndBadArgumentsAJsonError() throws Exception {
		// An action the feature does not know gives status 1.
		assertEquals("{\"status\":1,\"message\":\"\"}", util("noSuchAction", "[]"));
		// getStorageSize without its arguments gives status 2.
		assertEquals("{\"status\":2,\"message\":\"\"}", util("getStorageSize", "[]"));
	}
}
