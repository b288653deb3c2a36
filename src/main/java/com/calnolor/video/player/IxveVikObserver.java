/*
 * Adapts the host's javaPlayer* calls onto the player SDK's video view. javaPlayerCreate builds an
 * MGVideoView or an MGVRVideoView, chosen by canUseVRView at that moment. javaPlayerOpen
 * configures the view, sets the URL and registers mListener. Later calls drive the view, while the
 * mListener callbacks write mPlayerStatus and isInPlayingState (read by javaPlayerGetStatus) and
 * forward events to VenusActivity as numbered string events. Most calls return early through
 * assertPlayer until a view exists. Several settings and the track-name lists are static, so they
 * outlive any one instance and are shared between instances.
 */
package com.calnolor.video.player;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.ixvevik.player.IMGPlayer;
import com.ixvevik.player.IMGPlayerListener;
import com.ixvevik.player.MGDRM;
import com.ixvevik.player.MGLogUtil.MGLog;
import com.ixvevik.player.MGLogUtil.MGLogLevel;
import com.ixvevik.player.MGMediaFactory;
import com.ixvevik.player.MGVersion;
import com.ixvevik.player.misc.ITrackInfo;
import com.ixvevik.player.playerConfig.MGPlayerConfig;
import com.ixvevik.player.sqm.IMGSqmListener;
import com.ixvevik.player.sqm.MGSqm;
import com.ixvevik.player.view.MGBaseVideoView;
import com.ixvevik.player.view.MGVRVideoView;
import com.ixvevik.player.view.MGVideoView;
import com.calnolor.video.MyApplication;
import com.calnolor.video.Util;
import com.calnolor.video.VenusActivity;
import com.calnolor.video.luatojavaimplement.NordetraObserver;
import com.calnolor.video.utils.StorageUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IxveVikObserver extends PlayerCommon {
    /**
     * Fetched from the view after open, after onPrepared and after a bitrate switch, and set to
     * null on stop. It can be null while mVideoView exists, so calls that use it check it
     * separately from assertPlayer.
     */
    private IMGPlayer mPlayer;
    /**
     * Set in javaPlayerCreate and never set back to null here, so after the first create
     * assertPlayer stays false even after a stop.
     */
    private MGBaseVideoView mVideoView;
    
    /**
     * Written by javaPlayerSetParam type 20 and read by javaPlayerSwitchBPS. A value outside 1 to
     * 3 makes the switch skip playQuality, though mPlayer is still refreshed.
     */
    private static int mSwitchMode = 1;
    private static final int SWITCH_BPS_INSTANT = 1;
    private static final int SWITCH_BPS_PROGRESS = 2;
    private static final int SWITCH_BPS_AUTO = 3;

    /**
     * Used both to read the value of parameter type 13 and to report parameter-2 type 9, so the
     * values set and the values read back match.
     */
    private static final int VR_DISPLAY_NORMAL = 3;
    private static final int VR_DISPLAY_GLASS = 4;

    /**
     * Used both to read the value of parameter type 14 and to report parameter-2 type 10.
     */
    private static final int VR_INTERACTIVE_MODE_MOTION = 1;
    private static final int VR_INTERACTIVE_MODE_TOUCH = 2;
    private static final int VR_INTERACTIVE_MODE_MOTION_WITH_TOUCH = 3;
    private static final int VR_INTERACTIVE_MODE_CARDBORAD_MOTION = 4;
    private static final int VR_INTERACTIVE_MODE_CARDBORAD_MOTION_WITH_TOUCH = 5;

    private static final int RENDER_TYPE_TEXTUREVIEW = 1;
    private static final int RENDER_TYPE_SURFACEVIEW = 2;
    /**
     * Set by parameter type 23 and read at the next javaPlayerOpen, which only traces it and only
     * for an MGVideoView.
     */
    private static int mRenderType = RENDER_TYPE_TEXTUREVIEW;

    /**
     * Keeps recording start and stop paired: a second start is ignored while this is true, and
     * javaPlayerStop resets it.
     */
    private static boolean isRecording = false;
    
    /**
     * Chooses seekTo or playLiveSeek in javaPlayerSeek. Parameter type 24 sets it: 0 makes it
     * true, 1 makes it false, and other values leave it unchanged.
     */
    private static boolean isVideoOnDemand = true;
    
    /**
     * Together with count, holds the last value decoded from parameter type 18. Both are passed to
     * setBandWidthCaclFreq right after decoding.
     */
    private static int interval = 3;
    private static int count = 10;
    
    /**
     * Makes MGMediaFactory.initSDK run only once until exit clears the flag.
     */
    private static boolean isPlayerSDKInited = false;
    
    /**
     * Index into mPlaybackRate, set by parameter type 25 as the value modulo 5. For example, 7
     * gives index 2, which is rate 1.25.
     */
    private int mPlaybackRateIndex = 0;
    private static final float[] mPlaybackRate = {0.5f, 1.0f, 1.25f, 1.5f, 2.0f};
    
    /**
     * The track array from the latest onPrepared.
     */
    private ITrackInfo[] mAudioTracks = null;
    
    /**
     * Filled by onPrepared according to each track's audio type. cleanArrayItems does not clear
     * these two lists.
     */
    private ArrayList<ITrackInfo> mAudioMainTracks = new ArrayList<>();
    private ArrayList<ITrackInfo> mAudioAssoTracks = new ArrayList<>();
    /**
     * Static so that the static getters can serialize them without an instance. onPrepared fills
     * them, and cleanArrayItems empties them on stop and at the start of each onPrepared.
     */
    private static List<String> mAllLanguageItems = new ArrayList<>();
    private static List<String> mAllAssociateItems = new ArrayList<>();
    
    /**
     * The data source of the last track collection. cleanArrayItems resets it to null, and
     * onPrepared calls cleanArrayItems before it compares.
     */
    private String mTempUri = null;
    
    //注册全局播放设置类
    MGPlayerConfig mConfig = new MGPlayerConfig();

    /**
     * Creates no view. The view is built only by javaPlayerCreate.
     */
    public IxveVikObserver(Context context, Activity activity, ViewGroup viewGroup) {
        super(context, activity, viewGroup);
    }

    /**
     * Passes each SQM event map to sendSQMData. javaPlayerOpen installs a new instance each time.
     */
    private class MGSqmNotify implements IMGSqmListener {
        @Override
        public void handleSQMEvent(Map<String, String> map) {
            sendSQMData("handleSQMEvent", map);
        }
    }

    /**
     * A null or empty map is dropped entirely. Otherwise each entry is traced, and the whole map
     * is then forwarded to NordetraObserver.
     */
    private void sendSQMData(String tag, Map<String, String> params) {
        if (params != null && !params.isEmpty()) {
            Iterator<?> it = params.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                Util.Trace(tag + " key= " + entry.getKey() + " and value= " + entry.getValue());
            }

            NordetraObserver.sendSQMData(params);
        }
    }
    
    /**
     * The view type is fixed here by canUseVRView, and all later VR parameter types and
     * onTouchEvent depend on that choice. Calling this again replaces mVideoView.
     */
    @Override
    public void javaPlayerCreate(int nLeft, int nTop, int nWidth, int nHeight) {
        super.javaPlayerCreate(nLeft, nTop, nWidth, nHeight);
        // The static flag skips initSDK on later creates. exit clears the flag, so the create
        // after an exit initializes the SDK again.
        if (!isPlayerSDKInited) {
            MGMediaFactory.initSDK();
            isPlayerSDKInited = true;
        }
        if (!canUseVRView) {
            mVideoView = new MGVideoView(mActivity);
        } else {
            mVideoView = new MGVRVideoView(mActivity);
        }

        // Debug logging is on only when the "debug" resource string equals "1", ignoring case. Any
        // other value silences the log.
        if ("1".equalsIgnoreCase(MyApplication.getInstance().getResString("debug"))) {
            MGLog.setLogEnabled(true, MGLogLevel.LOG_DEBUG.getLogLevel(), false, null);
        } else {
            MGLog.setLogEnabled(false, MGLogLevel.LOG_SILENT.getLogLevel(), false, null); 
        }	

        // Resets IPv6 on every create, so parameter type 11 takes effect only if it is sent after
        // create.
        mConfig.getPlayerPropertyConfig().isIpv6 = false;
        VenusActivity.getInstance(mActivity).resetVenusView();
    }

    /**
     * Must follow javaPlayerCreate, because mVideoView is used here without the assertPlayer
     * check.
     */
    @Override
    public void javaPlayerOpen(String openUrl, int nStartPos) {
        super.javaPlayerOpen(openUrl, nStartPos);

        // The SQM listener is replaced on every open and cleared on exit.
        MGSqm.setSqmListener(new MGSqmNotify());

        //开启硬解码
        mConfig.getPlayerPropertyConfig().isHwDecoder = true;
        //设置空白处黑色显示
        mVideoView.setBackgroundColor(Color.BLACK);
        //开启HLS快速起播
        mConfig.getPlayerPropertyConfig().hlsQuickStart = true;

        // The start position is in seconds and the view takes milliseconds. For example, 90
        // becomes 90000. A value of 0 or less sets no seek.
        if (nStartPos > 0) {
            mVideoView.setSeekAtStart(nStartPos * 1000);
        }
        // The render type is only traced here. It is not applied to the view.
        if (mVideoView instanceof MGVideoView) {
            switch (mRenderType) {
                case RENDER_TYPE_TEXTUREVIEW:
                    Util.Trace("MG_TEXTURE_VIEW");
                    break;
                case RENDER_TYPE_SURFACEVIEW:
                    Util.Trace("MG_SURFACE_VIEW");
                    break;
            }
        }

        //设置播放url
        mVideoView.setVideoPath(openUrl);
        //注册事件回调监听
        mVideoView.registerListener(mListener);
        // Read after setVideoPath and registerListener. onPrepared reads it again from the view.
        mPlayer = mVideoView.getPlayer();

        Util.Trace("player:  " + mPlayer);

        //打印播放器版本号
        javaPlayerGetVersion();

        // When wantToPlayAD is set, the view is left unstarted here and starts only when
        // javaPlayerPlay calls start.
        if (!wantToPlayAD) {
            //开始播放
            mVideoView.start();
        }
    }

    /**
     * 暂停播放
     */
    @Override
    public void javaPlayerPause() {
        // The check comes before the super call, so the base-class state is not touched when there
        // is no view.
        if (assertPlayer()) {
            return;
        }

        super.javaPlayerPause();
        mVideoView.pause();
    }

    /**
     * 恢复播放
     */
    @Override
    public void javaPlayerPlay() {
        if (assertPlayer()) {
            return;
        }

        super.javaPlayerPlay();
        mVideoView.start();
    }

    /**
     * 跳转播放方法
     */
    @Override
    public void javaPlayerSeek(int nPos) {
        // nPos is in seconds. For example, 30 becomes 30000 ms and goes to seekTo for on-demand
        // content or to playLiveSeek otherwise. A paused player is then resumed through
        // javaPlayerPlay, which also updates the base state.
        if (assertPlayer()) {
            return;
        }
        super.javaPlayerSeek(nPos);
        if (isVideoOnDemand) {
            mVideoView.seekTo(nPos * 1000);
        } else {
            mVideoView.playLiveSeek(nPos * 1000);
        }
        if (mPlayerStatus == PlayerCommon.PlayerStatus.Player_Status_Paused) {
            javaPlayerPlay();
        }
    }

    /**
     * Always uses playLiveSeek, whatever isVideoOnDemand holds, and resumes a paused player the
     * same way javaPlayerSeek does.
     */
    @Override
    public void javaPlayerLiveSeek(int nPos) {
        if (assertPlayer()) {
            return;
        }
        super.javaPlayerLiveSeek(nPos);
        mVideoView.playLiveSeek(nPos * 1000);
        if (mPlayerStatus == PlayerCommon.PlayerStatus.Player_Status_Paused) {
            javaPlayerPlay();
        }
    }

    /**
     * Needs no view. The result comes back through the listener as JSON
     * {"ret":ret,"extra":resCode} on event 44, which is the same event and shape that onError
     * sends for its DRM error with ret 1.
     */
    @Override
    public void javaPlayerCacheDRMKey(String keyUrl) {
        Util.Trace("javaPlayerCacheDRMKey url is : " + keyUrl);
        MGDRM.cacheDRMKey(MyApplication.getInstance(), keyUrl, new MGDRM.IMGDRMCacheKeyListener() {
            @Override
            public void onKeyResponse(int ret, int resCode) {
                Util.Trace("javaPlayerCacheDRMKey onKeyResponse ret is : " + ret);
                String jsonStr = "";
                JSONObject obj = new JSONObject();
                try {
                    obj.put("ret",ret);
                    obj.put("extra",resCode);
                } catch (JSONException e) {
                }
                jsonStr = obj.toString();
                VenusActivity.getInstance().nativesendeventstring(44, jsonStr);
            }
        });
    }

    /**
     * Depends on mPlayer only, so the call is silently ignored before open and after stop.
     */
    @Override
    public void javaPlayerMixAudioTracks(int associateIndex,int main_asso_pref ,int mixSwitch) {
        if (mPlayer != null) {
            mPlayer.mixAudioTracks(associateIndex,main_asso_pref,mixSwitch);
        }
    }

    /**
     * Like javaPlayerMixAudioTracks, this has no effect while mPlayer is null.
     */
    @Override
    public void javaPlayerSetDolbyOutputWave(String wavePath) {
        if (mPlayer != null) {
            mPlayer.setDolbyOutputWave(wavePath);
        }
    }

    /**
     * The name lists are cleared even with no view. The rest runs only if the base class marks the
     * player as opened. mPlayer becomes null but mVideoView is kept, so later calls still reach
     * the stopped view.
     */
    @Override
    public void javaPlayerStop() {
        cleanArrayItems();
        if (assertPlayer()) {
            return;
        }

        if (isPlayerOpened) {
            super.javaPlayerStop();
            mVideoView.stopPlayback();
            isRecording = false;
            mPlayer = null;
            VenusActivity.getInstance(mActivity).resetVenusView();
        }
    }

    /**
     * 获取播放器状态接口
     */
    @Override
    public int javaPlayerGetStatus() {
        // Returns 0 with no view. Otherwise the stored status is promoted to Playing only when the
        // view reports playing and isInPlayingState is true (set by onInfo 702 or a bitrate
        // switch). The status is never demoted here, and its numeric value is returned.
        Util.Trace("javaPlayerGetStatus");
        int mPlayerState = 0;
        if (assertPlayer()) {
            mPlayerState = 0;
        } else {
            if (mVideoView.isPlaying() && isInPlayingState) {
                mPlayerStatus = PlayerCommon.PlayerStatus.Player_Status_Playing;
            }
            mPlayerState = mPlayerStatus.getStatus();
        }

        return mPlayerState;
    }

    /**
     * Milliseconds are truncated to seconds. For example, 12999 becomes 12.
     */
    @Override
    public int javaPlayerGetCurPosition() {
        if (assertPlayer()) {
            return 0;
        }

        return mVideoView.getCurrentPosition() / 1000;
    }

    /**
     * Truncates to seconds the same way. For example, 5400500 ms becomes 5400.
     */
    @Override
    public int javaPlayerGetDuration() {
        if (assertPlayer()) {
            return 0;
        }

        int nDuration = mVideoView.getDuration() / 1000;
        Util.Trace("javaPlayerGetDuration Duration: " + nDuration);
        return nDuration;
    }

    /**
     * Also stores the value in the inherited mBufferPercent field.
     */
    @Override
    public int javaPlayerGetBufferPercent() {
        if (assertPlayer()) {
            return 0;
        }

        mBufferPercent = mVideoView.getBufferingPercentage();
        Util.Trace("mBufferPercent: " + mBufferPercent);
        return mBufferPercent;
    }

    /**
     * Checks mPlayer rather than the view. The cached duration is divided by 1000 and then
     * narrowed to int, so 4500 becomes 4.
     */
    @Override
    public int javaPlayerGetAlreadyBufferTime() {
        if (mPlayer == null) {
            return 0;
        }

        int mTime = (int) (mPlayer.getVideoCachedDuration() / 1000);
        Util.Trace("alreadyBufferTime: " + mTime);
        return mTime;
    }

    /**
     * Prefixes the SDK version string with "IxveVik_".
     */
    @Override
    public String javaPlayerGetVersion() {
        String version = "IxveVik_" + MGVersion.playerVersion();
        Util.Trace("Player Version is " + version);
        return version;
    }

    /**
     * Only traces its arguments and changes nothing.
     */
    @Override
    public void javaPlayerSetLocalCacheParam(int cacheTime, String cacheDir) {
        Util.Trace("javaPlayerSetLocalCacheParam cacheTime: " + cacheTime + " cacheDir: " + cacheDir);
    }

    /**
     * super runs first even when there is no view, and the method then returns. Unknown types fall
     * through the switch with no effect.
     */
    @Override
    public void javaPlayerSetParam(int nType, int nValue) {
        Util.Trace("javaPlayerSetParam type: " + nType + " value: " + nValue);
        super.javaPlayerSetParam(nType, nValue);

        if (assertPlayer()) {
            return;
        }

        switch (nType) {
            case 4:
                if (mPlayer != null) {
                    mPlayer.setDolbyEndpoint(nValue);
                }
                break;
            case 5:
                if (mPlayer != null) {
                    mPlayer.setDolbyDapOnoff(nValue);
                }
                break;
            // Maps 0 to gain 0, 2 to 6 and 3 to 12. Any other value, including 1, keeps the
            // default of 1. Exceptions from the setter are swallowed.
            case 6:
                if(mPlayer != null){
                    int dialogEnhance = 1;
                    switch(nValue){
                        case 0:
                            dialogEnhance = 0;
                            break;
                        case 2:
                            dialogEnhance = 6;
                            break;
                        case 3:
                            dialogEnhance = 12;
                            break;
                    }
                    try{
                        mPlayer.setDolbyDialogEnhancementGain(dialogEnhance);
                    }catch (Exception e){
                        //设置失败时忽略
                    }
                }
                break;
            // Any value is ignored until the view reports a nonzero resolution.
            case 10:// 显示比例设置
                final int nVideoWidth = mVideoView.getVideoWidth();
                final int nVideoHeight = mVideoView.getVideoHeight();
                // 必须保证播放器中获取到分辨率就行比例的切换
                if (nVideoWidth == 0 || nVideoHeight == 0) {
                    break;
                }
                switch (nValue) {
                    case 0:
                        javaPlayerFullScreen(1);
                        break;
                    case 1:
                    case 2:
                        // Fills the full width and derives the height: 9/16 for value 1 and 5/16
                        // for value 2. For example, 1920 gives 1080 or 600. If that is shorter
                        // than mFullHeight (say 1200), the top becomes nTop + 60. Otherwise the
                        // top is 0, not nTop.
                        int nWidth2 = mFullWidth;
                        int nHeight2;
                        if (nValue == 1) {
                            double dRatio = 9 / 16.0;
                            nHeight2 = Float.valueOf((float) (nWidth2 * dRatio)).intValue();
                        } else {
                            double dRatio = 5 / 16.0;
                            nHeight2 = Float.valueOf((float) (nWidth2 * dRatio)).intValue();
                        }

                        int nTempTop2 = 0;
                        if (nHeight2 < mFullHeight) {
                            nTempTop2 = nTop + (mFullHeight - nHeight2) / 2;
                        }
                        newLayout(nWidth2, nHeight2, nLeft, nTempTop2);
                        break;
                    case 3:
                        // Builds a 4:3 frame from the full height. For example, mFullHeight 1080
                        // gives 1440, which is passed as the first size argument, and with
                        // mFullWidth 1920 the left becomes nLeft + 240. nHeight1 goes in the
                        // position where the case above passes a width.
                        int nWidth1 = mFullHeight;
                        int nHeight1 = Float.valueOf((float) (nWidth1 * 4 / 3.0)).intValue();
                        int nTempLeft1 = 0;
                        if (nHeight1 < mFullWidth) {
                            nTempLeft1 = nLeft + (mFullWidth - nHeight1) / 2;
                        }
                        newLayout(nHeight1, nWidth1, nTempLeft1, nTop);
                        break;
                    case 4:
                        // Values 4 and 5 change only the scale mode and leave the layout alone.
                        mVideoView.setScaleMode(MGVideoView.MGScaleMode.MG_SCALE_MODE_FILL);
                        break;
                    case 5:
                        mVideoView.setScaleMode(MGVideoView.MGScaleMode.MG_SCALE_MODE_FIT);
                        break;
                    default:
                        break;
                }
                break;
            // Any nonzero value turns IPv6 on in mConfig.
            case 11:
                if (nValue == 0) {
                    mConfig.getPlayerPropertyConfig().isIpv6 = false;
                } else {
                    mConfig.getPlayerPropertyConfig().isIpv6 = true;
                }
                break;
            // 0 clears the Wi-Fi byte counter and any other value clears the mobile one. These are
            // the counters read by parameter-2 types 8 and 7.
            case 12:
                if (nValue == 0) {
                    MGSqm.clearWifiBytes();
                } else {
                    MGSqm.clearMobileBytes();
                }
                break;
            case 13:
                // This and the other VR settings below cast the view to MGVRVideoView. They
                // require canUseVRView to have been true at javaPlayerCreate, otherwise they are
                // ignored.
                if (!(mVideoView instanceof MGVRVideoView)) {
                    break;
                }
                // Only 3 and 4 are acted on. Other values leave the display mode unchanged.
                if (nValue == VR_DISPLAY_GLASS) {
                    ((MGVRVideoView) mVideoView).switchDisplayMode(MGVRVideoView.MGVRDisplayMode.MGVR_GLASS);
                } else if (nValue == VR_DISPLAY_NORMAL) {
                    ((MGVRVideoView) mVideoView).switchDisplayMode(MGVRVideoView.MGVRDisplayMode.MGVR_NORMAL);
                }
                break;
            case 14:
                if (!(mVideoView instanceof MGVRVideoView)) {
                    break;
                }
                // Values 1 to 5 map to the five interactive modes. Any other value is ignored.
                switch (nValue) {
                    case VR_INTERACTIVE_MODE_MOTION:
                        ((MGVRVideoView) mVideoView).switchInteractiveMode(MGVRVideoView.MGVRInteractiveMode.MGVR_MOTION);
                        break;
                    case VR_INTERACTIVE_MODE_TOUCH:
                        ((MGVRVideoView) mVideoView).switchInteractiveMode(MGVRVideoView.MGVRInteractiveMode.MGVR_TOUCH);
                        break;
                    case VR_INTERACTIVE_MODE_MOTION_WITH_TOUCH:
                        ((MGVRVideoView) mVideoView).switchInteractiveMode(MGVRVideoView.MGVRInteractiveMode.MGVR_MOTION_WITH_TOUCH);
                        break;
                    case VR_INTERACTIVE_MODE_CARDBORAD_MOTION:
                        ((MGVRVideoView) mVideoView).switchInteractiveMode(MGVRVideoView.MGVRInteractiveMode.MGVR_CARDBORAD_MOTION);
                        break;
                    case VR_INTERACTIVE_MODE_CARDBORAD_MOTION_WITH_TOUCH:
                        ((MGVRVideoView) mVideoView).switchInteractiveMode(MGVRVideoView.MGVRInteractiveMode.MGVR_CARDBORAD_MOTION_WITH_TOUCH);
                        break;
                }
                break;
            case 19:
                if (!(mVideoView instanceof MGVRVideoView)) {
                    break;
                }
                if (nValue == 0) {
                    ((MGVRVideoView) mVideoView).setAntiModeEnable(false);
                } else {
                    ((MGVRVideoView) mVideoView).setAntiModeEnable(true);
                }
                break;
            // Stored only. It is used at the next javaPlayerSwitchBPS.
            case 20:
                mSwitchMode = nValue;
                break;
            // Any nonzero value enables 3D mode.
            case 22:
                if (nValue == 0) {
                    ((MGVideoView) mVideoView).switchTo3DMode(false);
                } else {
                    ((MGVideoView) mVideoView).switchTo3DMode(true);
                }
                break;
            // Stored only, for the next javaPlayerOpen.
            case 23:
                mRenderType = nValue;
                break;
            case 24:
                if (nValue == 0) {
                    isVideoOnDemand = true;
                } else if (nValue == 1) {
                    isVideoOnDemand = false;
                }
                break;
            // The value wraps around the five-entry rate table before it is applied. For example,
            // 5 gives index 0, which is rate 0.5.
            case 25:
                mPlaybackRateIndex = (nValue) % mPlaybackRate.length;
                mVideoView.setPlaybackRate(mPlaybackRate[mPlaybackRateIndex]);
                break;
            case 26:
                mVideoView.switchAudio(nValue);
                break;
            // Like the other Dolby setters, types 27 to 30 need mPlayer, so they are dropped
            // between stop and the next open.
            case 27:
                if (mPlayer != null) {
                    mPlayer.setDolbyMainAssoPref(nValue);
                }
                break;
            case 28:
                if (mPlayer != null) {
                    mPlayer.setDolbyMainIndex(nValue);
                }
                break;
            case 29:
                if (mPlayer != null) {
                    mPlayer.setDolbyAssociatedIndex(nValue);
                }
                break;
            case 30:
                if (mPlayer != null) {
                    mPlayer.setDolbyMixerSwitch(nValue);
                }
                break;
            // Only 0 and 1 change the sharpen setting. Other values are ignored.
            case 31:
                if (nValue == 0) {
                    mVideoView.setSharpenEnable(false);
                } else if (nValue == 1) {
                    mVideoView.setSharpenEnable(true);
                }
                break;
            // Only 0 and 1 change the HLS quick-seek flag in mConfig.
            case 32:
                if (nValue == 0) {
                    mConfig.getPlayerPropertyConfig().isHlsQuickSeek = false;
                } else if (nValue == 1) {
                    mConfig.getPlayerPropertyConfig().isHlsQuickSeek = true;
                }
                break;
            // For example, 1290 (0x050A) decodes to interval 5 and count 10, and both are applied
            // at once.
            case 18:
                    // 高8位为间隔，低8位为次数
                    decode(nValue);
                    mVideoView.setBandWidthCaclFreq(interval,count);
                break;
        }
    }

    /**
     * Returns true when there is no view. Callers stop when it returns true.
     */
    @Override
    public boolean assertPlayer() {
        return mVideoView == null;
    }

    /**
     * Returns null before javaPlayerCreate.
     */
    @Override
    public View getPlayView() {
        return mVideoView;
    }

    /**
     * Type 6 saves a snapshot at the video's resolution into mPicPath, defaulting to storage type
     * 0 plus "CMScreenShot/". It returns the full file path, or "" when there is no view or no
     * bitmap. Type 13 returns the current content type. Other types go to the base class.
     */
    @Override
    public Object javaPlayerGetParam(int nType) {
        Util.Trace("javaPlayerGetParam type: " + nType);
        Object result = "";
        switch (nType) {
            case 6:// 截图设置
                if (assertPlayer()) {
                    result = "";
                } else {
                    if (TextUtils.isEmpty(mPicPath)) {
                        mPicPath = new StorageUtils().getStoragePathByType(0).concat("CMScreenShot/");
                    }
                    Bitmap bmp = mVideoView.getCurrentSnapshot(mVideoView.getVideoWidth(), mVideoView.getVideoHeight());
                    VenusActivity.getInstance(mActivity).resetVenusView();
                    if (bmp != null) {
                        // The name is a timestamp to the second with a fixed locale, so two
                        // snapshots taken in the same second get the same file name.
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.CHINA);
                        String picFileName = formatter.format(new Date()).concat(".png");

                        // The parent of mPicPath plus the file name is the snapshot folder.
                        // mPicPath must end with a separator for the string concat on the return
                        // line to match the File(mPicPath, name) path. The default does end with
                        // "/".
                        mPicLocation = new File(new File(mPicPath + picFileName).getParent());
                        if(!mPicLocation.exists()){
                            mPicLocation.mkdirs();
                        }

                        File f = new File(mPicPath, picFileName);
                        saveBitmapAsPng(bmp, f);
                        result = mPicPath.concat(picFileName);
                    } else {
                        result = "";
                    }
                }
                break;
            case 13://获取当前正在播放内容的类型.
                if (assertPlayer()) {
                    result = "";
                } else {
                    result = mVideoView.getCurContType();
                }
                break;
            default:
                result = super.javaPlayerGetParam(nType);
                break;
        }
        return result;
    }

    /**
     * Unknown types return 0. Types 7, 8 and 14 work without a view, and type 5 needs mPlayer.
     */
    @Override
    public int javaPlayerGetParam2(int nType) {
        Util.Trace("javaPlayerGetParam2 type: " + nType);
        int mValue2 = 0;
        switch (nType) {
            case 5:
                if (mPlayer != null) {
                    boolean isUsingDolby = mPlayer.isUsingDolbyCodec();
                    Util.Trace("isUsingDolbyCodec: " + isUsingDolby);
                    if (isUsingDolby) {
                        mValue2 = 1;
                    } else {
                        mValue2 = 0;
                    }
                }
                break;
            case 8:
                // Types 8 and 7 give the counters in whole KiB, truncated. For example, 5000 bytes
                // gives 4.
                mValue2 = (int) (MGSqm.getWifiBytes() / 1024);
                Util.Trace("wifiBytes: " + mValue2);
                break;
            case 7:
                mValue2 = (int) (MGSqm.getMobileBytes() / 1024);
                Util.Trace("mobileBytes: " + mValue2);
                break;
            case 9:// 3-普通模式,4-眼镜模式
                // Types 9 and 10 return -1 when there is no VR view, when the mode is null or when
                // the mode matches none of the known constants.
                if (assertPlayer() || !(mVideoView instanceof MGVRVideoView)) {
                    mValue2 = -1;
                } else {
                    MGVRVideoView.MGVRDisplayMode displayMode = ((MGVRVideoView) mVideoView).getDisplayMode();
                    if (displayMode == null) {
                        mValue2 = -1;
                    } else {
                        int mOut = -1;
                        int value = displayMode.getValue();
                        if (value == MGVRVideoView.MGVRDisplayMode.MGVR_GLASS.getValue()) {
                            mOut = VR_DISPLAY_GLASS;
                        } else if (value == MGVRVideoView.MGVRDisplayMode.MGVR_NORMAL.getValue()) {
                            mOut = VR_DISPLAY_NORMAL;
                        }
                        Util.Trace("Display mode is " + mOut);
                        mValue2 = mOut;
                    }
                }
                break;
            case 10:// 获取当前播放交互模式
                if (assertPlayer() || !(mVideoView instanceof MGVRVideoView)) {
                    mValue2 = -1;
                } else {
                    MGVRVideoView.MGVRInteractiveMode interactiveMode = ((MGVRVideoView) mVideoView).getInteractiveMode();
                    if (interactiveMode == null) {
                        mValue2 = -1;
                    } else {
                        int iOut = -1;
                        int value = interactiveMode.getValue();
                        if (value == MGVRVideoView.MGVRInteractiveMode.MGVR_MOTION.getValue()) {
                            iOut = VR_INTERACTIVE_MODE_MOTION;
                        } else if (value == MGVRVideoView.MGVRInteractiveMode.MGVR_TOUCH.getValue()) {
                            iOut = VR_INTERACTIVE_MODE_TOUCH;
                        } else if (value == MGVRVideoView.MGVRInteractiveMode.MGVR_MOTION_WITH_TOUCH.getValue()) {
                            iOut = VR_INTERACTIVE_MODE_MOTION_WITH_TOUCH;
                        }else if (value == MGVRVideoView.MGVRInteractiveMode.MGVR_CARDBORAD_MOTION.getValue()) {
                            iOut = VR_INTERACTIVE_MODE_CARDBORAD_MOTION;
                        } else if (value == MGVRVideoView.MGVRInteractiveMode.MGVR_CARDBORAD_MOTION_WITH_TOUCH.getValue()) {
                            iOut = VR_INTERACTIVE_MODE_CARDBORAD_MOTION_WITH_TOUCH;
                        }
                        Util.Trace("Interactive mode is " + iOut);
                        mValue2 = iOut;
                    }
                }
                break;
            case 11:
                if (assertPlayer()) {
                    mValue2 = 0;
                } else {
                    // The watched duration goes through Float and is then truncated to int.
                    mValue2 = (int) Float.valueOf(mVideoView.getWatchedDur()).floatValue();
                }
                break;
            case 12:
                if (assertPlayer()) {
                    mValue2 = 0;
                } else {
                    mValue2 = mVideoView.getCurAdIndex();
                }
                break;
            case 14:
                // Needs no view or player. It asks the SDK whether the device supports Dolby.
                boolean mIsDeviceSupportDolby = MGMediaFactory.DeviceSupportOrNotDolby();
                if (mIsDeviceSupportDolby) {
                    mValue2 = 1;
                } else {
                    mValue2 = 0;
                }
                break;
            default:
                break;
        }
        return mValue2;
    }

    /**
     * Acts only with VR enabled and a view present. Unless the requested orientation is landscape
     * or sensor landscape, touches beyond nWidth or nHeight are dropped. Only x and y are compared
     * against those sizes, so no offset is applied.
     */
    @Override
    public void onTouchEvent(MotionEvent ev) {
        if (canUseVRView) {
            if (!assertPlayer()) {
                if (ev != null && mActivity != null) {
                    boolean isFull = false;
                    if (mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                        isFull = true;
                    }
                    if (!isFull) {
                        float x = ev.getX();
                        float y = ev.getY();
                        if (x > nWidth || y > nHeight) {
                            return;
                        }
                    }
                    ((MGVRVideoView) mVideoView).handleTouchEvent(ev);
                }
            }
        }
    }

    /**
     * 切码率
     */
    @Override
    public void javaPlayerSwitchBPS(String openUrl) {
        // An empty URL is ignored. With a view present, the bitrate is switched in the mode stored
        // in mSwitchMode, isInPlayingState is set so getStatus can report Playing, and mPlayer is
        // refreshed from the view.
        Util.Trace("javaPlayerSwitchBPS url: " + openUrl + " mSwitchMode: " + mSwitchMode);
        if (TextUtils.isEmpty(openUrl)) {
            return;
        }

        if (!assertPlayer()) {
            isInPlayingState = true;
            //第一个参数为播放器支持切换码率的片源url;第二个参数为切码率的模式;
            switch (mSwitchMode) {
                case SWITCH_BPS_INSTANT:
                    mVideoView.playQuality(openUrl, IMGPlayer.MGChangeQualityMode.MG_SWITCH_INSTANT);
                    break;
                case SWITCH_BPS_PROGRESS:
                    mVideoView.playQuality(openUrl, IMGPlayer.MGChangeQualityMode.MG_SWITCH_PROGRESS);
                    break;
                case SWITCH_BPS_AUTO:
                    mVideoView.playQuality(openUrl, IMGPlayer.MGChangeQualityMode.MG_SWITCH_AUTO);
                    break;
            }
            mPlayer = mVideoView.getPlayer();
            Util.Trace("player after BPS:  " + mPlayer);

            VenusActivity.getInstance(mActivity).resetVenusView();
        }
    }

    /**
     * Does nothing for this player.
     */
    @Override
    public void javaPlayerSuspendOrResume(int type) {
    }

    /**
     * 录制接口
     */
    @Override
    public void javaPlayerRecording(int wantToRecord, String fileName) {
        // A value of 1 starts recording only when none is running and the name is not empty. Any
        // other value stops a running recording. The flag is static, so it is shared across
        // instances.
        if (assertPlayer()) {
            return;
        }

        Util.Trace("javaPlayerRecording wantToRecording: " + wantToRecord + " name: " + fileName + " isRecording: " + isRecording);
        if (wantToRecord == 1) {
            if (!isRecording && !TextUtils.isEmpty(fileName)) {
                mVideoView.startRecording(fileName);
                isRecording = true;
            }
        } else {
            if (isRecording) {
                mVideoView.stopRecording();
                isRecording = false;
            }
        }
    }

    /**
     * Does nothing for this player.
     */
    @Override
    public void javaPlayerSetVideoType(int type) {

    }

    /**
     * Clearing the flag makes the next javaPlayerCreate call initSDK again. The SQM listener is
     * removed, and the view is not stopped here.
     */
    @Override
    public void exit() {
        if (isPlayerSDKInited) {
            isPlayerSDKInited = false;
        }
        MGSqm.setSqmListener(null);
    }

    /**
     * Its callbacks write the status fields that javaPlayerGetStatus reads and forward events to
     * VenusActivity.
     */
    private IMGPlayerListener mListener = new IMGPlayerListener() {
        // Clears the name lists, refreshes mPlayer and sorts tracks by audio type. Type 0 adds the
        // track's language, and any other type adds "Level" plus a running index. For example,
        // three associated tracks give "Level0", "Level1" and "Level2".
        @Override
        public void onPrepared(IMGPlayer mp) {
            Util.Trace("onPrepared");

            cleanArrayItems();

            //首先调用通知获取实例
            mPlayer = mVideoView.getPlayer();

            //获取音频轨道信息。
            mAudioTracks = mp.getAudioTracks();
            final int mainAudio = 0,assoAudio = 0;
            String tempUri = mPlayer.getDataSource();
            // Tracks are collected only when there are tracks and the data source differs from the
            // last one collected since the name lists were last cleared.
            if(mAudioTracks != null && !tempUri.equals(mTempUri)){
                mTempUri = tempUri;
                int mainIndex = mainAudio;
                int aasoIndex = assoAudio;
                for (ITrackInfo info : mAudioTracks){
                    //音频类型为0时是主音轨，否则为伴音轨
                    if(info.getAudioType() == 0){
                        mAudioMainTracks.add(mainIndex,info);
                        mAllLanguageItems.add(info.getLanguage());
                        Util.Trace("onPrepared mAllLanguageItems==" + mAllLanguageItems.size());
                        mainIndex++;
                    }else{
                        mAllAssociateItems.add("Level"+aasoIndex);
                        Util.Trace("onPrepared mAllAssociateItems==" + mAllAssociateItems.size());

                        mAudioAssoTracks.add(aasoIndex,info);
                        aasoIndex++;
                    }
                }
            }
        }

        @Override
        public void onBufferingUpdate(IMGPlayer mp, int percent) {
        }

        // Marks the status Finished and removes the view through addOrRemoveView.
        @Override
        public void onCompletion(IMGPlayer mp, int resultCode) {
            Util.Trace("onCompletion");
            mPlayerStatus = PlayerCommon.PlayerStatus.Player_Status_Finished;

            addOrRemoveView(mVideoView, false);
        }

        // A DRM error code also sends event 44 with ret 1. Every error stores what and extra, sets
        // the Error status, turns off VR for the next create and clears wantToPlayAD.
        @Override
        public boolean onError(IMGPlayer mp, int what, int extra) {
            Util.Trace("onError what: " + what + " extra: " + extra);
            // DRM错误
            if (10000108 == what) {
                JSONObject jsonO = new JSONObject();
                try {
                    jsonO.put("ret", 1);
                    jsonO.put("extra", extra);
                } catch (JSONException e) {
                }
                Util.Trace("DRM onError return: " + jsonO.toString());
                VenusActivity.getInstance().nativesendeventstring(44, jsonO.toString());
            }
            mErrorInfo = what;
            mErrorSpec = extra;

            mPlayerStatus = PlayerCommon.PlayerStatus.Player_Status_Error;

            if(canUseVRView){
                canUseVRView = false;
            }
            wantToPlayAD = false;
            return false;
        }

        // 701 and 702 switch between Buffering and Playing and set isInPlayingState to match. 3
        // sends event 38. 10201 sends event 34 with "1" when extra is 0 and "0" otherwise. 10301
        // sends event 33.
        @Override
        public boolean onInfo(IMGPlayer mp, int what, int extra) {
            Util.Trace("onInfo what: " + what + " extra: " + extra);
            switch (what) {
                case 3:
                    VenusActivity.getInstance().nativesendeventstring(38, "0");
                    break;
                case 701:
                    isInPlayingState = false;
                    mPlayerStatus = PlayerCommon.PlayerStatus.Player_Status_Buffering;
                    break;
                case 702:
                    isInPlayingState = true;
                    mPlayerStatus = PlayerCommon.PlayerStatus.Player_Status_Playing;
                    break;
                case 10201:
                    if(extra == 0){
                        VenusActivity.getInstance().nativesendeventstring(34, "1");
                    }else{
                        VenusActivity.getInstance().nativesendeventstring(34, "0");
                    }
                    break;
                case 10301:
                    VenusActivity.getInstance().nativesendeventstring(33, "1");
                    break;
                default:
                    break;

            }

            return false;
        }

        // These callbacks only trace, and those that return a boolean return false.
        @Override
        public void onPlayPercent(IMGPlayer mp, int percent) {
            Util.Trace("onPlayPercent");
        }

        @Override
        public void onSeekComplete(IMGPlayer mp) {
            Util.Trace("onSeekComplete");
        }

        @Override
        public void onVideoSizeChanged(IMGPlayer mp, int width, int height, int sar_num, int sar_den) {
            Util.Trace("onVideoSizeChanged");
        }

        @Override
        public boolean dataCallback(IMGPlayer mp, int what, int extra, byte[] data) {
            Util.Trace("dataCallback");
            return false;
        }

        @Override
        public void onAudioRenderDataCallback(IMGPlayer mp, byte[] data) {
        }

        // Any other info value gives level 0. For example, bandwidth 800 with info 28000002 sends
        // {"Bandwidth":800,"BitratChangeLevel":-1} on event 36.
        @Override
        public boolean onBitrateChangeReq(IMGPlayer mp, int bandwidth, int info) {
            Util.Trace("onBitrateChangeReq bandwidth: " + bandwidth + " info: " + info);
            JSONObject jsonO = new JSONObject();
            int mLevel = 0;
            try {
                //瞬时带宽信息
                jsonO.put("Bandwidth", bandwidth);
                //info = 28000001 时升一级码率，info = 28000002 时降一级码率
                if (info == 28000001) {
                    mLevel = 1;
                } else if (info == 28000002) {
                    mLevel = -1;
                }
                jsonO.put("BitratChangeLevel", mLevel);
            } catch (JSONException e) {
                Util.Trace("onBitrateChangeReq JSONException info " + e.getMessage());
            }
            VenusActivity.getInstance().nativesendeventstring(36, jsonO.toString());
            return false;
        }
    };

    /**
     * interval takes every bit above the low byte, so an input above 0xFFFF gives an interval
     * above 255. count is always 0 to 255.
     */
    private void decode(int nValue){
        interval = nValue >> 8;
        count = nValue & 255;
    }

    /**
     * Returns "" when the list is empty and a JSON array otherwise, for example ["en","fr"]. The
     * list comes from the latest onPrepared.
     */
    public static String getAllLanguageItems() {
        if (mAllLanguageItems.size() <= 0) {
            return "";
        } else {
            return  new Gson().toJson(mAllLanguageItems);
        }
    }

    /**
     * Returns "" when the list is empty, otherwise a JSON array such as ["Level0","Level1"].
     */
    public static String getAllAssociateItems() {
        if (mAllAssociateItems.size() <= 0) {
            return "";
        } else {
            return  new Gson().toJson(mAllAssociateItems);
        }
    }
    
    /**
     * Called from javaPlayerStop and at the start of onPrepared. It leaves mAudioTracks,
     * mAudioMainTracks and mAudioAssoTracks untouched.
     */
    public void cleanArrayItems(){
        mAllLanguageItems.clear();
        mAllAssociateItems.clear();
        mTempUri = null;
    }

}
