/*
 * Provides the shared Android side of a video player: it tracks window geometry, playback status
 * and flags, and attaches, sizes, shows and hides the view a subclass supplies through
 * getPlayView. A caller constructs it with an Activity and parent ViewGroup, calls
 * javaPlayerCreate to record the window rectangle, then javaPlayerOpen, which marks the status
 * Connecting and attaches and lays out the view, and finally javaPlayerStop to detach it and
 * release audio focus. Much of the state is static, so all instances share status, activity,
 * layout params and flags. A Handler runs deferred pausing and relayout.
 */
package com.calnolor.video.player;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.calnolor.video.Util;
import com.calnolor.video.VenusActivity;

import java.io.File;
import java.io.FileOutputStream;

/**   
 * @ClassName:  PlayerCommon   
 * @Description: 播放器公用部分的实现
 */
public abstract class PlayerCommon implements BasePlayer {
	/**播放器类型，使用系统提供播放器*/
	public static final int PLAYER_TYPE_SYSTEMPLAYER = 0;
	/**播放器类型，使用自研DMP播放器*/
	public static final int PLAYER_TYPE_DMPPLAYER = 1;
	/**播放器类型，使用咪咕播放器,*/
	public static final int PLAYER_TYPE_IXVEVIK = 2;
	/**
	 * Keys for javaPlayerSetParam, numbered 0 to 32; they reuse numbers from the getter keys
	 * below, so 0 here means thread count while 0 for javaPlayerGetParam means the Dolby end
	 * point. This class itself acts only on IS_VR_Source and HIDE_NAVIGATION.
	 */
	protected static final int Enum_Set_Player_Param_Thread_Num = 0;				//设置播放器线程数					0单线程，1两线程
	protected static final int Enum_Set_Player_Param_HLS_PlayList_Size_Limit = 1;	//设置hls最大缓存的分段数          	控制缓清
	protected static final int Enum_Set_Player_Param_Audio_Fade_Out = 2;
	protected static final int Enum_Set_Player_Param_Max_Buffer_Time = 3;
	protected static final int Enum_Set_Player_Param_Dolby_Daa_End_Point = 4;			//设置dolby端点
	protected static final int Enum_Set_Player_Param_Dolby_Daa_Dap_OnOff = 5;			//设置dolby音频开关
	/**保留接口*/
	protected static final int Enum_Set_Player_Param_Dolby_Daa_Enhancement = 6;
	protected static final int Enum_Set_Player_Param_Http_Long_Connection = 7;			//设置hls是否为长连接
	protected static final int Enum_Set_Player_Param_Buffer_Size_Limit = 8;				//设置文件播放最大缓存空间
	protected static final int Enum_Set_Player_Param_Default_Buffer_Time = 9;			//设置文件播放默认缓冲时间
	protected static final int Enum_Set_Player_Param_View_Scale_Type = 10;	            //缩放模式
	protected static final int Enum_Set_Player_Param_IPV6_Surpported = 11;     			//标识是否支持IPV6
	protected static final int Enum_Set_Player_Param_Clear_Bytes = 12;
	protected static final int Enum_Set_Player_Param_VR_Switch_Display_Mode = 13;		//设置VR的显示模式
	protected static final int Enum_Set_Player_Param_VR_Switch_Interactive_Mode = 14; 	//设置VR的交互模式

