/*
 * Bridges NFC to the native layer, with every result sent as a JSON string through
 * nativesendeventstring with event id 41. Script calls arrive through execute, which dispatches on
 * an action name, and tag discoveries arrive through onNewIntent. On discovery the tag is stored
 * here and in Nfc, and the current text goes out as action 11. A main-looper handler then rereads
 * the tag every second for ten seconds and sends action 21 whenever the text changes. Write-style
 * actions run on NfcUtil's executor. In reader mode they write a text record to the tag, and in
 * card mode they store the payload in Nfc.cardData. A failed write posts a message that reports
 * action 100.
 */
package com.calnolor.video.nfc;

import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.widget.Toast;

import com.calnolor.video.Util;
import com.calnolor.video.VenusActivity;
import com.calnolor.video.luatojava.base.LuaContent;
import com.calnolor.video.luatojava.base.LuaResult;

import org.json.JSONArray;
import org.json.JSONObject;

public class NfcObserver extends LuaContent {
	private static final String TAG = "NfcObserver";
	/**
	 * Message codes for mHandler: READ and ERROR do work, while WRITE reaches a case that only
	 * breaks.
	 */
	private static final int IMessage_NFC_READ = 0x101;
	private static final int IMessage_NFC_WRITE = 0x102;
	private static final int IMessage_NFC_ERROR = 0x110;
	/**
	 * Action names accepted by execute, and any other name returns INVALID_ACTION.
	 */
	private static final String NFC_API_ISAVAILABLE = "isAvailable";
	private static final String NFC_API_ISENABLED = "isEnabled";
	private static final String NFC_API_ISCONNECT = "isConnect";
	private static final String NFC_API_OPENNFCSETTING = "openNfcSetting";
	private static final String NFC_API_OPENNFCBEAM = "openNfcBeamSetting";
	private static final String NFC_API_SETWIFI = "setWifiProperty";
	private static final String NFC_API_PUSHSCENE = "pushScene";
	private static final String NFC_API_PULLSCENE = "pullScene";
	private static final String NFC_API_SETURL = "setUrl";
	private static final String NFC_API_SETRESPONSE = "setResponseCode";
	private static final String NFC_API_GETSTATUS = "getStatus";
	private static final String NFC_API_SETLOGLEVEL = "setLogLevel";
	private static final String NFC_API_PUSHDATA = "pushData";
	private static final String NFC_API_GETREMOTEVERSION = "getRemoteVersion";
	private static final String NFC_API_REMOTEUPDATE = "remoteUpdate";
	private static NfcObserver sInstance;
	/**
	 * Tag from the latest discovery, read by the poller and by every reader-mode write. It stays
	 * null until onNewIntent sees a tag.
	 */
	private static Tag mTag;
	/**
	 * Time of the last discovery in milliseconds, which marks the start of the ten-second polling
	 * window.
	 */
	private static long optime = 0L;
	/**
	 * Last text reported, compared on each poll so that unchanged text is not sent again.
	 */
	public static String oldData = "";
	public static String newData = "";

