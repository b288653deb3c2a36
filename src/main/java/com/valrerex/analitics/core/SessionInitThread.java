/*
 * Thread that, once started, calls initDeviceInfo on the given SessionTime with the stored
 * context, away from the caller's thread.
 */
package com.valrerex.analitics.core;

import android.content.Context;

final class SessionInitThread extends Thread{
	final SessionTime sessionTime;
	final Context context;
	SessionInitThread(SessionTime mSessionTime,Context mcontext){
		sessionTime=mSessionTime;
		context=mcontext;
	}
	@Override
	public final void run() {
		super.run();
		sessionTime.initDeviceInfo(context);
	}
}