	protected static final int Enum_Set_Player_Param_IS_VR_Source = 15; 				//设置是否VR资源
	protected static final int Enum_Set_Player_Param_SKIP_AD = 16; 						//跳过广告
	protected static final int Enum_Set_Player_Param_CLEAR_AD_CACHE = 17;				//清空广告缓存
	protected static final int Enum_Set_Player_Param_BandWidth_Cacl_Freq = 18;			//切换码率频率，单位ms
	protected static final int Enum_Set_Player_Param_Anti_Mode_Enable = 19;			//抗锯齿模式设置
	protected static final int Enum_Set_Player_Param_SWITCH_BPS_MODE = 20;				//切换码率模式
	protected static final int Enum_Set_Player_Param_HIDE_NAVIGATION = 21;				//隐藏状态栏
	protected static final int Enum_Set_Player_Param_SWITCH_3D_MODE = 22;				//3D模式设置
	protected static final int Enum_Set_Player_Param_VIDEO_RENDER_TYPE = 23;			//视频渲染类型设置，纹理、im
	protected static final int Enum_Set_Player_Param_VIDEO_LIVE_OR_DEMAND = 24;			//视频资源是点播或者直播
	protected static final int Enum_Set_Player_Param_VIDEO_PLAY_BACK_RATE = 25;			//视频播放倍速
	protected static final int Enum_Set_Player_Param_Dolby_Switch_Audio = 26;			//是否使用杜比音轨
	protected static final int Enum_Set_Player_Param_Dolby_Main_Asso_Pref = 27;
	protected static final int Enum_Set_Player_Param_Dolby_By_Main_Index = 28;    
	protected static final int Enum_Set_Player_Param_Dolby_By_Associated_Index = 29; 
	protected static final int Enum_Set_Player_Param_Dolby_Mixer_Switch = 30;
	protected static final int Enum_Set_Player_Param_Sharpen_Switch = 31;				//1080p清晰度切换
	protected static final int Enum_Set_Player_Param_Hls_Seek = 32;	
	
	/**
	 * Keys for javaPlayerGetParam and javaPlayerGetParam2, numbered 0 to 14 apart from the setter
	 * keys; here only Screen_Shot_Path and Player_Steam_IP get a non-integer default.
	 */
	protected static final int Enum_Get_Player_Param_Dolby_Daa_End_Point = 0;
	protected static final int Enum_Get_Player_Param_Dolby_Daa_Dap_OnOff = 1;
	protected static final int Enum_Get_Player_Param_Dolby_Daa_Enhancement = 2;				//保留接口
	protected static final int Enum_Get_Player_Param_Downloaded_Size = 3;
	protected static final int Enum_Get_Player_Param_Player_Steam_IP = 4;
	protected static final int Enum_Get_Player_Param_Is_Using_Dolby = 5;
	protected static final int Enum_Get_Player_Param_Screen_Shot_Path = 6;
	protected static final int Enum_Get_Player_Param_Mobile_Bytes = 7;
	protected static final int Enum_Get_Player_Param_Wifi_Bytes = 8;
	protected static final int Enum_Get_Player_Param_VR_Display_Mode = 9;	
	protected static final int Enum_Get_Player_Param_VR_Interactive_Mode = 10; 
	
	protected static final int Enum_Get_Player_Param_Watched_Duration = 11; 
	protected static final int Enum_Get_Player_Param_Cur_AD_Index = 12; //获取当前广告的索引
	protected static final int Enum_Get_Player_Param_Cur_Cont_Type = 13; //获取当前视频内容类型，0，正片，1广告
	protected static final int Enum_Get_Player_Param_Is_Support_Dolby = 14; //外接，硬件支持dolby
	
