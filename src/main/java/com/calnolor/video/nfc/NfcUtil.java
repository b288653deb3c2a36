package com.calnolor.video.nfc;

import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.Parcelable;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * NFC Forum text records (a status byte, whose top bit marks UTF-16 and whose low six bits give
 * the length of the language code, then that code, then the text), and reading and writing a
 * tag's message through Ndef.
 */
public class NfcUtil {
	/**
	 * Tag writes wait here and run one after another, off the main thread.
	 */
	public static ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();

	/**
	 * Reads the message on the tag; null when the tag has no NDEF or can't be read.
	 */
	public static NdefMessage getMessageFromNdef(Tag tag) {
		Ndef ndef = tag == null ? null : Ndef.get(tag);
		if (ndef == null) {
			return null;
		}
		try {
			ndef.connect();
			return ndef.getNdefMessage();
		} catch (Exception e) {
			LogUtil.printException(e);
			return null;
		} finally {
			close(ndef);
		}
	}

	/**
	 * The text of a text record; "" for any other record.
	 */
	public static String parseTextRecord(NdefRecord record) {
		byte[] payload = record.getPayload();
		if (record.getTnf() != NdefRecord.TNF_WELL_KNOWN
				|| !Arrays.equals(record.getType(), NdefRecord.RTD_TEXT) || payload.length == 0) {
			return "";
		}
		Charset charset = Charset.forName((payload[0] & 0x80) == 0 ? "UTF-8" : "UTF-16");
		int start = 1 + (payload[0] & 0x3F);
		if (start > payload.length) {
			return "";
		}
		return new String(payload, start, payload.length - start, charset);
	}

	/**
	 * The text of the first record of the first message that NFC dispatch put into the intent;
	 * null when it brought none.
	 */
	public static String getMessageFromIntent(Intent intent) {
		Parcelable[] messages = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
		if (messages == null || messages.length == 0) {
			return null;
		}
		return parseTextRecord(((NdefMessage) messages[0]).getRecords()[0]);
	}

	/**
	 * A text record in English, UTF-8.
	 */
	public static NdefRecord createTextRecord(String text) {
		return NdefRecord.createTextRecord("en", text);
	}

	/**
	 * Writes the message onto the tag; false when the tag has no NDEF or the write fails.
	 */
	public static boolean writeMessage(NdefMessage message, Tag tag) {
		Ndef ndef = tag == null ? null : Ndef.get(tag);
		if (ndef == null) {
			return false;
		}
		try {
			ndef.connect();
			ndef.writeNdefMessage(message);
			return true;
		} catch (Exception e) {
			LogUtil.printException(e);
			return false;
		} finally {
			close(ndef);
		}
	}

	private static void close(Ndef ndef) {
		try {
			if (ndef.isConnected()) {
				ndef.close();
			}
		} catch (Exception e) {
			LogUtil.printException(e);
		}
	}
}
