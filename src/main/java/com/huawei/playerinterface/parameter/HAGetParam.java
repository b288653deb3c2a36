package com.huawei.playerinterface.parameter;

/**
 * Keys of DmpPlayer.getProperties.
 */
public enum HAGetParam {
	DOLBY_DAA_END_POINT,
	DOLBY_DAA_DAP_ONOFF,
	DOLBY_DAA_DIALOG_ENHANCEMENT,
	/** Bytes downloaded by this play (Long). */
	DOWNLOADED_SIZE,
	/** Downloaded ahead of the play position, in ms (Integer). */
	BUFFER_LENTH
}
