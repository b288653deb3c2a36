package com.huawei.playerinterface.parameter;

/**
 * Keys of DmpPlayer.setProperties.
 */
public enum HASetParam {
	/** 0 VOD, 1 TV, 2 TSTV, 3 ad, 4 other (Integer). */
	VIDEO_TYPE,
	/** Where play starts, in ms (Integer). */
	HISTORY_PLAY_POINT,
	DEFAULT_BUFFER_SIZE,
	SET_LOCALCACHE,
	/** A PELocalCache. */
	SET_LOCALCACHE_PARAM,
	SCALE_MODE,
	SET_LOCALCACHE_THREAD_NUM,
	SET_AUDIO_FADE_OUT,
	SET_BUFFERING_TIME,
	SET_DOLBY_DAA_END_POINT,
	SET_DOLBY_DAA_DAP_ONOFF,
	SET_DOLBY_DAA_DIALOG_ENHANCEMENT,
	SET_HTTP_LONG_CONNECTION
}
