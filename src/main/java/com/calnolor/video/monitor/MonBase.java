package com.calnolor.video.monitor;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;

import com.calnolor.video.VenusActivity;

/**
 * A system monitor: a receiver that VenusActivity registers with the filter it gives.
 */
public abstract class MonBase extends BroadcastReceiver {
	protected Object mHandle = null;

	public abstract boolean Init(VenusActivity handle);

	public abstract boolean DeInit(VenusActivity handle);

	public abstract IntentFilter getIntentFilter();
}
