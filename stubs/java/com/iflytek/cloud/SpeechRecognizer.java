/*
 * Part of the iFlytek speech SDK stand-in (see SpeechUtility): listening begins, then fails
 * because the recognition service can't be reached; results come on the main looper.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class SpeechRecognizer {
	private final HashMap<String, String> params = new HashMap<String, String>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private RecognizerListener listener = null;

	public static SpeechRecognizer createRecognizer(Context context, InitListener initListener) {
		return new SpeechRecognizer();
	}

	public boolean setParameter(String key, String value) {
		params.put(key, value);
		return true;
	}

	/** 0: listening started; the result or error follows. */
	public int startListening(final RecognizerListener l) {
		listener = l;
		handler.post(new Runnable() {
			public void run() {
				if (listener == l) {
					l.onBeginOfSpeech();
					l.onError(unavailable());
					listener = null;
				}
			}
		});
		return 0;
	}

	public void stopListening() {
		cancel();
	}

	public void cancel() {
		listener = null;
	}

	public boolean destroy() {
		cancel();
		return true;
	}

	static SpeechError unavailable() {
		return new SpeechError(SpeechError.ERROR_SERVICE_UNAVAILABLE, "speech service unavailable");
	}
}
