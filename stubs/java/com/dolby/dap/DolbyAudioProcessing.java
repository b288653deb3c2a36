/*
 * Plain stand-in for the Dolby audio processing SDK (device audio hardware, not to be had here).
 * No Dolby service is present: the object is handed out but never reports connected, so the
 * project's session calls stay no-ops. Only the members the project calls.
 */
package com.dolby.dap;

import android.content.Context;

public class DolbyAudioProcessing {
	public enum PROFILE {
		MOVIE, MUSIC, GAME, VOICE
	}

	private PROFILE profile;
	private boolean enabled = false;

	private DolbyAudioProcessing(PROFILE profile) {
		this.profile = profile;
	}

	public static DolbyAudioProcessing getDolbyAudioProcessing(Context context, PROFILE profile,
			OnDolbyAudioProcessingEventListener listener) {
		return new DolbyAudioProcessing(profile);
	}

	public void restartSession() {
	}

	public void suspendSession() {
	}

	public void release() {
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enable) {
		enabled = enable;
	}

	public PROFILE getSelectedProfile() {
		return profile;
	}

	public void setProfile(PROFILE profile) {
		this.profile = profile;
	}
}
