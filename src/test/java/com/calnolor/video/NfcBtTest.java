/*
 * Drives the NFC and Bluetooth features through AppStart.call against Robolectric's adapters. It
 * checks JSON replies, started activities, engine log events and the Bluetooth service's private
 * state. NFC tag writes run on NfcUtil's single-thread executor, so written() waits for that queue
 * before reading the log. Bluetooth state is read by reflection from the BT feature held in
 * LuaManager's features map. Connection threads are waited for by polling that state.
 */
package com.calnolor.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.provider.Settings;
import android.util.Log;

import com.calnolor.activity.AppActivity;
import com.calnolor.video.bluetooth.BTController;
import com.calnolor.video.bluetooth.BluetoothService;
import com.calnolor.video.luatojava.LuaManager;
import com.calnolor.video.nfc.Nfc;
import com.calnolor.video.nfc.NfcUtil;

import java.io.IOException;
import java.io.PipedInputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNfcAdapter;

/** The "Nfc" and "BT" features. */
@RunWith(RobolectricTestRunner.class)
public class NfcBtTest {
	private static final String OK = "{\"status\":0,\"message\":\"\"}";
	private static final String MAC = "00:11:22:33:AA:BB";
	/**
	 * The event logged for each tag write that fails.
	 */
	private static final String WRITE_FAILED = "EVENTSTR 41 {\"action\":\"100\",\"data\":\"Ntag IO ERROR!\"}";

