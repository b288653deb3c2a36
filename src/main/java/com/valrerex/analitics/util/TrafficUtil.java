package com.valrerex.analitics.util;

import android.net.TrafficStats;
import android.os.Process;

/** Traffic counters in KB. */
public class TrafficUtil {

	/** This app's received and sent bytes in KB; the device's where the uid has no counters; else 0. */
	public static long getCurrentTraffic() {
		int uid = Process.myUid();
		long rx = TrafficStats.getUidRxBytes(uid);
		long tx = TrafficStats.getUidTxBytes(uid);
		if (rx == TrafficStats.UNSUPPORTED || tx == TrafficStats.UNSUPPORTED) {
			rx = TrafficStats.getTotalRxBytes();
			tx = TrafficStats.getTotalTxBytes();
		}
		if (rx < 0 || tx < 0) {
			return 0;
		}
		return (rx + tx) / 1024;
	}
}
