/*
 * Stand-in for the IxveVik (MG) player SDK's listener interface, as the app implements it.
 */
package com.ixvevik.player;

public interface IMGPlayerListener {
	void onPrepared(IMGPlayer mp);

	void onBufferingUpdate(IMGPlayer mp, int percent);

	void onCompletion(IMGPlayer mp, int resultCode);

	boolean onError(IMGPlayer mp, int what, int extra);

	boolean onInfo(IMGPlayer mp, int what, int extra);

	void onPlayPercent(IMGPlayer mp, int percent);

	void onSeekComplete(IMGPlayer mp);

	void onVideoSizeChanged(IMGPlayer mp, int width, int height, int sarNum, int sarDen);

	boolean dataCallback(IMGPlayer mp, int what, int extra, byte[] data);

	void onAudioRenderDataCallback(IMGPlayer mp, byte[] data);

	boolean onBitrateChangeReq(IMGPlayer mp, int bandwidth, int info);
}
