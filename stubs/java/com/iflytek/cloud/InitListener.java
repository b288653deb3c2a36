/*
 * Part of the iFlytek speech SDK stand-in (see SpeechUtility).
 */
package com.iflytek.cloud;

public interface InitListener {
	void onInit(int code);
}
