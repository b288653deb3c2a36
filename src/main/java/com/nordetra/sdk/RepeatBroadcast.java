/*
 * Broadcast receiver whose onReceive ignores every intent it is delivered.
 */
package com.nordetra.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RepeatBroadcast extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}

}
