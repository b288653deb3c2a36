/*
 * Holds process-wide NFC state in static fields: the default adapter, the tag from the last
 * discovery, the current mode, connection and data flags, and the card payload. The observer sets
 * the tag and mode when a tag is found. Its worker tasks later read the mode and write the card
 * payload and data flag through these setters and getters.
 */
package com.calnolor.video.nfc;

import android.nfc.NfcAdapter;
import android.nfc.Tag;

import com.calnolor.video.MyApplication;

public class Nfc {
	public static final String TAG = "Nfc";
	public static final int NFC_MODEL_READER = 1;
	public static final int NFC_MODEL_CARD = 2;
	public static final int NFC_DEV_CONNECTED = 1;
	public static final int NFC_DEV_DISCONNECTED = 2;
	public static final int NFC_STATE_IDEL = 0;
	public static final int NFC_STATE_BUSY = 1;
	public static final int NFC_DATA_READY = 1;
	public static final int NFC_DATA_BUSY = 2;
	private static Tag mTag;
	/**
	 * Looked up once when the class loads, and it is null on a device without NFC.
	 */
	private static NfcAdapter mNfcAdapter = NfcAdapter
			.getDefaultAdapter(MyApplication.getInstance());
	private static int mNfcState;
	/**
	 * Starts at 0, which matches neither NFC_MODEL_READER nor NFC_MODEL_CARD until setModel is
	 * called.
	 */
	private static int mModel;
	private static int mDevConnectState;
	/**
	 * 0 is neither NFC_DATA_READY nor NFC_DATA_BUSY, so data counts as not ready until a setter
	 * runs.
	 */
	private static int mDataReady = 0;
	public static String cardData = "";

	public static NfcAdapter getNfcAdapter() {
		// When the cached adapter is null, the lookup is repeated on every call and the result is
		// not stored back.
		if (mNfcAdapter == null) {
			return NfcAdapter.getDefaultAdapter(MyApplication
					.getInstance());
		}
		return mNfcAdapter;
	}

	public static void setTag(Tag tag) {
		mTag = tag;
	}

	public static Tag getTag() {
		return mTag;
	}

	public static void setState(int state) {
		mNfcState = state;
	}

	public static int getState() {
		return mNfcState;
	}

	public static void setModel(int model) {
		mModel = model;
	}

	public static int getModel() {
		return mModel;
	}

	public static void setDevConneceState(int connect) {
		mDevConnectState = connect;
	}

	public static int getDevConnectState() {
		return mDevConnectState;
	}

	public static void setDataState(int flag) {
		mDataReady = flag;
	}

	public static int getDataState() {
		return mDataReady;
	}

}
