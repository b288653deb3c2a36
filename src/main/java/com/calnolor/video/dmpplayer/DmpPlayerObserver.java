/*
 * Runs a single native video player behind static state so that a caller can drive it through the
 * javaPlayer* methods, which take times in seconds and geometry in pixels. javaPlayerCreate
 * records the video rectangle. javaPlayerOpen then builds a fresh SurfaceView and DmpPlayer, and
 * the surface callback registers this object as the player's listener and configures, binds and
 * prepares it once the surface exists. Player callbacks update the cached status, duration, buffer
 * and error values, and stopping, completion and errors all tear down through releasePlayer.
 * Surface loss and explicit requests suspend and resume video, but not audio.
 */
package com.calnolor.video.dmpplayer;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;

import com.huawei.PEPlayerInterface.PELocalCache;
import com.huawei.dmpbase.DmpBase;
import com.huawei.dmpbase.DmpLog;
import com.huawei.playerinterface.DmpPlayer;
import com.huawei.playerinterface.MediaFactory;
import com.huawei.playerinterface.parameter.HAGetParam;
import com.huawei.playerinterface.parameter.HASetParam;
import com.huawei.playerinterface.version.PlayerVersion;
import com.calnolor.video.MyApplication;
import com.calnolor.video.Util;
import com.calnolor.video.VenusActivity;
import com.calnolor.video.utils.StorageUtils;

/**
 * Implements PlayerListener so that one object receives every callback registered in
 * initialPlayer.
 */
public class DmpPlayerObserver implements PlayerListener{
	
	/**
	 * Context and activity are static, so any constructor that takes them replaces them for every
	 * instance, including the one that getInstance returns.
	 */
	private static Context mContext;
    private static Activity mActivity;
    private static SurfaceView mSurfaceView;
    /**
     * A null value means no player exists; assertPlayer tests exactly this, and each control
     * method skips its player calls when it returns true.
     */
    private static DmpPlayer mPlayer;
    private static AbsoluteLayout.LayoutParams mLayoutParams;
    private static PlayerParams mPlayerParams = new PlayerParams();
    private static SurfaceHolder.Callback mCallback;
    private static VenusActivity mVa;
    
	private static final int Enum_Res_Type_Video = 0;
	private static final int Enum_Res_Type_Audio = 1;
	private static final int Enum_Video_Type_VOD             = 0;
	private static final int Enum_Video_Type_TV              = 1;
	private static final int Enum_Video_Type_TSTV            = 2;
	private static final int Enum_Video_Type_AD    			 = 3;
	private static final int Enum_Video_Type_OTHER   		 = 4;

	public static final int Enum_Suspend_Player = 0;
	public static final int Enum_Resume_player  = 1;
	
	/**
	 * Sent as VIDEO_TYPE in setPlayerProperties; for TV, onPrepared leaves the duration at 0.
	 */
	private static int mVideoType = Enum_Video_Type_VOD;
	
	/**
	 * When this is Enum_Res_Type_Audio, suspend and resume are skipped both on surface loss and in
	 * javaPlayerSuspendOrResume.
	 */
	private static int mResType = Enum_Res_Type_Video;
	
	
	private static final int Player_Status_Idle = 0;
	private static final int Player_Status_Connecting = 1;
	private static final int Player_Status_Ready = 2;
	private static final int Player_Status_Buffering = 3;
	private static final int Player_Status_Playing = 4;
	private static final int Player_Status_Paused = 5;
	private static final int Player_Status_Stopped = 6;
	private static final int Player_Status_Finished = 7;
	private static final int Player_Status_Error = 8;
	
	private static final int View_Orientation_Portrait = 0;
	private static final int View_Orientation_Landscape = 1;
	
	/**
	 * Set only by javaPlayerShow; javaPlayerSuspendOrResume resumes only while this is
	 * Enum_In_Player_Scene, so a player that was never shown is not resumed.
	 */
	private static int isInPlayerScene = 0;
	private static final int Enum_In_No_Player_Scene = 0;
	private static final int Enum_In_Player_Scene = 1;

