package com.calnolor.video.miguPay;

import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Signing of Migu pay orders. An order is a flat XML text; its signature is the MD5 (upper-case
 * hex) of its fields as "name=value" sorted by name and joined with "&", followed by "&key=" and
 * the sign key. Empty fields and the sign field itself (a name ending in "sign") are left out.
 */
public class SignUtil {

	/** The text of each element that holds text, by element name. */
	public static Map<String, String> parseXml(String xml) throws XmlPullParserException, IOException {
		Map<String, String> fields = new HashMap<String, String>();
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new StringReader(xml));
		String tag = null;
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event == XmlPullParser.START_TAG) {
				tag = parser.getName();
			} else if (event == XmlPullParser.END_TAG) {
				tag = null;
			} else if (event == XmlPullParser.TEXT && tag != null && parser.getText().trim().length() > 0) {
				fields.put(tag, parser.getText().trim());
			}
		}
		return fields;
	}

	public static String getSignverify(HashMap<String, String> fields, String key) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : new TreeMap<String, String>(fields).entrySet()) {
			if (e.getValue() == null || e.getValue().length() == 0 || e.getKey().toLowerCase(Locale.US).endsWith("sign")) {
				continue;
			}
			sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
		}
		sb.append("key=").append(key);
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"))) {
				hex.append(String.format("%02X", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			// MD5 and UTF-8 are always there
			throw new IllegalStateException(e);
		}
	}
}
