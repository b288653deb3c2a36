/*
 * Plain stand-in for the native engine (libvenus), which can't be had here. It keeps an ordered
 * log of what Java sends to the engine (events, string events, async results, permission results,
 * surface calls) and plays the Lua side: call() runs a feature action through LuaManager as the
 * engine would. The shadows in this folder route the natives here.
 */
package com.calnolor.engine;

import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.calnolor.video.MediaView;
import com.calnolor.video.VenusActivity;
import com.calnolor.video.luatojava.LuaManager;

import java.security.GeneralSecurityException;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.StorageVolumeBuilder;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

public class EngineStandIn {
	private static final List<String> log = new ArrayList<String>();

	/** What the engine's player core answers: status and video size (no player core here). */
	public static int playerStatus = 0;
	public static int videoWidth = 0;
	public static int videoHeight = 0;

	public static void log(String line) {
		synchronized (log) {
			log.add(line);
		}
	}

	/** Takes every line logged so far. */
	public static List<String> drain() {
		synchronized (log) {
			List<String> lines = new ArrayList<String>(log);
			log.clear();
			return lines;
		}
	}

	/** The engine's Lua call: the synchronous result JSON; later results land in the log. */
	public static String call(String feature, String action, String argsJson, String callbackId) {
		String result = LuaManager.getInstance().exec(feature, action, argsJson, callbackId);
		shadowOf(Looper.getMainLooper()).idle();
		return result;
	}

	/**
	 * The engine's choice of video player for MediaView (MediaView.MEDIA_PLAYER_TYPE, e.g. 9 for
	 * the system player), which the engine takes from its folder's module/mediaplayercfg.xml.
	 */
	public static int playerType(int type) {
		MediaView.MEDIA_PLAYER_TYPE = type;
		return type;
	}

	/**
	 * The user's choice in the screen the app started last for a result (a picker): the uri, or
	 * null for going back without one.
	 */
	public static void choose(String uri) {
		ShadowActivity a = shadowOf(VenusActivity.appActivity);
		ShadowActivity.IntentForResult r = a.getNextStartedActivityForResult();
		a.receiveResult(r.intent, uri == null ? 0 : -1, uri == null ? null : new Intent().setData(Uri.parse(uri)));
	}

	/** The phone's mobile network: the SIM's operator (e.g. "46000") and the serving cell. */
	public static void cell(String operator, int lac, int cid) {
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSimOperator(operator);
		shadowOf(tm).setNetworkOperator(operator);
		GsmCellLocation cell = new GsmCellLocation();
		cell.setLacAndCid(lac, cid);
		shadowOf(tm).setCellLocation(cell);
	}

	/** A contact put on the phone: its name and phone number, as the contacts provider gives them. */
	public static void contact(String name, String number) {
		PhoneContacts contacts = (PhoneContacts) ShadowContentResolver.getProvider(ContactsContract.Contacts.CONTENT_URI);
		if (contacts == null) {
			contacts = Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
		}
		contacts.rows.add(new String[] {name, number});
	}

	/** The phone's contacts provider: one row a contact, with the asked columns of name and number. */
	public static class PhoneContacts extends ContentProvider {
		private final List<String[]> rows = new ArrayList<String[]>();
		private static final List<String> COLUMNS = Arrays.asList(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
				ContactsContract.CommonDataKinds.Phone.NUMBER);

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			MatrixCursor c = new MatrixCursor(projection);
			for (String[] row : rows) {
				Object[] values = new Object[projection.length];
				for (int i = 0; i < projection.length; i++) {
					values[i] = row[COLUMNS.indexOf(projection[i])];
				}
				c.addRow(values);
			}
			return c;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	/**
	 * The phone's call state, "IDLE", "RINGING" (with the caller's number) or "OFFHOOK", announced
	 * with the phone-state broadcast (its state and incoming number extras), as the phone does.
	 */
	public static void callState(String state, String number) {
		Context app = RuntimeEnvironment.getApplication();
		// The state's place in this list is its CALL_STATE_ value (0 idle, 1 ringing, 2 off-hook).
		int callState = Arrays.asList(TelephonyManager.EXTRA_STATE_IDLE, TelephonyManager.EXTRA_STATE_RINGING,
				TelephonyManager.EXTRA_STATE_OFFHOOK).indexOf(state);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(callState, number);
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state)
				.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The phone on a Wi-Fi network: the DHCP gateway and net mask (IPv4, as the platform packs them). */
	public static void wifi(String gateway, String netmask) throws Exception {
		DhcpInfo info = new DhcpInfo();
		info.gateway = ipv4(gateway);
		info.netmask = ipv4(netmask);
		shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(info);
	}

	private static int ipv4(String dotted) throws Exception {
		byte[] b = java.net.InetAddress.getByName(dotted).getAddress();
		return (b[0] & 0xff) | (b[1] & 0xff) << 8 | (b[2] & 0xff) << 16 | (b[3] & 0xff) << 24;
	}