	private static final int Enum_Set_Player_Param_Thread_Num                    = 0;
	private static final int Enum_Set_Player_Param_HLS_PlayList_Size_Limit       = 1;
	private static final int Enum_Set_Player_Param_Audio_Fade_Out                = 2;
	private static final int Enum_Set_Player_Param_Max_Buffer_Time               = 3;
	private static final int Enum_Set_Player_Param_Dolby_Daa_End_Point 			 = 4;
	private static final int Enum_Set_Player_Param_Dolby_Daa_Dap_OnOff 			 = 5;
	private static final int Enum_Set_Player_Param_Dolby_Daa_Enhancement	    = 6;
	private static final int Enum_Set_Player_Param_Http_Long_Connection         = 7;
	private static final int Enum_Set_Player_Param_Buffer_Size_Limit             = 8;   
	private static final int Enum_Set_Player_Param_Default_Buffer_Time          = 9;
	
	
	private static final int Enum_Get_Player_Param_Dolby_Daa_End_Point			= 0;
	private static final int Enum_Get_Player_Param_Dolby_Daa_Dap_OnOff			= 1;
	private static final int Enum_Get_Player_Param_Dolby_Daa_Enhancement			= 2;
	private static final int Enum_Get_Player_Param_Downloaded_Size				= 3;
	
	/**
	 * Lifecycle flags: listeners registered, properties set and prepare issued, player suspended,
	 * and DmpBase opened. releasePlayer clears all but isPlayerSuspended, which javaPlayerOpen
	 * clears.
	 */
	public static boolean isDmpPlayerInitialized = false;
	public static boolean isSettedPlayerProperties = false;
	public static boolean isPlayerSuspended = false;
	public static boolean isDMPInit = false;
	
	/**
	 * Filled by javaPlayerSetLocalCacheParam and handed to the player in setPlayerProperties, so
	 * values must be set before the surface is created.
	 */
	private static PELocalCache mLocalCache = new PELocalCache();
	
	/**
	 * The cached status that javaPlayerGetStatus returns; it is written by the control methods and
	 * the player callbacks.
	 */
	private static int mPlayerStatus = Player_Status_Idle;
	
	private static int mViewOrientation = View_Orientation_Portrait;
	
	/**
	 * Written only by onConfigurationChanged and read by resizeSurfaceView; it starts false, which
	 * counts as landscape.
	 */
	private static boolean mIsPortrait = false;
    
    /**
     * Holds tunables written by javaPlayerSetParam and read only in setPlayerProperties, so most
     * changes reach the player at the next open; the three Dolby values are also pushed live.
     */
    static class PlayerParams
    {
    	private int nThreadNum;
    	private int nHlsSize;
    	private int nAudilFadeOut;
    	private int nMaxBufferTime;
    	private int nDolbyPoint;
    	private int nDolbyOnOff;
    	private int nDolbyLevel;
    	private int nHttpConnection;
    	private int nBufferSizeLimit;
    	private int nDefaultBufferTime;
    	
    	/**
    	 * nBufferSizeLimit gets no default here and so starts at 0.
    	 */
    	public PlayerParams()
    	{
    		nDefaultBufferTime = 1000;
    		nThreadNum = 1;
    		nHlsSize = 3;
    		nAudilFadeOut = 0;
    		nMaxBufferTime = 30;
    		nDolbyPoint = 2;
    		nDolbyOnOff = 0;
    		nDolbyLevel = 0;
    		nHttpConnection = 0;
    		
    	}

    	public int getThreadNum() {
			return nThreadNum;
		}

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

    public View getSurfaceView() {
        return mSurfaceView;
    }
    
    private static DmpPlayerObserver sInstance = null;
    
    /**
     * Lazily creates the shared instance with the no-argument constructor, so its context and
     * activity are whatever a context-taking constructor last stored in the static fields.
     */
    public static DmpPlayerObserver getInstance() {
    	if (sInstance == null) {
    		sInstance = new DmpPlayerObserver();			
		}
    	
    	return sInstance;
    }
    
    public DmpPlayerObserver(){
    	
    }

    public DmpPlayerObserver(Context context, Activity activity) {
        mContext = context;
        mActivity = activity;
    }
    
    public DmpPlayerObserver(Context context, Activity activity, VenusActivity va) {
        this(context, activity);
        mVa = va;
    }
    
    /**
     * Message 0 opens the library's local file log under the app's data folder; it needs mContext
     * to be set before the message is handled.
     */
    static Handler util = new Handler()
	{
			public void handleMessage(Message msg)
			{
				switch(msg.what)
				{
					case 0:
						StorageUtils st = new StorageUtils();
						// Builds the storage root for type 0 followed by "Android/data/<package
						// name>/Log/DMPLog/".
						String path = st.getStoragePathByType(0).concat("Android/data/").concat(mContext.getPackageName()).concat("/Log/DMPLog/");
						
						Util.Trace("dmp path: ".concat(path));
						DmpLog.openLocalFileLog(path, 0);
						break;
					default:
						break;
				}
			}
	};
	
