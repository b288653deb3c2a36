/*
 * Turns playback events into UI callbacks on top of PlayerBase, runs a 100 ms background tick, and
 * manages optional helpers: a fingerprint overlay, a subtitle popup and a media-router callback.
 * Producers post Messages through handleSendMessage, sendDelayedMessage or sendWhatMessage to
 * eventHandler. Its handleMessage drops everything after release or after the first counted error,
 * and otherwise calls onParepared, onInfo, onError and the other callbacks. startComponents starts
 * the tick executor, whose runnable checks boolean switches on every tick to advance play time,
 * poll proxy event codes, refresh the overlays and run subclass hooks. The active flag, the error
 * count in playerPara and those switches are shared between the tick thread and the handler, and
 * releaseLogic clears active before stopping the timer and fingerprint.
 */
package com.huawei.playerinterface;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.PEPlayerInterface.PEBWSwitchInfo;
import com.huawei.PEPlayerInterface.PEHttpDownInfo;
import com.huawei.PEPlayerInterface.PESegDownInfo;
import com.huawei.dmpbase.DmpBase;
import com.huawei.dmpbase.DmpLog;
import com.huawei.playerinterface.fingerprint.FingerPrintPara;
import com.huawei.playerinterface.fingerprint.HAFingerPrint;
import com.huawei.playerinterface.outputblocking.MediaRouterCallback;
import com.huawei.playerinterface.parameter.HASetParam;
import com.huawei.playerinterface.parameter.LicenseType;
import com.huawei.playerinterface.parameter.PlayerPara;
import com.huawei.playerinterface.popupwindow.HAMessageStyle;
import com.huawei.playerinterface.popupwindow.SubtitlePopupWindow;
import com.huawei.so.OTTProxy;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * This class is based on PlayerBase.java. You can use this class to add new
 * features.
 * 
 */
public abstract class PlayerLogic extends PlayerBase {

	private static final String TAG = "HAPlayer_PlayerLogic";

	/**
	 * Passed to onError when isInterrupted() is true; startErrorMessage is passed otherwise.
	 */
	protected final String interruptionMessage = "Media Interruption";

	protected final String startErrorMessage = "Media Start Error";

	/**
	 * Used for error type 107, both as the onError text and as the obj that the send helpers put
	 * on any message whose arg1 is 107.
	 */
	protected final String drmErrorMessage = "DRM Error";

	// hardware decoder
	protected static final int HARDWARE_DECODE = 1;

	// software decoder, opengl texture
	protected static final int SOFTWARE_OPENGL_DECODE = 0;

	// unknown decode mode
	protected static final int UNKNOWN_DECODE = -1;

	// interval time for tick thread to loop.
	private static final int TICK = 100;

	/**
	 * setProperties compares a FINGER_PRINT value against this with equals, so an Integer 1
	 * matches and clears fingerPrintRunning.
	 */
	private static int UPDATE_FINGER_PRINT = 1;
	/**
	 * These four values are pushed through setProperties by applyDebugFingerPrint, only when the
	 * player version string marks a debug or prerelease build.
	 */
	private static int FINGER_PRINT_ENABLE_IN_DEBUG_VERSION = 1;
	private static int FINGER_PRINT_DURATION_IN_DEBUG_VERSION = 5;
	private static int FINGER_PRINT_INTERVAL_IN_DEBUG_VERSION = 0;
	private static String DEBUG_VERSION_FINGER_PRINT_CONTENT = "This version is only for debugging!";

	// the context of the component using the player.
	private Context context;

	// the object of SurfaceView.
	private SurfaceView surfaceView;

	/**
	 * Fallback host for the fingerprint and subtitle popups, used only when no surfaceView has
	 * been set.
	 */
	private View view;

	private Surface surface;

	// used to store the parameters of the player.
	protected PlayerPara playerPara = new PlayerPara();

	// the player proxy producer.
	protected PlayerProxy playerProxy = null;

	/**
	 * Reported by getOutputMode only after a play URL exists; before that the getter returns 0
	 * regardless.
	 */
	private int outputMode = SOFTWARE_OPENGL_DECODE;

	/**
	 * Created and started in initFingerPrint, started again by startComponents, and set to null by
	 * releaseLogic.
	 */
	private HAFingerPrint fingerPrint = null;

	/**
	 * Stays null below SDK 17; when present, setProperties offers every parameter to it first.
	 */
	private MediaRouterCallback mediaRouterCallback = null;

	/**
	 * Read and written under lock through isInterrupted and setInterrupted; it only picks which
	 * message an error report carries.
	 */
	protected boolean interrupted = false;

	/**
	 * True from construction until releaseLogic; while false, handleMessage ignores every message
	 * and checkActive returns false.
	 */
	protected boolean active = false;

	String lock = "Lock";

	private boolean tickEnabled = true;

	/**
	 * Starts at the threshold, so the first checkDebugTick increments it to 101 and runs the debug
	 * check at once, then again every 100 ticks, about every 10 s.
	 */
	private int tickCount = 100;

	protected SubtitlePopupWindow subtitlePopupWindow = null;

