/*
 * Checks runtime permissions: PermissionManager.requestPermission asks the activity for a
 * permission, and the answer given to the activity's onRequestPermissionsResult reaches the engine
 * as a "PERM <n>" log line whose number is the request code shifted left 8 bits with the low bit
 * set when granted; for example camera code 3 granted gives 3 << 8 | 1 = 0x0301. Each grant also
 * triggers that request's follow-up, such as opening the camera. Speech dictation (Msc) and
 * StorageUtils are exercised as callers that ask before acting. A fresh activity is started before
 * every test.
 */
package com.calnolor.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.calnolor.engine.EngineStandIn;
import com.calnolor.video.utils.Msc;
import com.calnolor.video.utils.StorageUtils;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * Runtime permissions (PermissionManager, answered through AppActivity), and the speech dictation
 * and storage paths that ask for them.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionsTest {
	/**
	 * The activity started in startAfresh; permission answers are delivered to it.
	 */
	private Activity activity;

	@Before
	public void startAfresh() throws Exception {
		activity = UtilStart.start().get();
	}

	/**
	 * Delivers a one-permission answer; grant 0 is PackageManager.PERMISSION_GRANTED.
	 */
	private void result(int code, String permission, int grant) {
		activity.onRequestPermissionsResult(code, new String[] {permission}, new int[] {grant});
	}

	@Test
	public void aRequestGoesToTheActivityAndItsAnswerToTheEngine() throws Exception {
		PermissionManager.requestPermission(PermissionManager.CAMEAR, PermissionManager.RSPCODE_PERMISSION_CAMERA);
		ShadowActivity.PermissionsRequest r = shadowOf(activity).getLastRequestedPermission();
		// The camera request goes out with request code 3, the value encoded in the PERM lines
		// below.
		assertEquals(3, r.requestCode);
		assertEquals(Arrays.asList(PermissionManager.CAMEAR), Arrays.asList(r.requestedPermissions));
		// UtilStart.answer answers the last request and returns its request code, as the later
		// tests assert.
		UtilStart.answer(true);
		assertEquals(Collections.singletonList("PERM " + 0x0301 + " "), AppStart.log());
		// A granted camera request follows up by starting the image capture for a result.
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
		PermissionManager.requestPermission(PermissionManager.CAMEAR, PermissionManager.RSPCODE_PERMISSION_CAMERA);
		UtilStart.answer(false);
		assertEquals(Collections.singletonList("PERM " + 0x0300 + " "), AppStart.log());
		assertEquals("android.content.pm.action.REQUEST_PERMISSIONS",
				shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
	}

	/**
	 * Runtime permissions need SDK 23, so below it the manager answers denied at once without
	 * asking the activity.
	 */
	@Test
	public void belowSdk23ARequestIsAnsweredAtOnceAsDenied() throws Exception {
		int sdk = Build.VERSION.SDK_INT;
		// SDK_INT is a static final field, so it is changed by reflection and restored in finally
		// to keep later tests on the real level.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
		try {
			PermissionManager.requestPermission(PermissionManager.CAMEAR, PermissionManager.RSPCODE_PERMISSION_CAMERA);
			assertNull(shadowOf(activity).getLastRequestedPermission());
			assertEquals(Collections.singletonList("PERM " + 0x0300 + " "), AppStart.log());
		} finally {
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
		}
	}

	@Test
	public void eachGrantHasItsFollowUp() throws Exception {
		EngineStandIn.contact("Li Lei", "13800138000");
		// Codes 1 to 12, each granted, must each yield one PERM line, e.g. code 12 gives 12 << 8 |
		// 1 = 3073.
		for (int code = 1; code <= 12; code++) {
			result(code, "p", 0);
		}
		result(13, "p", 0);
		// An answer with empty arrays adds no PERM line, as the final count of lines shows.
		activity.onRequestPermissionsResult(4, new String[0], new int[0]);
		// Thirteen lines are expected: the twelve PERM lines and one contacts event.
		java.util.List<String> log = UtilStart.log(13);
		for (int code = 1; code <= 12; code++) {
			// The shift binds tighter than |, so this is (code << 8) | 1; remove returns true only
			// for a line still present, which checks each once regardless of order.
			assertTrue(log.remove("PERM " + (code << 8 | 1) + " "));
		}
		// After the twelve PERM lines are removed only event 46 remains, listing the contact added
		// at the start.
		assertEquals(Collections.singletonList("EVENTSTR 46 {\"type\":0,\"contacts\":[{\"name\":\"Li Lei\",\"number\":\"13800138000\"}]}"), log);
	}

	@Test
	public void speechDictationAsksForTheMicrophoneFirstAndNeverHearsTextHere() throws Exception {
		// Marks the microphone permission as not held, so dictation has to ask first.
		EngineStandIn.permission(PermissionManager.AUDIO, false);
		Msc msc = VenusActivity.getInstance().mMsc;
		msc.startSpeechRecognize();
		// The first start only asks for the microphone, with request code 5, and the grant gives
		// 0x0501.
		assertEquals(5, UtilStart.answer(true));
		assertEquals(Collections.singletonList("PERM " + 0x0501 + " "), AppStart.log());
		// With the permission now granted, both start methods create the recogniser mIat but no
		// text is ever logged.
		msc.startSpeechRecognize();
		msc.startSpeechRecognizeUI();
		assertNotNull(UtilStart.get(Msc.class, null, "mIat"));
		assertEquals(Collections.emptyList(), AppStart.log());
		Msc.exit();
	}

	@Test
	public void storagePathNeedsReadStorage() throws Exception {
		// Without read-storage permission the internal path is empty and a request with code 11 is
		// made.
		EngineStandIn.permission(PermissionManager.READ_STORAGE, false);
		assertEquals("", new StorageUtils().getStoragePathByType(StorageUtils.SD_Internal));
		assertEquals(11, UtilStart.answer(true));
		String primary = Environment.getExternalStorageDirectory().getPath() + "/";
		// Once granted, the internal path is the external storage directory with a trailing slash,
		// while the external SD path stays empty.
		assertEquals(primary, new StorageUtils().getStoragePathByType(StorageUtils.SD_Internal));
		assertEquals("", new StorageUtils().getStoragePathByType(StorageUtils.SD_External));
	}
}