    /**
     * Opens DmpBase at most once until releasePlayer clears isDMPInit; in debug builds it also
     * schedules file logging.
     */
    public void initDmpPlayer(){
    	if(!isDMPInit){
			DmpBase.open(VenusActivity.appContext);
			if("1".equalsIgnoreCase(MyApplication.getInstance().getResString("debug")))
			{
				// The 3,000 ms delay means the log opens asynchronously on the handler's thread,
				// after this call returns.
				util.sendEmptyMessageDelayed(0, 3*1000);    
			}

			isDMPInit = true;
    	}
	}

    /**
     * Stores the landscape rectangle that javaPlayerOpen lays out, and keeps the screen on. It
     * must run before javaPlayerOpen, which reads nLeft, nTop, nWidth and nHeight.
     */
    public void javaPlayerCreate(int n_l, int n_t, int n_w, int n_h) {
        if(n_w < n_h)
        {
        	// An XOR swap that makes width at least height: 480 by 800 becomes 800 by 480 with no
        	// temporary variable.
        	n_w ^= n_h;
        	n_h ^= n_w;
        	n_w ^= n_h;
        }
        
		initDmpPlayer();

        javaPlayerGetVersion(); 
        Util.Trace("javaPlayerCreate left: " + n_l + " top: " + n_t + " width: " + n_w + " height: " + n_h);
        nLeft = n_l;
        nTop = n_t;
        nWidth = n_w;
        nHeight = n_h;
        Util.Trace("javaPlayerCreate orientation: " + mActivity.getRequestedOrientation());
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Requested orientation 1 is Android's portrait constant; only then does the rectangle
        // also become the portrait rectangle that javaPlayerFullScreen(0) and
        // onConfigurationChanged restore.
        if (mActivity.getRequestedOrientation() == 1) {
		    mPortraitLeft = n_l;
		    mPortraitTop = n_t;
		    mPortraitWidth = n_w;
		    mPortraitHeight = n_h;
		}
   }
    
    /**
     * Called from surfaceCreated before setPlayerProperties so that the prepare issued there
     * reports back to onPrepared.
     */
    private void initialPlayer() {
    	isDmpPlayerInitialized = true;
        mPlayer.setOnPreparedListener(this);
        mPlayer.setOnBufferingUpdateListener(this);
        mPlayer.setOnCompletionListener(this);
        mPlayer.setOnInfoListener(this);
        mPlayer.setOnErrorListener(this);
        mPlayer.setOnSeekCompleteListener(this);
    	mPlayer.setOnVideoSizeChangedListener(this);
        
    }
    
    /**
     * Runs once per player because of isSettedPlayerProperties. It pushes the video type, start
     * position, local cache and PlayerParams values, then binds the URL and surface and calls
     * prepare.
     */
    private void setPlayerProperties() {
    	if (!isSettedPlayerProperties) {
    		isSettedPlayerProperties = true;
    		Util.Trace("mVideoType: " + mVideoType);
            mPlayer.setProperties(HASetParam.VIDEO_TYPE, mVideoType);
            mPlayer.setProperties(HASetParam.HISTORY_PLAY_POINT, mPosTime);
            // DEFAULT_BUFFER_SIZE is set again further down to the default buffer time (1000
            // unless changed), which is the last value sent for that key.
            mPlayer.setProperties(HASetParam.DEFAULT_BUFFER_SIZE, 800);
            
            mPlayer.setProperties(HASetParam.SET_LOCALCACHE, 1);
            mPlayer.setProperties(HASetParam.SET_LOCALCACHE_PARAM, mLocalCache);
            mPlayer.setProperties(HASetParam.SCALE_MODE, 0);
            mPlayer.setProperties(HASetParam.SET_LOCALCACHE_THREAD_NUM, mPlayerParams.getThreadNum());
            mPlayer.setProperties(HASetParam.SET_AUDIO_FADE_OUT, mPlayerParams.getAudilFadeOut());
            mPlayer.setProperties(HASetParam.SET_BUFFERING_TIME, mPlayerParams.getMaxBufferTime());
            Util.Trace("point: " + mPlayerParams.getDolbyPoint() + " onoff: " + mPlayerParams.getDolbyOnOff() + " level: " + mPlayerParams.getDolbyLevel());
            mPlayer.setProperties(HASetParam.SET_DOLBY_DAA_END_POINT, mPlayerParams.getDolbyPoint());
            mPlayer.setProperties(HASetParam.SET_DOLBY_DAA_DAP_ONOFF, mPlayerParams.getDolbyOnOff());
            mPlayer.setProperties(HASetParam.SET_DOLBY_DAA_DIALOG_ENHANCEMENT, mPlayerParams.getDolbyLevel());
            mPlayer.setProperties(HASetParam.SET_HTTP_LONG_CONNECTION, mPlayerParams.getHttpConnection());

            mPlayer.setProperties(HASetParam.DEFAULT_BUFFER_SIZE, mPlayerParams.getDefaultBufferTime());
            
            // The data source and display are bound only after every property is set, and prepare
            // comes last; onPrepared then starts playback.
            mPlayer.setDataSource(mContext, mUrl);
            mPlayer.setDisplay(mSurfaceView);
            mPlayer.prepare();
    	}
    }

