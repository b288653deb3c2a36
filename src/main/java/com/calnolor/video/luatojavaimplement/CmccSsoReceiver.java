/*
 * Receives a broadcast, reads its "eventResult" string extra and forwards it with the fixed event
 * code 39 to the VenusActivity instance; a null intent is only logged.
 */
package com.calnolor.video.luatojavaimplement;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calnolor.video.Util;
import com.calnolor.video.VenusActivity;

public class CmccSsoReceiver  extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context,Intent intent)
	{
	 Util.Trace("[CmccSsoObserver]..."+"AuthResultReceiver");
	        if (intent != null)
	        {
	            // This is null when the extra is absent, and that null is passed on unchanged.
	            String result =  intent.getStringExtra("eventResult");
	            Util.Trace("[CmccSsoObserver]...onReceive...result=="+result);
	            VenusActivity.getInstance().nativesendeventstring(
						39, result);
	        }
	}
}
