/*
 * Stand-in for the IxveVik (MG) player SDK's entry point: starts the SDK's quality statistics
 * (MGSqm) and asks the device for a Dolby audio decoder.
 */
package com.ixvevik.player;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

import com.ixvevik.player.sqm.MGSqm;

public class MGMediaFactory {
	public static void initSDK() {
		if (MGSqm.getEnableSQM()) {
			MGSqm.getSqmInstance().initSQM();
		}
	}

	/** True when the device has an AC-3 or E-AC-3 decoder. */
	public static boolean DeviceSupportOrNotDolby() {
		for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos()) {
			if (info.isEncoder()) {
				continue;
			}
			for (String type : info.getSupportedTypes()) {
				if (type.equalsIgnoreCase("audio/eac3") || type.equalsIgnoreCase("audio/ac3")) {
					return true;
				}
			}
		}
		return false;
	}
}
