/*
 * Turns call-related broadcasts into native event 17. getIntentFilter lists the actions to listen
 * for, and onReceive maps each intent that arrives to a nativesendevent call on the VenusActivity
 * singleton. An outgoing call or a ringing phone sends a final argument of 0, a return to idle
 * sends 1, and off-hook sends nothing. Init only stores the handle, and DeInit does no cleanup.
 */
package com.calnolor.video.monitor;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;

import com.calnolor.video.Util;
import com.calnolor.video.VenusActivity;

public class MonitorPhoneCall extends MonBase{
	private static final int NotifyEventType_Suspend = 0;
	private static final int NotifyEventType_Resume = 1;
	public MonitorPhoneCall() {
		super();
    }
	public MonitorPhoneCall(Object handle) {
		super();
		mHandle = handle;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// A null intent is ignored, so no event is sent.
		if(intent == null)
			return;
		String action = intent.getAction();
		Util.Trace("WriteLogs:  "+"ACTION::"+action);
		// An outgoing call is recognised by its action name alone and does not query the call
		// state.
		if(Intent.ACTION_NEW_OUTGOING_CALL.equals(action)){
			Util.Trace("===onReceive===ACTION_NEW_OUTGOING_CALL===");
			VenusActivity.getInstance().nativesendevent(17,
					NotifyEventType_Resume, 0);

		}else{
			// Every other action is resolved by asking TelephonyManager for the current call state
			// rather than reading intent extras.
			TelephonyManager telephony = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			switch (telephony.getCallState()) {
			case TelephonyManager.CALL_STATE_IDLE:
				Util.Trace("===onReceive===CALL_STATE_IDLE===");
				VenusActivity.getInstance().nativesendevent(17,
						NotifyEventType_Resume, 1);
				break;
			case TelephonyManager.CALL_STATE_RINGING:
				Util.Trace("===onReceive===CALL_STATE_RINGING===");
				VenusActivity.getInstance().nativesendevent(17,
						NotifyEventType_Resume, 0);
				break;
			// Off-hook is only logged, and no native event is sent for it.
			case TelephonyManager.CALL_STATE_OFFHOOK:
				Util.Trace("===onReceive===CALL_STATE_OFFHOOK===");
				break;
			default:
				break;
			}
		}
	}

	@Override
	public boolean Init(VenusActivity handle)
	{
		mHandle = handle;
		return true;
	}

	@Override
	public boolean DeInit(VenusActivity handle)
	{
		return true;
	}
	
	@Override
	public IntentFilter getIntentFilter() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
		intentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		intentFilter.addAction("android.intent.action.CALL_PRIVILEGED");
		intentFilter.addAction(Intent.ACTION_CALL);
		return intentFilter;
	}
}