    /**
     * Does nothing without a player. Otherwise it detaches the surface, resets the lifecycle flags
     * and releases the player, leaving mPlayer null so that later control calls become no-ops.
     */
    private void releasePlayer() {
    	if (!assertPlayer()) {
    		
    		mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    		
    		// The callback is removed before the view is hidden and removed, so the resulting
    		// surfaceDestroyed cannot call suspend on a player that is about to be released.
    		mSurfaceView.getHolder().removeCallback(mCallback);
            newLayout(1, 1, 0, 0);
            mSurfaceView.setVisibility(View.GONE);
            VenusActivity.m_LL4Video.removeView(mSurfaceView);
            mCallback = null;
            
            isSettedPlayerProperties = false;
            isDmpPlayerInitialized = false;
            // Clearing isDMPInit makes the next javaPlayerCreate open DmpBase again.
            isDMPInit = false;
    		// Listeners are detached before release, so the player being released cannot call back
    		// into this observer.
    		mPlayer.setOnPreparedListener(null);
        	mPlayer.setOnBufferingUpdateListener(null);
        	mPlayer.setOnCompletionListener(null);
        	mPlayer.setOnInfoListener(null);
        	mPlayer.setOnErrorListener(null);
        	mPlayer.setOnSeekCompleteListener(null);
        	mPlayer.setOnVideoSizeChangedListener(null);
            mPlayer.release();
            mPlayer = null;
        }
    }
    
    /**
     * These are instance fields, unlike the static player state, so each instance keeps its own
     * URL and start point.
     */
    private String mUrl = "";
    private int mPosTime = 0;
    public void javaPlayerOpen(String url, int nTime) {
        Util.Trace("javaPlayerOpen url: " + url + "; posTime: " + nTime);
        // Reopening while a player exists stops and fully releases it first, so only one player
        // and one surface are live.
        if (!assertPlayer()) {
            mPlayer.stop();
            releasePlayer();
        }
        mPlayerStatus = Player_Status_Connecting;
        mUrl = url.startsWith("/") ? "file://".concat(url) : url;
        // Seconds to milliseconds: a start point of 90 becomes 90,000, which setPlayerProperties
        // sends as HISTORY_PLAY_POINT.
        mPosTime = nTime * 1000;
        mBufferPercent = 0;
        mDuration = 0;
        mAlreadBufferTime = 0;
        isPlayerSuspended = false;

        // Each open creates and adds a new SurfaceView; releasePlayer removes it again.
        mSurfaceView = new SurfaceView(mContext);
        VenusActivity.m_LL4Video.addView(mSurfaceView);
        
        mPlayer = MediaFactory.create(mContext, 1, mUrl);
        
        // Uses the rectangle saved by javaPlayerCreate. newLayout needs mSurfaceView, which is
        // assigned just above.
        newLayout(nWidth, nHeight, nLeft, nTop);
        
        // Surface lifetime drives the player: creation registers listeners and prepares the
        // player, or resumes it after a suspend, and destruction suspends it.
        mCallback = new SurfaceHolder.Callback() {
            public void surfaceDestroyed(SurfaceHolder holder) {  
                Util.Trace("surfaceDestroyed");
                // Suspends only a video player whose listeners are registered and which is not
                // already suspended, so repeated destroy events call suspend once.
                if ((!assertPlayer()) && (isDmpPlayerInitialized) && (!isPlayerSuspended) && (mResType == Enum_Res_Type_Video)) {
                    Util.Trace("player suspend...");
                    isPlayerSuspended = true;
                	mPlayer.suspend();
                }
            }
          
            public void surfaceCreated(SurfaceHolder holder) {
                Util.Trace("surfaceCreated isPlayerSuspended: " + isPlayerSuspended);
                if (!assertPlayer()) {
                	
                	// The first surface registers listeners. A later surface, created after a
                	// suspend, resumes instead, and only for video.
                	if(!isDmpPlayerInitialized){
                		initialPlayer();
                	}else if ((isPlayerSuspended) && (mResType == Enum_Res_Type_Video)) {
                		Util.Trace("player resume...");
						isPlayerSuspended = false;
						mPlayer.resume(-1);
					}
                	// Skipped after a resume because the player was already configured and
                	// prepared on the first surface.
                	if(!isSettedPlayerProperties){
                		setPlayerProperties();
                	}
                }
            }
            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                Util.Trace("surfaceChanged width: " + width + " height: " + height);
            }
        };
        
