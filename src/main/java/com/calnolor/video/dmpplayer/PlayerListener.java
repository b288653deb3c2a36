package com.calnolor.video.dmpplayer;

import com.huawei.playerinterface.DmpPlayer;

/**
 * Every callback of the DMP player in one type, as DmpPlayerObserver takes them, plus the start
 * of playing.
 */
public interface PlayerListener extends DmpPlayer.OnPreparedListener, DmpPlayer.OnCompletionListener,
		DmpPlayer.OnBufferingUpdateListener, DmpPlayer.OnErrorListener, DmpPlayer.OnInfoListener,
		DmpPlayer.OnSeekCompleteListener, DmpPlayer.OnVideoSizeChangedListener {
	void onStartPlaying(DmpPlayer player);
}
