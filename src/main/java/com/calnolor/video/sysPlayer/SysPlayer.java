/*
 * Drives an android.media.MediaPlayer for a host VenusActivity through create, open, play, pause,
 * seek, stop and release calls that report times in seconds. Status lives in static fields: the
 * MediaPlayer listeners write it, and playerGetStatus refines it with isPlaying and the pause and
 * stop flags. playerCreate must run first, because it builds the player and starts a looper thread
 * whose RefreshHandler playerOpen and playerRelease use. Opening is asynchronous, and onPrepared
 * seeks to the requested start and begins playback. UpdateSurface attaches the display once the
 * surface view reports ready.
 */
package com.calnolor.video.sysPlayer;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calnolor.video.MediaView;
import com.calnolor.video.Util;
import com.calnolor.video.VenusActivity;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

public class SysPlayer {
	//定义播放器播放窗口变量
	private static int m_nHalfScrLeft;
	/**
	 * The window rectangle saved by the first playerCreate; playerOpen, playerShow(true) and
	 * FullScreen(false) reuse it, and later playerCreate calls do not change it.
	 */
	private static int m_nHalfScrTop;
	private static int m_nHalfScrWidth;
	private static int m_nHalfScrHeight;

	/**
	 * Requested start position in milliseconds, set by playerOpen and consumed by onPrepared.
	 */
	private static int m_posttime = 0;
	private static String m_strPath = "";
    private static int m_nVideoWidth = 0;
    private static int m_nVideoHeight = 0;
	
	/**
	 * The looper thread releases this latch once playerHandler exists, so in the normal case
	 * playerCreate returns only after the handler is usable.
	 */
	private final CountDownLatch handlerInitLatch = new CountDownLatch(1);
	public RefreshHandler playerHandler;
	private static final int MSG_TIMER = 0;
    private static final int MSG_PLAYERQUIT = 1;
    /**
     * Codes returned by playerGetStatus. onInfo stores the raw MediaPlayer info code in m_nStatus,
     * so values outside this list can also appear.
     */
    private static final int STATUS_IDLE = 0;
    private static final int STATUS_CONNECTING = 1;
    private static final int STATUS_READY = 2;
    private static final int STATUS_BUFFERING = 3;
    private static final int STATUS_PLAYING = 4;
    private static final int STATUS_PAUSED = 5;
    
    private static final int STATUS_STOPPED = 6;
    private static final int STATUS_FINISHED = 7;
    private static final int STATUS_ERROR = 8;
    private static final int STATUS_TIMEOUT = 9;    
    private static final int STATUS_INVALIDURL = 10;
    
    /**
     * Shared by all instances and written both from listener callbacks and from playerGetStatus.
     */
    private static int m_nStatus = STATUS_IDLE;
    private static int m_nBufferingPercent = 0;
    