        mSurfaceView.getHolder().addCallback(mCallback);
    }

    /**
     * Values outside 0 to 4 leave the type unchanged. The type is sent only in
     * setPlayerProperties, so it must be set before the surface is created.
     */
    public void javaPlayerSetVideoType(int nType) {
        switch (nType) {
            case 0:
                mVideoType = Enum_Video_Type_VOD;
                break;
            case 1:
                mVideoType = Enum_Video_Type_TV;
                break;
            case 2:
                mVideoType = Enum_Video_Type_TSTV;
                break;
            case 3:
                mVideoType = Enum_Video_Type_AD;
                break; 
            case 4:
                mVideoType = Enum_Video_Type_OTHER;
                break;
        }
    }
    
    /**
     * Stored without checking; only the value 1 (audio) changes behaviour, by disabling suspend
     * and resume.
     */
    public void javaPlayerSetResType(int nType){
    	mResType = nType;
    }
    
    /**
     * Stores the value by type index, and unknown indexes are ignored. Only the Dolby settings are
     * also applied to a live player; the rest wait for the next setPlayerProperties.
     */
    public void javaPlayerSetParam(int nType, int nValue) {
        Util.Trace("javaPlayerSetParam type: " + nType + " value: " + nValue);
        switch (nType)
        {
	        case Enum_Set_Player_Param_Thread_Num:  
	        	mPlayerParams.setThreadNum(nValue);
	        	break;
	        	
	        case Enum_Set_Player_Param_HLS_PlayList_Size_Limit: 
	        	mPlayerParams.setHlsSize(nValue);
	        	break;
	        	
	        case Enum_Set_Player_Param_Audio_Fade_Out:         
	        	mPlayerParams.setAudilFadeOut(nValue);
	        	break;
	        	
	        case Enum_Set_Player_Param_Max_Buffer_Time:           
	        	mPlayerParams.setMaxBufferTime(nValue);
	        	break;
	        	
	        // Stored as well as applied live, so a later player receives the same Dolby setting.
	        case Enum_Set_Player_Param_Dolby_Daa_End_Point:        
	        	mPlayerParams.setDolbyPoint(nValue);
                if (!assertPlayer()) {
                    mPlayer.setProperties(HASetParam.SET_DOLBY_DAA_END_POINT, nValue);
                }
	        	break;
	        	
	        case Enum_Set_Player_Param_Dolby_Daa_Dap_OnOff:      
	        	mPlayerParams.setDolbyOnOff(nValue);
                if (!assertPlayer()) {
                    mPlayer.setProperties(HASetParam.SET_DOLBY_DAA_DAP_ONOFF, nValue);
                }
	        	break;
	        	
	        case Enum_Set_Player_Param_Dolby_Daa_Enhancement:      
	        	mPlayerParams.setDolbyLevel(nValue);
                if (!assertPlayer()) {
                    mPlayer.setProperties(HASetParam.SET_DOLBY_DAA_DIALOG_ENHANCEMENT, nValue);
                }
	        	break;
	        	
	        case Enum_Set_Player_Param_Http_Long_Connection:          
	        	mPlayerParams.setHttpConnection(nValue);
	        	break;    
	        	
	        case Enum_Set_Player_Param_Buffer_Size_Limit:      
	        	mPlayerParams.setBufferSizeLimit(nValue);
	        	break;

	        // The next setPlayerProperties sends this as the final DEFAULT_BUFFER_SIZE value.
	        case Enum_Set_Player_Param_Default_Buffer_Time:
	        	mPlayerParams.setDefaultBufferTime(nValue);
	        	
	        default:
	        	break;
        } 
    }
    
