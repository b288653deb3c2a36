/*
 * Plain stand-in for the Getui push service (a push server and the Getui SDK on the phone),
 * which can't be had here. passThrough(payload) delivers a pass-through message as the SDK
 * does: the broadcast com.igexin.sdk.action.<PUSH_APPID> with the extras action=10001, taskid,
 * messageid and payload (bytes). flag("yes"|"no") sets the app's setting getui
 * (module/thirdpartcfg.xml in the app folder), as a build with or without Getui ships it.
 */
package com.calnolor.engine;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.calnolor.video.MyApplication;
import com.calnolor.video.widgets.CIOCommon;

import java.nio.charset.StandardCharsets;

import static org.robolectric.Shadows.shadowOf;

public class GetuiPushStandIn {
	private static int messages = 0;

	public static void passThrough(String payload) throws Exception {
		MyApplication app = MyApplication.getInstance();
		String appId = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA)
				.metaData.getString("PUSH_APPID");
		messages++;
		Intent intent = new Intent("com.igexin.sdk.action." + appId);
		intent.putExtra("action", 10001);
		intent.putExtra("taskid", "task" + messages);
		intent.putExtra("messageid", "msg" + messages);
		intent.putExtra("payload", payload.getBytes(StandardCharsets.UTF_8));
		app.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void flag(String value) {
		String dir = MyApplication.appAbsPath + "module/";
		String cfg = CIOCommon.readFile(dir, "thirdpartcfg.xml").replaceAll("\\s*<item name=\"getui\"[^>]*>", "");
		CIOCommon.writeFile(dir, "thirdpartcfg.xml",
				cfg.replace("</config>", "    <item name=\"getui\" value=\"" + value + "\"/>\n</config>"));
	}
}
