/*
 * Plain stand-in for the IxveVik (MG) player SDK's DRM client. There is no DRM licence server
 * here: every key request is refused (ret 1, response code -1), answered later on the main looper.
 */
package com.ixvevik.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MGDRM {
	public interface IMGDRMCacheKeyListener {
		void onKeyResponse(int ret, int resCode);
	}

	public static void cacheDRMKey(Context context, String keyUrl, final IMGDRMCacheKeyListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onKeyResponse(1, -1);
			}
		});
	}
}