	private long playTime = 0;

	/**
	 * Null means no tick is running; startPlayTimer uses this to avoid creating a second timer,
	 * and stopPlayTimer sets it back to null.
	 */
	private ScheduledExecutorService executor = null;

	private boolean playTimeEnabled;

	/**
	 * Kept non-negative by setTsPlayPosition, and counted down by advancePlayTime while a
	 * play-type-2 stream is not advancing.
	 */
	private int tsPlayPosition = 0; // Milliseconds

	/**
	 * The switches below are read by the tick runnable on each run, and each one turns a single
	 * step of that tick on or off.
	 */
	private boolean pendingUpdate = false;

	private boolean fingerPrintRunning = false;

	private boolean proxyEventEnabled = false;

	private boolean extraTickEnabled = false;

	private boolean reportBlackOut = false;

	private boolean sqmUpdateEnabled = false;

	/**
	 * On by default, so updateSubtitle runs on every tick unless a subclass turns it off.
	 */
	private boolean subtitleUpdateEnabled = true;
	private MediaPlayer mediaPlayer;
	
	/**
	 * eventHandler is used to send message to UI.
	 */
	private Handler eventHandler = new Handler() {

		// Runs on the handler's looper thread. msg.what selects the callback, and arg1, arg2 and
		// obj carry the payload. Error messages (what 100) pass through only while the error count
		// is zero, which makes the first error the only one reported.
		@Override
		public void handleMessage(Message msg) {
			// Once the count is 1, every later message of any type is dropped, so the UI gets no
			// further callbacks after an error.
			if (null != playerPara && playerPara.getErrorCount() > 0) {
				DmpLog.i(TAG,
						"handleMessage but errcnt > 0 so needn't send msg.what:"
								+ msg.what + " arg1:" + msg.arg1 + "arg2: "
								+ msg.arg2);
				return;
			}
			if (!active) {
				return;
			}
			switch (msg.what) {
				case 1: {
					// A prepared notice is not forwarded while the player is in an internal state,
					// and the prepared flag is set only after the callback has run.
					if (null == playerPara || playerPara.isInternalState()) {
						DmpLog.d(
										TAG,
										"handleMessage HAInternalMessage.HA_MESSAGE_PREPARED but internal state, needn't send msg");
						break;
					}
					DmpLog.d(TAG,
							"handleMessage HAInternalMessage.HA_MESSAGE_PREPARED");
					onParepared(PlayerLogic.this);
					playerPara.setPrepared(true);
				}
					break;
				case 2:
					onCompletion(PlayerLogic.this);
					DmpLog.d(TAG,
							"handleMessage HAInternalMessage.HA_MESSAGE_PLAYBACK_COMPLETE");
					break;
				case 3:
					DmpLog.i(TAG,
							"handleMessage HAInternalMessage.HA_MESSAGE_BUFFERING_UPDATE, buffering:"
									+ msg.arg1);
					onBufferingUpdate(PlayerLogic.this, msg.arg1);
					break;
				case 4:
					onSeekComplete(PlayerLogic.this);
					DmpLog.d(TAG, "handleMessage seek complete");
					break;
				case 5:
					DmpLog.d(TAG, "videoSizeChange width = " + msg.arg1
							+ ", height = " + msg.arg2);
					onVideoSizeChanged(PlayerLogic.this, msg.arg1, msg.arg2);
					break;
				case 6: {
					DmpLog.d(TAG, "HA_MESSAGE_POSITION receieve");
					// Only a positive position is stored, so a zero or negative read does not
					// overwrite the last known position.
					int position = PlayerLogic.this.getPosition();
					if (position > 0) {
						playerPara.setPosition(position);
					}
				}
					break;
				case 7: {
					DmpLog.d(TAG,
							"handleMessage HAInternalMessage.HA_MESSAGE_PLAYBACK_COMPLETE before");
					PEHttpDownInfo httpDownInfo = (PEHttpDownInfo) msg.obj;
					// Cases 7, 8 and 9 forward their typed obj through onInfo with fixed info
					// codes 808, 810 and 809 and the sender's arg2.
					onInfo(PlayerLogic.this, 808, msg.arg2, httpDownInfo);
					DmpLog.d(TAG,
							"handleMessage HAInternalMessage.HA_MESSAGE_PLAYBACK_COMPLETE end");
				}
					break;
				case 8: {
					DmpLog.d(TAG,
							"handleMessage HAInternalMessage.HA_MESSAGE_BWSWITCH_INFO before");
					PEBWSwitchInfo switchInfo = (PEBWSwitchInfo) msg.obj;
					onInfo(PlayerLogic.this, 810, msg.arg2, switchInfo);
					DmpLog.d(TAG,
							"handleMessage HAInternalMessage.HA_MESSAGE_BWSWITCH_INFO end");
				}
					break;
				case 9: {
					DmpLog.d(TAG,
							"handleMessage HAInternalMessage.HA_MESSAGE_SEGMENT_DOWN_INFO before");
					PESegDownInfo downInfo = (PESegDownInfo) msg.obj;
					onInfo(PlayerLogic.this, 809, msg.arg2, downInfo);
					DmpLog.d(TAG,
							"handleMessage HAInternalMessage.HA_MESSAGE_SEGMENT_DOWN_INFO end");
				}
					break;
				case 13:
					// The event code travels in arg1; the base processEvent only logs, so
					// subclasses supply the handling.
					processEvent(msg.arg1);
					break;
				case 100: {
					// The error is logged through reportError before the switch, even in the
					// type-111 branch where no onError follows.
					int reportNumber = playerPara.getErrorCount();
					if (reportNumber == 0) {
						DmpBase.writeDiagTrace(1105, "|");
						String infoMessage = isInterrupted() ? interruptionMessage
								: startErrorMessage;
						reportError(msg.arg1, msg.arg2, reportNumber,
								infoMessage);
						// For 111, playback is stopped and handleRootDetected runs only when the
						// ROOT_CHECK license flag is set (default true). If the flag is off, the
						// count stays 0 and a later error can still be reported.
						switch (msg.arg1) {
						case 107:
							playerPara.setErrorCount(1);
							onError(PlayerLogic.this, msg.arg1, msg.arg2, drmErrorMessage);
							break;
						case 110:
							playerPara.setErrorCount(1);
							onError(PlayerLogic.this, msg.arg1, msg.arg2, infoMessage);
							break;
						case 111: {
							boolean checkRoot = DmpBase.getLicenseBool(LicenseType.ROOT_CHECK.getValue(), true);
							if (checkRoot) {
								stop();
								handleRootDetected();
								playerPara.setErrorCount(1);
								onError(PlayerLogic.this, msg.arg1, msg.arg2, infoMessage);
							}
						}
							break;
						default:
							playerPara.setErrorCount(1);
							onError(PlayerLogic.this, msg.arg1, msg.arg2, infoMessage);
							break;
						}
					}
				}
					break;
				case 200: {
					DmpLog.d(TAG,
							"handleMessage HAInternalMessage.HA_MESSAGE_INFO, InfoType = "
									+ msg.arg1 + ", InfoCode = " + msg.arg2);

					// For info 805 under hardware decoding, arg2 1 paints the view opaque black
					// (0xff000000) and 0 makes it transparent. The info is forwarded to onInfo
					// either way, and surfaceView must be non-null when this branch runs.
					if (805 == msg.arg1
							&& HARDWARE_DECODE == playerPara
									.getDecodeMode()) {
						if (msg.arg2 == 1) {
							DmpLog.d(TAG, "handleMessage black out ");
							surfaceView.setBackgroundColor(0xff000000);
						} else if (msg.arg2 == 0) {
							DmpLog.d(TAG, "handleMessage black in ");
							surfaceView.setBackgroundColor(0x00000000);
						}
					}

					onInfo(PlayerLogic.this, msg.arg1, msg.arg2, msg.obj);
				}
					break;
				default:
					break;
			}
		}

	};

