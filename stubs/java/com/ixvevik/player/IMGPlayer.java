/*
 * Stand-in for the IxveVik (MG) player SDK's player interface: the members the app calls.
 * MGMediaPlayer is the one player behind it here.
 */
package com.ixvevik.player;

import com.ixvevik.player.misc.ITrackInfo;

public interface IMGPlayer {
	/** How playQuality changes to another bitrate's URL. */
	enum MGChangeQualityMode {
		MG_SWITCH_INSTANT, MG_SWITCH_PROGRESS, MG_SWITCH_AUTO
	}

	void mixAudioTracks(int associateIndex, int mainAssoPref, int mixSwitch);

	void setDolbyOutputWave(String wavePath);

	/** Read ahead of the play position, in ms. */
	long getVideoCachedDuration();

	void setDolbyEndpoint(int value);

	void setDolbyDapOnoff(int value);

	void setDolbyDialogEnhancementGain(int value);

	void setDolbyMainAssoPref(int value);

	void setDolbyMainIndex(int value);

	void setDolbyAssociatedIndex(int value);

	void setDolbyMixerSwitch(int value);

	boolean isUsingDolbyCodec();

	ITrackInfo[] getAudioTracks();

	String getDataSource();
}
