/*
 * Robolectric tests of the phone-call monitor, the payment return screen and the eac3 decoder
 * check, each run after AppStart.start. Results are read from the engine log through AppStart.log,
 * or from the static state of DolbyUtils.
 */
package com.calnolor.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaCodecInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.calnolor.activity.AppActivity;
import com.calnolor.video.alipay.ReturnActivity;
import com.calnolor.video.utils.DolbyUtils;

import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodecList;

/** The phone-call monitor, the Alipay return screen and the Dolby check. */
@RunWith(RobolectricTestRunner.class)
public class CoreJobsTest {

	/**
	 * Sets the shadow call state, broadcasts the action, then idles the main looper so the
	 * receiver has run before the next call.
	 */
	private static void phone(int state, String action) {
		Context c = MyApplication.getInstance();
		shadowOf((TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state);
		c.sendBroadcast(new Intent(action));
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void phoneCallsBecomeEvent17() {
		AppStart.start();
		phone(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		phone(TelephonyManager.CALL_STATE_OFFHOOK, TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		phone(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		phone(TelephonyManager.CALL_STATE_OFFHOOK, Intent.ACTION_NEW_OUTGOING_CALL);
		// Ringing and idle give 0 and off-hook gives 1. The outgoing-call broadcast adds no line,
		// so four broadcasts leave three log lines.
		assertEquals(Arrays.asList("EVENT 17 1 0", "EVENT 17 1 1", "EVENT 17 1 0"), AppStart.log());
	}

	@Test
	public void alipayReturnReportsSuccessOrFailureAndStartsTheApp() {
		AppStart.start();
		// A URL with is_success=T and TRADE_SUCCESS gives resultStatus 9002, with the buyer and
		// trade fields copied into the message. A URL with no query gives 4002 and carries the
		// whole data string.
		Robolectric.buildActivity(ReturnActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(
				"mobilevideoalipay://r?is_success=T&trade_status=TRADE_SUCCESS&buyer_email=a@b&buyer_id=1&trade_no=3&out_trade_no=2")))
				.create();
		// Each return screen starts AppActivity next.
		Intent next = shadowOf(MyApplication.getInstance()).getNextStartedActivity();
		assertEquals(AppActivity.class.getName(), next.getComponent().getClassName());
		Robolectric.buildActivity(ReturnActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("mobilevideoalipay://r")))
				.create();
		assertEquals(Arrays.asList(
				"EVENTSTR 40 {\"resultStatus\":\"9002\",\"message\":\"已完成签约并代扣 ,buyer_email=a@b,buyer_id=1,trade_no=3,out_trade_no=2\"}",
				"EVENTSTR 40 {\"resultStatus\":\"4002\",\"message\":\"签约并代扣失败! dataString=mobilevideoalipay://r\"}"),
				AppStart.log());
	}

	@Test
	public void dolbyNeedsAnEac3DecoderAndAUserAgentOffTheBlackList() throws Exception {
		// Registers a decoder for audio/eac3 with the shadow codec list, so a decoder search at
		// start can find one.
		MediaCodecInfo.CodecCapabilities caps = MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
				.setMediaFormat(android.media.MediaFormat.createAudioFormat("audio/eac3", 48000, 2)).build();
		ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("eac3.decoder")
				.setCapabilities(caps).build());
		// The static support flag is set by reflection before start.
		Field supported = DolbyUtils.class.getDeclaredField("m_bDolbySupported");
		supported.setAccessible(true);
		supported.set(null, true);
		AppStart.start();
		// With the eac3 decoder present, the type is 3.
		assertEquals(3, DolbyUtils.getDolbyType());
		assertTrue(DolbyUtils.javaIsDDPlusSupported());
		// Writing the current user agent into the black list file makes the very next check answer
		// false, with no restart.
		FileWriter w = new FileWriter(MyApplication.appAbsPath + "module/dolbyblackList.xml");
		w.write("<list><item ua=\"" + Util.getUserAgent() + "\"/></list>");
		w.close();
		assertFalse(DolbyUtils.javaIsDDPlusSupported());
		// With the codec list emptied, initDolby sets the type back to 0.
		ShadowMediaCodecList.reset();
		DolbyUtils.getInstance().initDolby(VenusActivity.appActivity);
		assertEquals(0, DolbyUtils.getDolbyType());
	}
}
