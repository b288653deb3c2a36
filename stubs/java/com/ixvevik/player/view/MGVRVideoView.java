/*
 * Plain stand-in for the IxveVik (MG) player SDK's VR video view (a renderer here): it keeps the
 * display and interaction modes it is given, which the getters return (null until set).
 */
package com.ixvevik.player.view;

import android.content.Context;
import android.view.MotionEvent;

public class MGVRVideoView extends MGBaseVideoView {
	public enum MGVRDisplayMode {
		MGVR_NORMAL(1), MGVR_GLASS(2);

		private final int mValue;

		MGVRDisplayMode(int value) {
			mValue = value;
		}

		public int getValue() {
			return mValue;
		}
	}

	public enum MGVRInteractiveMode {
		MGVR_MOTION(1), MGVR_TOUCH(2), MGVR_MOTION_WITH_TOUCH(3), MGVR_CARDBORAD_MOTION(4),
		MGVR_CARDBORAD_MOTION_WITH_TOUCH(5);

		private final int mValue;

		MGVRInteractiveMode(int value) {
			mValue = value;
		}

		public int getValue() {
			return mValue;
		}
	}

	private MGVRDisplayMode mDisplayMode = null;
	private MGVRInteractiveMode mInteractiveMode = null;
	private boolean mAntiAliasing = false;

	public MGVRVideoView(Context context) {
		super(context);
	}

	public void switchDisplayMode(MGVRDisplayMode mode) {
		mDisplayMode = mode;
	}

	public void switchInteractiveMode(MGVRInteractiveMode mode) {
		mInteractiveMode = mode;
	}

	public void setAntiModeEnable(boolean enable) {
		mAntiAliasing = enable;
	}

	public MGVRDisplayMode getDisplayMode() {
		return mDisplayMode;
	}

	public MGVRInteractiveMode getInteractiveMode() {
		return mInteractiveMode;
	}

	/** Touch turns the VR picture; there is no picture here, so it is taken and dropped. */
	public void handleTouchEvent(MotionEvent event) {
	}
}
