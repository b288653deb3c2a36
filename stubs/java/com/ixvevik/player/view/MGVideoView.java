/*
 * Plain stand-in for the IxveVik (MG) player SDK's flat video view (a renderer here): it keeps the
 * 3D mode it is given.
 */
package com.ixvevik.player.view;

import android.content.Context;

public class MGVideoView extends MGBaseVideoView {
	public enum MGScaleMode {
		MG_SCALE_MODE_FILL, MG_SCALE_MODE_FIT
	}

	private boolean m3D = false;

	public MGVideoView(Context context) {
		super(context);
	}

	public void switchTo3DMode(boolean on) {
		m3D = on;
	}
}