    /**
     * Returns -1 when there is no player or the type is unknown; otherwise it parses the player's
     * property string.
     */
    public int javaPlayerGetParam(int nType) {
        Util.Trace("javaPlayerGetParam type: " + nType);
        int result = -1;
        if (!assertPlayer()) {
            switch (nType) {
                case Enum_Get_Player_Param_Dolby_Daa_End_Point:         
                	result = Integer.parseInt(mPlayer.getProperties(HAGetParam.DOLBY_DAA_END_POINT).toString());
                	break;
                	
                case Enum_Get_Player_Param_Dolby_Daa_Dap_OnOff:         
                	result = Integer.parseInt(mPlayer.getProperties(HAGetParam.DOLBY_DAA_DAP_ONOFF).toString());
                	break;
                	
                case Enum_Get_Player_Param_Dolby_Daa_Enhancement:           
                	result = Integer.parseInt(mPlayer.getProperties(HAGetParam.DOLBY_DAA_DIALOG_ENHANCEMENT).toString());
                	break;
                	
                case Enum_Get_Player_Param_Downloaded_Size:        
                	// Downloaded bytes become KiB by integer division: 5,242,880 gives 5,120.
                	result = (int)(Long.parseLong(mPlayer.getProperties(HAGetParam.DOWNLOADED_SIZE).toString())/1024L);
                	break;
            }
            Util.Trace("result: " + result);
        }
        
        return result;
    }
    
    /**
     * Ignored while suspended, so a suspended player keeps its last cached status.
     */
    public void javaPlayerPause() {
        Util.Trace("javaPlayerPause");
        //pause movie
        if (!assertPlayer()) {
	    	if(isPlayerSuspended)
	    	{
	    		return;
	    	}
	    	
	    	mPlayerStatus = Player_Status_Paused;
	        mPlayer.pause();
        }
    }
    
    /**
     * Does not change mPlayerStatus; javaPlayerGetStatus reports Playing once the player says it
     * is playing.
     */
    public void javaPlayerPlay() {
        Util.Trace("javaPlayerPlay");
        if (!assertPlayer()) {
            mPlayer.start();
        }
    }
    
    /**
     * Takes seconds and passes milliseconds: 75 seeks to 75,000.
     */
    public void javaPlayerSeek(int nPos) {
        Util.Trace("javaPlayerSeek");
        if (!assertPlayer()) {
            mPlayer.seekTo(nPos * 1000, -1);
        }
    }
    
    /**
     * Hiding shrinks the surface to 1 by 1 at the origin and removes it from layout. Showing
     * restores visibility but not size, so a following layout call such as javaPlayerFullScreen
     * sets the rectangle.
     */
    public void javaPlayerShow(int nType) {
        //show movie
        Util.Trace("javaPlayerShow isVisible: " + nType);
        if (!assertPlayer()) {
        	
            if (0 == nType) {
            	isInPlayerScene = Enum_In_No_Player_Scene;
            	newLayout(1, 1, 0, 0);
                mSurfaceView.setVisibility(View.GONE);
            } else {
            	isInPlayerScene = Enum_In_Player_Scene;
            	mSurfaceView.setVisibility(View.VISIBLE);
            }
        }
    }
    
    /**
     * Type 0 restores the saved portrait rectangle, and type 1 fills the whole display from the
     * origin. Any other value only keeps the screen on.
     */
    public void javaPlayerFullScreen(int nType) {
        Util.Trace("javaPlayerFullScreen isFullScreen: " + nType);
        
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    
        if (nType == View_Orientation_Portrait) {
        	newLayout(mPortraitWidth, mPortraitHeight, mPortraitLeft, mPortraitTop);
        	mViewOrientation = View_Orientation_Portrait;
        } else if (nType == 1) {
	        DisplayMetrics dm = new DisplayMetrics();
	        WindowManager wm = mActivity.getWindowManager();
	        wm.getDefaultDisplay().getMetrics(dm);
	        newLayout(dm.widthPixels, dm.heightPixels, 0, 0);
        	mViewOrientation = View_Orientation_Landscape;
        }
    }
    
    /**
     * Sets Stopped before releasePlayer, and that status remains after mPlayer becomes null.
     */
    public void javaPlayerStop() {
    	
        Util.Trace("javaPlayerStop");
        if (!assertPlayer()) {
	    	mPlayerStatus = Player_Status_Stopped;
            mPlayer.stop();
            releasePlayer();
            
        }
    }
    
    /**
     * Refreshes the cache to Playing only while the player reports playing. Other states come from
     * the last call or callback, so a player that stops playing keeps the Playing value until a
     * callback changes it.
     */
    public int javaPlayerGetStatus() {
        Util.Trace("javaPlayerGetStatus");
        
        if (!assertPlayer()) {
        	if (mPlayer.isPlaying()) {
        		mPlayerStatus = Player_Status_Playing;
			}
        }
    	
        return mPlayerStatus;
    }
    
    private int mDuration = 0;
    
    /**
     * Milliseconds to whole seconds: 125,500 gives 125. It stays 0 before onPrepared, for TV, and
     * after a reopen.
     */
    public int javaPlayerGetDuration() {
        return mDuration / 1000;
    }
    