	/**
	 * Resource kinds stored in mResType by javaPlayerSetResType, which accepts any int without
	 * checking it.
	 */
	protected static final int Enum_Res_Type_Video = 0;		                        //视频类型
	protected static final int Enum_Res_Type_Audio = 1;                             //音频类型
	/**
	 * Static fields are shared by every instance, so constructing a second player overwrites the
	 * context and activity the first one uses, and status or flags set by one are seen by all.
	 */
	protected static Context mContext;
	protected static Activity mActivity;
	protected ViewGroup mParent;
	protected static FrameLayout.LayoutParams mLayoutParams;
	protected static String mUA = "";
	public static boolean canUseVRView = false;
	protected static boolean wantToPlayAD = false;	
	/**
	 * One PlayerParams object shared by all players, created with its defaults when the class
	 * loads.
	 */
	protected static PlayerParams mPlayerParams = new PlayerParams();
	protected static String mPicPath = "";
	/**
	 * Start position stored by javaPlayerOpen as the passed value times 1000.
	 */
	protected static int mPosTime = 0;
	protected static int mBufferPercent = 0;
	protected static boolean mIsPortrait = false;		
	protected static boolean needRenderingView = false;
	/**
	 * True from javaPlayerOpen until javaPlayerStop; the pause message acts only while it is true.
	 */
	public static boolean isPlayerOpened = false;
	protected static int mResType = Enum_Res_Type_Video;
	protected File mPicLocation;
	/**
	 * Shared playback state, Idle at class load; this class moves it to Connecting on open, Paused
	 * on pause and Stopped on stop.
	 */
	protected static PlayerStatus mPlayerStatus = PlayerStatus.Player_Status_Idle;
	
	/**
	 * Rectangle restored when leaving full screen; filled by javaPlayerCreate in portrait
	 * orientation or by javaPlayerSavePortraitData, and zero until then, in which case newLayout
	 * skips the restore.
	 */
	private int mPortraitLeft = 0;
	private int mPortraitTop = 0;
	private int mPortraitWidth = 0;
	private int mPortraitHeight = 0;
	/**
	 * Rectangle recorded by javaPlayerCreate and applied by javaPlayerOpen; entering full screen
	 * resets only the left and top.
	 */
	protected int nLeft;
	protected int nTop;
	protected int nWidth;
	protected int nHeight;
	/**
	 * Display size read on the first full-screen request and reused afterwards while both values
	 * are nonzero.
	 */
	protected int mFullWidth = 0;
	protected int mFullHeight = 0;
	/**
	 * Render size captured by resizeSurfaceView and applied later by message 1 of playerHandler.
	 */
	public int renderWidth = 0;
	public int renderHeight = 0;
	protected String mUrl = "";
	protected String mAdUrl = "";
	protected int mDuration = 0;
	protected int mAlreadBufferTime = 0;
	protected boolean isInPlayingState = true;
	/**
	 * Error codes start at -1 and this class never changes them, so the getters return -1 unless a
	 * subclass assigns them.
	 */
	protected int mErrorInfo = -1;
	protected int mErrorSpec = -1;
	/**
	 * 播放器状态
	 */
	enum PlayerStatus {
		 /**
          * 播放器空闲状态
          */
         Player_Status_Idle(0),
     	 /**
          * 播放器正在连接状态
          */
         Player_Status_Connecting(1),
         /**
          * 播放器资源准备就绪状态
          */
         Player_Status_Ready(2),
         /**
          * 播放器正在缓冲状态
          */
         Player_Status_Buffering(3),
         /**
          * 播放器播放状态
          */
         Player_Status_Playing(4),
         /**
          * 播放器暂停状态
          */
         Player_Status_Paused(5),
         /**
          * 播放器停止状态
          */
         Player_Status_Stopped(6),
         /**
          * 播放器资源播放完成状态
          */
         Player_Status_Finished(7),
         /**
          * 播放器错误状态
          */
         Player_Status_Error(8);
		 
		 /**
		  * Numeric code matching the declaration order here, from 0 for Idle to 8 for Error.
		  */
		 private int nStatus;
		 
		 PlayerStatus(int status) {
			nStatus = status;
		}
		 
		protected int getStatus() {
			return nStatus;
		}
	}
	/**
	 * 保存与播放器相关的状态
	 */
	static class PlayerParams {
		
