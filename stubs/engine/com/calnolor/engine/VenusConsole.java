/*
 * The start of the app here, with the engine stand-in playing the engine. Run with
 *   mvn -q -B test -Dtest=VenusConsole -Dvenus.calls=FILE
 * It starts AppActivity (MyApplication from the manifest) on a phone with NFC, the app's package
 * signed, then runs the file's lines in order:
 *   Feature action [json-args] [callbackId]     a Lua call: prints SYNC callbackId result
 *   element type title p1 p2 p3 p4             VenusActivity.JavaCreateElement ("-" = empty title)
 *   broadcast action [json-extras]             sends a broadcast
 *   activity class [action] [uri] [json-extras]  starts that activity with the intent
 *   newintent [action] [uri] [json-extras]     hands AppActivity a new intent
 *   tag [text]                                 an NFC tag touched: its dispatch intent (text record)
 *   service class [action] [json-extras]       starts that service
 *   java Class[#field[.getter]] method [json-args]  the engine calling a Java method: prints RET value
 *                                              (a JSON object goes as a Map, a text as a Throwable;
 *                                              an array prints as its items)
 *   pause                                      the user leaves the app: AppActivity pauses
 *   install package                            puts another app (by package name) on the phone
 *   permission grant|deny                      the user's answer to the app's last permission request
 *   wait ms                                    lets ms pass (clock and real time) for later results
 * After each line it prints what the app sent to the engine: ASYNC, EVENT, EVENTSTR, PERM, ENGINE,
 * and START intent-uri for each activity the app started.
 * Class names without a package are taken under com.calnolor.video (then com.calnolor.activity).
 * As on a fresh install, the runtime permissions the app asks for (PermissionManager's) are not
 * granted at the start; the phone's primary storage is its external storage directory.
 */
package com.calnolor.engine;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Looper;

import com.calnolor.activity.AppActivity;
import com.calnolor.video.MyApplication;
import com.calnolor.video.PermissionManager;
import com.calnolor.video.VenusActivity;