	/** The phone's primary storage volume: the external storage directory, mounted, emulated. */
	public static void storage() {
		StorageManager sm = (StorageManager) RuntimeEnvironment.getApplication().getSystemService(Context.STORAGE_SERVICE);
		java.io.File dir = Environment.getExternalStorageDirectory();
		dir.mkdirs();
		shadowOf(sm).resetStorageVolumeList();
		shadowOf(sm).addStorageVolume(new StorageVolumeBuilder("primary", dir, "Internal storage", Process.myUserHandle(),
				Environment.MEDIA_MOUNTED).setIsPrimary(true).setIsEmulated(true).build());
	}

	/**
	 * The surface of the video view the app put last into the video layer (VenusActivity's
	 * m_LL4Video) is created, as the system does for a shown SurfaceView.
	 */
	public static void surfaceCreated() {
		SurfaceView view = null;
		for (int i = 0; i < VenusActivity.m_LL4Video.getChildCount(); i++) {
			View child = VenusActivity.m_LL4Video.getChildAt(i);
			if (child instanceof SurfaceView) {
				view = (SurfaceView) child;
			}
		}
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks())) {
			callback.surfaceCreated(holder);
		}
	}

	/** The phone's last known fix (network), WGS-84; GPS is off. */
	public static void location(double lat, double lon) {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lon);
		fix.setTime(System.currentTimeMillis());
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
	}

	/**
	 * The user's pick in the date or time picker the app shows last: year, month (0-11) and day,
	 * or hour and minute; then the OK button.
	 */
	public static void pick(int a, int b, int c) {
		Dialog d = ShadowDialog.getLatestDialog();
		if (d instanceof DatePickerDialog) {
			((DatePickerDialog) d).updateDate(a, b, c);
		} else {
			((TimePickerDialog) d).updateTime(a, b);
		}
		((android.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/**
	 * The phone's grant of a runtime permission to the app. Robolectric's package manager counts
	 * every permission of the app's manifest as granted, so a permission that is not granted is
	 * taken off the package's list of requested permissions (and put back when granted).
	 */
	public static void permission(String name, boolean granted) {
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		List<String> held = new ArrayList<String>(Arrays.asList(info.requestedPermissions));
		held.remove(name);
		if (granted) {
			held.add(name);
			shadowOf(app).grantPermissions(name);
		} else {
			shadowOf(app).denyPermissions(name);
		}
		info.requestedPermissions = held.toArray(new String[held.size()]);
	}

	/**
	 * The app's package signed, as an installed app always is: its signature is the self-signed
	 * X.509 certificate app-signature.pem (CN = the package name; its key was not kept).
	 */
	public static void signature() {
		Application app = RuntimeEnvironment.getApplication();
		byte[] certificate;
		try {
			certificate = CertificateFactory.getInstance("X.509")
					.generateCertificate(EngineStandIn.class.getResourceAsStream("/app-signature.pem")).getEncoded();
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[] {new Signature(certificate)};
	}

	/**
	 * A media file of the device, ms long with a width x height picture: MediaPlayer plays it (and
	 * reports its size once the picture runs, every 500 ms of play), MediaExtractor reads one video
	 * track of 50 bytes a ms from it, and MediaMetadataRetriever gives a grey picture of it at each
	 * whole second.
	 */
	public static String media(String path, int ms, final int width, final int height) {
		ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(ms, 100);
		ShadowMediaPlayer.MediaEvent size = new ShadowMediaPlayer.MediaEvent() {
			public void run(MediaPlayer mp, ShadowMediaPlayer smp) {
				MediaPlayer.OnVideoSizeChangedListener l = ReflectionHelpers.getField(mp, "mOnVideoSizeChangedListener");
				if (l != null) {
					l.onVideoSizeChanged(mp, width, height);
				}
			}
		};
		for (int at = 1; at < ms; at += 500) {
			info.scheduleEventAtOffset(at, size);
		}
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), info);
		MediaFormat video = MediaFormat.createVideoFormat("video/avc", width, height);
		video.setLong(MediaFormat.KEY_DURATION, ms * 1000L);
		ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), video, new byte[ms * 50]);
		Bitmap frame = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
		frame.eraseColor(0xff808080);
		ShadowMediaMetadataRetriever.addFrame(path, 1, frame);
		for (long us = 0; us <= ms * 1000L; us += 1000000) {
			ShadowMediaMetadataRetriever.addFrame(path, us, frame);
		}
		return path;
	}

	/** An audio track of a media file (see media): its language, main or associated (commentary). */
	public static String audio(String path, String language, boolean main) {
		MediaFormat audio = MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2);
		audio.setString(MediaFormat.KEY_LANGUAGE, language);
		audio.setInteger(MediaFormat.KEY_IS_AUTOSELECT, main ? 1 : 0);
		ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), audio, new byte[1000]);
		return path;
	}
}