		/**每个分段缓冲文件，失败时重新下载的次数，默认值为1*/
		int nThreadNum = 1;
		/**hls最多缓冲的分段数, 假如为5，先缓存5个分段在播放，假如播放时间比较慢，等待新的分段下载后在播放*/
		int nHlsSize = 3;
		/**是保留的*/
		int nAudilFadeOut = 0;
		/**保留接口*/
		int nMaxBufferTime = 30;
		/**设置dolby音量点*/
		int nDolbyPoint;
		/**dolby开关*/
		int nDolbyOnOff;
		/**保留接口*/
		int nDolbyLevel;
		/**是否使用tcp长链接，0使用，1不使用,该值默认为0*/
		int nHttpConnection = 0;
		/**播放文件的缓冲空间大小*/
		int nBufferSizeLimit;
		/**播放文件的缓冲时间*/
		int nDefaultBufferTime = 1000;
		
		/**
		 * Keeps the field defaults: 1 thread, 3 HLS segments, 30 max buffer time, 0 for the HTTP
		 * connection and 1000 default buffer time; the Dolby fields and buffer size limit start at
		 * 0.
		 */
		public PlayerParams() {
			
		}

		public int getThreadNum() {
			return nThreadNum;
		}

		/**
		 * The setters store values as given, without range checks.
		 */
		public void setThreadNum(int nThreadNum) {
			this.nThreadNum = nThreadNum;
		}

		public int getHlsSize() {
			return nHlsSize;
		}

		public void setHlsSize(int nHlsSize) {
			this.nHlsSize = nHlsSize;
		}

		public int getAudilFadeOut() {
			return nAudilFadeOut;
		}

		public void setAudilFadeOut(int nAudilFadeOut) {
			this.nAudilFadeOut = nAudilFadeOut;
		}

		public int getMaxBufferTime() {
			return nMaxBufferTime;
		}

		public void setMaxBufferTime(int nMaxBufferTime) {
			this.nMaxBufferTime = nMaxBufferTime;
		}

		public int getDolbyPoint() {
			return nDolbyPoint;
		}

		public void setDolbyPoint(int nDolbyPoint) {
			this.nDolbyPoint = nDolbyPoint;
		}

		public int getDolbyOnOff() {
			return nDolbyOnOff;
		}

		public void setDolbyOnOff(int nDolbyOnOff) {
			this.nDolbyOnOff = nDolbyOnOff;
		}

		public int getDolbyLevel() {
			return nDolbyLevel;
		}

		public void setDolbyLevel(int nDolbyLevel) {
			this.nDolbyLevel = nDolbyLevel;
		}

		public int getHttpConnection() {
			return nHttpConnection;
		}

		public void setHttpConnection(int nHttpConnection) {
			this.nHttpConnection = nHttpConnection;
		}

		public int getBufferSizeLimit() {
			return nBufferSizeLimit;
		}

		public void setBufferSizeLimit(int nBufferSizeLimit) {
			this.nBufferSizeLimit = nBufferSizeLimit;
		}

		public int getDefaultBufferTime() {
			return nDefaultBufferTime;
		}

		public void setDefaultBufferTime(int nDefaultBufferTime) {
			this.nDefaultBufferTime = nDefaultBufferTime;
		}
	}
	
	/**
	 * Callbacks a caller can implement to hear about creation, opening, buffering, pausing and the
	 * start of playing.
	 */
	public interface PlayerListener {
		/**
		 * Player has created
		 * @Title: onPlayerCreated
		 * @param       
		 * @return: void
		 * @throws
		 */
		void onPlayerCreated();
		
		/**
		 * Player has opened
		 * @Title: onPlayerOpened
		 * @param       
		 * @return: void
		 * @throws
		 */
		void onPlayerOpened();
		
		/**
		 * Player has buffered
		 * @Title: onPlayerBuffering
		 * @param       
		 * @return: void
		 * @throws
		 */
		void onPlayerBuffering();
		
		/**
		 * Player has paused
		 * @Title: onPlayerPaused
		 * @param       
		 * @return: void
		 * @throws
		 */
		void onPlayerPaused();
		
		/**
		 * Player has begained playing
		 * @Title: onPlayerPlaying
		 * @param       
		 * @return: void
		 * @throws
		 */
		void onPlayerPlaying();
	}
	