import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNfcAdapter;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VenusConsole {
	private ActivityController<AppActivity> app;

	@Test
	public void run() throws Exception {
		String file = System.getProperty("venus.calls");
		if (file == null || file.length() == 0) {
			System.out.println("VenusConsole: give the calls file with -Dvenus.calls=FILE");
			return;
		}
		AnalyticsServer.start();
		// the phone has NFC (and Bluetooth, which Robolectric's phone has already)
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
		EngineStandIn.signature();
		app = Robolectric.buildActivity(AppActivity.class).setup();
		String[] runtime = {PermissionManager.READ_PHONE_STATE, PermissionManager.CALL_PHONE, PermissionManager.CAMEAR,
				PermissionManager.AUDIO, PermissionManager.STORAGE, PermissionManager.READ_STORAGE, PermissionManager.SMS,
				PermissionManager.LOCATION, PermissionManager.CONTACTS, PermissionManager.CALENDAR};
		for (String p : runtime) {
			EngineStandIn.permission(p, false);
		}
		EngineStandIn.storage();
		print("STARTED AppActivity " + MyApplication.appAbsPath);
		BufferedReader in = new BufferedReader(new FileReader(file));
		for (String line; (line = in.readLine()) != null;) {
			line = line.trim();
			if (line.length() == 0 || line.startsWith("#")) {
				continue;
			}
			print("> " + line);
			try {
				run(line);
			} catch (Throwable e) {
				print("FAILED " + (e instanceof InvocationTargetException ? e.getCause() : e));
			}
			shadowOf(Looper.getMainLooper()).idle();
			for (String out : EngineStandIn.drain()) {
				print(out);
			}
			for (Intent i; (i = shadowOf(MyApplication.getInstance()).getNextStartedActivity()) != null;) {
				print("START " + i.toUri(0));
			}
		}
		in.close();
	}

	private static void print(String s) {
		System.out.println(s);
	}

	private void run(String line) throws Exception {
		String[] w = line.split("\\s+", 2);
		String rest = w.length > 1 ? w[1] : "";
		String cmd = w[0];
		if (cmd.equals("element")) {
			String[] p = rest.split("\\s+");
			int r = VenusActivity.getInstance().JavaCreateElement(Integer.parseInt(p[0]), p[1].equals("-") ? "" : p[1],
					Integer.parseInt(p[2]), Integer.parseInt(p[3]), Integer.parseInt(p[4]), Integer.parseInt(p[5]));
			print("RET " + r);
		} else if (cmd.equals("broadcast")) {
			String[] p = words(rest, 1);
			Intent intent = extras(new Intent(p[0]), p[1]);
			MyApplication.getInstance().sendBroadcast(intent);
		} else if (cmd.equals("activity")) {
			String[] p = words(rest, 3);
			Intent intent = intent(p[1], p[2], p[3]).setClass(MyApplication.getInstance(), find(p[0]));
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) find(p[0]);
			Robolectric.buildActivity(cls, intent).setup();
		} else if (cmd.equals("newintent")) {
			String[] p = words(rest, 2);
			app.newIntent(intent(p[0], p[1], p[2]));
		} else if (cmd.equals("tag")) {
			// as NFC dispatch brings a tag: a text record makes it NDEF_DISCOVERED, none TAG_DISCOVERED
			Intent intent = new Intent(rest.isEmpty() ? NfcAdapter.ACTION_TAG_DISCOVERED : NfcAdapter.ACTION_NDEF_DISCOVERED);
			intent.putExtra(NfcAdapter.EXTRA_TAG, ShadowNfcAdapter.createMockTag());
			if (!rest.isEmpty()) {
				NdefMessage text = new NdefMessage(NdefRecord.createTextRecord("en", rest));
				intent.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[] {text});
			}
			app.newIntent(intent);
		} else if (cmd.equals("service")) {
			String[] p = words(rest, 2);
			@SuppressWarnings("unchecked")
			Class<? extends Service> cls = (Class<? extends Service>) find(p[0]);
			Intent intent = intent(p[1], null, p[2]).setClass(MyApplication.getInstance(), cls);
			Robolectric.buildService(cls, intent).create().startCommand(0, 1);
		} else if (cmd.equals("java")) {
			String[] p = words(rest, 2);
			Object r = invoke(p[0], p[1], p[2]);
			print("RET " + (r instanceof Object[] ? Arrays.toString((Object[]) r) : r));
		} else if (cmd.equals("pause")) {
			app.pause();
		} else if (cmd.equals("permission")) {
			ShadowActivity.PermissionsRequest r = shadowOf(app.get()).getLastRequestedPermission();
			boolean grant = rest.trim().equals("grant");
			int[] results = new int[r.requestedPermissions.length];
			for (int i = 0; i < results.length; i++) {
				EngineStandIn.permission(r.requestedPermissions[i], grant);
				results[i] = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
			}
			print("RET " + r.requestCode + " " + Arrays.toString(r.requestedPermissions));
			app.get().onRequestPermissionsResult(r.requestCode, r.requestedPermissions, results);
		} else if (cmd.equals("install")) {
			shadowOf(MyApplication.getInstance().getPackageManager()).addPackage(rest.trim());
		} else if (cmd.equals("wait")) {
			long ms = Long.parseLong(rest.trim());
			long start = System.currentTimeMillis();
			for (long passed = 0; passed < ms;) {
				Thread.sleep(10);
				long now = Math.min(ms, System.currentTimeMillis() - start);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - passed));
				passed = now;
			}
		} else {
			String[] p = rest.split("\\s+", 2);
			String action = p[0];
			String args = "[]";
			String cb = "";
			if (p.length > 1) {
				String r = p[1].trim();
				int end = r.startsWith("[") ? jsonEnd(r) : 0;
				if (end > 0) {
					args = r.substring(0, end);
					r = r.substring(end).trim();
				}
				cb = r;
			}
			print("SYNC " + cb + " " + EngineStandIn.call(cmd, action, args, cb));
		}
	}

	/** The first n words; the last slot keeps the rest of the line (a JSON text with spaces). */
	private static String[] words(String s, int n) {
		String[] out = new String[n + 1];
		String[] p = s.trim().split("\\s+", n + 1);
		for (int i = 0; i < p.length && i <= n; i++) {
			out[i] = p[i].equals("-") ? null : p[i];
		}
		for (int i = 0; i < n; i++) {
			if (out[i] != null && (out[i].startsWith("{") || out[i].startsWith("["))) {
				out[n] = s.trim().substring(s.trim().indexOf(out[i]));
				for (int j = i; j < n; j++) {
					out[j] = null;
				}
				break;
			}
		}
		return out;
	}

	private static Intent intent(String action, String uri, String extras) throws Exception {
		Intent intent = new Intent(action);
		if (uri != null) {
			intent.setData(Uri.parse(uri));
		}
		return extras(intent, extras);
	}

	private static Intent extras(Intent intent, String json) throws Exception {
		if (json == null) {
			return intent;
		}
		JSONObject o = new JSONObject(json);
		for (Iterator<String> it = o.keys(); it.hasNext();) {
			String k = it.next();
			Object v = o.get(k);
			if (v instanceof Integer) {
				intent.putExtra(k, (Integer) v);
			} else if (v instanceof Boolean) {
				intent.putExtra(k, (Boolean) v);
			} else {
				intent.putExtra(k, String.valueOf(v));
			}
		}
		return intent;
	}

	private static int jsonEnd(String s) {
		int depth = 0;
		boolean str = false;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (str) {
				if (c == '\\') {
					i++;
				} else if (c == '"') {
					str = false;
				}
			} else if (c == '"') {
				str = true;
			} else if (c == '[' || c == '{') {
				depth++;
			} else if ((c == ']' || c == '}') && --depth == 0) {
				return i + 1;
			}
		}
		return s.length();
	}

	static Class<?> find(String name) throws ClassNotFoundException {
		String[] prefixes = {"", "com.calnolor.video.", "com.calnolor.activity."};
		for (String prefix : prefixes) {
			try {
				return Class.forName(prefix + name);
			} catch (ClassNotFoundException e) {
				// try the next package
			}
		}
		throw new ClassNotFoundException(name);
	}

	/**
	 * Calls method on Class (its getInstance(), else a new one, where the method is not static), or
	 * on a field or what a chain of fields and no-arg getters gives (Class#a.b). An overload whose
	 * text and number parameters match the JSON values is taken first.
	 */
	static Object invoke(String target, String method, String argsJson) throws Exception {
		String[] t = target.split("#", 2);
		Class<?> cls = find(t[0]);
		Object obj = null;
		try {
			obj = cls.getMethod("getInstance").invoke(null);
		} catch (NoSuchMethodException e) {
			// static members, or a new object (below)
		}
		if (t.length > 1) {
			for (String name : t[1].split("\\.")) {
				Member m;
				try {
					m = cls.getField(name);
				} catch (NoSuchFieldException e) {
					m = cls.getMethod(name);
				}
				Object on = Modifier.isStatic(m.getModifiers()) ? null : obj;
				obj = m instanceof Field ? ((Field) m).get(on) : ((Method) m).invoke(on);
				cls = obj.getClass();
			}
		}
		JSONArray args = new JSONArray(argsJson == null ? "[]" : argsJson);
		for (int pass = 0; pass < 2; pass++) {
			for (Method m : cls.getMethods()) {
				if (!m.getName().equals(method) || m.getParameterTypes().length != args.length()
						|| (pass == 0 && !fits(m.getParameterTypes(), args))) {
					continue;
				}
				Class<?>[] types = m.getParameterTypes();
				Object[] values = new Object[types.length];
				for (int i = 0; i < types.length; i++) {
					values[i] = convert(types[i], args.get(i));
				}
				if (Modifier.isStatic(m.getModifiers())) {
					return m.invoke(null, values);
				}
				// the engine builds an object of a class without getInstance() (no-argument constructor)
				return m.invoke(obj != null ? obj : cls.getConstructor().newInstance(), values);
			}
		}
		throw new NoSuchMethodException(target + "." + method + "/" + args.length());
	}

	/** Whether each String parameter gets a JSON text and each other one a non-text value. */
	private static boolean fits(Class<?>[] types, JSONArray args) {
		for (int i = 0; i < types.length; i++) {
			if ((types[i] == String.class) != (args.opt(i) instanceof String)) {
				return false;
			}
		}
		return true;
	}

	private static Object convert(Class<?> type, Object v) {
		if (v == JSONObject.NULL) {
			return null;
		}
		if (type == int.class || type == Integer.class) {
			return ((Number) v).intValue();
		}
		if (type == long.class || type == Long.class) {
			return ((Number) v).longValue();
		}
		if (type == float.class || type == Float.class) {
			return ((Number) v).floatValue();
		}
		if (type == double.class || type == Double.class) {
			return ((Number) v).doubleValue();
		}
		if (type == boolean.class || type == Boolean.class) {
			return v;
		}
		if (type == String.class) {
			return String.valueOf(v);
		}
		if (type == Map.class && v instanceof JSONObject) {
			Map<String, String> map = new HashMap<String, String>();
			for (Iterator<String> it = ((JSONObject) v).keys(); it.hasNext();) {
				String k = it.next();
				map.put(k, ((JSONObject) v).optString(k));
			}
			return map;
		}
		if (type == Throwable.class) {
			return new RuntimeException(String.valueOf(v));
		}
		return v;
	}
}
