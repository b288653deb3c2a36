package com.calnolor.video;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.util.Log;
import android.util.Xml;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileReader;

import org.xmlpull.v1.XmlPullParser;

/**
 * Shared helpers: traces, device facts, the third-party settings in module/thirdpartcfg.xml
 * (items written as &lt;item name="..." value="..."/&gt;) and the app's audio focus.
 */
public class Util {
	public static final int PHONE_PLATFORM_GENERAL = 0;

	private static final String TAG = "Venus";
	private static Util instance = null;
	private static boolean startFlag = false;
	private AudioManager audioManager = null;

	public static Util getInstance() {
		if (instance == null) {
			instance = new Util();
		}
		return instance;
	}

	public static void Trace(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static int GetSDK() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * Lower case "manufacturer_model_android" plus the release, spaces as "_", for example
	 * "htc_chacha_a810e_android2.3".
	 */
	public static String getUserAgent() {
		return (Build.MANUFACTURER + "_" + Build.MODEL + "_android" + Build.VERSION.RELEASE)
				.toLowerCase().replace(' ', '_');
	}

	public static String toJsonString(Object o) {
		return new Gson().toJson(o);
	}

	/** Packs a type into the high byte and a flag into the low byte. */
	public static int buildInt8(short type, short flag) {
		return ((type & 0xff) << 8) | (flag & 0xff);
	}

	/** Packs a channel into the high 16 bits and a code into the low 16 bits. */
	public static int buildInt16(short hi, short lo) {
		return ((hi & 0xffff) << 16) | (lo & 0xffff);
	}

	/** "yes" when the Getui push is switched on in thirdpartcfg.xml, else "no". */
	public static String getGetuiFlag() {
		return "yes".equalsIgnoreCase(getInstance().getThirdPartCfg("getui")) ? "yes" : "no";
	}

	/** "no" turns the Eguan start record off. */
	public static String getTheValueOfEguanInit() {
		return getInstance().getThirdPartCfg("eguan");
	}

	/** True once AppActivity has resumed for the first time. */
	public static boolean getStartFlag() {
		return startFlag;
	}

	public static void setStartFlag(boolean flag) {
		startFlag = flag;
	}

	/** The value of the named item, "" when the file or the item is missing. */
	public String getThirdPartCfg(String key) {
		FileReader reader = null;
		try {
			XmlPullParser parser = Xml.newPullParser();
			reader = new FileReader(new File(MyApplication.appAbsPath + "module/thirdpartcfg.xml"));
			parser.setInput(reader);
			for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
				if (e == XmlPullParser.START_TAG && "item".equalsIgnoreCase(parser.getName())
						&& key.equals(parser.getAttributeValue(null, "name"))) {
					String value = parser.getAttributeValue(null, "value");
					return value == null ? "" : value;
				}
			}
		} catch (Exception e) {
			Trace("getThirdPartCfg " + key + ": " + e);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception ignored) {
				}
			}
		}
		return "";
	}

	public void requestAudioFocus() {
		getAudioManager().requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
	}

	public void abandonAudioFocus() {
		getAudioManager().abandonAudioFocus(null);
	}

	private AudioManager getAudioManager() {
		if (audioManager == null) {
			audioManager = (AudioManager) MyApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
		}
		return audioManager;
	}
}
