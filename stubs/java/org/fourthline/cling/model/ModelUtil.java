/*
 * Stand-in for cling's ModelUtil (see org.fourthline.cling.StandInRenderer): UPnP time strings
 * (H+:MM:SS[.F+]) to seconds and back.
 */
package org.fourthline.cling.model;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ModelUtil {
	private static final Pattern TIME = Pattern.compile("(\\d+):([0-5]\\d):([0-5]\\d)(\\.\\d+)?");

	/** Seconds of a time string, or -1 when it is not one. */
	public static long fromTimeString(String s) {
		Matcher m = TIME.matcher(s == null ? "" : s.trim());
		if (!m.matches()) {
			return -1;
		}
		return Long.parseLong(m.group(1)) * 3600 + Integer.parseInt(m.group(2)) * 60
				+ Integer.parseInt(m.group(3));
	}

	public static String toTimeString(long seconds) {
		return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
	}
}