    /**
     * Read live from the player in whole seconds; it is 0 when there is no player.
     */
    public int javaPlayerGetCurPosition() {
        return (assertPlayer()) ? 0 : mPlayer.getCurrentPosition() / 1000;
    }
    
    private int mBufferPercent = 0;
    
    /**
     * Last value from onBufferingUpdate, capped at 100 and reset to 0 by javaPlayerOpen.
     */
    public int javaPlayerGetBufferPercent() {
       return mBufferPercent;
    }

    private int mPortraitLeft = 0;
    private int mPortraitTop = 0;
    private int mPortraitWidth = 0;
    private int mPortraitHeight = 0;
    
    /**
     * Overrides the portrait rectangle captured by javaPlayerCreate without changing the current
     * layout.
     */
    public void javaPlayerSavePortraitData(int l, int t, int w, int h) {
       Util.Trace("javaPlayerSavePortraitData width: " + w + " height: " + h);
       mPortraitLeft = l;
       mPortraitTop = t;
       mPortraitWidth = w;
       mPortraitHeight = h;
    }
    
    private int mAlreadBufferTime = 0;
    
    /**
     * Falls back to the last value read when the property is null; it is reset to 0 on open and
     * returns 0 without a player.
     */
    public int javaPlayerGetAlreadyBufferTime() {
    	if(assertPlayer()){
			return 0;
		}
		
    	Object object = mPlayer.getProperties(HAGetParam.BUFFER_LENTH);
		if(object != null){
			mAlreadBufferTime = Integer.parseInt(object.toString());
			Util.Trace("mAlreadBufferTime: " + mAlreadBufferTime);
		}
    	
    	return mAlreadBufferTime;
    }
    
    private int mErrorInfo = -1;
    
    /**
     * What and extra codes from the last onError, with -1 before any error; javaPlayerOpen does
     * not reset them.
     */
    public int javaPlayerGetErrorInfo() {
        return mErrorInfo;
    }
    
    private int mErrorSpec = -1;
    
    public int javaPlayerGetErrorSpec() {
        return mErrorSpec;
    }
    
    /**
     * Called from javaPlayerCreate only to trace the library version.
     */
    public String javaPlayerGetVersion() {
    	String playerVersion = "DMPPlayer_" + PlayerVersion.getVer();
        Util.Trace("Player Version is " + playerVersion);
        return playerVersion;
    }
    
    /**
     * Acts only on a configured, non-audio player, and each branch flips isPlayerSuspended so
     * repeats are ignored. Resume also requires the activity not to be paused and the player to be
     * shown.
     */
    public void javaPlayerSuspendOrResume(int shouldSuspendPlayer) {
    	Util.Trace("javaPlayerSuspendOrResume shouldSuspendPlayer: " + shouldSuspendPlayer + " mPlayer: " + mPlayer);
    	if ((!assertPlayer()) && (isSettedPlayerProperties) && 
    			(mResType != Enum_Res_Type_Audio)) {
        	Util.Trace("javaPlayerSuspendOrResume isPlayerSuspended: " + isPlayerSuspended);
            if ((shouldSuspendPlayer == Enum_Suspend_Player) && (!isPlayerSuspended)) {
            	isPlayerSuspended = true;
            	Util.Trace("player suspend.");
            	mPlayer.suspend();
            } else if ((shouldSuspendPlayer == Enum_Resume_player) 
            		&& isPlayerSuspended 
            		&& (!VenusActivity.bActivityPaused) && (isInPlayerScene == Enum_In_Player_Scene)) {
            	Util.Trace("player resume.");
            	isPlayerSuspended = false;
            	mPlayer.resume(-1);
            }
        }
    }
    
    /**
     * Writes into the shared cache object that setPlayerProperties passes to the next configured
     * player.
     */
    public void javaPlayerSetLocalCacheParam(int cacheTime, String cacheDir) {
    	Util.Trace("javaPlayerSetLocalCacheParam cacheTime: " + cacheTime + " cacheDir: " + cacheDir);
    	mLocalCache.cacheTime = cacheTime;
    	mLocalCache.cacheDir = cacheDir;
    }
    
    /**
     * Reached after prepare. It reads the duration except for TV, starts playback at once and
     * marks Ready.
     */
    @Override
	public void onPrepared(DmpPlayer arg0) {
		Util.Trace("onPrepared");
		if(!assertPlayer()){
			if(mVideoType != Enum_Video_Type_TV){
				mDuration = mPlayer.getDuration();
			}

			Util.Trace("mDuration: " + mDuration);
			mPlayer.start();
			mPlayerStatus = Player_Status_Ready;
		}
	}

