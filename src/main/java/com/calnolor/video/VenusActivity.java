package com.calnolor.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;

import com.baidu.mapapi.SDKInitializer;
import com.calnolor.video.dmpplayer.DmpPlayerObserver;
import com.calnolor.video.luatojava.Advertise;
import com.calnolor.video.map.MapPluginMgr;
import com.calnolor.video.map.bdmap.BDMapManager;
import com.calnolor.video.monitor.MonBase;
import com.calnolor.video.monitor.MonitorCommon;
import com.calnolor.video.monitor.MonitorPhoneCall;
import com.calnolor.video.player.IxveVikObserver;
import com.calnolor.video.player.PlayerCommon;
import com.calnolor.video.sysPlayer.SysPlayer;
import com.calnolor.video.ugc.UgcObserver;
import com.calnolor.video.utils.DolbyUtils;
import com.calnolor.video.utils.Msc;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Host of the native engine (libvenus). AppActivity creates it and owns the Activity that every
 * Activity call reaches through appActivity. The engine draws the app, calls the public java*
 * methods below and receives events through the natives.
 */
public class VenusActivity {
	static {
		System.loadLibrary("venus");
	}

	public static final int EMachineInfo_IMSI = 0;
	public static final int EMachineInfo_IMEI = 1;
	public static final int EMachineInfo_OperatorID = 2;
	/** Request code of the camera started by startImageCapture. */
	public static final int REQUEST_IMAGE_CAPTURE = 103;
	/** String event with the phone's contacts (getContactsAsync). */
	public static final int EVENT_CONTACTS = 46;

	public static Activity appActivity = null;
	public static Context appContext = null;
	public static boolean bActivityPaused = false;
	public static MediaView mediaView = null;
	public static AbsoluteLayout m_LL4Video = null;
	public static int PHONE_PLATFORM = Util.PHONE_PLATFORM_GENERAL;
	public static int mContactType = 0;

	private static VenusActivity instance = null;

	public WebView mWebview = null;
	/** 1 is the landscape render mode. */
	public int mDispalyMode = 0;
	public Surface mSurface = null;
	public AudioTrack mAudioTrack = null;
	public int audiotrack_buffersize = 0;
	public boolean mHaveStatusBar = true;
	public SysPlayer sysPlayerObserver = null;
	/** The engine's player (the IxveVik SDK player); the DMP player is DmpPlayerObserver.getInstance(). */
	public PlayerCommon mPlayer = null;
	public Msc mMsc = null;
	public Handler venusEventHandler = null;

	private FrameLayout mRoot = null;
	private boolean mWebTouch = true;
	private final MonBase[] mMonitors = new MonBase[MonitorCommon.MONITOR_TYPE_COUNT];

	public static VenusActivity getInstance() {
		return instance;
	}

	/** The engine host, built for the activity if there is none yet. */
	public static VenusActivity getInstance(Activity activity) {
		return instance != null ? instance : create(activity);
	}

	/**
	 * Builds the engine host for the activity: the video layer with its MediaView, the web view,
	 * the ads, the players, permissions, speech, Dolby and the phone-call monitor.
	 */
	public static VenusActivity create(Activity activity) {
		appActivity = activity;
		appContext = activity.getApplicationContext();
		instance = new VenusActivity();
		instance.init();
		return instance;
	}

