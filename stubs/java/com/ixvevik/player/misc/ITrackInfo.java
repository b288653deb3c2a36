/*
 * Stand-in for the IxveVik (MG) player SDK's track description: the members the app calls.
 */
package com.ixvevik.player.misc;

public interface ITrackInfo {
	/** 0 for a main audio track, 1 for an associate one. */
	int getAudioType();

	String getLanguage();

	String getCodecName();

	/** "WxH". */
	String getVideoResolution();

	String getVideoFrameRate();

	int getAudioChannels();

	int getAudioSampleRate();
}