	/**
	 * Bound to the main looper, so polling reads and error reports run on the main thread, while
	 * writes run on the executor.
	 */
	private static Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			LogUtil.i(TAG, "handleMessage:msg.what=" + msg.what);
			switch (msg.what) {
			case IMessage_NFC_READ: {
				// Poll the tag once per second for up to 10 seconds after discovery
				long nowtime = System.currentTimeMillis();
				// The window is checked before rescheduling, so the chain ends on its own. After a
				// discovery at 0 ms, roughly ten polls run, and the one near 10000 ms or later
				// stops the chain.
				if ((nowtime - optime) < 10000) {
					NdefMessage ndefMessage = NfcUtil.getMessageFromNdef(mTag);
					if (ndefMessage != null) {
						NdefRecord[] ndefRecords = ndefMessage.getRecords();
						// Only the first record of the message is parsed.
						newData = NfcUtil.parseTextRecord(ndefRecords[0]);
						LogUtil.i(TAG, "newdata..." + newData + "...oldData..."
								+ oldData);
						// Empty text, or text equal to the last report, is skipped, so only
						// changes reach the native side.
						if (newData.length() > 0 && !newData.equals(oldData)) {
							oldData = newData;
							String str = String.format(
									"{\"action\":\"21\",\"data\":\"%s\"}",
									escapeJson(newData));
							LogUtil.i(TAG, "nativesendeventstring str=" + str);
							VenusActivity.getInstance().nativesendeventstring(
									41, str);
						}
					} else {
						LogUtil.i(TAG, "IMessage_NFC_READ ndefMessage=null");
					}
					// Rescheduled even when no message was read, so a failed read does not end
					// polling before the window closes.
					mHandler.sendEmptyMessageDelayed(
							IMessage_NFC_READ, 1000);
				}
			}
				break;
			case IMessage_NFC_WRITE:
				break;
			case IMessage_NFC_ERROR: {
				String str = String.format(
						"{\"action\":\"100\",\"data\":\"%s\"}", "Ntag IO ERROR!");
				LogUtil.i(TAG, "nativesendeventstring str=" + str);
				VenusActivity.getInstance().nativesendeventstring(41, str);
			}
				break;
			default:
				break;
			}

		};
	};
	/**
	 * Per-instance time of the last accepted intent, used to drop repeats that arrive within one
	 * second.
	 */
	private long lastTime = 0;

	/**
	 * Lazily creates one shared instance and returns it on later calls.
	 */
	public static NfcObserver getInstance() {
		if (sInstance == null) {
			sInstance = new NfcObserver();
		}
		return sInstance;
	}

	public void onNewIntent(Intent intent) {
		Util.Trace("nfc onNewIntent");
		long nowTime = System.currentTimeMillis();
		// An intent within 1000 ms of the last accepted one is dropped. For example, with intents
		// at 0, 600 and 1200 ms, the one at 600 is dropped, and 1200 is accepted because lastTime
		// is still 0.
		if ((nowTime - lastTime) < 1000) {
			return;
		} else {
			lastTime = nowTime;
		}
		Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		if (tag != null) {
			Toast.makeText(VenusActivity.appActivity, "find device",
					Toast.LENGTH_SHORT).show();
			// Records the tag and reader mode in Nfc so that later write actions target this tag.
			Nfc.setTag(tag);
			Nfc.setModel(Nfc.NFC_MODEL_READER);
			mTag = tag;
			String str = NfcUtil.getMessageFromIntent(intent);
			// A null result becomes an empty string, so both the JSON and oldData hold a string.
			if (str == null) {
				str = "";
			}
			String str1 = String.format(
					"{\"action\":\"11\",\"type\":\"ntag\",\"data\":\"%s\"}", escapeJson(str));
			VenusActivity.getInstance().nativesendeventstring(41, str1);
			// Seeds the comparison so that the first poll does not resend the text just reported
			// as action 11.
			oldData = str;
			LogUtil.i(TAG, "nativesendeventstring oldData=" + oldData);
			optime = System.currentTimeMillis();
			// Clears any pending read first, so a new discovery restarts the ten-second window
			// instead of running two poll chains side by side.
			mHandler.removeMessages(IMessage_NFC_READ);
			mHandler.sendEmptyMessageDelayed(IMessage_NFC_READ, 1000);
		}
	}

	private static String escapeJson(String value) {
		// JSONObject.quote wraps the text in double quotes and escapes it, and the outer quotes
		// are then stripped so the text can sit inside the hand-built JSON. For example, a"b
		// becomes a\"b.
		String quoted = JSONObject.quote(value);
		return quoted.substring(1, quoted.length() - 1);
	}

	private String readNtagMsg(Tag tag) {
		// Reads the first text record from the stored mTag, and returns an empty string when no
		// message is available.
		String msg = "";
		NdefMessage ndefMessage = NfcUtil.getMessageFromNdef(mTag);
		if (ndefMessage == null) {
			return msg;
		}
		NdefRecord[] ndefRecords = ndefMessage.getRecords();
		msg = NfcUtil.parseTextRecord(ndefRecords[0]);
		return msg;
	}

	private void parseAction(String action, String data) {
		// The action and data are inserted into the JSON as given, without escaping.
		String str = String.format("{\"action\":\"%s\",\"data\":\"%s\"}",
				action, data);
		VenusActivity.getInstance().nativesendeventstring(41, str);
	}

	/**
	 * The three queries answer "1" or "0", every other known action answers OK with an empty
	 * string, and an unknown name answers INVALID_ACTION. Any exception becomes ERROR.
	 */
	@Override
	public LuaResult execute(String action, JSONArray args, String callbackId) {
		Util.Trace("[" + TAG + "]...action=" + action + "...args=" + args
				+ "...callbackId=" + callbackId);
		LuaResult.Status status = LuaResult.Status.OK;
		LuaResult result;
		try {
			String res = "";
			boolean ret = false;
			if (NFC_API_ISAVAILABLE.equals(action)) {
				ret = isAvailable();
				if (ret) {
					res = "1";
				} else {
					res = "0";
				}
			} else if (NFC_API_ISENABLED.equals(action)) {
				ret = isEnabled();
				if (ret) {
					res = "1";
				} else {
					res = "0";
				}
			} else if (NFC_API_ISCONNECT.equals(action)) {
				ret = isConnected();
				if (ret) {
					res = "1";
				} else {
					res = "0";
				}
			} else if (NFC_API_OPENNFCSETTING.equals(action)) {
				openNfcSettings();
			} else if (NFC_API_OPENNFCBEAM.equals(action)) {
				openNfcBeamSettings();
			} else if (NFC_API_SETWIFI.equals(action)) {
				// optString yields an empty string for a missing argument, and the write methods
				// then return without queuing anything.
				setWiFiData(args.optString(0));
			} else if (NFC_API_PUSHSCENE.equals(action)) {
				pushScene(args.optString(0));
			} else if (NFC_API_PULLSCENE.equals(action)) {
				pullScene(args.optString(0));
			} else if (NFC_API_SETURL.equals(action)) {
				setUrl(args.optString(0));
			} else if (NFC_API_SETRESPONSE.equals(action)) {
				setResponse(args.optString(0));
			} else if (NFC_API_GETSTATUS.equals(action)) {
				getStatus();
			} else if (NFC_API_SETLOGLEVEL.equals(action)) {
				// optInt yields 0 when the argument is missing.
				setLogLevel(args.optInt(0));
			} else if (NFC_API_PUSHDATA.equals(action)) {
				pushData(args.optString(0));
			} else if (NFC_API_GETREMOTEVERSION.equals(action)) {
				getOTAVersion();
			} else if (NFC_API_REMOTEUPDATE.equals(action)) {
				updateOTA(args.optString(0));
			} else {
				// Returned directly, without building the OK result below.
				return new LuaResult(LuaResult.Status.INVALID_ACTION);
			}
			result = new LuaResult(status, res);
		} catch (Exception e) {
			LogUtil.printException(e);
			result = new LuaResult(LuaResult.Status.ERROR);
		}
		return result;
	}

	/**
	 * Reports every action as asynchronous.
	 */
	@Override
	public boolean isSynch(String action) {
		return false;
	}

	public boolean isAvailable() {
		NfcAdapter adapter = Nfc.getNfcAdapter();
		return (adapter != null);
	}

	public boolean isEnabled() {
		// Availability is checked first, so isEnabled is only called on an adapter that exists.
		return isAvailable() && Nfc.getNfcAdapter().isEnabled();
	}

	public boolean isConnected() {
		return false;
	}

	public void openNfcSettings() {
		// Opens the settings screen only when NFC exists but is turned off, and only if an
		// activity is present to start it.
		if (isAvailable() && !isEnabled()) {
			if (VenusActivity.appActivity != null) {
				Intent intent = new Intent(Settings.ACTION_NFC_SETTINGS);
				VenusActivity.appActivity.startActivity(intent);
			}
		}
	}

	public void openNfcBeamSettings() {
		if (isAvailable() && !isEnabled()) {
			if (VenusActivity.appActivity != null) {
				Intent intent = new Intent(Settings.ACTION_NFCSHARING_SETTINGS);
				VenusActivity.appActivity.startActivity(intent);
			}
		}
	}

	/**
	 * Returns without doing anything for empty data. Otherwise it hands the work to
	 * NfcUtil.singleThreadExecutor rather than doing tag I/O on the calling thread.
	 */
	public void setWiFiData(String data) {
		if (!data.isEmpty()) {
			Runnable setWifiRunnable = new Runnable() {
				@Override
				public void run() {
					// The mode is read when the task runs, not when it is queued, so a discovery
					// in between changes where the data goes.
					int model = Nfc.getModel();
					switch (model) {
					// Writes the data as one text record to the tag from the last discovery, and a
					// false return posts IMessage_NFC_ERROR to the main thread.
					case Nfc.NFC_MODEL_READER: {
						NdefMessage ndefMessage = new NdefMessage(
								NfcUtil.createTextRecord(data));
						boolean ret = NfcUtil.writeMessage(ndefMessage, mTag);
						if (!ret) {
							mHandler.sendEmptyMessage(IMessage_NFC_ERROR);
						}
					}
						break;
					// Card mode leaves the tag alone. It stores the payload in Nfc.cardData, marks
					// the data ready and echoes it to the native side as action 21.
					case Nfc.NFC_MODEL_CARD: {
						Nfc.cardData = data;
						Nfc.setDataState(Nfc.NFC_DATA_READY);
						String str = String.format(
								"{\"action\":\"21\",\"data\":\"%s\"}",
								escapeJson(Nfc.cardData));
						VenusActivity.getInstance().nativesendeventstring(41,
								str);
					}
						break;
					// Mode 0, the starting value before any discovery, lands here and the data is
					// dropped.
					default:
						break;
					}
				}
			};
			NfcUtil.singleThreadExecutor.execute(setWifiRunnable);
		}
	}

	/**
	 * Same reader and card handling as setWiFiData, and it also logs the current mode.
	 */
	public void pushScene(String data) {
		if (!data.isEmpty()) {
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					int model = Nfc.getModel();
					LogUtil.i("current model is " + model);
					switch (model) {
					case Nfc.NFC_MODEL_READER: {
						NdefMessage ndefMessage = new NdefMessage(
								NfcUtil.createTextRecord(data));
						boolean ret = NfcUtil.writeMessage(ndefMessage, mTag);
						if (!ret) {
							mHandler.sendEmptyMessage(IMessage_NFC_ERROR);
						}
					}
						break;
					case Nfc.NFC_MODEL_CARD: {
						Nfc.cardData = data;
						Nfc.setDataState(Nfc.NFC_DATA_READY);
						String str = String.format(
								"{\"action\":\"21\",\"data\":\"%s\"}",
								escapeJson(Nfc.cardData));
						VenusActivity.getInstance().nativesendeventstring(41,
								str);
					}
						break;
					default:
						break;
					}
				}
			};
			NfcUtil.singleThreadExecutor.execute(runnable);
		}
	}

	/**
	 * Writes or stores the data exactly as pushScene does, and nothing is read back from the tag.
	 */
	public void pullScene(String data) {
		if (!data.isEmpty()) {
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					int model = Nfc.getModel();
					LogUtil.i("current model is " + model);
					switch (model) {
					case Nfc.NFC_MODEL_READER: {
						NdefMessage ndefMessage = new NdefMessage(
								NfcUtil.createTextRecord(data));
						boolean ret = NfcUtil.writeMessage(ndefMessage, mTag);
						if (!ret) {
							mHandler.sendEmptyMessage(IMessage_NFC_ERROR);
						}
					}
						break;
					case Nfc.NFC_MODEL_CARD: {
						Nfc.cardData = data;
						Nfc.setDataState(Nfc.NFC_DATA_READY);
						String str = String.format(
								"{\"action\":\"21\",\"data\":\"%s\"}",
								escapeJson(Nfc.cardData));
						VenusActivity.getInstance().nativesendeventstring(41,
								str);
					}
						break;
					default:
						break;
					}
				}
			};
			NfcUtil.singleThreadExecutor.execute(runnable);
		}
	}

	/**
	 * Passes the string to NfcUtil.createTextRecord like the other writers, and uses the same
	 * reader and card paths.
	 */
	public void setUrl(String data) {
		if (!data.isEmpty()) {
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					int model = Nfc.getModel();
					switch (model) {
					case Nfc.NFC_MODEL_READER: {
						NdefMessage ndefMessage = new NdefMessage(
								NfcUtil.createTextRecord(data));
						boolean ret = NfcUtil.writeMessage(ndefMessage, mTag);
						if (!ret) {
							mHandler.sendEmptyMessage(IMessage_NFC_ERROR);
						}
					}
						break;
					case Nfc.NFC_MODEL_CARD: {
						Nfc.cardData = data;
						Nfc.setDataState(Nfc.NFC_DATA_READY);
						String str = String.format(
								"{\"action\":\"21\",\"data\":\"%s\"}",
								escapeJson(Nfc.cardData));
						VenusActivity.getInstance().nativesendeventstring(41,
								str);
					}
						break;
					default:
						break;
					}
				}
			};
			NfcUtil.singleThreadExecutor.execute(runnable);
		}
	}

	/**
	 * Same write-or-store pattern, queued on the same executor as the other writers.
	 */
	public void pushData(String data) {
		if (!data.isEmpty()) {
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					int model = Nfc.getModel();
					switch (model) {
					case Nfc.NFC_MODEL_READER: {
						NdefMessage ndefMessage = new NdefMessage(
								NfcUtil.createTextRecord(data));
						boolean ret = NfcUtil.writeMessage(ndefMessage, mTag);
						if (!ret) {
							mHandler.sendEmptyMessage(IMessage_NFC_ERROR);
						}
					}
						break;
					case Nfc.NFC_MODEL_CARD: {
						Nfc.cardData = data;
						Nfc.setDataState(Nfc.NFC_DATA_READY);
						String str = String.format(
								"{\"action\":\"21\",\"data\":\"%s\"}",
								escapeJson(Nfc.cardData));
						VenusActivity.getInstance().nativesendeventstring(41,
								str);
					}
						break;
					default:
						break;
					}
				}
			};
			NfcUtil.singleThreadExecutor.execute(runnable);
		}
	}

	/**
	 * Does no work, and execute still answers OK with an empty string.
	 */
	public void getStatus() {
	}

	/**
	 * Same write-or-store pattern as the other writers, with the response text as the payload.
	 */
	public void setResponse(String data) {
		if (!data.isEmpty()) {
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					int model = Nfc.getModel();
					switch (model) {
					case Nfc.NFC_MODEL_READER: {
						NdefMessage ndefMessage = new NdefMessage(
								NfcUtil.createTextRecord(data));
						boolean ret = NfcUtil.writeMessage(ndefMessage, mTag);
						if (!ret) {
							mHandler.sendEmptyMessage(IMessage_NFC_ERROR);
						}
					}
						break;
					case Nfc.NFC_MODEL_CARD: {
						Nfc.cardData = data;
						Nfc.setDataState(Nfc.NFC_DATA_READY);
						String str = String.format(
								"{\"action\":\"21\",\"data\":\"%s\"}",
								escapeJson(Nfc.cardData));
						VenusActivity.getInstance().nativesendeventstring(41,
								str);
					}
						break;
					default:
						break;
					}
				}
			};
			NfcUtil.singleThreadExecutor.execute(runnable);
		}
	}

	/**
	 * Receives the level from execute, which is 0 when the argument is missing.
	 */
	public void setLogLevel(int level) {
		LogUtil.setLogLevel(level);
	}

	/**
	 * Empty, so both remote-version actions answer OK without doing anything.
	 */
	public void getOTAVersion() {
	}

	public void updateOTA(String data) {
	}

}
