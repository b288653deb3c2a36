/*
 * Plain stand-in for the Dolby audio processing SDK's listener (see DolbyAudioProcessing).
 */
package com.dolby.dap;

public interface OnDolbyAudioProcessingEventListener {
	void onDolbyAudioProcessingClientConnected();

	void onDolbyAudioProcessingClientDisconnected();

	void onDolbyAudioProcessingEnabled(boolean enabled);

	void onDolbyAudioProcessingProfileSelected(DolbyAudioProcessing.PROFILE profile);
}