	/**
	 * Play-time bounds, in milliseconds, of the current run of low-bandwidth proxy events; 0 means
	 * no run is open. Used only by case 9 of handleProxyCode.
	 */
	private long lowBandwidthStart = 0;

	private long lowBandwidthLast = 0;

	/**
	 * check if the player is interrupted.
	 */
	protected boolean isInterrupted() {
		synchronized (lock) {
			return interrupted;
		}
	}

	protected void setInterrupted(boolean interrupted) {
		synchronized (lock) {
			this.interrupted = interrupted;
		}
	}

	/**
	 * Cuts the URL at the first '|', so "a|b|c" becomes "a". The argument must not be null.
	 */
	protected String stripUrl(String url_src) {
		if (url_src.indexOf('|') != -1) {
			String url_dest = url_src.substring(0, url_src.indexOf('|'));
			DmpLog.i(TAG, "deal url_src:" + url_src + " dest_url:" + url_dest);
			return url_dest;
		}
		return url_src;
	}

	/**
	 * check if the player is still work.
	 */
	protected boolean checkActive(String func, String funcName) {
		// Logs under the caller's tag. When released, it posts a type-100 message with arg1 1 and
		// a diagnostic trace, and returns false so the caller can stop.
		DmpLog.d(func, funcName);
		if (!active) {
			DmpLog.e(func, funcName + " : PlayerLogic is released");
			handleSendMessage(100, 1, 0, null);
			DmpBase.writeDiagTrace(1113, "|");
			return false;
		}
		return true;
	}

	public PlayerLogic() {
		active = true;

	}

	@Override
	public int setProperties(HASetParam param, Object value) {
		// Returns the media router's result when that result is not 1, without consulting the
		// fingerprint. Otherwise it returns the fingerprint's result, or 1 when no fingerprint
		// exists. param must be non-null, and value must be non-null for FINGER_PRINT.
		int result = 0;
		DmpLog.d(TAG, "super setProperties() : key = " + param + ",value :" + value);
		if (param.equals(HASetParam.FINGER_PRINT)
				&& value.equals(UPDATE_FINGER_PRINT)) {
			setFingerPrintRunning(false);
			DmpLog.d(TAG, "set FingerPrint switch");
		}

		// transmit the parameters to MediaRouterCallback
		if (mediaRouterCallback != null) {
			DmpLog.i(TAG, "routerCallback  is not null");
			int result_temp = mediaRouterCallback.setProperties(param, value);
			if (result_temp != 1) {
				return result_temp;
			}
		}

		if (fingerPrint != null) {
			result = fingerPrint.setProperties(param, value);
		} else {
			result = 1;
		}
		return result;
	}