	@Test
	public void nfcAnswersFromTheAdapterAndOpensItsSettingsOnlyWhileItIsOff() {
		// Declared before the app starts, so the app finds an adapter that the test can then
		// switch on and off.
		shadowOf(MyApplication.getInstance().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
		AppStart.start();
		NfcAdapter nfc = Nfc.getNfcAdapter();
		shadowOf(nfc).setEnabled(false);
		// While NFC is off the adapter still counts as available but not enabled, and no tag is
		// connected.
		assertEquals(is("1"), AppStart.call("Nfc", "isAvailable", "[]"));
		assertEquals(is("0"), AppStart.call("Nfc", "isEnabled", "[]"));
		assertEquals(is("0"), AppStart.call("Nfc", "isConnect", "[]"));
		// Each settings action opens its settings screen only while NFC is off, and once it is
		// enabled neither starts anything.
		assertEquals(OK, AppStart.call("Nfc", "openNfcSetting", "[]"));
		assertEquals(Settings.ACTION_NFC_SETTINGS, started().getAction());
		assertEquals(OK, AppStart.call("Nfc", "openNfcBeamSetting", "[]"));
		assertEquals(Settings.ACTION_NFCSHARING_SETTINGS, started().getAction());

		shadowOf(nfc).setEnabled(true);
		assertEquals(is("1"), AppStart.call("Nfc", "isEnabled", "[]"));
		AppStart.call("Nfc", "openNfcSetting", "[]");
		AppStart.call("Nfc", "openNfcBeamSetting", "[]");
		assertNull(started());
		// readTag is not an action of the feature and gets status 1.
		assertEquals("{\"status\":1,\"message\":\"\"}", AppStart.call("Nfc", "readTag", "[]"));
	}

	@Test
	public void aTouchedTagIsEvent41WithItsTextAndWhatIsWrittenToItFailsAsAction100() throws Exception {
		ActivityController<AppActivity> app = AppStart.start();
		app.newIntent(tag("say \"hi\""));
		// a second touch within a second is taken for the same one
		app.newIntent(tag("again"));
		// The text record is passed on as event 41 with action 11, type ntag and its quotes
		// escaped.
		assertEquals(Arrays.asList("EVENTSTR 41 {\"action\":\"11\",\"type\":\"ntag\",\"data\":\"say \\\"hi\\\"\"}"),
				AppStart.log());

		// Robolectric's tag has no NDEF, so no write reaches it
		for (String write : new String[] {"setWifiProperty", "pushScene", "pullScene", "setUrl", "setResponseCode", "pushData"}) {
			assertEquals(OK, AppStart.call("Nfc", write, "[\"x\"]"));
		}
		AppStart.call("Nfc", "pushData", "[\"\"]");
		// Seven writes are queued but only six fail, because the pushData with an empty string
		// writes nothing.
		assertEquals(Collections.nCopies(6, WRITE_FAILED), written());

		// card mode keeps the data and echoes it as action 21
		Nfc.setModel(Nfc.NFC_MODEL_CARD);
		AppStart.call("Nfc", "setUrl", "[\"a\\\"b\"]");
		// In card mode nothing is written to a tag. The raw text is stored and echoed with its
		// quote escaped.
		assertEquals(Arrays.asList("EVENTSTR 41 {\"action\":\"21\",\"data\":\"a\\\"b\"}"), written());
		assertEquals("a\"b", Nfc.cardData);
		assertEquals(Nfc.NFC_DATA_READY, Nfc.getDataState());
	}

	@Test
	public void textRecordsReadInEitherEncodingAndOtherRecordsReadEmpty() {
		// A record built by createTextRecord reads back the same text, accented letter included.
		assertEquals("héllo", NfcUtil.parseTextRecord(NfcUtil.createTextRecord("héllo")));
		byte[] utf16 = "\uFEFFhé".getBytes(java.nio.charset.StandardCharsets.UTF_16BE);
		byte[] payload = new byte[3 + utf16.length];
		// The status byte sets the UTF-16 bit (0x80) and a language length of 2. The parser
		// therefore skips "fr" and decodes UTF-16, and the byte-order mark does not reach the
		// result.
		payload[0] = (byte) 0x82;
		payload[1] = 'f';
		payload[2] = 'r';
		System.arraycopy(utf16, 0, payload, 3, utf16.length);
		assertEquals("hé", NfcUtil.parseTextRecord(new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_TEXT, null, payload)));
		// A URI record is not text and reads as empty, and an intent without NDEF messages gives
		// null.
		assertEquals("", NfcUtil.parseTextRecord(NdefRecord.createUri("http://127.0.0.1/")));
		assertNull(NfcUtil.getMessageFromIntent(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED)));
	}

	@Test
	public void setLogLevelHoldsBackTheNfcLogBelowIt() throws Exception {
		AppStart.start();
		AppStart.call("Nfc", "setLogLevel", "[" + Log.WARN + "]");
		AppStart.call("Nfc", "pushScene", "[\"x\"]");
		written();
		// At WARN the "Nfc" tag logs nothing for pushScene, while at INFO its first entry reports
		// the current model.
		assertEquals(0, ShadowLog.getLogsForTag("Nfc").size());
		AppStart.call("Nfc", "setLogLevel", "[" + Log.INFO + "]");
		AppStart.call("Nfc", "pushScene", "[\"x\"]");
		written();
		assertTrue(ShadowLog.getLogsForTag("Nfc").get(0).msg.startsWith("current model is"));
		// Sets the level back to VERBOSE so it does not stay at INFO.
		AppStart.call("Nfc", "setLogLevel", "[" + Log.VERBOSE + "]");
	}

	@Test
	public void btAnswersFromTheAdapterAsksToSwitchItOnAndDiscovers() throws Exception {
		AppStart.start();
		freshBt();
		BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
		// Both spellings, hasbtmodule and hasBtModule, are answered.
		assertEquals(is("1"), AppStart.call("BT", "hasbtmodule", "[]"));
		assertEquals(is("0"), AppStart.call("BT", "hasBtEnabled", "[]"));
		assertEquals(OK, AppStart.call("BT", "enableBt", "[]"));
		// Enabling asks the user through ACTION_REQUEST_ENABLE only while Bluetooth is off.
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, started().getAction());
		shadowOf(bt).setEnabled(true);
		assertEquals(is("1"), AppStart.call("BT", "hasBtEnabled", "[]"));
		AppStart.call("BT", "enableBt", "[]");
		assertNull(started());
		assertEquals(OK, AppStart.call("BT", "startDiscovery", "[]"));
		assertTrue(bt.isDiscovering());

		// With Bluetooth reported as unsupported, connectDevice still answers OK but the service
		// stays in state 0, and an unknown action gets status 1.
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		assertEquals(is("0"), AppStart.call("BT", "hasBtModule", "[]"));
		assertEquals(is("0"), AppStart.call("BT", "hasBtEnabled", "[]"));
		assertEquals(OK, AppStart.call("BT", "connectDevice", "[\"" + MAC + "\"]"));
		assertEquals(0, btState());
		assertEquals("{\"status\":1,\"message\":\"\"}", AppStart.call("BT", "fly", "[]"));
	}

	@Test
	public void connectDeviceLinksToItAndSendDataReachesTheSocketUntilStop() throws Exception {
		AppStart.start();
		freshBt();
		assertEquals(OK, AppStart.call("BT", "connectDevice", "[\"" + MAC + "\"]"));
		// The connection runs on another thread, so the test waits for state 3 before using the
		// socket.
		waitForState(3);
		BluetoothSocket socket = linkTo(MAC);
		assertTrue(socket.isConnected());
		assertEquals(OK, AppStart.call("BT", "sendData", "[\"héllo\"]"));
		// Sent text arrives on the socket as its UTF-8 bytes.
		assertEquals("héllo", read(shadowOf(socket).getOutputStreamSink()));

		// stop closes the socket and returns to state 0. Later data never reaches the socket, and
		// connectDevice without an address gets status 2.
		assertEquals(OK, AppStart.call("BT", "stop", "[]"));
		assertEquals(0, btState());
		assertFalse(socket.isConnected());
		AppStart.call("BT", "sendData", "[\"more\"]");
		assertEquals("", read(shadowOf(socket).getOutputStreamSink()));
		assertEquals("{\"status\":2,\"message\":\"\"}", AppStart.call("BT", "connectDevice", "[]"));
	}

	@Test
	public void startServerTakesTheDeviceThatConnects() throws Exception {
		AppStart.start();
		freshBt();
		assertEquals(OK, AppStart.call("BT", "startServer", "[]"));
		assertEquals(1, btState());
		// The listening socket is read out of the accept thread by reflection so the shadow can
		// simulate a device connecting to it.
		Object accept = field(BluetoothService.class, service(), "mAcceptThread");
		BluetoothServerSocket server = (BluetoothServerSocket) field(accept.getClass(), accept, "mmServerSocket");
		BluetoothSocket socket = shadowOf(server).deviceConnected(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC));
		waitForState(3);
		AppStart.call("BT", "sendData", "[\"hi\"]");
		assertEquals("hi", read(shadowOf(socket).getOutputStreamSink()));
		AppStart.call("BT", "stop", "[]");
		assertFalse(socket.isConnected());
	}

	@Test
	public void aConnectionThatFailsLeavesNoLink() throws Exception {
		AppStart.start();
		freshBt();
		BluetoothSocket socket = linkTo(MAC);
		// Robolectric's socket refuses to connect once it is closed
		socket.close();
		// With the connect refused, the service falls back to state 0 and sendData writes nothing.
		AppStart.call("BT", "connectDevice", "[\"" + MAC + "\"]");
		waitForState(0);
		AppStart.call("BT", "sendData", "[\"hi\"]");
		assertEquals("", read(shadowOf(socket).getOutputStreamSink()));
	}

	private static String is(String value) {
		return "{\"status\":0,\"message\":\"" + value + "\"}";
	}

	/**
	 * Takes the next started activity from the application's shadow, or null if none is left; each
	 * call consumes one.
	 */
	private static Intent started() {
		return shadowOf(MyApplication.getInstance()).getNextStartedActivity();
	}

	/** NFC dispatch's intent for a tag with one text record. */
	private static Intent tag(String text) {
		Intent intent = new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED);
		intent.putExtra(NfcAdapter.EXTRA_TAG, ShadowNfcAdapter.createMockTag());
		intent.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES,
				new NdefMessage[] {new NdefMessage(NdefRecord.createTextRecord("en", text))});
		return intent;
	}

	/** Lets the queued tag writes finish, then takes the engine log. */
	private static List<String> written() throws Exception {
		// The empty task runs only after every write queued before it, since the executor has one
		// thread, and get() waits for it.
		NfcUtil.singleThreadExecutor.submit(new Runnable() {
			public void run() {
			}
		}).get();
		return AppStart.log();
	}

	/** The socket a device's link uses (Robolectric gives every device the same one). */
	private static BluetoothSocket linkTo(String mac) throws IOException {
		// The random UUID does not matter here, since the returned socket is the same one the
		// app's link uses.
		return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac).createRfcommSocketToServiceRecord(UUID.randomUUID());
	}

	private static String read(PipedInputStream in) throws IOException {
		// Reads only the bytes already buffered, so an empty pipe gives "" instead of blocking.
		byte[] bytes = new byte[in.available()];
		in.read(bytes);
		return new String(bytes, "UTF-8");
	}

	/** The app makes the feature anew on its next start, with the activity it has then. */
	@SuppressWarnings("unchecked")
	private static void freshBt() throws Exception {
		((Map<String, Object>) field(LuaManager.class, LuaManager.getInstance(), "features")).remove("BT");
		// Calling any BT action makes the app create the feature again, and the reply is ignored.
		AppStart.call("BT", "hasBtModule", "[]");
	}

	@SuppressWarnings("unchecked")
	private static Object service() throws Exception {
		Object bt = ((Map<String, Object>) field(LuaManager.class, LuaManager.getInstance(), "features")).get("BT");
		// mBtService is the BluetoothService behind the current BT controller.
		return field(BTController.class, bt, "mBtService");
	}

	private static int btState() throws Exception {
		return (Integer) field(BluetoothService.class, service(), "mState");
	}

	private static void waitForState(int state) throws Exception {
		// Polls at most 300 times at 10 ms, about 3 seconds, then asserts, so a state never
		// reached fails showing the last one seen.
		for (int i = 0; i < 300 && btState() != state; i++) {
			Thread.sleep(10);
		}
		assertEquals(state, btState());
	}

	private static Object field(Class<?> c, Object o, String name) throws Exception {
		// getDeclaredField finds only fields declared on c itself, so c must be the declaring
		// class, not a subclass.
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}
}
