/*
 * Plain stand-in for the Huawei DMP player core's factory: the core (a decoder and renderer) is
 * DmpStandInPlayer here.
 */
package com.huawei.playerinterface;

import android.content.Context;

public class MediaFactory {
	public static DmpPlayer create(Context context, int type, String url) {
		return new DmpStandInPlayer(context, url);
	}
}