	/**
	 * record the width and height of the view.
	 */
	protected void recordScreenSize2() {
		// Copies the view's current size into playerPara; before layout the view reports 0 for
		// both dimensions.
		DmpLog.i(TAG, "recordScreenSize()");
		if (surfaceView != null) {
			playerPara.setScreenHeight(surfaceView.getHeight());
			playerPara.setScreenWidth(surfaceView.getWidth());
			DmpLog.i(TAG, "set dispaly view  height:" + playerPara.getScreenHeight()
					+ " width:" + playerPara.getScreenWidth());
		} else {
			DmpLog.e(TAG,
					"setSufaceHWValue fail: context and surfaceView are null");
		}
	}

	/**
	 * Set video scale
	 *
	 * @param width
	 * @param height
	 */
	protected void setVideoScale(int width, int height) {
		// surfaceView must be non-null and already have layout params; the view is resized in
		// place.
		ViewGroup.LayoutParams layoutParams = surfaceView.getLayoutParams();
		layoutParams.height = height;
		layoutParams.width = width;
		surfaceView.setLayoutParams(layoutParams);
		DmpLog.i(TAG, "setVideoScale width:" + width + " height:" + height);
	}

	/**
	 * Fits the view to the video's aspect inside the recorded screen size. Example: a 1920x800
	 * video on a 1920x1080 screen gives 1920*1080 > 1920*800, so width is fitted and height
	 * becomes 1920*800/1920 = 800.
	 */
	protected void setAutoVideoScale(int video_width, int video_height) {
		if (surfaceView == null) {
			DmpLog.w(TAG, "setAutoVideoScree fail surfaceView is null");
			return;
		}
		DmpLog.d(TAG, "setAutoVideoScree screen height:" + playerPara.getScreenHeight() + " screen width:"
				+ playerPara.getScreenWidth() + " video height" + video_height + " video width:" + video_width);
		// A zero dimension would divide by zero in the scale calculation, so the view is left
		// unchanged.
		if (video_width == 0 || video_height == 0) {
			return;
		}

		// The ratios are compared by cross-multiplying. A 1280x720 video on a 1920x1080 screen is
		// not wider than the screen, so height is fitted: 1080*1280/720 = 1920 wide.
		if ((long) video_width * playerPara.getScreenHeight() > (long) playerPara.getScreenWidth() * video_height) {
			// 长边适应屏幕
			setVideoScale(playerPara.getScreenWidth(), playerPara.getScreenWidth() * video_height / video_width);
		} else {
			// Also taken when the ratios are equal; the height then fills the screen and the width
			// follows the video's ratio.
			setVideoScale(playerPara.getScreenHeight() * video_width / video_height, playerPara.getScreenHeight());
		}
	}

	/**
	 * fit player to screen.
	 */
	protected void fitToScreen() {
		// Stretches to the full recorded screen size without keeping the aspect ratio, and records
		// scale mode 1.
		playerPara.setVideoScaleMode(1);
		setVideoScale(playerPara.getScreenWidth(), playerPara.getScreenHeight());
	}

	/**
	 * initialize the fingerPrint function.
	 */
	protected void initFingerPrint(Context context) {
		// Hosts the overlay on surfaceView, falling back to view only when surfaceView is null,
		// and starts it immediately.
		HAMessageStyle triggerStyle = new HAMessageStyle();
		FingerPrintPara para = new FingerPrintPara();
		triggerStyle.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		triggerStyle.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		if (surfaceView == null && view != null) {
			fingerPrint = new HAFingerPrint(context, view, triggerStyle, para);
		} else {
			fingerPrint = new HAFingerPrint(context, surfaceView, triggerStyle,
					para);
		}
		fingerPrint.start();
	}

	/**
	 * initialize the subtitlePopup function.
	 */
	protected void initSubtitlePopup(Context context) {
		// Uses the same host choice as initFingerPrint and reuses FingerPrintPara for the popup;
		// the popup is set up with init rather than started.
		HAMessageStyle triggerStyle = new HAMessageStyle();
		FingerPrintPara para = new FingerPrintPara();
		triggerStyle.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		triggerStyle.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		if (surfaceView == null && view != null) {
			subtitlePopupWindow = new SubtitlePopupWindow(context, view,
					triggerStyle, para);
		} else {
			subtitlePopupWindow = new SubtitlePopupWindow(context, surfaceView,
					triggerStyle, para);
		}
		subtitlePopupWindow.init();
	}