	/**
	 * Sets Finished before releasing, so the status survives after the player is gone.
	 */
	@Override
	public void onCompletion(DmpPlayer arg0) {
		Util.Trace("onCompletion");
		mPlayerStatus = Player_Status_Finished;
		if(!assertPlayer()){
			mPlayer.stop();
			releasePlayer();
		}
	}

	/**
	 * Caps the percent, so 120 is stored as 100. Any update, even 100, sets the status to
	 * Buffering until javaPlayerGetStatus sees playback.
	 */
	@Override
	public void onBufferingUpdate(DmpPlayer arg0, int arg1) {
		Util.Trace("onBufferingUpdate percent: " + arg1);
		mBufferPercent = arg1;
		if (mBufferPercent >= 100) {
			mBufferPercent = 100;
		}
		mPlayerStatus = Player_Status_Buffering;
	}

	/**
	 * Stores the codes and sets Error before releasing, so callers can read both after the player
	 * is gone.
	 */
	@Override
	public boolean onError(DmpPlayer player, int what, int extra, Object reserved) {
        Util.Trace("onError what: " + what + " extra: " + extra);
        mPlayerStatus = Player_Status_Error;
        mErrorInfo = what;
        mErrorSpec = extra;
		if(!assertPlayer()){
			mPlayer.stop();
			releasePlayer();
		}
		return false;
	}

	/**
	 * Only traces the event; the value returned goes back to the player.
	 */
	@Override
	public boolean onInfo(DmpPlayer arg0, int arg1, int arg2, Object arg3) {
		Util.Trace("onInfo what: " + arg1 + " extra: " +arg2 + " value: " + arg3);
		return true;
	}

	@Override
	public void onVideoSizeChanged(DmpPlayer arg0, int width, int height) {
		Util.Trace("onVideoSizeChanged width: " + width + " height: " + height);
	}

	@Override
	public void onSeekComplete(DmpPlayer arg0) {
		Util.Trace("onSeekComplete");
		
	}
	
	 /**
	  * Landscape fills the display from the origin, and portrait restores the saved rectangle. The
	  * flag is also kept for resizeSurfaceView.
	  */
	 public void onConfigurationChanged(boolean isPor) {
		 	Util.Trace("onConfigurationChanged isPor: " + isPor);
		 	mIsPortrait=isPor;
	        if (!isPor) {
	        	DisplayMetrics dm = new DisplayMetrics();
		        WindowManager wm = mActivity.getWindowManager();
		        wm.getDefaultDisplay().getMetrics(dm);
		        Util.Trace("width: " + dm.widthPixels + " height: " + dm.heightPixels);
		        newLayout(dm.widthPixels, dm.heightPixels, 0, 0);
	        } else {
	        	Util.Trace("onConfigurationChanged mPortaitWidth: " + mPortraitWidth + " mPortraitHeight: " +mPortraitHeight);
	        	newLayout(mPortraitWidth, mPortraitHeight, mPortraitLeft, mPortraitTop);
	        }
	    }
	 
	 /**
	  * Returns true when there is no player, so callers test its negation before touching mPlayer.
	  */
	 private boolean assertPlayer() {
 		return  mPlayer == null;
 	}
	 

	
    /**
     * Landscape rectangle from javaPlayerCreate that javaPlayerOpen uses for the first layout.
     */
    private int nLeft;
    private int nTop;
    private int nWidth;
    private int nHeight;
    
	 /**
	  * Replaces the surface layout with an absolute rectangle; it does nothing before
	  * javaPlayerOpen has created a surface.
	  */
	 private void  newLayout(int width, int height, int left, int top){
		 
		 if(mSurfaceView != null){
			 Util.Trace("layout width: " + width +  " height: " + height);
			 mLayoutParams = new AbsoluteLayout.LayoutParams(width,  height, left, top);		        
			 mSurfaceView.setLayoutParams(mLayoutParams);
		 }
	 }

    // In landscape, lays the surface out again one pixel narrower than the render area
    public void resizeSurfaceView() {
        int nWidth = 0;
    	int nHeight = 0;
        // These locals shadow the fields of the same name, so the rectangle saved by
        // javaPlayerCreate is left unchanged.
        nWidth = mVa.javaGetRenderWidth();
        nHeight = mVa.javaGetRenderHeight();
        // Applies only when not marked portrait and the render area is wider than tall, so 1920 by
        // 1080 becomes 1919 by 1080 at the origin.
        if(!mIsPortrait && nWidth > nHeight){
        	newLayout(mVa.javaGetRenderWidth() - 1, mVa.javaGetRenderHeight(), 0, 0);
        }
    }

    @Override
	public void onStartPlaying(DmpPlayer arg0) {
		
	}
}