    private static boolean m_bIsStopped;    
	private static boolean m_bIsPaused;
	private MediaPlayer m_pMediaPlayer = null;
	/**
	 * UpdateSurface sets this to true once it has attached the display and installed the
	 * listeners; until then playerOpen installs the listeners itself.
	 */
	private boolean m_bInitPlayer = false;
	private VenusActivity venusHandle = null;
	public SysPlayer(VenusActivity va){
		this.venusHandle = va;
		m_bInitPlayer = false;
		m_bIsPaused = false;
	}
	/**
	 * Checks in priority order: actual playback wins, then the pause flag, then the stop flag. If
	 * none applies, the last stored value is returned, for example STATUS_READY after onPrepared
	 * or STATUS_FINISHED after completion.
	 */
	public int playerGetStatus(){
        if(m_pMediaPlayer.isPlaying()) {
            m_nStatus = STATUS_PLAYING;
        } else if (m_bIsPaused == true) {
            Util.Trace("m_nStatus = STATUS_PAUSED");
            m_nStatus = STATUS_PAUSED;
        } else if (m_bIsStopped == true) {
            m_nStatus = STATUS_STOPPED;
        }
		return m_nStatus;
	}
	private int[] m_rectDisplay;
	/**
	 * Returns true only on the first call, when the player and its looper thread are created.
	 * Later calls forward the rectangle to VenusActivity.mediaView.create and return false.
	 */
	public boolean playerCreate(int nLeft, int nTop, int nWidth, int nHeight){
		if(null==m_pMediaPlayer){
			//创建播放器
			Util.Trace("[SysPlayer playerCreate : "+nLeft + ","+nTop+ ","+nWidth+ ","+nHeight+"]");
			
			this.m_pMediaPlayer = new MediaPlayer();
			m_nHalfScrLeft = nLeft;
			m_nHalfScrTop = nTop;
			m_nHalfScrWidth = nWidth;
			m_nHalfScrHeight = nHeight;
	        Runnable playerTask = new Runnable() {
	            public void run() {
	                // Looper.prepare must come before the Handler is constructed on this thread,
	                // because Handler construction fails on a thread without a looper.
	                Looper .prepare();
					playerHandler= new RefreshHandler();
					// release the waiting playerCreate()
					handlerInitLatch.countDown();
	                Looper.loop();
	            }
	        };
	        Thread threadPlayer = new Thread(playerTask);
	        threadPlayer.start();
	        try {
	        	// wait for the playerhandler to be initialed
				handlerInitLatch.await();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			return true;
		}else{
			VenusActivity.mediaView.create(nLeft,nTop,nWidth,nHeight);
		}
		return false;
	}
	/**
	 * Open the media and play it from the given start time
	 * @param strPath : media path
	 * @param nTime : start time in seconds
	 * @return true : false
	 */
	public boolean playerOpen(String strPath,int nTime){
		// Seconds to milliseconds: nTime 90 becomes 90000, and onPrepared later clamps it to the
		// media duration.
		m_posttime = nTime*1000;
		try {
			Util.Trace("[SysPlayer playerOpen : "+ strPath +"]");
			m_strPath = strPath;
			
			this.playerShow(true);
			m_nStatus = STATUS_CONNECTING;
			// -1 marks the duration as not yet queried; playerGetTotalTime replaces it.
			totalTime = -1;
			m_pMediaPlayer.setDataSource(strPath);
			// prepareAsync returns immediately, so playback starts from PreparedListener rather
			// than here.
			m_pMediaPlayer.prepareAsync();	
			if(!m_bInitPlayer){
				m_pMediaPlayer.setOnVideoSizeChangedListener(videoSizeChangedListener);
				m_pMediaPlayer.setOnInfoListener(InfoListener);
				m_pMediaPlayer.setOnBufferingUpdateListener(BufferingUpdateListener);				
				m_pMediaPlayer.setOnCompletionListener(CompletionListener);	
				m_pMediaPlayer.setOnPreparedListener(PreparedListener);	
				m_pMediaPlayer.setOnErrorListener(ErrorListener);
				
			}
			// 500 ms delay
			playerHandler.sendMessageDelayed(playerHandler.obtainMessage(MSG_TIMER), 500);
			_playerMoveWindowAtBegin(m_nHalfScrLeft, m_nHalfScrTop, m_nHalfScrWidth, m_nHalfScrHeight);
			// Reached only if every call above succeeded; any caught exception skips it, and the
			// method returns false.
			m_bIsStopped = false;
			return true;
		} catch (IllegalArgumentException e) {			
			e.printStackTrace();
		} catch (IllegalStateException e) {			
			e.printStackTrace();
		} catch (IOException e) {			
			e.printStackTrace();
		}
		
		return false;
	}	
	/**
	 * pause the media player
	 * @return true : false
	 */
	public boolean playerPause(){		
		try {
            // Pausing applies only while the player is actually playing; in any other state
            // nothing happens, and the method still returns true.
            if(playerGetStatus() == STATUS_PLAYING){
            	m_pMediaPlayer.pause();
            	m_bIsPaused = true;
            }
			return true;
		} catch (Exception e) {
			m_bIsPaused = false;
			e.printStackTrace();
		}
		
		return false;
	}	
	/**
	 * play the current media
	 * @return true : false
	 */
	public boolean playerPlay(){
		MediaView mediaview=(MediaView) venusHandle.getSurfaceView();
		// Playback is refused, with false returned, until the surface view reports ready.
		if(!mediaview.isSurfaceViewReady()){
			return false;
		}
		try {	
            // Start is allowed from paused or ready. playerGetStatus yields STATUS_READY only when
            // the player is not playing, paused or stopped, and onPrepared stored that value last.
            if(playerGetStatus() == STATUS_PAUSED 
					|| playerGetStatus() == STATUS_READY ){
            	m_pMediaPlayer.start();            	
                m_bIsPaused = false;
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	private int totalTime = -1;
	/**
	 * Get the media total time
	 * @return
	 */
	public int playerGetTotalTime(){	
      // getDuration is in milliseconds, and integer division truncates, so 125,900 ms reports 125
      // seconds.
      totalTime = m_pMediaPlayer.getDuration()/1000;
      Util.Trace("playerGetTotalTime totalTime: " + totalTime);
      return totalTime;
	}
	/**
	 * Get the media current time
	 * @return
	 */
	public int playerGetCurTime(){
      return m_pMediaPlayer.getCurrentPosition() / 1000;
	}

	public int playerGetBufferPercent(){
		return m_nBufferingPercent;
    }

	
	/**
	 * stop the media player
	 * @return true : false
	 */
	public boolean playerStop(){
		// Clearing the size first makes playerGetWidth and playerGetHeight report 0 until
		// onVideoSizeChanged fires for the next media.
		m_nVideoHeight = 0;
		m_nVideoWidth = 0;
		MediaView.setPlayerCreated(false);
		try {
			try {
				m_pMediaPlayer.stop();
			} catch (IllegalStateException e) {
				// stop is invalid after an error or before the media is prepared; reset below
				// still applies.
				e.printStackTrace();
			}
			// reset returns the player to its idle state, so playerOpen or playerSwitchStopOpen
			// can call setDataSource again.
			m_pMediaPlayer.reset();		
			this.playerShow(false);
			m_bIsStopped = true;
			m_bIsPaused = false;
			return true;
		} catch (Exception e) {			
			e.printStackTrace();
		}
		return false;
	}	
	/**
	 * jump to the point
	 * @param nSecond : position in seconds
	 * @return true : false
	 */
	public boolean playerSeek(int nSecond){
		try {
            // Seeking is ignored unless the player is playing; nSecond is converted to
            // milliseconds, so 30 becomes 30000.
            if(playerGetStatus() == STATUS_PLAYING){            	
            	m_pMediaPlayer.seekTo(nSecond*1000);
            }
			return true;
		} catch (Exception e) {			
			e.printStackTrace();
		}
		return false;
	}	
	/**
	 * get the media current volume
	 * @return
	 */
	public int playerGetVolume(){		
		return 0;
	}	
	/**
	 * Set the media current volume
	 * @return
	 */
	public int playerSetVolume(int nVolume){		
		return 0;
	}	
	/**
	 * refresh show the media
	 */
	public void UpdateSurface(){
		MediaView mediaview=(MediaView) venusHandle.getSurfaceView();
		if(!mediaview.isSurfaceViewReady()){
			return;
		}
		//更新媒体数据有效显示窗口
		if(m_bInitPlayer){
			// The listeners are already installed, so only the new surface is attached. If
			// playback was paused, it resumes through playerPlay.
			m_pMediaPlayer.setDisplay(venusHandle.getSurfaceView().getHolder());
	        int nStatus = playerGetStatus();
	        switch (nStatus) {
	            case STATUS_PAUSED:
	            	playerPlay();
	            	break;
	        	default:
	    			Util.Trace("UpdateSurface");
	    			break;
	        }
		}
		else{
			Util.Trace("PlayerWD ----UpdateSurface---playinit--in");
				// First ready surface: the display is attached and the listeners are installed,
				// and m_bInitPlayer then routes later calls to the branch above.
				m_pMediaPlayer.setDisplay(venusHandle.getSurfaceView().getHolder());
			if(!m_bInitPlayer){				
				m_pMediaPlayer.setOnVideoSizeChangedListener(videoSizeChangedListener);
				m_pMediaPlayer.setOnInfoListener(InfoListener);
				m_pMediaPlayer.setOnBufferingUpdateListener(BufferingUpdateListener);				
				m_pMediaPlayer.setOnCompletionListener(CompletionListener);	
				m_pMediaPlayer.setOnPreparedListener(PreparedListener);	
				m_pMediaPlayer.setOnErrorListener(ErrorListener);
				
				m_bInitPlayer = true;
			}
		}
	}	
	/**
	 * Set the video window show status
	 * @param bShow : true, show; false, not show
	 * @return true : false
	 */
	public boolean playerShow(boolean bShow){
		if(bShow == true){
			// Showing passes the saved window size and position; hiding passes a 1 by 1 size at
			// the origin.
			venusHandle.JavaCreateElement(7, 
	    			"PlayerSYS::Show", m_nHalfScrWidth, m_nHalfScrHeight, m_nHalfScrLeft, m_nHalfScrTop);
		}
		else{
			venusHandle.JavaCreateElement(8, 
	    			"PlayerSYS::Show", 1, 1, 0,0);
			
		}
		return true;
	}		
	/**
	 * Moving the player window is not supported; always succeeds
	 * @return true
	 */
	public boolean playerMoveWindow(int nLeft, int nTop, int nWidth, int nHeight){
		return true;
	}
	/**
	 * set full screen or not
	 * @param bFullScreen
	 * @return
	 */
	public boolean FullScreen(boolean bFullScreen){
		if(bFullScreen == true){
			// Full screen uses a fixed 800 by 480 size at the origin; leaving it restores the
			// saved window rectangle.
			venusHandle.JavaCreateElement(4, 
 	    			"PlayerSYS::FullScreen", 800, 480, 0,0);
		}
		else{
			venusHandle.JavaCreateElement(3, 
	    			"PlayerSYS::FullScreen", m_nHalfScrWidth, m_nHalfScrHeight, m_nHalfScrLeft,m_nHalfScrTop);
		}
		return true;
	}
	/**
	 * Queues the quit message for the looper thread, then releases the player; neither
	 * playerHandler nor m_pMediaPlayer can be used after this.
	 */
	public boolean playerRelease(){
		// recycle the message queue thread resource
		playerHandler.sendEmptyMessageDelayed(MSG_PLAYERQUIT, 0);
		// release the system resource about player
		m_pMediaPlayer.release();
		return true;
	}
	public int playerGetWidth(){
		Util.Trace("video true Width is : "+ m_nVideoWidth);
		return m_nVideoWidth;
	}
	public int playerGetHeight(){
		Util.Trace("video true Height is : "+ m_nVideoHeight);
		return m_nVideoHeight;
	}
	private boolean _playerMoveWindowAtBegin(int nLeft, int nTop, int nWidth, int nHeight){
		
		venusHandle.JavaCreateElement(7, 
    			"test", nWidth, nHeight, nLeft,nTop);
        
		return true;
	}
	/**
	 * Overwrites the status with the raw info code, which stays until playerGetStatus or another
	 * listener replaces it.
	 */
	private static final MediaPlayer.OnInfoListener InfoListener=new MediaPlayer.OnInfoListener() {
		
		@Override
		public boolean onInfo(MediaPlayer arg0, int arg1, int arg2) {
			Util.Trace("status : "+ arg1);
			m_nStatus = arg1;
			return false;
		}
	};	
	private static final MediaPlayer.OnVideoSizeChangedListener videoSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        	Util.Trace("onVideoSizeChanged width: "+ width + " height: " + height);
           m_nVideoWidth = width;
           m_nVideoHeight = height;
        }
    };
    
    private static final MediaPlayer.OnBufferingUpdateListener BufferingUpdateListener=new MediaPlayer.OnBufferingUpdateListener() {
		
		@Override
		public void onBufferingUpdate(MediaPlayer arg0, int arg1) {
			Util.Trace("percent : "+ arg1);
			m_nBufferingPercent=arg1;
		}
	};	
	
	private static final MediaPlayer.OnPreparedListener PreparedListener=new MediaPlayer.OnPreparedListener() {
		
		@Override
		public void onPrepared(MediaPlayer arg0) {
			m_nStatus = STATUS_READY;
			// A start time beyond the media length is clamped to the duration before seeking, so
			// 90000 ms on a 60000 ms file seeks to 60000. Playback starts either way, shortly
			// after STATUS_READY is set.
			if(m_posttime>0){
				if(m_posttime>arg0.getDuration())
					m_posttime = arg0.getDuration();
				arg0.seekTo(m_posttime);
			}
			arg0.start();			
		}
	};	
	public static MediaPlayer.OnErrorListener ErrorListener=new MediaPlayer.OnErrorListener() {
		
		@Override
		public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
			Util.Trace("onError : "+ arg1);
			m_nStatus = STATUS_ERROR;
			// Returning true marks the error as handled, so MediaPlayer does not also call the
			// completion listener.
			return true;
		}
	};
	private final MediaPlayer.OnCompletionListener CompletionListener=new MediaPlayer.OnCompletionListener() {
		
		@Override
		public void onCompletion(MediaPlayer arg0) {
			
			m_nStatus = STATUS_FINISHED;
		}
	};	
	
	  /**
	   * Runs on the looper thread created by playerCreate. MSG_TIMER only reschedules itself every
	   * SLEEP_TIME ms and first removes any pending timer, so at most one is queued.
	   * MSG_PLAYERQUIT stops message processing and quits the looper, which ends the thread.
	   */
	  public class RefreshHandler extends Handler{
	    	private static final int SLEEP_TIME = 500; //刷新间隔(毫秒)
	    	private boolean HandlerRun = false;
	    	private boolean m_bIsRunning = true;
			@Override
			public void handleMessage(Message msg) {
	            if (m_bIsRunning) {
					switch (msg.what) {
						case MSG_TIMER:
							long updatetime = System.currentTimeMillis();
							sleep(updatetime);//刷新
							break;
						case MSG_PLAYERQUIT:
						    m_bIsRunning = false;
						    Looper.myLooper().quit();
            				break;
						default:
							break;
					}
	            }
			}
			public void sleep(long delayMills) {
				removeMessages(MSG_TIMER);
				sendMessageDelayed(obtainMessage(MSG_TIMER), SLEEP_TIME);
			}
	  }     
	  
	  /**
	   * Decides from the player's own isPlaying rather than from the stored status.
	   */
	  public void playerSwitchPausePlay(){
		  if(m_pMediaPlayer.isPlaying()){
			  this.playerPause();
		  }
		  else{
			  this.playerPlay();
		  }
	  }
	  public void playerSwitchStopOpen(){
		  // A stop reset the player, so the saved path must be set and prepared again before
		  // playback can start.
		  if(m_bIsStopped ){
			  try{
				  Util.Trace("playerSwitchStopOpen------to open");
					this.playerShow(true);
				  // This reopens the last opened path with a blocking prepare(). The stop flag is
				  // cleared only if every step succeeds.
				  m_pMediaPlayer.setDataSource(m_strPath);
				  m_pMediaPlayer.prepare();
				  m_pMediaPlayer.start();
				  m_bIsStopped = !m_bIsStopped;
			  }catch(Exception e){
				  e.printStackTrace();
			  }			  
			  
		  }
		  else{
			  Util.Trace("playerSwitchStopOpen------to stop");
			  this.playerStop();
		  }
		  
	  }	   
}