	/**
	 * Keeps any existing callback, so repeated calls create at most one.
	 */
	protected void initMediaRouterCallback(Context context, Handler eventHandler) {
		if (mediaRouterCallback == null) {
			mediaRouterCallback = new MediaRouterCallback(context, eventHandler);
		} else {
			DmpLog.i(TAG, "the  MediaRouterCallback dont is null");
		}
	}

	/**
	 * initialize the components.
	 */
	protected void initComponents(Context context) {
		// Below SDK 17 no media-router callback is created, so setProperties skips that stage.
		initFingerPrint(context);
		initSubtitlePopup(context);
		int sdk = Build.VERSION.SDK_INT;
		if (sdk >= 17) {
			initMediaRouterCallback(context, eventHandler);
		} else {
			DmpLog.i(TAG,
					"the sdk version small to 17,the sdk version code is :"
							+ sdk);
		}
	}

	/**
	 * start player components.
	 */
	protected void startComponents() {
		// Restarts the fingerprint, applies debug overlay settings on debug builds, and then
		// starts the tick timer.
		if (fingerPrint != null) {
			fingerPrint.start();
		}
		applyDebugFingerPrint();
		startPlayTimer();
	}

	protected void pauseFingerPrint() {
		if (fingerPrint != null) {
			fingerPrint.stop();
		}
	}

	protected void resumeFingerPrint() {
		if (fingerPrint != null) {
			fingerPrint.start();
		}
	}

	protected void stopFingerPrint() {
		if (fingerPrint != null) {
			fingerPrint.stop();
		}
	}

	/**
	 * active is cleared first so that handleMessage ignores queued messages during teardown; then
	 * the base release runs and the timer and fingerprint are stopped.
	 */
	protected void releaseLogic() {
		active = false;
		super.release();
		stopPlayTimer();
		stopFingerPrint();
		if (fingerPrint != null) {
			fingerPrint = null;
		}
	}

	public static int getPlayerSysTick() {
		return TICK;
	}

	protected long getPlayTime() {
		return playTime;
	}

	protected void setPlayTimeEnabled(boolean enabled) {
		playTimeEnabled = enabled;
	}

	public int getTsPlayPosition() {
		return tsPlayPosition;
	}

	/**
	 * Negative positions are clamped to 0.
	 */
	public void setTsPlayPosition(int position) {
		DmpLog.d("PlayerPara", "setTsPlayPosition :" + position);
		if (position < 0) {
			tsPlayPosition = 0;
		} else {
			tsPlayPosition = position;
		}

	}

	/**
	 * Called once per tick when playTimeEnabled is set. For play type 2, while not playing or
	 * paused, the ts position drops by 100 ms per tick: 5000 held paused for 1 s becomes 4000, and
	 * the floor is 0.
	 */
	protected void advancePlayTime() {
		playTime += TICK;
		if (playerPara.getPlayType() == 2) {
			if (!playerPara.isPlaying() || playerPara.isPaused()) {
				setTsPlayPosition(tsPlayPosition - TICK);
			}
		}
	}

	protected void setPendingUpdate(boolean enabled) {
		pendingUpdate = enabled;
	}

	/**
	 * Hook for subclasses, called on the tick thread while pendingUpdate is set.
	 */
	protected void onPendingUpdate() {

	}

	protected void setFingerPrintRunning(boolean enabled) {
		fingerPrintRunning = enabled;
	}

	protected void updateFingerPrint() {
		if (fingerPrint != null) {
			fingerPrint.update();
		}
	}

	protected void setProxyEventEnabled(boolean enabled) {
		proxyEventEnabled = enabled;
	}

	protected void setReportBlackOut(boolean enabled) {
		DmpLog.i(TAG, "set report black out switch stat is :" + enabled);
		reportBlackOut = enabled;
	}

	protected void setSqmUpdateEnabled(boolean enabled) {
		DmpLog.i(TAG, "set update sqm para :" + enabled);
		sqmUpdateEnabled = enabled;
	}

	protected void onExtraTick() {
	}

	protected void onParentRun() {
		DmpLog.i(TAG, "run int parent");
	}