	/**
	 * The no-argument Handler constructor binds the Looper of the creating thread, so messages run
	 * there; message 0 pauses after the activity pauses and message 1 re-applies the render size.
	 */
	public Handler playerHandler = new Handler() {
    		
		@Override
    	public void handleMessage(Message msg) {
    		switch(msg.what) {
    		case 0:
    			// Drops the request when nothing is open or the activity is no longer marked
    			// paused, which also ends the retry loop below.
    			if (!isPlayerOpened || !VenusActivity.bActivityPaused) {
    				break;
    			}
    			
    			// Only Playing or Buffering is paused directly; any other status except Paused is
    			// checked again 200 ms later, e.g. a player still Connecting keeps being polled
    			// until it plays or buffers, is paused, is stopped, or the activity resumes.
    			if (mPlayerStatus == PlayerStatus.Player_Status_Playing || mPlayerStatus == PlayerStatus.Player_Status_Buffering) {
    				javaPlayerPause();
    			}
    			else {
    				// 等待播放器进入可暂停状态后再暂停
    				if (mPlayerStatus != PlayerStatus.Player_Status_Paused) {
    					sendEmptyMessageDelayed(0, 200);
    				}
    			}
    			
    			break;
    		case 1:
    			// Lays the view out at the render size with zero margins; for a user agent
    			// starting with "htc" the width is one pixel less, e.g. 1920 becomes 1919.
    			if (!mUA.startsWith("htc")) {
    				newLayout(renderWidth, renderHeight, 0, 0);
    			}
    			else {
    				newLayout(renderWidth - 1, renderHeight, 0, 0);
    			}
    			
    			break;
    		}
    	}
    };

	/**
	 * The shorter constructors pass null for missing arguments; javaPlayerCreate,
	 * javaPlayerFullScreen and javaPlayerStop require an Activity, and attaching or detaching the
	 * view requires a parent.
	 */
	public PlayerCommon(Context context) {
		this(context, null);
	}
	
	public PlayerCommon(Context context, Activity act) {
		this(context, act, null);
	}
	
    /**
     * Stores the shared context and activity and this instance's parent, and reads the user agent
     * checked by message 1 of playerHandler.
     */
    public PlayerCommon(Context context, Activity act, ViewGroup parent) {
    	mContext = context;
    	mActivity = act;
    	mParent = parent;
    	mUA = Util.getUserAgent();
   	}
    
    public void initPlayer() {
    	
    }
    
    /**
     * 
     * @Title: assertPlayer
     * @Description:当设有线程在操作播放器时，该函数用于时候出现异常
     * @return boolean:
     * @throws
     */
	public abstract boolean assertPlayer();
	/**
	 * 
	 * @Title: getPlayView
	 * @Description:获取视频播放视图
	 * @return View:
	 * @throws
	 */
	public abstract View getPlayView();
	
