package com.cmcc.api.fpp.login;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

/**
 * Follows the serving cell's signal strength while the client runs, for the cell part of each
 * request. Started and stopped on the main thread.
 */
class SignalMonitor {
	private static SignalMonitor instance = null;

	private TelephonyManager telephony = null;
	private PhoneStateListener listener = null;
	private volatile int dbm = 0;

	static synchronized SignalMonitor getInstance() {
		if (instance == null) {
			instance = new SignalMonitor();
		}
		return instance;
	}

	void start(Context context) {
		if (listener != null) {
			return;
		}
		telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		listener = new PhoneStateListener() {
			@Override
			public void onSignalStrengthsChanged(SignalStrength signal) {
				if (signal.isGsm()) {
					dbm = -113 + 2 * signal.getGsmSignalStrength();
				} else {
					dbm = signal.getCdmaDbm();
				}
			}
		};
		telephony.listen(listener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
	}

	void stop() {
		if (listener != null) {
			telephony.listen(listener, PhoneStateListener.LISTEN_NONE);
			listener = null;
		}
	}

	/** The last signal strength heard, dBm; 0 while none was heard. */
	int getDbm() {
		return dbm;
	}
}