	/**
	 * Creates the timer only when none exists, so repeated calls neither add a second timer nor
	 * reset playTime. The first run is after 100 ms and later runs are every 100 ms at a fixed
	 * rate. Exceptions are caught inside run because a task that throws from scheduleAtFixedRate
	 * stops all later runs.
	 */
	protected void startPlayTimer() {
		DmpLog.i(TAG, "player start time tick");
		if (executor == null) {
			playTime = 0;
			DmpLog.d("PlayerPara", "startPlayTime:" + playTime);
			executor = Executors.newSingleThreadScheduledExecutor();
			if (executor == null) {
				DmpLog.e(TAG,
						"startPlayTime fail: mExecutorService is null");
			}
			executor.scheduleAtFixedRate(new Runnable() {
				@Override
				public void run() {
					try {
						if (playTimeEnabled) {
							advancePlayTime();
						}
						// PROXY event
						if (proxyEventEnabled) {
							// Polls four proxy event channels each tick; handleProxyCode turns
							// this polling off when no proxy exists.
							handleProxyCode(0x01);
							handleProxyCode(0x0B);
							handleProxyCode(0x02);
							handleProxyCode(0x14);
						}
						// finger print
						if (fingerPrintRunning) {
							updateFingerPrint();
						}
						// subtitle
						if (subtitleUpdateEnabled) {
							updateSubtitle();
						}
						if (pendingUpdate) {
							onPendingUpdate();
						}

						if (extraTickEnabled) {
							onExtraTick();
						}

						if (reportBlackOut) {
							onParentRun();
						}

						if (sqmUpdateEnabled) {
							updateSqmPara();
						}
						if (tickEnabled) {
							checkDebugTick();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, 100, 100, TimeUnit.MILLISECONDS);
		}
	}

	/**
	 * update the content of the subtitlePopupWindow.
	 */
	protected void updateSubtitle() {
		// Subclasses override this; the base version only logs.
		DmpLog.e(TAG, " updateSubtitle should not be called here ");
	}

	/**
	 * Every 100 ticks, a debugged process with an active CA posts error 111, which handleMessage
	 * can turn into a stop and root handling.
	 */
	private void checkDebugTick() {
		tickCount++;
		if (tickCount >= 100) {
			tickCount = 0;
			if ((DmpBase.isUnderDebug()) && (playerPara.isCaActive())) {
				DmpLog.i(TAG, "DmpBase.isUnderDebug():"
						+ DmpBase.isUnderDebug());
				handleSendMessage(100, 111, 0, null);
			}
		}

	}

	/**
	 * Called on the tick thread while sqmUpdateEnabled is set.
	 */
	protected abstract void updateSqmPara();

	/**
	 * shutdown lets a running tick finish but schedules no more. Nulling the field lets
	 * startPlayTimer create a fresh timer, and playTime restarts from 0.
	 */
	protected void stopPlayTimer() {
		if (executor != null) {
			DmpLog.i(TAG, "stop time tick");
			executor.shutdown();
			executor = null;
			playTime = 0;
			DmpLog.d("PlayerPara", "stopPlayTime:" + playTime);
		}
	}

	/**
	 * Sets fingerPrintRunning first, then feeds the four debug constants through setProperties in
	 * this order.
	 */
	private void applyDebugFingerPrint() {
		if (isDebugVersion()) {
			setFingerPrintRunning(true);
			setProperties(HASetParam.FINGER_PRINT,
					FINGER_PRINT_ENABLE_IN_DEBUG_VERSION);
			setProperties(HASetParam.FINGER_PRINT_DURATION,
					FINGER_PRINT_DURATION_IN_DEBUG_VERSION);
			setProperties(HASetParam.FINGER_PRINT_INTERVAL,
					FINGER_PRINT_INTERVAL_IN_DEBUG_VERSION);
			setProperties(HASetParam.FINGER_PRINT_CONTENT,
					DEBUG_VERSION_FINGER_PRINT_CONTENT);
		}
	}

	/**
	 * transfer message to handleMessage method.
	 *
	 * @param type
	 *            type is the type of the message.
	 * @param arg1
	 *            arg1 is the first argument of the message.
	 * @param arg2
	 *            arg2 is the second argument of the message.
	 * @param value
	 *            value is the object of the message.
	 * @param delay
	 *            delay is post at front time.
	 */
	protected void sendDelayedMessage(int type, int arg1, int arg2,
									  Object value, int delay) {
		// Nothing is sent when a message with the same what is already queued, so repeated delayed
		// posts of one type collapse into one. Any obj passed with arg1 107 is replaced by
		// drmErrorMessage.
		if (eventHandler == null) {
			DmpLog.e(TAG, "sendMessageAtPeriod fail eventHandler is null");
			return;
		}
		Message mesg = eventHandler.obtainMessage(type, arg1, arg2, value);
		if (mesg.arg1 == 107) {
			mesg.obj = drmErrorMessage;
		}
		if (!eventHandler.hasMessages(type)) {
			eventHandler.sendMessageDelayed(mesg, delay);
		}
	}

	/**
	 * transfer message to handleMessage method.
	 *
	 * @param type
	 *            type is the type of the message.
	 * @param arg1
	 *            arg1 is the first argument of the message.
	 * @param arg2
	 *            arg2 is the second argument of the message.
	 * @param obj
	 *            obj is the object of the message.
	 */
	protected void handleSendMessage(int type, int arg1, int arg2, Object obj) {
		// Unlike sendDelayedMessage, this does no de-duplication: every call queues a message at
		// once.
		if (eventHandler == null) {
			DmpLog.e(TAG, "handleSendMessage fail eventHandler is null");
			return;
		}
		Message message = eventHandler.obtainMessage(type, arg1, arg2, obj);
		if (message.arg1 == 107) {
			message.obj = drmErrorMessage;
		}
		eventHandler.sendMessage(message);
	}

	/**
	 * transfer message to handleMessage method.
	 *
	 * @param type
	 *            type is the type of the message.
	 * @param obj
	 *            obj is the object of the message.
	 */
	protected void sendWhatMessage(int type, Object obj) {
		if (eventHandler == null) {
			DmpLog.e(TAG, "handleSendMessage fail eventHandler is null");
			return;
		}
		// arg1 and arg2 stay 0, so this suits only types that read obj.
		Message message = eventHandler.obtainMessage();
		message.what = type;
		message.obj = obj;
		eventHandler.sendMessage(message);
	}

	protected void processEvent(int eventCode) {
		DmpLog.e(TAG,
				"processPEPlayerEvent: it should not go to here");
	}

	/**
	 * Called from the handler thread for error 111, after stop() and before onError.
	 */
	protected abstract void handleRootDetected();

	/**
	 * Maps one proxy event code per call. 1, 3 and 5 post error 104; 4 posts error 105 with code
	 * 400; 9 tracks low bandwidth; 10 and 23 mark the CA active; 17 sets the seek position; 200 to
	 * 202 post infos 901 to 903; 0 and 2 are only logged. With no proxy it turns polling off
	 * instead.
	 */
	protected void handleProxyCode(int i) {
		if (playerProxy == null) {
			setProxyEventEnabled(false);
			return;
		}
		int code = (int) OTTProxy.native_proxy_get_event_code(i);

		switch (code) {
		case 0:
			DmpLog.i(TAG, "getProxyCodeThread rcv code 0will return");
			break;

		case 1:
		case 3:
		case 5:
			DmpLog.e(TAG,
					"getProxyCodeThread rcv code " + code + " will return");
			handleSendMessage(100, 104, 0, null);
			DmpBase.writeDiagTrace(1105, "|");
			break;

		case 2:
			DmpLog.e(TAG,
					"getProxyCodeThread rcv code " + code + " will return");
			break;

		case 4:
			DmpLog.e(TAG,
					"getProxyCodeThread rcv code " + code + " will return");
			handleSendMessage(100, 105, 400, null);
			DmpBase.writeDiagTrace(1106, "|");
			break;

		case 9:
			// A window opens on the first event, or when more than 2000 ms have passed since the
			// last one. Info 2 is posted once the window spans 8000 ms, then both bounds reset.
			// Example: events every 100 ms from 1000 post at 9000, while events at 1000 and then
			// 4000 restart the window at 4000.
			long time0 = getPlayTime();
			if ((0 == lowBandwidthStart)
					|| ((0 != lowBandwidthLast) && (time0 > ((lowBandwidthLast) + 2000)))) {
				lowBandwidthStart = time0;
			}
			lowBandwidthLast = time0;

			if (time0 >= ((lowBandwidthStart) + 8000)) {
				lowBandwidthStart = 0;
				lowBandwidthLast = 0;
				DmpLog.w(TAG, "getProxyCodeThread rcv code TS_LOWBANDWIDTH");
				handleSendMessage(200, 2, 0, null);
				DmpBase.writeDiagTrace(1019, "|");
			}
			break;

		case 10:
		case 23:
			DmpLog.w(TAG, "getProxyCodeThread Ca:" + code);
			// The CA flag enables the periodic check in checkDebugTick; a rooted device also posts
			// error 111 at once.
			playerPara.setCaActive(true);
			if (DmpBase.isRooted()) {
				handleSendMessage(100, 111, 0, null);
				DmpBase.writeDiagTrace(1117, "|");
			}
			break;

		case 17:
			DmpLog.d(TAG,
					"getProxyCodeThread rcv code EVENT_SEEK_FINSH , proxyGetNewQuickSeek = "
							+ playerProxy.getNewQuickSeek());
			// Position is the duration minus the quick-seek value in seconds. Example: a duration
			// of 3,600,000 ms and a seek value of 600 give 3,000,000; negative results become 0.
			setTsPlayPosition(this.getDuration() - playerProxy.getNewQuickSeek() * 1000);
			break;

		case 200:
			DmpLog.i("TAG", "KPI Info : = CONNECTION_DNS_OK");
			handleSendMessage(200, 901, 0, null);
			break;
		case 201:
			DmpLog.i("TAG", "KPI Info : = CONNECTION_REDIRECT_OK");
			handleSendMessage(200, 902, 0, null);
			break;
		case 202:
			DmpLog.i("TAG", "KPI Info : = CONNECTION_RECEIVED_HMS_DATA_OK");
			handleSendMessage(200, 903, 0, null);
			break;
		default:
			break;
		}
	}

	/**
	 * remove the repeat element.
	 *
	 * @param strings
	 *            array to be handled.
	 * @return repeat-free array.
	 */
	protected Object removeDuplicates(String[] strings) {
		// Keeps the first occurrence of each string in its original order, using a linear contains
		// check per element. A null array is returned as null; otherwise the result is a new
		// String[] returned as Object.
		List<String> tempList = new ArrayList<String>();
		tempList.clear();
		if (strings != null) {
			for (int i = 0; i < strings.length; i++) {
				if (!tempList.contains(strings[i])) {
					tempList.add(strings[i]);
				}
			}
			strings = tempList.toArray(new String[tempList.size()]);
		}
		return strings;
	}

	/**
	 * transcoding.
	 * 
	 * @param url_src
	 *            url to be transcode
	 * @return after Transcoding
	 */
	protected String encodeUrl(String url_src) {
		// Null becomes an empty string. Only URLs containing '|' are form-encoded as UTF-8 and
		// wrapped in '$', so "a|b" becomes "$a%7Cb$"; other URLs are returned unchanged.
		if (url_src == null) {
			url_src = "";
		}
		if (url_src.contains("|")) {
			try {
				url_src = URLEncoder.encode(url_src, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				DmpLog.e(TAG, "UnsupportedEncodingException : "
								+ e.getMessage());
			}
			url_src = "$" + url_src + "$";
		}
		return url_src;
	}

	
	/**
	 * Read by handleMessage case 6 to store positive playback positions.
	 */
	abstract protected int getPosition();

	/**
	 * Returns 0, the software OpenGL mode, until a play URL is set.
	 */
	public int getOutputMode() {
		if (null == playerPara.getPlayUrl()) {
			return 0;
		} else {
			return outputMode;
		}
	}

	/**
	 * Plain substring check on the version string, which must be non-null.
	 */
	private boolean isDebugVersion() {
		String version = MediaFactory.getHAPlayerVersion();
		if (version.contains("debug") || version.contains("prerelease")) {
			return true;
		} else {
			return false;
		}
	}

	public void setOutputMode(int mode) {
		outputMode = mode;
	}

	/**
	 * Get the SurfaceView object.
	 * 
	 * @return the SurfaceView object.
	 */
	public SurfaceView getSurfaceView() {
		return surfaceView;
	}

	/**
	 * Set SurfaceView to play videos in it.
	 */
	public void setSurfaceView(SurfaceView surfaceView) {
		this.surfaceView = surfaceView;
	}

	/**
	 * set the eventHandler used to update UI.
	 *
	 * @param handler
	 *            handler is the object of the eventHandler.
	 */
	public void setEventHandler(Handler handler) {
		// Replaces the built-in handler, so messages posted afterwards no longer reach the
		// dispatch in handleMessage above; null makes every send helper log and return.
		eventHandler = handler;
	}

	/**
	 * get the context of the Activity.
	 * @return context
	 */
	public Context getContext() {
		return context;
	}

	/**
	 * set context
	 * @param context context of the Activity
	 */
	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 *  set surface
	 * @param surface
	 */
	 public void setSurface(Surface surface) {
		 this.surface = surface;
	 }

	/**
	 * Get surface
	 * @return surface
	 */
	 public Surface getSurface() {
		 return surface;
	 }

	/**
	 * set view
	 * @param view
	 */
	 public void setView(View view) {
		 this.view = view;
	 }

	/**
	 * get view
	 * @return view
	 */
	 public View getView() {
		 return view;
	 }

	/**
	 * help you locate the problems quickly.
	 * 
	 * @param errorType
	 *            errorType represents the type of the error.
	 * @param errorCode
	 *            errorCode represents the error code of the error.
	 * @param reportNumber
	 *            reportNumber represents the number of the reports.
	 * @param object
	 *            object represents the description of the error.
	 */
	private void reportError(int errorType, int errorCode, int reportNumber,
			Object object) {
		// Only logs. Types 1 and 100 to 112 map to a description, and any other type logs "Unknown
		// error". A non-null object adds a second line carrying its text.
		String errorCode1 = "";
		String errorType1 = "Error type is:" + errorType + ", error code is:"
				+ errorCode + " ,report number is:" + reportNumber
				+ " ,The cause of the error is :";
		switch (errorType) {
		case 1:
			errorCode1 = "Media unknown error";
			break;
		case 100:
			errorCode1 = "Broadcast service is terminated, at this time the client must release players and re create the ability to use";
			break;
		case 101:
			errorCode1 = "Do not support coding format";
			break;
		case 102:
			errorCode1 = "File package format not supported";
			break;
		case 103:
			errorCode1 = "Open the media failure, is to take the initiative to close the end";
			break;
		case 104:
			errorCode1 = "Open the media timeout";
			break;
		case 105:
			errorCode1 = "Received standard protocol error, such as network 404,500";
			break;
		case 106:
			errorCode1 = "File parsing failure, such as a HLS player, m3u8 file content do not meet standards, will report this error";
			break;
		case 107:
			errorCode1 = "CA failed to play. Possible reasons: CA failed to register, get the key decryption failure failure, etc...";
			break;
		case 108:
			errorCode1 = "Player internal error";
			break;
		case 109:
			errorCode1 = "The other players external error";
			break;
		case 110:
			errorCode1 = "Limit video output";
			break;
		case 111:
			errorCode1 = "The equipment has been ROOt";
			break;
		case 112:
			errorCode1 = "Dont support bitrate";
			break;
		default:
			break;
		}
		if (errorCode1.equals("")) {
			DmpLog.e(TAG, "Unknown error");
		} else {
			DmpLog.e(TAG, errorType1 + errorCode1);
		}
		if (object != null) {
			DmpLog.e(TAG, errorType1 + errorCode1 + ",error type is :"
					+ object.toString());
		}
	}
}