	/**
	 * Orders the size so width is the larger side, e.g. 720 by 1280 becomes 1280 by 720, and
	 * records it for javaPlayerOpen; the rectangle also becomes the portrait restore target only
	 * when the activity requests portrait orientation.
	 */
	public void javaPlayerCreate(int Rleft, int Rtop, int Rwidth, int Rheight) {
		int temp;
		if (Rwidth < Rheight) {
			temp = Rwidth;
			Rwidth = Rheight;
			Rheight = temp;
		}
		isInPlayingState = true;
		javaPlayerGetVersion();
		Util.Trace("javaPlayerCreate left: " + Rleft + " top: " + Rtop + " width: " + Rwidth + " height: " + Rheight);
		nLeft = Rleft;
		nTop = Rtop;
		nWidth = Rwidth;
		nHeight = Rheight;
		Util.Trace("javaPlayerCreate orientation: " + mActivity.getRequestedOrientation());
		mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			mPortraitLeft = Rleft;
			mPortraitTop = Rtop;
			mPortraitWidth = Rwidth;
			mPortraitHeight = Rheight;
		}
	}
	
	/**
	 * Resets the per-stream counters and ad-free rendering flag before attaching the view, then
	 * sizes it with the rectangle from javaPlayerCreate; without a prior create that size is 0 and
	 * newLayout leaves the layout unchanged. A msecs of 15 stores 15000 in mPosTime.
	 */
	public void javaPlayerOpen(String connectstr, int msecs) {
		Util.Trace("javaPlayerOpen url: " + connectstr + "; posTime: " + msecs);
		mPlayerStatus = PlayerStatus.Player_Status_Connecting;
		this.mUrl = connectstr;
		mPosTime = msecs * 1000;
		mBufferPercent = 0;
		mDuration = 0;
		mAlreadBufferTime = 0;
		isPlayerOpened = true;
		needRenderingView = false;
		Util.getInstance().requestAudioFocus();
		addOrRemoveView(getPlayView(), true);
		newLayout(nWidth, nHeight, nLeft, nTop);
	}

	/**
	 * Only records the Paused status, which lets playerHandler's message 0 stop retrying.
	 */
	public void javaPlayerPause() {
		Util.Trace("javaPlayerPause");
		mPlayerStatus = PlayerStatus.Player_Status_Paused;
	}

	/**
	 * Requests audio focus each time play is called; mPlayerStatus is not changed here.
	 */
	public void javaPlayerPlay() {
		Util.Trace("javaPlayerPlay");
		Util.getInstance().requestAudioFocus();	
	}

	public void javaPlayerSeek(int pos) {
		Util.Trace("javaPlayerSeek");
	}

	public void javaPlayerLiveSeek(int position) {
		Util.Trace("javaPlayerLiveSeek");		
	}

	public void javaPlayerCacheDRMKey(String cacheDrmkeyString) {
		Util.Trace("javaPlayerCacheDRMKey");
	}

	public void javaPlayerMixAudioTracks(int asso_index, int main_asso_pref, int mix_switch) {
		Util.Trace("javaPlayerMixAudioTracks");		
	}

	public void javaPlayerSetDolbyOutputWave(String s) {
		Util.Trace("javaPlayerSetDolbyOutputWave");		
	}

	/**
	 * Does nothing when assertPlayer reports true. Hiding makes the view GONE before detaching it
	 * and resetting the VenusActivity view; showing attaches first and then makes it visible, and
	 * a repeated show adds the view only once because addOrRemoveView checks membership.
	 */
	public void javaPlayerShow(int nShow) {
		Util.Trace("javaPlayerShow isVisible: " + nShow);
		if (assertPlayer()) {
			return;
		}
		
		if (nShow == 0) {		
			getPlayView().setVisibility(View.GONE);
			addOrRemoveView(getPlayView(), false);
			VenusActivity.getInstance(mActivity).resetVenusView();
		} else {		
			addOrRemoveView(getPlayView(), true);
			getPlayView().setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 0 restores the saved portrait rectangle and 1 fills the display from (0, 0); any other value
	 * only keeps the screen on. Display metrics are read only while no size is cached, and the
	 * cached size is reused afterwards.
	 */
	public void javaPlayerFullScreen(int nFullScreen) {
		Util.Trace("javaPlayerFullScreen isFullScreen: " + nFullScreen);	
		mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if(nFullScreen == 0) {
			mIsPortrait = true;
			newLayout(mPortraitWidth, mPortraitHeight, mPortraitLeft, mPortraitTop);			
		} else if(nFullScreen == 1) {
			mIsPortrait = false;		
			nLeft = 0;
			nTop = 0;
			
			if ((mFullWidth == 0) || (mFullHeight == 0)) {
				DisplayMetrics dm = new DisplayMetrics();
				WindowManager wm = mActivity.getWindowManager();
				wm.getDefaultDisplay().getMetrics(dm);	
				mFullWidth = dm.widthPixels;
				mFullHeight = dm.heightPixels;
			}
			newLayout(mFullWidth, mFullHeight, 0, 0);		
		}
	}

	/**
	 * Undoes open and create: clears the open, VR and ad flags, lets the screen turn off, releases
	 * audio focus and detaches the view before marking the status Stopped.
	 */
	public void javaPlayerStop() {
		Util.Trace("javaPlayerStop");
		isInPlayingState = true;
		isPlayerOpened = false;
		canUseVRView = false;
		wantToPlayAD = false;
		mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		Util.getInstance().abandonAudioFocus();	
		addOrRemoveView(getPlayView(), false);
		mPlayerStatus = PlayerStatus.Player_Status_Stopped;
	}

	/**
	 * Arguments are reordered for newLayout, which takes the size first and the margins after.
	 */
	public void javaPlayerMoveWindow(int x, int y, int cx, int cy) {
		Util.Trace("javaPlayerMoveWindow left: " + x + " top: " + y + " width: " + cx + " height: " + cy);
		newLayout(cx, cy, x, y);
	}

	/**
	 * Integer division by 1000, e.g. 125900 gives 125; stays 0 after open until a subclass sets
	 * mDuration.
	 */
	public int javaPlayerGetDuration() {
		return mDuration / 1000;
	}

	public int javaPlayerGetBufferPercent() {
		return mBufferPercent;
	}

	/**
	 * Replaces the rectangle that javaPlayerFullScreen(0) restores, whatever the current
	 * orientation.
	 */
	public void javaPlayerSavePortraitData(int x, int y, int cx, int cy) {
		Util.Trace("javaPlayerSavePortraitData width: " + cx + " height: " + cy);
		mPortraitLeft = x;
		mPortraitTop = y;
		mPortraitWidth = cx;
		mPortraitHeight = cy;		
	}

	/**
	 * Returns a boxed Integer 0 for every key except the screenshot path and stream IP, which give
	 * an empty String, so callers must check the type before casting.
	 */
	public Object javaPlayerGetParam(int nType) {
		Object obj = 0;
		switch (nType) {
		case Enum_Get_Player_Param_Screen_Shot_Path:
			obj = "";
			break;
		case Enum_Get_Player_Param_Player_Steam_IP:
			obj = "";
			break;		
		default:
			break;
		}
			
		return obj;
	}

	public int javaPlayerGetParam2(int nType) {
		return 0;
	}

	/**
	 * IS_VR_Source treats any nonzero value as true. HIDE_NAVIGATION hides the status and
	 * navigation bars in sticky immersive mode when the value is 0 and shows them for any other
	 * value, and is skipped when getPlayView returns null. Other keys are ignored here.
	 */
	public void javaPlayerSetParam(int nType, int nValue) {
		switch (nType) {
		case Enum_Set_Player_Param_IS_VR_Source:
			if (nValue == 0) {
				canUseVRView = false;
			} else {
				canUseVRView = true;
			}
			break;

		case Enum_Set_Player_Param_HIDE_NAVIGATION:
			if (getPlayView() != null) {
				if (nValue == 0) {
					int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN
					        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
					getPlayView().setSystemUiVisibility(uiOptions);
				} else {
					getPlayView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
				}
			}
			break;

		default:
			break;
		}
	}
	
	public int javaPlayerGetErrorInfo() {
		return mErrorInfo;
	}
	
	public int javaPlayerGetErrorSpec() {
		return mErrorSpec;
	}
	
	public void javaPlayerSetResType(int nType) {
		mResType = nType;
	}
	
	/**
	 * A null or empty URL is ignored and leaves any earlier ad URL and flag in place;
	 * javaPlayerStop clears the flag but keeps mAdUrl.
	 */
	public void javaPlayerSetAdSource(String url) {
		if (!TextUtils.isEmpty(url)) {
			Util.Trace("javaPlayerSetAdSource url: " + url);
			wantToPlayAD = true;
			mAdUrl = url;
		}
	}
	
	public void onTouchEvent(MotionEvent event) {
		
	}
	
	/**
	 * Only records the orientation, which resizeSurfaceView reads.
	 */
	public void onConfigurationChanged(boolean isPor) {
		Util.Trace("onConfigurationChanged isPor: " + isPor);
		mIsPortrait = isPor;
	}

	/**
	 * Acts only in landscape with display mode 1: captures the render size and applies it 100 ms
	 * later through message 1, which reads renderWidth and renderHeight when it runs, not when it
	 * was posted.
	 */
	public void resizeSurfaceView() {
		Util.Trace("resizeSurfaceView mIsPortrait: " + mIsPortrait);
		if (!mIsPortrait && VenusActivity.getInstance().mDispalyMode == 1) {
			renderWidth = VenusActivity.getInstance().javaGetRenderWidth();
			renderHeight = VenusActivity.getInstance().javaGetRenderHeight();
			playerHandler.sendEmptyMessageDelayed(1, 100);
		}
	}
	
	/**
	 * Builds fresh layout params on each call and keeps them in static mLayoutParams. A zero width
	 * or height is ignored, e.g. an unset portrait rectangle; negative values pass through, where
	 * -1 and -2 mean MATCH_PARENT and WRAP_CONTENT.
	 */
	protected void newLayout(int width, int height, int leftMargin, int topMargin) {
		if(assertPlayer()) {
			return;
		}
		Util.Trace("layout width: " + width + " height: " + height);
		if(width==0 || height==0) {
			return;
		}
		mLayoutParams = new FrameLayout.LayoutParams(width, height);
		mLayoutParams.leftMargin = leftMargin;
		mLayoutParams.topMargin = topMargin;	
		getPlayView().setLayoutParams(mLayoutParams);
	}

	/**
	 * A null view is ignored. Attaching happens only when the view is not already a child, so
	 * repeated calls add it once; detaching sets needRenderingView before removal and swallows any
	 * exception the removal throws, leaving the flag set.
	 */
	protected void addOrRemoveView(View av, boolean isAttached) {
		if (av != null) {
			int index = mParent.indexOfChild(av);
			if (isAttached) {
				if (index == -1) {
					mParent.addView(av);
				}
			}
			else if (index != -1) {
				try {
					needRenderingView = true;
					mParent.removeView(av);
				} catch (Exception e) {}					
			}
		}
	}
	
	/**
	 * Writes the bitmap as PNG, where quality 100 has no effect because PNG is lossless. If
	 * writing fails after the stream opened, the stream is closed and the partial file deleted; if
	 * opening itself fails, nothing is deleted.
	 */
	public static void saveBitmapAsPng(Bitmap bmp, File f) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(f);
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();		
			// Marks the stream as closed so the error path neither closes it again nor deletes the
			// finished file.
			out = null;
		} catch (Exception e) {
			e.printStackTrace();
			if (out != null) {
				try {
					out.close();
				} catch (Exception ignored) {}
				f.delete();
			}
		}		
	}
	
	/**
	 * Returns the handler while holding this object's lock.
	 */
	public Handler getPlayerHandler() {
		synchronized(this) {
			return playerHandler;
		}
	}
	
	/**
	 * Posts message 0, which pauses only if the activity is marked paused and a stream is open.
	 */
	public void onPause() {
		getPlayerHandler().sendEmptyMessage(0);
	}

	public void onResume() {

	}
	
	/**
	 * 
	 * @Title: javaPlayerSwitchBPS
	 * @Description: 切換码率
	 * @param   
	 * @return: void
	 * @throws
	 */
	public void javaPlayerSwitchBPS(String connectstr) {
	}
	 /**
     * mode 1：开始录制；0 停止录制 fileName 录制本地文件地址
     * @param mode
     * @param fileNane
     */
    public void javaPlayerRecording(int mode,String fileNane){
    
    }
    /**
     * 同时结束播放器和窗口
     */
    public void exit(){
    }
}