	private void init() {
		venusEventHandler = new Handler(Looper.getMainLooper());
		mRoot = new FrameLayout(appActivity);
		m_LL4Video = new AbsoluteLayout(appActivity);
		mRoot.addView(m_LL4Video, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		int type = MediaView.getMediaPlayerType();
		if (type >= 0) {
			MediaView.MEDIA_PLAYER_TYPE = type;
		}
		mediaView = new MediaView(appActivity, this);
		m_LL4Video.addView(mediaView, new AbsoluteLayout.LayoutParams(1, 1, 0, 0));
		mWebview = new WebView(appActivity);
		mWebview.setWebViewClient(new WDViewClient());
		mWebview.setVisibility(View.GONE);
		mWebview.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return !mWebTouch;
			}
		});
		mRoot.addView(mWebview, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		appActivity.setContentView(mRoot);
		new Advertise(appActivity, mRoot);
		sysPlayerObserver = new SysPlayer(this);
		new PermissionManager(appActivity, this);
		mPlayer = new IxveVikObserver(appContext, appActivity, mRoot);
		new DmpPlayerObserver(appContext, appActivity, this);
		mMsc = new Msc(appActivity);
		DolbyUtils.getInstance().initDolby(appActivity);
		MonBase phone = new MonitorPhoneCall();
		phone.Init(this);
		appActivity.registerReceiver(phone, phone.getIntentFilter());
		mMonitors[MonitorCommon.MONITOR_TYPE_PHONECALL] = phone;
	}

	public void onResume() {
		bActivityPaused = false;
		mediaView.onResume();
		DolbyUtils.getInstance().restartSession();
		mPlayer.onResume();
		MapPluginMgr.getInstance().start();
	}

	public void onPause() {
		bActivityPaused = true;
		mediaView.onPause();
		DolbyUtils.getInstance().suspendSession();
		mPlayer.onPause();
		MapPluginMgr.getInstance().stop();
	}

	public void onConfigurationChanged(boolean isPortrait) {
		mPlayer.onConfigurationChanged(isPortrait);
		DmpPlayerObserver.getInstance().onConfigurationChanged(isPortrait);
	}

	public void onDestroy() {
		for (int i = 0; i < mMonitors.length; i++) {
			if (mMonitors[i] != null) {
				mMonitors[i].DeInit(this);
				appActivity.unregisterReceiver(mMonitors[i]);
				mMonitors[i] = null;
			}
		}
		DolbyUtils.getInstance().releaseDolbyAudioProcessing();
		Advertise.exit();
		mPlayer.exit();
		Msc.exit();
		MapPluginMgr.getInstance().destroyMap();
		UgcObserver.exit();
	}

	/** Starts the map SDK and puts the map plug-in's view into the video layer. */
	public void initBdMapSDK() {
		SDKInitializer.initialize(appContext);
		View map = BDMapManager.getInstance(appActivity).getMapView();
		if (map.getParent() == null) {
			m_LL4Video.addView(map);
		}
	}

	/** Width of the render area: the content view once laid out, else the display. */
	public int javaGetRenderWidth() {
		if (mRoot != null && mRoot.getWidth() > 0) {
			return mRoot.getWidth();
		}
		return getDisplayMetrics().widthPixels;
	}

	public int javaGetRenderHeight() {
		if (mRoot != null && mRoot.getHeight() > 0) {
			return mRoot.getHeight();
		}
		return getDisplayMetrics().heightPixels;
	}

	private DisplayMetrics getDisplayMetrics() {
		DisplayMetrics dm = new DisplayMetrics();
		appActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm;
	}

	/** IMSI, IMEI or the SIM operator as a String, "" when the phone does not give it. */
	public Object javaGetMachineInfo(int type) {
		TelephonyManager tm = (TelephonyManager) appActivity.getSystemService(Context.TELEPHONY_SERVICE);
		String value = null;
		try {
			if (type == EMachineInfo_IMSI) {
				value = tm.getSubscriberId();
			} else if (type == EMachineInfo_IMEI) {
				value = tm.getDeviceId();
			} else if (type == EMachineInfo_OperatorID) {
				value = tm.getSimOperator();
			}
		} catch (SecurityException e) {
			Util.Trace("javaGetMachineInfo " + type + ": " + e);
		}
		return value == null ? "" : value;
	}

	/** Shows or hides the status bar. */
	public void setBarVisibility(boolean show) {
		if (show) {
			appActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			appActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	public SurfaceView getSurfaceView() {
		return mediaView;
	}

	/** A player command for the video view; see the MediaView.Enum_CmdType_MP_* codes. */
	public int JavaCreateElement(int type, String title, int param1, int param2, int param3, int param4) {
		return mediaView.mediaControl(type, title, param1, param2, param3, param4);
	}

	/** Shows the web view with the page. */
	public void javaWebviewFromJSLoadUrl(final String url) {
		appActivity.runOnUiThread(new Runnable() {
			public void run() {
				mWebview.setVisibility(View.VISIBLE);
				mWebview.loadUrl(url);
			}
		});
	}

	/** Keeps the engine's layers (the web view) over a player view that was added or removed. */
	public void resetVenusView() {
		mWebview.bringToFront();
	}

	/** Starts the camera for a photo (once the camera permission is granted). */
	public void startImageCapture() {
		appActivity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_IMAGE_CAPTURE);
	}

	/**
	 * Reads the phone's contacts on a worker thread and sends them as the string event
	 * EVENT_CONTACTS: {"type":type,"contacts":[{"name":...,"number":...},...]}.
	 */
	public void getContactsAsync(final int type) {
		new Thread(new Runnable() {
			public void run() {
				JSONObject result = new JSONObject();
				JSONArray contacts = new JSONArray();
				Cursor c = null;
				try {
					c = appContext.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
							new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
									ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
					while (c != null && c.moveToNext()) {
						contacts.put(new JSONObject().put("name", c.getString(0)).put("number", c.getString(1)));
					}
					result.put("type", type).put("contacts", contacts);
				} catch (Exception e) {
					Util.Trace("getContactsAsync: " + e);
				} finally {
					if (c != null) {
						c.close();
					}
				}
				nativesendeventstring(EVENT_CONTACTS, result.toString());
			}
		}).start();
	}

	/** False makes the web view ignore touches. */
	public void setWebTouchFlag(boolean enabled) {
		mWebTouch = enabled;
	}

	public native void nativesendevent(int type, int param1, int param2);

	public native void nativesendeventstring(int type, String value);

	public native void nativeupdatesurface();

	public static native int nativeGetPlayerStatus();

	public static native int nativeGetVideoWidth();

	public static native int nativeGetVideoHeight();

	public static native boolean nativeMediaControl(String controlTag, String param1, int param2);

	public static native void nativeResetViewFormat();

	public static native void nativeSetDisplay(MediaView.Display display);

	public static native void nativeSetWindowSurface(Surface surface);

	public static native void nativeStartPlayer();

	public static native void nativeskiaRender(Canvas canvas);

	public static native boolean tmpcBeginShow();

	public static native void tmpcEndShow();

	public static native int tmpcGetPlayerState(int handle);

	public static native int tmpcGetRawPicture(Bitmap bitmap, int width, int height, int flag);
}
