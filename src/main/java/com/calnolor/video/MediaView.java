/*
 * Hosts video output for several player backends in a SurfaceView, choosing behaviour everywhere
 * by the static MEDIA_PLAYER_TYPE. Commands enter through mediaControl from any thread, are moved
 * onto the main looper, and doMPFunc dispatches them to create, place, fullscreen, stop, show or
 * hide the view. The surface callbacks set the holder type and format for each backend and pass
 * the Surface to the native side through VenusActivity. For the frame-pull backends, a
 * RefreshHandler loop copies raw frames into a Bitmap and draws them through a Matrix built by
 * setPictureFixToHolder or resizeVideoToView; matrix, m_rectDest and m_bitmap are shared under
 * surfaceLock. Much of the state is static, so an inner and an outer instance see the same
 * fullscreen, float and player-created flags.
 */
package com.calnolor.video;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Xml;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;

import com.calnolor.activity.MyFloatViewActivity;
import com.calnolor.video.connection.SystemConnectionManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import org.xmlpull.v1.XmlPullParser;

/**
 * Two instances can exist, marked MT_INNER or MT_OUTER by their constructor; isRun combines that
 * mark with S_bFloatPlay so that only one of them keeps its refresh loop running at a time.
 */
public class MediaView extends SurfaceView implements  SurfaceHolder.Callback {

    private LinearLayout.LayoutParams m_Params = null;
    private SurfaceHolder m_holder = null;
    private Surface       m_Surface = null;
    /**
     * Activity bridge used for render size, native calls, the system-player observer and the
     * shared surface and audio-track fields.
     */
    private VenusActivity m_VenusInstanc = null;
    private AudioManager   audioMgr = null;
    
    /**
     * Backend ids compared against MEDIA_PLAYER_TYPE; each surface callback, layout and draw path
     * branches on these values, so changing one changes which branch a backend takes.
     */
    private static final int PE_MEDIA_PALYER_OVERLEY    = 4;
    private static final int PE_MEDIA_PLAYER            = 2;
    private static final int PE_MEDIA_PLAYER_HW         = 10;
    private static final int PE_MEDIA_PLAYER_Skia	    = 7;
    private static final int PE_MEDIA_PLAYER_Surface	= 8;
    private static final int TMPC_MEDIA_PLAYER          = 1;
    private static final int WD_MEDIA_PLAYER_PublicSurface = 5;
    private static final int TMPC_MEDIA_PLAYER_PublicSurface = 3;
    private static final int WDJAVA_MEDIA_PALYER = 6;
    public  static final int SYSTEM_MEDIA_PALYER = 9;

    /**
     * Set by the constructors: the two-argument one marks the inner view, the one-argument one
     * marks the outer view.
     */
    public  static final int MT_INNER = 1;
    public  static final int MT_OUTER = 2;

    /**
     * Player states compared with tmpcGetPlayerState in update; a frame is drawn only when the
     * state is greater than PLAYER_STOPED.
     */
    public static final int PLAYER_CLOSE = 0;
    public static final int PLAYER_STOPED = 1;
    public static final int PLAYER_STARTED = 2;
    public static final int PLAYER_GOTINFO = 3;
    public static final int PLAYER_PAUSED = 4;
    public static final int PLAYER_BUFFERING = 5;
    public static final int PLAYER_PLAYING = 6;
    
    /**
     * Last format given to resizeSize; surfaceChanged and the ResizeTMPCSize command reapply it,
     * and the Stop command resets it to geometric. It is static, so both instances share it.
     */
    private static int nResizeFormat = 0;
    private static final int RESIZE_FORMAT_GEOMETRIC = 0;
    private static final int RESIZE_FORMAT_FULL = 1;
    private static final int RESIZE_FORMAT_FULL1 = 2;

    /**
     * Set true by startFloatWindow and false by endFloatWindow; isRun reads it to decide whether
     * the inner or the outer view is active.
     */
    public  static boolean S_bFloatPlay = false;
    private static int m_tmpcHandle = 0;
    
    private static int mLogFlag = 0;
    
    /**
     * Records that fullscreen was entered, split by whether the backend is the system player;
     * create clears bSysHaveFull, and changeWindow uses it to restore the saved system geometry
     * instead of recomputing it.
     */
    public static boolean bHaveFull = false;
    public static boolean bSysHaveFull = false;
    /**
     * Current fullscreen state: set by fullScreen and by the five-argument setLayoutParams,
     * cleared by changeWindow; setVisibility and resetViewSize read it to decide whether to keep
     * the stored full-size box.
     */
    private static boolean   g_bfull = false;
    /**
     * Pending reset request: resetViewSize sets it in fullscreen for non-system backends, and
     * surfaceChanged consumes it for the Skia backend only when the native status is 4; stop
     * clears it.
     */
    private static boolean   m_bResetView = false;
    /**
     * When true, the next draw locks the whole canvas and paints black before the frame, instead
     * of locking only the picture clip; update clears it after each pass.
     */
    private static boolean   m_bVideoDirty = false;
    
    /**
     * Backend selector read by nearly every method; a value that matches none of the ids makes
     * most branches fall through to their default layout handling.
     */
    public    static int     MEDIA_PLAYER_TYPE = 0;
    /**
     * Backend ids read from the config file by queryMediaPlayerType; they stay -1 unless an Item
     * names them, and getMediaPlayerType returns one of them.
     */
    private static int m_nCALNOLOR = -1;
    
    private static int m_nTMPC = -1;
    
    private static int m_nHUAWEI = -1;
    
    private static int m_nHLS = -1;
    
    /**
     * Set true when the view is made visible and false by stop; update_HW, update_HW2 and
     * update_sys do nothing while it is false.
     */
    private static boolean m_bPlayerCreated = false;
    
    /**
     * Set when the view is made visible and cleared on Stop, so onResume re-requests audio focus
     * only for a player that is still in use.
     */
    private static boolean m_bAudioFocus = false;
    
    /**
     * Surface size from getRealSurfaceSize; resizeSize uses it as the picture size for the WD
     * public-surface backend.
     */
    private int m_realWidth;
    
    private int m_realHeight;
    
    /**
     * Destination rectangle of the picture in surface coordinates, written under surfaceLock;
     * update rounds it into m_rectClip to lock only that region when the frame is not dirty.
     */
    private RectF m_rectDest;
    
    private int m_state;
    /**
     * Static lock that keeps layout recalculation (matrix, m_rectDest, m_bitmap) from running in
     * the middle of a canvas draw.
     */
    private static final Object surfaceLock = new Object();
    /**
     * Last HW resize format given to resetView; stop resets it to 0 only when the activity is not
     * paused, so a pause keeps the chosen format.
     */
    public static int m_format = 0;
    /**
     * Cached surface frame shared by all instances; once a frame has been read, the size getters
     * still return it after the holder becomes null, and return 0 only if no frame was ever read.
     */
    static Rect rect = null;
    private static Rect m_rectClip = new Rect();


    /**
     * Outer view: stays visible with a transparent background and takes the activity singleton as
     * its bridge.
     */
    public MediaView(Context context)
    {
        super(context);
        m_holder = getHolder();
        m_holder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
        m_holder.addCallback(this);
        setBackgroundColor(android.graphics.Color.TRANSPARENT);
        m_Media_Type = MT_OUTER;
        m_VenusInstanc = VenusActivity.getInstance();
    }

    /**
     * Inner view: black background and INVISIBLE until create or setVisibility shows it.
     */
    public MediaView(Context context, VenusActivity instance)
    {
        super(context);
        m_holder = getHolder();
        m_holder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
        m_holder.addCallback(this);
        m_Media_Type = MT_INNER;
        m_VenusInstanc = instance;
        setBackgroundColor(android.graphics.Color.BLACK);
        setVisibility(View.INVISIBLE);
      
    }
    
    /**
     * Runs one command on the main thread, which mediaControl guarantees. For Create and Normal,
     * param1 and param2 carry width and height and param3 and param4 carry x and y, so they are
     * reordered here into the (x, y, width, height) order of the callees.
     */
    private void doMPFunc(int type, String title, int param1, int param2, int param3, int param4){
        switch(type)
        {
            case Enum_CmdType_MP_Create:
            	create(param3, param4, param1, param2);
                break;
            case Enum_CmdType_MP_SetInfo:
            	Util.Trace("Enum_CmdType_MP_SetInfo");
        	    setVideoRewSize(param1, param2);
                break;
            case Enum_CmdType_MP_Normal:
            	changeWindow(param3, param4, param1, param2);
                break;
            case Enum_CmdType_MP_FullScreen:
            	fullScreen();
                break;
            // Clearing the focus flag before stop and the focus release keeps a later onResume
            // from asking for focus again for a stopped player.
            case Enum_CmdType_MP_Stop:
            	m_bAudioFocus = false;
            	stop();
            	abandonAudioFocus();
            	nResizeFormat = RESIZE_FORMAT_GEOMETRIC;
            	break;
        	case Enum_CmdType_MP_SetHandle:
        		setTMPCHandle(param1);
        		break;
            case Enum_CmdType_MP_AudioTrack:
        		creatAudioTrack(param1, param2, param3);
        		break;
            case Enum_CmdType_MP_Visble:
            	Util.Trace("---Enum_CmdType_MP_Visble---");
            	// Showing the view only marks focus as wanted; focus itself is requested by the
            	// AudioFocus command or by onResume.
            	m_bAudioFocus = true;
        		setVisibility(true, param1, param2, param3, param4);
        		break;
            case Enum_CmdType_MP_Hidden:
        		setVisibility(false, param1, param2, param3, param4);
        		break;
            case Enum_CmdType_MP_UrlRoute: 
            	changeRoute(title);
            	break;
            case Enum_CmdType_MP_CleanSurface:
            	cleanvideoview();
            	break;    	
            case Enum_CmdType_MP_AudioFocus:
            	requestAudioFocus();
            	break;
            // The HW backend resizes by moving the view's layout through resetView, while the
            // others go through resizeSize, which either lays out the view or rebuilds the draw
            // matrix.
            case Enum_CmdType_MP_ResizeSizeFormat:
            	if(MEDIA_PLAYER_TYPE == PE_MEDIA_PLAYER_HW)
            		resetView(param1);
            	else
            		resizeSize(param1);
            	break;
            case Enum_CmdType_MP_VideoOutput: 
            	// Native Skia rendering is skipped while the activity is paused.
            	if(!VenusActivity.bActivityPaused)
            		renderSkia();
            	break;
            case Enum_CmdType_MP_FloatWindow:
            	// param1 equal to 1 opens the floating window; any other value closes it.
            	if(param1 == 1)
            		startFloatWindow(title);
            	else
            		endFloatWindow();
            	break;
            // Only raises bSendConfig; nothing is sent from here.
            case Enum_CmdType_MP_ExtSendParam: 
            	setConfigFlag(true);
            	break;
            case Enum_CmdType_MP_GetImageData: 
            	getImageData(title);
            	break;
            case  Enum_CmdType_MP_ResetViewSize:
        		Util.Trace("Enum_CmdType_MP_ResetViewSize width: " + m_VenusInstanc.javaGetRenderWidth() + " g_bfull: " + g_bfull + " MEDIA_PLAYER_TYPE: " + MEDIA_PLAYER_TYPE);
            	resetViewSize();
            	break;
            // Defers nativeResetViewFormat by 500 ms through delayResetViewHandler, message what
            // 0.
            case  Enum_CmdType_MP_DelayResetViewFormat:{
            	delayResetViewHandler.sendEmptyMessageDelayed(0, 500);
            	break;
            }
            case  Enum_CmdType_MP_SetFixedSize:
            	setFixedSize(param1, param2);
            	break;
            case  Enum_CmdType_MP_ResizeTMPCSize:
            	Util.Trace("Enum_CmdType_MP_ResizeTMPCSize");
            	// Uses the raw size stored by the SetInfo command together with the remembered
            	// resize format.
            	resizeTMPCVideoToView(m_videoRawWidth, m_videoRawHeight, nResizeFormat);
            	break;
            case  Enum_CmdType_MP_MoveWindow:
            	moveWindow(param1, param2, param3, param4);
            	break;
         	case  Enum_CmdType_MP_GetLogFlag:
         		// Integer.parseInt throws NumberFormatException if the "debug" resource string is
         		// not a whole number, and nothing here catches it.
         		mLogFlag = Integer.parseInt(MyApplication.getInstance().getResString("debug"));
         		Util.Trace("mLogFlag: " + mLogFlag);
            	break;
            default:
        }
    }
    
    /**
     * param1 and param2 are x and y, param3 and param4 are width and height; the rectangle is also
     * kept as portrait geometry so resetViewSize can restore it when not fullscreen.
     */
    private void moveWindow(int param1, int param2, int param3, int param4){
    	setLayoutParams(new AbsoluteLayout.LayoutParams(param3, param4, param1, param2));
    	m_videoPortraitSurfaceX = param1;
    	m_videoPortraitSurfaceY = param2;
    	m_videoPortraitSurfaceWidth = param3;
    	m_videoPortraitSurfaceHeight = param4;
    }
    
    /**
     * Resizes the holder of the activity's mediaView, which need not be this instance, and then
     * reapplies geometric format 0 to this view.
     */
    private void setFixedSize(int param1, int param2){
    	if(VenusActivity.mediaView != null){
    		Util.Trace("mediaView setFixedSize");
    		VenusActivity.mediaView.getHolder().setFixedSize(param1, param2);
    		resizeSize(0);
    	}
    }
    
    /**
     * In fullscreen, reapplies the full-size layout in the way each backend needs. Otherwise it
     * restores the saved portrait rectangle, except for the system player, whose layout update_sys
     * owns.
     */
    private void resetViewSize(){
    	if(g_bfull){
    		if(MEDIA_PLAYER_TYPE != SYSTEM_MEDIA_PALYER){
    			m_bResetView = true;
    		}
    		// The TMPC public-surface branch calls setVisibility with zeros; because g_bfull is
    		// true, those zeros are not stored and the layout is built from the current
    		// m_videoSurface values.
    		if(MEDIA_PLAYER_TYPE == PE_MEDIA_PLAYER_HW)
    			resetView(m_format);
    		else if(MEDIA_PLAYER_TYPE == TMPC_MEDIA_PLAYER_PublicSurface)
    			setVisibility(true, 0, 0, 0, 0);
    		else if(MEDIA_PLAYER_TYPE == WD_MEDIA_PLAYER_PublicSurface)
    			resizeSize(0);
    		else
    			setLayoutParams(new AbsoluteLayout.LayoutParams(m_VenusInstanc.javaGetRenderWidth() - 1, m_VenusInstanc.javaGetRenderHeight(), 0, 0));
    	}else{
    		Util.Trace("m_videoPortraitSurfaceWidth: " + m_videoPortraitSurfaceWidth + " m_videoPortraitSurfaceHeight: " + m_videoPortraitSurfaceHeight);
    		if(MEDIA_PLAYER_TYPE != SYSTEM_MEDIA_PALYER)
    			setLayoutParams(new AbsoluteLayout.LayoutParams(m_videoPortraitSurfaceWidth, m_videoPortraitSurfaceHeight, m_videoPortraitSurfaceX, m_videoPortraitSurfaceY));
    	}
    }
    
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
            int height) {
    	// Each change refreshes the holder and surface references, because later draws and native
    	// calls use these fields.
    	m_holder = holder;
        Util.Trace("===surfaceChanged===MEDIA_PLAYER_TYPE =" + MEDIA_PLAYER_TYPE + " width: " + width + " height: " + height + " bsendconfig: " + bSendConfig);
        m_Surface = holder.getSurface();
        
        // A very wide surface (width at least three times height, for example 960x300) resets the
        // view to the whole render area at the origin before the backend-specific handling.
        if(width >= height * 3)
       		setLayoutParams(new AbsoluteLayout.LayoutParams(m_VenusInstanc.javaGetRenderWidth() , m_VenusInstanc.javaGetRenderHeight() , 0, 0));
        // For the frame-pull backends, the view is marked dirty and the matrix is rebuilt for the
        // new frame. resizeSize runs afterwards, so when the raw size is positive its
        // format-specific matrix replaces the one set just before it.
        if(MEDIA_PLAYER_TYPE == TMPC_MEDIA_PLAYER || MEDIA_PLAYER_TYPE == PE_MEDIA_PLAYER)
        {
        	m_bVideoDirty = true;
        	setPictureFixToHolder(m_rawWidth,m_rawHeight);
        	holder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
            holder.setFormat(MEDIA_PLAYER_TYPE == TMPC_MEDIA_PLAYER ? PixelFormat.RGBX_8888 : PixelFormat.RGB_565);
            resizeSize(nResizeFormat);
        }
        else if(MEDIA_PLAYER_TYPE == PE_MEDIA_PALYER_OVERLEY || MEDIA_PLAYER_TYPE == WDJAVA_MEDIA_PALYER)
        {
        	holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            holder.setFormat(PixelFormat.TRANSLUCENT);
            Rect rect = holder.getSurfaceFrame();
            m_videoSurfaceWidth = rect.right - rect.left;
            m_videoSurfaceHeight = rect.bottom - rect.top;
            m_VenusInstanc.nativeupdatesurface();
        }
        else if(MEDIA_PLAYER_TYPE == WD_MEDIA_PLAYER_PublicSurface){
            holder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
            m_Surface = holder.getSurface();
            m_VenusInstanc.mSurface = m_Surface;
            Util.Trace("update surface: " + m_Surface);
            m_VenusInstanc.nativeupdatesurface();
        }
        else if(MEDIA_PLAYER_TYPE == PE_MEDIA_PLAYER_Skia || MEDIA_PLAYER_TYPE == PE_MEDIA_PLAYER_Surface || MEDIA_PLAYER_TYPE == PE_MEDIA_PLAYER_HW)
        {
        	// A size of 1 in either dimension is the placeholder layout from setVisibility(false)
        	// and is skipped. Config is sent only for the active instance, for a landscape size
        	// within 3:1, and while the activity runs; for example 1280x720 passes, since 1280 <
        	// 2160, 720 < 3840 and 1280 > 720.
        	if(width != 1 && height != 1){	
        		if(isRun() && width < height * 3 && height < width * 3 && width > height && !VenusActivity.bActivityPaused){
        			setCfgInfo();
        		}
        	}
        	// A pending reset is applied only while the native status is 4; otherwise the flag
        	// stays set for a later surface change.
        	if(m_bResetView && MEDIA_PLAYER_TYPE == PE_MEDIA_PLAYER_Skia && VenusActivity.nativeGetPlayerStatus() == 4){
        		VenusActivity.nativeResetViewFormat();
        		m_bResetView = false;
        	}
        }
        else if(MEDIA_PLAYER_TYPE == SYSTEM_MEDIA_PALYER)
        {
        	m_VenusInstanc.sysPlayerObserver.UpdateSurface();
        }
    }

    /**
     * A generic format and type are set first and then overridden for each backend. For the Skia,
     * Surface and HW backends the surface goes to native code and the native player is started, so
     * playback there begins with surface creation.
     */
    public void surfaceCreated(SurfaceHolder holder) {
        Util.Trace("===surfaceCreated===Start===");
        Util.Trace("*** created rawWidth: " + m_rawWidth + " rawHeight: " + m_rawHeight);
        Util.Trace("===surfaceCreated===MEDIA_PLAYER_TYPE =" + MEDIA_PLAYER_TYPE);
        m_holder = holder;
        if(MEDIA_PLAYER_TYPE == PE_MEDIA_PLAYER_Skia || MEDIA_PLAYER_TYPE == PE_MEDIA_PLAYER_HW){
			m_holder.setFormat(PixelFormat.RGBA_8888); 
			m_holder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
        }else if(MEDIA_PLAYER_TYPE == PE_MEDIA_PLAYER_Surface){
        	m_holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        	m_holder.setFormat(PixelFormat.TRANSLUCENT);
        }else{
	        m_holder.setFormat(PixelFormat.RGBA_8888);
        }
        if(MEDIA_PLAYER_TYPE == TMPC_MEDIA_PLAYER || MEDIA_PLAYER_TYPE == PE_MEDIA_PLAYER)
        {
        	m_bVideoDirty = true;
            holder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
            holder.setFormat(MEDIA_PLAYER_TYPE == TMPC_MEDIA_PLAYER ? PixelFormat.RGBX_8888 : PixelFormat.RGB_565);
            m_Surface = holder.getSurface();  
            setPictureFixToHolder(m_rawWidth,m_rawHeight);
        }
        else if(MEDIA_PLAYER_TYPE == PE_MEDIA_PALYER_OVERLEY || MEDIA_PLAYER_TYPE == WDJAVA_MEDIA_PALYER)
        {
            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            holder.setFormat(PixelFormat.TRANSLUCENT);
            m_Surface = holder.getSurface();
            setPictureFixToHolder(m_rawWidth,m_rawHeight);
            m_VenusInstanc.nativeupdatesurface();       
        }
        else if(MEDIA_PLAYER_TYPE == WD_MEDIA_PLAYER_PublicSurface){
            holder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
            m_Surface = holder.getSurface();
            m_VenusInstanc.mSurface = m_Surface;
            Util.Trace("update surface: " + m_Surface);
            m_VenusInstanc.nativeupdatesurface();
            
        }
        else if(MEDIA_PLAYER_TYPE == PE_MEDIA_PLAYER_Skia || MEDIA_PLAYER_TYPE == PE_MEDIA_PLAYER_Surface || MEDIA_PLAYER_TYPE == PE_MEDIA_PLAYER_HW)
        {
        	setWindow();
        	VenusActivity.nativeStartPlayer();
        }
        else if(MEDIA_PLAYER_TYPE == TMPC_MEDIA_PLAYER_PublicSurface){
        	holder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
            m_Surface = holder.getSurface();
            Util.Trace("---m_Surface: " + m_Surface);
            VenusActivity.nativeSetWindowSurface(m_Surface);
        }
    }

    /**
     * Clearing the holder stops the draw paths, since update and cleanvideoview both need a
     * holder. For Skia and HW, setWindow then passes a null surface and setCfgInfo sends a
     * zero-size display, in that order.
     */
    public void surfaceDestroyed(SurfaceHolder holder) {
        Util.Trace("===surfaceDestroyed===");
        m_holder = null;
        bSendConfig = true;
        
        if(MEDIA_PLAYER_TYPE == PE_MEDIA_PALYER_OVERLEY)
        {
        	m_VenusInstanc.nativeupdatesurface();
        }
        if(MEDIA_PLAYER_TYPE == PE_MEDIA_PLAYER_Skia || MEDIA_PLAYER_TYPE == PE_MEDIA_PLAYER_HW){
        	setWindow();
        	setCfgInfo();
        }
    }

    /**
     * Returns margins that place a w-by-h box at (x, y) inside the render area. Example: on an
     * 800x480 render area, x=100 and w=600 give a right margin of 100, while x=300 gives -100,
     * which is clamped to 0. In fullscreen all margins are zero.
     */
    private LinearLayout.LayoutParams changeLinearLayoutParams(LinearLayout.LayoutParams flp, int w, int h, int x, int y){
        if(flp == null)
        {
            flp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        }
        int right = m_VenusInstanc.javaGetRenderWidth() - (x + w);
        int bottom = m_VenusInstanc.javaGetRenderHeight() - (y + h);
        if(right < 0)
            right = 0;
        if(bottom < 0)
            bottom = 0;
        if(g_bfull)
        {
            flp.setMargins(0, 0, 0, 0);
        }
        else
        {
            flp.setMargins(x, y, right, bottom);
        }
        return flp;
    }
  
    /**
     * Normal, Stop and Create clear m_VideoIsFull at once on the calling thread. The command runs
     * directly on the main thread; from any other thread it is queued, so the call returns 0
     * before the command takes effect.
     */
    public int mediaControl(int type, String title, int param1, int param2, int param3, int param4)
    {
    	Util.Trace("hwx type =" + type);
    	if(type == Enum_CmdType_MP_Normal || type == Enum_CmdType_MP_Stop || type == Enum_CmdType_MP_Create)
    		m_VideoIsFull = false;
    	
    	if(Looper.myLooper() == Looper.getMainLooper()){
    		doMPFunc(type, title, param1, param2, param3, param4);
    	}else
    	{
    		// These Bundle keys must match the ones mediaControlHandler reads back.
    		Message msg = new Message();
    		msg.what = 0;
    		Bundle bundle = new Bundle();
    		bundle.putInt("type", type);
    		bundle.putString("title", title);
    		bundle.putInt("param1", param1);
    		bundle.putInt("param2", param2);
    		bundle.putInt("param3", param3);
    		bundle.putInt("param4", param4);
    		msg.setData(bundle);
    		mediaControlHandler.sendMessage(msg);
    	}
        return 0;
    }
    
    /**
     * Places the view at the given rectangle. HW and system backends first reset their known video
     * size, so the update call either fits the video or schedules a retry every 500 ms until the
     * size is known. Frame-pull backends then enable and start the refresh loop.
     */
    public void create(int x, int y, int width, int height)
    {
        Util.Trace("Enum_CmdType_MP_Create: width="+width+", height="+height);
    	if(MEDIA_PLAYER_TYPE == TMPC_MEDIA_PLAYER || MEDIA_PLAYER_TYPE == PE_MEDIA_PLAYER)
    		setBackgroundColor(android.graphics.Color.BLACK);
        
        m_videoSurfaceWidth = width;
        m_videoSurfaceHeight = height;
        m_videoSurfaceX = x;
        m_videoSurfaceY = y;
        bSysHaveFull = false;
        if(MEDIA_PLAYER_TYPE == PE_MEDIA_PLAYER_HW){
        	m_realWidth_HW = 0;
			m_realHeight_HW = 0;
        	Util.Trace("update_HW4");
        	update_HW();
        }else if(MEDIA_PLAYER_TYPE == SYSTEM_MEDIA_PALYER){
        	m_sysrealWidth = 0;
			m_sysrealHeight = 0;
			update_sys();
        }else{
	        setLayoutParams(new AbsoluteLayout.LayoutParams(m_videoSurfaceWidth, m_videoSurfaceHeight, m_videoSurfaceX, m_videoSurfaceY));
        }
        if(MEDIA_PLAYER_TYPE == TMPC_MEDIA_PLAYER ||  MEDIA_PLAYER_TYPE == PE_MEDIA_PLAYER || MEDIA_PLAYER_TYPE == WD_MEDIA_PLAYER_PublicSurface || MEDIA_PLAYER_TYPE == WDJAVA_MEDIA_PALYER){
    		m_state = PLAYER_PLAYING;
            m_RedrawHandler.enable(true);
            // Any message drives RefreshHandler; what 11 is only a first tick, and from then on
            // update reschedules itself with what 0.
            Message msgupdate = m_RedrawHandler.obtainMessage(11);
            m_RedrawHandler.sendMessageDelayed(msgupdate, 0);
        }
        setVisibility(View.VISIBLE);
        m_VideoIsFull = false;
    }
    
    /**
     * Restarts the refresh loop without calling enable(true); if stop disabled the loop, the tick
     * runs once and then clears the view and stops.
     */
    public void resume() {
    	if(MEDIA_PLAYER_TYPE == TMPC_MEDIA_PLAYER ||  MEDIA_PLAYER_TYPE == PE_MEDIA_PLAYER || MEDIA_PLAYER_TYPE == WD_MEDIA_PLAYER_PublicSurface || MEDIA_PLAYER_TYPE == WDJAVA_MEDIA_PALYER){
    		Message msgupdate = m_RedrawHandler.obtainMessage(11);
    		m_RedrawHandler.sendMessageDelayed(msgupdate, 0);
    	}
        setVisibility(View.VISIBLE);    	
    }
    
    /**
     * Enters fullscreen, but resizes only when the window's visible frame is non-empty; otherwise
     * only the flags change. The HW branch calls update_HW before m_videoSurface values are
     * replaced below, so it fits into the values already held.
     */
    public void fullScreen()
    {
    	g_bfull = true;
    	m_bSurfaceViewFull = true;
    	if(MEDIA_PLAYER_TYPE == SYSTEM_MEDIA_PALYER)
    		bSysHaveFull = true;
    	else
    		bHaveFull = true;
    	View v = VenusActivity.appActivity.getWindow().findViewById(android.R.id.content);
    	Rect rect = new Rect();
    	v.getWindowVisibleDisplayFrame(rect);
    	
    	if(!rect.isEmpty()){
    		m_VenusInstanc.setBarVisibility(false);
    		
    		if(MEDIA_PLAYER_TYPE == PE_MEDIA_PALYER_OVERLEY || MEDIA_PLAYER_TYPE == WDJAVA_MEDIA_PALYER 
    				|| MEDIA_PLAYER_TYPE == WD_MEDIA_PLAYER_PublicSurface || MEDIA_PLAYER_TYPE == PE_MEDIA_PLAYER_Skia || MEDIA_PLAYER_TYPE == PE_MEDIA_PLAYER_Surface || MEDIA_PLAYER_TYPE == TMPC_MEDIA_PLAYER_PublicSurface){
    			int mScreenwidth = m_VenusInstanc.javaGetRenderWidth();
    			int mScreenHeight = m_VenusInstanc.javaGetRenderHeight();
    			Util.Trace("### mScreenwidth: " + mScreenwidth + " mScreenHeight: " + mScreenHeight);
    	        DisplayMetrics dm = new DisplayMetrics();
    	        WindowManager wm = VenusActivity.appActivity.getWindowManager();
    	        wm.getDefaultDisplay().getMetrics(dm);
    	        setLayoutParams(0, 0, dm.widthPixels,dm.heightPixels,true);
    		}else if(MEDIA_PLAYER_TYPE == PE_MEDIA_PLAYER_HW)
    			update_HW();
    		else
    		{
    	        DisplayMetrics dm = new DisplayMetrics();
    	        WindowManager wm = VenusActivity.appActivity.getWindowManager();
    	        wm.getDefaultDisplay().getMetrics(dm);
    	        setLayoutParams(0, 0, dm.widthPixels,dm.heightPixels,true);
    		}
    		
    		// The stored box is forced to landscape: a 480x800 render area is stored as 800x480 at
    		// the origin.
    		m_videoSurfaceWidth = m_VenusInstanc.javaGetRenderWidth();
            m_videoSurfaceHeight = m_VenusInstanc.javaGetRenderHeight();
            
            if(m_videoSurfaceWidth < m_videoSurfaceHeight)
            {
            	int tmp = m_videoSurfaceWidth;
            	m_videoSurfaceWidth = m_videoSurfaceHeight;
            	m_videoSurfaceHeight = tmp;
            }
    		
    		m_videoSurfaceX = 0;
    		m_videoSurfaceY = 0;
    		m_VideoIsFull = true;
    	}
    }

    /**
     * Leaves fullscreen and restores the bars. Overlay-type backends keep their current layout
     * here. The system player reuses the geometry saved by update_sys once fullscreen has been
     * entered. HW restores the geometry update_HW saved while not fullscreen when its condition
     * holds, and otherwise the passed rectangle.
     */
    public void changeWindow(int x, int y, int width, int height)
    {
    	Util.Trace("changewindow: " + x + " " + y + " " + width + " " + height);
    	g_bfull = false;
    	m_bSurfaceViewFull = false;
        m_videoSurfaceWidth = width;
        m_videoSurfaceHeight = height;
        m_videoSurfaceX = x;
        m_videoSurfaceY = y;
        m_VideoIsFull = false;
        bSendConfig = true;
        m_VenusInstanc.setBarVisibility(m_VenusInstanc.mHaveStatusBar);
        if(MEDIA_PLAYER_TYPE == PE_MEDIA_PALYER_OVERLEY || MEDIA_PLAYER_TYPE == WDJAVA_MEDIA_PALYER|| MEDIA_PLAYER_TYPE == WD_MEDIA_PLAYER_PublicSurface || MEDIA_PLAYER_TYPE == PE_MEDIA_PLAYER_Surface){
        	
        }else if(MEDIA_PLAYER_TYPE == SYSTEM_MEDIA_PALYER ){
        	if(bSysHaveFull)
        		setLayoutParams(new AbsoluteLayout.LayoutParams(sysnormalwidth, sysnormalheight, sysnormalx, sysnormaly));
        	else
        	{
        		m_videoSurfaceWidth = width;
                m_videoSurfaceHeight = height;
        		update_sys();
        	}
        }
        else 
        {
        	if(MEDIA_PLAYER_TYPE == PE_MEDIA_PLAYER_HW)
        	{
        		if(bHaveFull || !g_bfull)
        		{
	               Util.Trace("changewindow normalwidth: " + normalwidth + " normalheight: " + normalheight + " normalx: " + normalx + " normaly: " + normaly);
		           setLayoutParams(new AbsoluteLayout.LayoutParams(normalwidth, normalheight, normalx, normaly));
		           m_videoSurfaceWidth = normalwidth;
		           m_videoSurfaceHeight = normalheight;
		           m_videoSurfaceX = normalx;
		           m_videoSurfaceY = normaly;
        		}
        		else
        			setLayoutParams(new AbsoluteLayout.LayoutParams(width, height, x, y));
            }else
            	setLayoutParams(new AbsoluteLayout.LayoutParams(width, height, x, y));
        }
    }
    
    /**
     * Sets the fullscreen flag; HW and system backends recompute their own placement and ignore
     * the given rectangle, while every other backend uses it as is.
     */
    public void setLayoutParams(int x, int y, int width, int height, boolean bfull)
    {
    	g_bfull = bfull;

        if(MEDIA_PLAYER_TYPE == PE_MEDIA_PLAYER_HW)
        	update_HW();
        else if(MEDIA_PLAYER_TYPE == SYSTEM_MEDIA_PALYER)
        	update_sys();
        else
        	setLayoutParams(new AbsoluteLayout.LayoutParams(width, height, x, y));
    }

    /**
     * Disabling the loop flag ends the refresh loop at its next tick, which also blackens the
     * view. Overlay, Skia and Surface backends keep their surface contents. The HW size is reset
     * so the next update_HW asks native code again.
     */
    public void stop(){
    	if(m_RedrawHandler != null){
    		m_RedrawHandler.enable(false);
    	}
    	m_bPlayerCreated = false;
    	if(MEDIA_PLAYER_TYPE != PE_MEDIA_PALYER_OVERLEY && MEDIA_PLAYER_TYPE != PE_MEDIA_PLAYER_Skia && MEDIA_PLAYER_TYPE != PE_MEDIA_PLAYER_Surface)
    		cleanvideoview();
    	if(!VenusActivity.bActivityPaused)
        	m_format = 0;
    	
    	m_realWidth_HW = 0;
        m_realHeight_HW = 0;
    	bSendConfig = false;
    	m_VideoIsFull = false;
    	m_bResetView = false;
    }
   
	public static void setPlayerCreated(boolean m_bPlayerCreated) {
		MediaView.m_bPlayerCreated = m_bPlayerCreated;
	}
	
    /**
     * Forwards a non-empty route as event 0 to the connection manager, only on non-general
     * platforms; null or empty routes are ignored.
     */
    public void changeRoute(String route)
    {
        if ((VenusActivity.PHONE_PLATFORM != Util.PHONE_PLATFORM_GENERAL) && route != null)
        {
            if(route.length() == 0)
            	return;    
            Bundle bundle = new Bundle();
            bundle.putString("route", route);
            SystemConnectionManager.getInstance().PostEvent(0, bundle);
        }
    }

    /**
     * Remembers the format and then resizes. TMPC public surface lays the view out from the video
     * raw size, WD public surface from the real surface size, and the frame-pull backends rebuild
     * the draw matrix inside the current surface.
     */
    public void resizeSize(int fmt){
    	nResizeFormat = fmt;
    	if(MEDIA_PLAYER_TYPE == TMPC_MEDIA_PLAYER_PublicSurface){
    		Util.Trace("resizeSize fmt: " + fmt);
    		resizeTMPCVideoToView(m_videoRawWidth, m_videoRawHeight, fmt);
    	}else if(MEDIA_PLAYER_TYPE == WD_MEDIA_PLAYER_PublicSurface){
    		Util.Trace("m_realWidth =" + m_realWidth + ", m_realHeight=" + m_realHeight);
    		resizeTMPCVideoToView(m_realWidth, m_realHeight, fmt);
    	}else{
    		resizeVideoToView(m_rawWidth, m_rawHeight, fmt);
    	}		
    }
    
    /**
     * Only the width assignment depends on g_bfull; the switch always runs. Format 0 fits the
     * video (update_HW), 1 fills and crops (update_HW2), 2 uses the stored box directly, and any
     * other value is only remembered.
     */
    public void resetView(int fmt){
    	Util.Trace("--fmt: " + fmt);
    	m_format = fmt;
    	if(g_bfull)
    		m_videoSurfaceWidth = m_VenusInstanc.javaGetRenderWidth();
    		switch(fmt){
    			case 0:
    				update_HW();break;
    			case 1:
    				update_HW2();break;
    			case 2:
    				setLayoutParams(new AbsoluteLayout.LayoutParams(m_videoSurfaceWidth, m_videoSurfaceHeight, m_videoSurfaceX, m_videoSurfaceY));
    				break;
    			default:
    				break;
    		}
    }
    
    /**
     * Showing records the passed rectangle as both current and portrait geometry unless in
     * fullscreen, then lays out per backend and restarts the frame-pull loop. Hiding blackens
     * non-native backends, shrinks the view to 1x1 at the origin and sets it GONE; surfaceChanged
     * skips that 1x1 size.
     */
    public void setVisibility(boolean bVisible, int width, int height, int x, int y){
    	Util.Trace("setVisibility: " + bVisible + " " + width + " " + height + " " + x + " " + y);
    	if(bVisible){
    		m_bPlayerCreated = true;
    		setVisibility(View.VISIBLE);    
    		if(!g_bfull){
    			m_videoSurfaceWidth = width;
           		m_videoSurfaceHeight = height;
           		m_videoSurfaceX = x;
           		m_videoSurfaceY = y;
           		
        	    m_videoPortraitSurfaceX = x;
        	    m_videoPortraitSurfaceY = y;
        	    m_videoPortraitSurfaceWidth = m_videoSurfaceWidth;
        	    m_videoPortraitSurfaceHeight = m_videoSurfaceHeight;
    		}
    		
    		Util.Trace("setVisibility m_videoSurfaceWidth : "+ m_videoSurfaceWidth + " m_videoSurfaceHeight: " + m_videoSurfaceHeight);
    		
    		//Normal 强制设置将播放器横放的需求
    		if(m_videoSurfaceWidth < m_videoSurfaceHeight)
            {
            	int tmp = m_videoSurfaceWidth;
            	m_videoSurfaceWidth = m_videoSurfaceHeight;
            	m_videoSurfaceHeight = tmp;
            }
          
    		if(MEDIA_PLAYER_TYPE == PE_MEDIA_PLAYER_HW){
    			Util.Trace("update_HW2 m_format: " + m_format);
   				// For HW the remembered format decides whether the video is fitted, filled or
   				// placed in the stored box.
   				resetView(m_format);
        	}
    		else if(MEDIA_PLAYER_TYPE == SYSTEM_MEDIA_PALYER){
        		update_sys();
        	}
        	else{
        		// The unswapped width and height are used when not in fullscreen; in fullscreen
        		// the landscape box is used with its width reduced by one.
        		if(!g_bfull)
                	setLayoutParams(new AbsoluteLayout.LayoutParams(width, height, x, y));
                else
                    setLayoutParams(new AbsoluteLayout.LayoutParams(m_videoSurfaceWidth - 1, m_videoSurfaceHeight , m_videoSurfaceX, m_videoSurfaceY));
        	}
        	if(MEDIA_PLAYER_TYPE == TMPC_MEDIA_PLAYER ||  MEDIA_PLAYER_TYPE == PE_MEDIA_PLAYER || MEDIA_PLAYER_TYPE == WD_MEDIA_PLAYER_PublicSurface || MEDIA_PLAYER_TYPE == WDJAVA_MEDIA_PALYER){
        		m_state = PLAYER_PLAYING;
                m_RedrawHandler.enable(true);
                Message msgupdate = m_RedrawHandler.obtainMessage(11);
                m_RedrawHandler.sendMessageDelayed(msgupdate, 0);
            }
            
    		
    	}else{
    		if(MEDIA_PLAYER_TYPE != PE_MEDIA_PALYER_OVERLEY && MEDIA_PLAYER_TYPE != PE_MEDIA_PLAYER_Skia && MEDIA_PLAYER_TYPE != PE_MEDIA_PLAYER_Surface  && MEDIA_PLAYER_TYPE != PE_MEDIA_PLAYER_HW && MEDIA_PLAYER_TYPE != SYSTEM_MEDIA_PALYER)
    			cleanvideoview();
        	setLayoutParams(new AbsoluteLayout.LayoutParams(1, 1, 0, 0));
            setVisibility(View.GONE);   
    	}
    }
    
    public void setTMPCHandle(int handle) { 
       m_tmpcHandle = handle; 
    }
    
    public void setVideoRewSize(int width, int height) 
    {
      // Raw frame size from native code; update copies it into the bitmap size through
      // rawPictureSizeChanged on each tick.
      m_videoRawWidth = width;
      m_videoRawHeight = height;
    }
    
    /**
     * Stores the size, then posts to the activity's venusEventHandler to apply it to the holder;
     * the fields are read only when the runnable runs, so a later call before that wins.
     */
    public void getRealSurfaceSize(int width, int height)
    {
    	m_realWidth = width;
    	m_realHeight = height;
    	m_VenusInstanc.venusEventHandler.post(new Runnable() {
    		public void run() {
    			if(m_holder != null)
    				m_holder.setFixedSize(m_realWidth, m_realHeight);
    			invalidate();
    		}
    	});  
    }
    
    /**
     * Bound to the main looper, so commands queued from other threads run doMPFunc on the UI
     * thread.
     */
    Handler mediaControlHandler = new Handler (Looper.getMainLooper()){
    	public void handleMessage(Message msg) {
    		Bundle bundle = msg.getData();
    		int type = bundle.getInt("type");
    		String title = bundle.getString("title");
    		int param1 = bundle.getInt("param1");
    		int param2 = bundle.getInt("param2");
    		int param3 = bundle.getInt("param3");
    		int param4 = bundle.getInt("param4");
    		
    		doMPFunc(type, title, param1, param2, param3, param4);
    	}
    };
    
    /**
     * Built with the no-argument constructor, so it uses the looper of the thread that constructs
     * this view.
     */
    private Handler delayResetViewHandler = new Handler(){
    	public void handleMessage(Message msg) {
			switch(msg.what){
				case 0:{
					VenusActivity.nativeResetViewFormat();
				}
			}
		}
    };
  
    
   /**
    * Refreshes the shared static rect whenever a holder exists; with two instances, the last one
    * read with a live holder decides what both return.
    */
   public int getSurfaceViewWidth()
   {
   	   if(m_holder != null)
   		   rect = m_holder.getSurfaceFrame();
   	   return rect != null ? rect.width() : 0;   	   
   }
		    
   public int getSurfaceViewHeight()
   {
      	 if(m_holder != null)
      		  rect = m_holder.getSurfaceFrame();
         return rect != null ? rect.height() : 0;
   }

   /**
    * m_rawWidth and m_rawHeight are the size of the allocated bitmap; m_videoRawWidth and
    * m_videoRawHeight are the size reported by native code, which update copies into the former.
    */
   private int m_rawWidth = 0;
   private int m_rawHeight = 0;
   private int m_videoRawWidth = 0;
   private int m_videoRawHeight = 0;
   
   /**
    * Current target box; update_HW, update_HW2 and update_sys fit the video into it, and
    * fullScreen and setVisibility force it to landscape.
    */
   public int m_videoSurfaceX= 0;
   public int m_videoSurfaceY = 0;
   public int m_videoSurfaceWidth = 1;
   public int m_videoSurfaceHeight = 1;
   /**
    * Portrait geometry restored by resetViewSize when not in fullscreen.
    */
   private int m_videoPortraitSurfaceX= 0;
   private int m_videoPortraitSurfaceY = 0;
   private int m_videoPortraitSurfaceWidth = 1;
   private int m_videoPortraitSurfaceHeight = 1;
   private static boolean bSendConfig = false;
   
   /**
    * Last non-fullscreen placement from update_HW; changeWindow restores it for the HW backend.
    */
   static int normalwidth = 1;
   static int normalheight = 1;
   static int normalx = 1;
   static int normaly = 1;
   
   /**
    * Last placement computed by update_sys, reused by changeWindow once the system player has been
    * fullscreen.
    */
   static int sysnormalwidth = 1;
   static int sysnormalheight = 1;
   static int sysnormalx = 1;
   static int sysnormaly = 1;

   /**
    * Frame buffer filled by tmpcGetRawPicture. The picture offsets below are stored divided by the
    * scale, because drawBitmap runs after canvas.concat(matrix), which scales them back up.
    */
   private Bitmap        m_bitmap = null;
   float m_pictureX=0;
   float m_pictureY=0;
   float m_pictureW=0;
   float m_pictureH=0;
   private Matrix        matrix = null;
   /**
    * Chooses between the two fixed heights that setPictureFixToHolder uses for its user-agent
    * special cases.
    */
   public boolean  m_VideoIsFull = false;
   public boolean  m_bSurfaceViewFull = false;
    	
    private Paint m_paint = null;

    /**
     * Paces the frame-pull loop. HandlerRun is a flag separate from the message queue:
     * enable(false) removes no messages, and the loop ends when update sees the flag false.
     */
    class RefreshHandler extends Handler
    {
    	public static final int SLEEP_TIME = 5;
    	private boolean HandlerRun = false;
    		
    	public RefreshHandler(Looper l) {
    		// For the PE backend, the main thread's priority is raised to 10, which is
    		// Thread.MAX_PRIORITY.
    		super(l);
    		if(MEDIA_PLAYER_TYPE == PE_MEDIA_PLAYER)
    		{
    			getLooper();
    			Looper.getMainLooper().getThread().setPriority(10);
    		}
    	}
    		
    	public void handleMessage(Message msg){
    		
            if(MEDIA_PLAYER_TYPE == TMPC_MEDIA_PLAYER || MEDIA_PLAYER_TYPE == PE_MEDIA_PLAYER)
              update();
    	}
    	
    	/**
    	 * Removes any pending what-0 tick before posting a new one, so after each update at most
    	 * one what-0 tick is waiting even if several kicks arrived.
    	 */
    	public void sleep(long delayMillis){
    		this.removeMessages(0);
    	    sendMessageDelayed(obtainMessage(0), delayMillis);
    	}
    	    
    	public void enable(boolean en){
    		HandlerRun = en;
    	}
    		    
    	public boolean isRun(){
    		return HandlerRun;
    	}
    }

    
 	/**
 	 * Target frame period in milliseconds for update's pacing.
 	 */
 	private long WAIT_TIME = 15;
    private RefreshHandler m_RedrawHandler = new RefreshHandler(Looper.getMainLooper());
    
    /**
     * On a permanent or transient loss, focus is abandoned; gain and duck events are ignored.
     * Nothing asks for focus again until onResume or the AudioFocus command.
     */
    private AudioManager.OnAudioFocusChangeListener mAudioFocusListener = new AudioManager.OnAudioFocusChangeListener() {    
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {              
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:  
            	break;
            case AudioManager.AUDIOFOCUS_GAIN:  
            	break;
            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            	audioMgr.abandonAudioFocus(mAudioFocusListener);
            	break;
            } 
        }
    };
    
    /**
     * Lays out the activity's mediaView against the full display size. Geometric uses the smaller
     * ratio and fills the box; FULL uses the larger ratio and crops, with negative offsets; FULL1
     * stretches to the screen. Example on 1280x720 with video 320x240: the ratios are 4 and 3,
     * geometric gives 960x720 at (160,0), FULL gives 1280x960 at (0,-120).
     */
    private void resizeTMPCVideoToView(int videoWidth, int videoHeight, int fmt)
    {
    	    Util.Trace("resizeTMPCVideoToView");
            SurfaceHolder holder = getHolder();
            if (holder == null || videoWidth <= 0 || videoHeight <= 0)
            {
            	return ;
            }
            
            DisplayMetrics dm = new DisplayMetrics();
	        WindowManager wm = VenusActivity.appActivity.getWindowManager();
	        wm.getDefaultDisplay().getMetrics(dm);
	        int screenWidth = dm.widthPixels;
	        int screenHeight = dm.heightPixels;
	        
	        Util.Trace("screenWidth="+screenWidth+"screenHeight="+screenHeight);
	        
            Util.Trace("resizeVideoToView:: ["+videoWidth+", "+videoHeight+"]");
            
            Util.Trace("resizeVideoToView: fmt = " + fmt);

            float wScale = (float)screenWidth / (float)videoWidth;
            float hScale = (float)screenHeight / (float)videoHeight;
            
            if(fmt == RESIZE_FORMAT_GEOMETRIC){
            	float realScale = 1;
            	if(wScale < hScale)
            		realScale = wScale;
            	else
            		realScale = hScale;
            	
            	// A ratio below 0.5 falls back to native size: a 3840x2160 video on 1280x720 has
            	// ratio 0.333, so it is laid out at 3840x2160 at (-1280,-720).
            	if(realScale < 0.5)
                    realScale = 1f;
            	
            	int realWidth = (int)(videoWidth * realScale);
            	int realHeight = (int)(videoHeight * realScale);
            	
            	Util.Trace("realScale="+realScale+", realWidth="+realWidth+"realHeight="+realHeight);
            	
            	 AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(realWidth, realHeight,(screenWidth-realWidth)/2, (screenHeight - realHeight)/2);
            	 VenusActivity.mediaView.setLayoutParams(params);
            }
            else if(fmt == RESIZE_FORMAT_FULL) 
            {
            	float realScale = 1;
            	if(wScale > hScale)
            		realScale = wScale;
            	else
            		realScale = hScale;
            	
            	if(realScale < 0.5)
                    realScale = 1f;
            	
            	int realWidth = (int)(videoWidth * realScale);
            	int realHeight = (int)(videoHeight * realScale);
            	
            	Util.Trace("realScale="+realScale+", realWidth="+realWidth+"realHeight="+realHeight);
            	
            	 AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(realWidth, realHeight,(screenWidth-realWidth)/2, (screenHeight - realHeight)/2);
            	 VenusActivity.mediaView.setLayoutParams(params);
            }
            else if(fmt == RESIZE_FORMAT_FULL1) 
            {
            	 AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(screenWidth, screenHeight, 0, 0);
            	 VenusActivity.mediaView.setLayoutParams(params);
            }
    }
    
    /**
     * Builds the draw matrix and offsets for the frame-pull backends inside the current surface
     * frame; it rotates by 90 degrees when the video and the surface differ in orientation. Zero
     * or negative sizes, or a missing holder, leave the previous matrix in place.
     */
    private void resizeVideoToView(int videoWidth, int videoHeight , int fmt)
    {
    	
            SurfaceHolder holder = getHolder();
            if (holder == null || videoWidth <= 0 || videoHeight <= 0)
            {
            	return ;
            }
            Util.Trace("resizeVideoToView:: ["+videoWidth+", "+videoHeight+"]");
            
            Util.Trace("resizeVideoToView: fmt = " + fmt);

            if(fmt == RESIZE_FORMAT_GEOMETRIC){
                
               synchronized(surfaceLock)
               {
            	m_rectDest = new RectF(holder.getSurfaceFrame());
   			    matrix =new Matrix();
   			
   			    float rectw = m_rectDest.right - m_rectDest.left;
   			    float recth = m_rectDest.bottom - m_rectDest.top;
   			
   			    Util.Trace("rect = "+m_rectDest.left + " " + m_rectDest.top + " " + m_rectDest.right + " " + m_rectDest.bottom);
   			
   			    int rotation = 0;
   			
               if((videoWidth > videoHeight && rectw < recth) || (videoWidth < videoHeight && rectw > recth))
               {
       			        rotation = 90;
               }
   			
               Util.Trace("resizeVideoToView: rotation = " + rotation);
               float h_scale = 1;
               float v_scale = 1;
               float scale   = 1;
               if(rotation == 0){
               	// Example: an 800x480 surface and 320x240 video give ratios 2.5 and 2; the
               	// smaller, 2, yields 640x480 at X=80, Y=0, and X is stored as 40 after dividing by
               	// the scale.
               	h_scale = rectw / videoWidth;
               	v_scale = recth / videoHeight;
               	if(h_scale < v_scale)
               		scale = h_scale;
               	else
               		scale = v_scale;
               	
               	if(scale < 0.5)
                       scale = 1f;
               	
               	m_pictureW = videoWidth * scale;
               	m_pictureH = videoHeight * scale;
               	
               	if(m_pictureW < rectw)
               		m_pictureX = (rectw - m_pictureW) / 2;
               	else
               		m_pictureX = 0;
               	
               	if(m_pictureH < recth)
               		m_pictureY = (recth - m_pictureH) / 2;
               	else
               		m_pictureY = 0;
               	
               	m_rectDest.set(m_pictureX, m_pictureY, m_pictureX + m_pictureW, m_pictureY + m_pictureH);
               }
               else if(rotation == 90)
               {
               	// With rotation the axes swap. The Y offset is shifted by -rectw because
               	// postRotate(90) maps (x, y) to (-y, x), so the picture must start at negative y
               	// to land inside the surface after rotating.
               	h_scale = recth / videoWidth;
               	v_scale = rectw / videoHeight;
               	
               	if(h_scale < v_scale)
                   scale = h_scale;
                else
                   scale = v_scale;
               	
                m_pictureW = videoWidth * scale;
               	m_pictureH = videoHeight * scale;
               	
               	if(m_pictureW < recth)
               		m_pictureX = (recth - m_pictureW) / 2;
               	else
               		m_pictureX = 0;
               	
               	if(m_pictureH < rectw)
               		m_pictureY = (rectw - m_pictureH) / 2 - rectw;
               	else 
               		m_pictureY = -rectw;
               	
               	m_rectDest.set(m_pictureY, m_pictureX, m_pictureY + m_pictureH, m_pictureX + m_pictureW);
               }
               
               m_pictureX /= scale;
               m_pictureY /= scale;
               
               // A bitmap-filtering paint is used only when the picture is scaled; at scale 1 the
               // draw uses a null paint.
               m_paint =null;
               if(scale != 1)
               {
               	m_paint = new Paint();
               	m_paint.setFlags(Paint.FILTER_BITMAP_FLAG);
               }
               
               // Scale first, then rotate about the origin; the offsets prepared above assume this
               // order.
               matrix.postScale(scale, scale);
               matrix.postRotate(rotation);
               
               m_bVideoDirty = true;
               
               }
            }
            else if(fmt == RESIZE_FORMAT_FULL) 
            {
            	// FULL fills and crops using the larger ratio and has no 0.5 floor. Example:
            	// 800x480 surface, 320x240 video, ratios 2.5 and 2, scale 2.5 gives 800x600 with Y
            	// = -60, stored as -24. In the rotated branch m_rectDest keeps the whole surface
            	// frame.
            	synchronized(surfaceLock)
                {
                m_rectDest = new RectF(holder.getSurfaceFrame());
                matrix          = new Matrix();
                float rectw = m_rectDest.right - m_rectDest.left;
                float recth = m_rectDest.bottom - m_rectDest.top;
           	    Util.Trace("rect = "+m_rectDest.left + " " + m_rectDest.top + " " + m_rectDest.right + " " + m_rectDest.bottom);
           	    float h_scale = 1f;
           	    float v_scale = 1f;
           	    float scale = 1f;
           	    int rotation = 0;          	       	
           	    if((videoWidth > videoHeight && rectw < recth) || (videoWidth < videoHeight && rectw > recth))
           	    {
   			    		rotation = 90;
   			    		Util.Trace("resizeVideoToView: rotation = 90");
           	    }
       	
            	
            	if(rotation == 0)
            	{
            		h_scale = rectw / videoWidth;
            		v_scale = recth / videoHeight;
            		
            		if(h_scale > v_scale)
            			scale = h_scale;
            		else
            			scale = v_scale;
            			
            		m_pictureW = videoWidth * scale;
               	    m_pictureH = videoHeight * scale;
               	
               	    if(m_pictureW > rectw)
               		    m_pictureX = (rectw - m_pictureW) / 2;
               	    else
               		    m_pictureX = 0;
               	
               	    if(m_pictureH > recth)
               		    m_pictureY = (recth - m_pictureH) / 2;
               	    else
               		    m_pictureY = 0;
               	    
               	    m_rectDest.set(m_pictureX, m_pictureY, m_pictureX + m_pictureW, m_pictureY + m_pictureH);
            	}
            	else if(rotation == 90)
            	{
            		h_scale = recth / videoWidth;
            		v_scale = rectw / videoHeight;
            		
            		if(h_scale > v_scale)
            			scale = h_scale;
            		else
            			scale = v_scale;
            		
            		m_pictureW = videoWidth * scale;
            		m_pictureH = videoHeight * scale;
            		m_pictureX = (recth - m_pictureW) / 2;
               	    m_pictureY = (rectw - m_pictureH) / 2 - rectw;
            	}
            	
            	m_pictureX /= scale;
            	m_pictureY /= scale;
            	
            	m_paint = null;
            	if(h_scale != 1 || v_scale != 1)
            	{
            		m_paint = new Paint();
            		m_paint.setFlags(Paint.FILTER_BITMAP_FLAG);
            	}
            		
            	
            	matrix.postScale(scale, scale);
            	
            	if(rotation != 0)
            		matrix.postRotate(rotation);
            	
            	
            	m_bVideoDirty = true;
                }
            }
            else if(fmt == RESIZE_FORMAT_FULL1) 
            {            	
            	// FULL1 stretches each axis on its own, with no centering. Example: 800x480
            	// surface and 320x240 video scale by 2.5 across and 2.0 down.
            	synchronized(surfaceLock)
                {
            	m_rectDest = new RectF(holder.getSurfaceFrame());
				matrix =new Matrix();

				float rectw = m_rectDest.right - m_rectDest.left;
				float recth = m_rectDest.bottom - m_rectDest.top;

				Util.Trace("rect = "+m_rectDest.left + " " + m_rectDest.top + " " + m_rectDest.right + " " + m_rectDest.bottom);
				float h_scale = 1f;
				float v_scale = 1f;
				int rotation = 0;
				if((videoWidth > videoHeight && rectw < recth) || (videoWidth < videoHeight && rectw > recth))
      	    {
						rotation = 90;
						Util.Trace("resizeVideoToView: rotation = 90");
      	    }
            	
	           	if(rotation == 0){
	               h_scale = rectw / videoWidth;
	               v_scale = recth / videoHeight;
	               m_pictureX = 0;
	               m_pictureY = 0;
	           	}
	           	else if(rotation == 90){
	           		h_scale = recth / videoWidth;
	           		v_scale = rectw / videoHeight;
	              	m_pictureX = 0;
	               m_pictureY = -rectw;
	           	}
	           	
	           	m_paint = null;
	           	if(h_scale != 1 || v_scale != 1)
	           	{
	           		m_paint = new Paint();
	           		m_paint.setFlags(Paint.FILTER_BITMAP_FLAG);
	           	}
	           	
            	matrix.postScale(h_scale, v_scale);
            	if(rotation != 0)
            		matrix.postRotate(rotation);
            	
            	m_bVideoDirty = true;
                }
            }
    }
    
    
    /**
     * Reallocates the ARGB_8888 frame bitmap only when the size changes and both sides are
     * positive, under the lock so a draw never uses a half-replaced buffer. Zero sizes are
     * ignored, so m_bitmap stays null until a valid size arrives.
     */
    private void rawPictureSizeChanged(int width,int height) 
    {
        if ((m_rawWidth != width || m_rawHeight != height) && width > 0 && height > 0)
        {
            m_rawWidth = width;
            m_rawHeight = height;
            Util.Trace("rawPictureSizeChanged");
            Util.Trace("rawW ="+m_rawWidth+"  rawH = "+m_rawHeight);
            
            synchronized(surfaceLock)
            {
            	m_bVideoDirty = true;
                m_bitmap = Bitmap.createBitmap(m_rawWidth, m_rawHeight, Bitmap.Config.ARGB_8888);
            }
            
            setPictureFixToHolder(m_rawWidth,m_rawHeight);
        }
    }

    /**
     * Geometric fit of the picture into the holder's frame, like the geometric branch of
     * resizeVideoToView, with a 90-degree rotation when the orientations differ. It does nothing
     * without a holder or with a non-positive size.
     */
    private void setPictureFixToHolder(int width,int height) 
    {
        if(m_holder == null)
        {
            Util.Trace("TMPCPlayer::setPictureFixToHolder: holder = null");
            return;
        }

        if(width <= 0 || height <= 0)
        {
            Util.Trace("TMPCPlayer::setPictureFixToHolder: width = "+width+"; height = "+height);
            return;
        }
        
        Util.Trace("setPictureFixToHolder0");
        synchronized(surfaceLock)
        {
     	   Util.Trace("setPictureFixToHolder1");
     	   matrix =new Matrix();
        
     	   m_rectDest = new RectF(m_holder.getSurfaceFrame());
         
     	   float rectw = m_rectDest.right - m_rectDest.left;
     	   float recth =  m_rectDest.bottom - m_rectDest.top;
        
     	   String ua = Util.getUserAgent();
     	   // Two user-agent prefixes replace the usable height with fixed values, one set for
     	   // normal mode and one for full mode.
     	   if(!m_VideoIsFull) {
     		   if(ua.startsWith("htc_chacha_a810e_android"))
                  	recth = 104f;
               if(ua.startsWith("motorola_mb502_android"))
                  	recth = 79f;
     	   } else {
     		   if(ua.startsWith("htc_chacha_a810e_android"))
     			   recth = 320f;
     		   if(ua.startsWith("motorola_mb502_android"))
     			   recth = 240f;
     	   }
     		
     	  
     	   Util.Trace("rect = "+m_rectDest.left + " " + m_rectDest.top + " " + m_rectDest.right + " " + m_rectDest.bottom);
        
     	   int rotation = 0;

     	   Util.Trace("setPictureFixToHolder2 :"+rectw+"*"+recth+" => "+width+"*"+height);
     	   if((width > height && rectw < recth) || (width < height && rectw > recth)) 
     	   {
     		   rotation = 90;
     		   Util.Trace(": rotation = 90");
     	   }
                
     	   float scale = 1f;
     	   
     	   if(rotation == 0)
            {
             	float h_scale = rectw / width;
             	float v_scale = recth / height;
             	
             	if(h_scale < v_scale)
             		scale = h_scale;
             	else
             		scale = v_scale;
             	
             	// The 0.5 floor is skipped for the two special user agents, so their picture may
             	// be scaled below half size.
             	if(!ua.startsWith("htc_chacha_a810e_android") && !ua.startsWith("motorola_mb502_android") && scale < 0.5)
                    scale = 1f;
             	
             	m_pictureW = width * scale;
             	m_pictureH = height * scale;
             	
             	if(m_pictureW < rectw)
             		m_pictureX = (rectw - m_pictureW) / 2;
             	else
             		m_pictureX = 0;
             	
             	if(m_pictureH < recth)
             		m_pictureY = (recth - m_pictureH) / 2;
             	else
             		m_pictureY = 0;
             	
             	m_rectDest.set(m_pictureX, m_pictureY, m_pictureX + m_pictureW, m_pictureY + m_pictureH);
             }
             else if(rotation == 90)
             {
             	float h_scale = recth / width;
            	float v_scale = rectw / height;
                        	
            	if(h_scale < v_scale)
                       scale = h_scale;
                    else
                       scale = v_scale;
            	
            	m_pictureW = width * scale;
             	m_pictureH = height * scale;
             	
             	if(m_pictureW < recth)
             		m_pictureX = (recth - m_pictureW) / 2;
             	else
             		m_pictureX = 0;
             	
             	if(m_pictureH < rectw)
             		m_pictureY = (rectw - m_pictureH) / 2 - rectw;
             	else 
             		m_pictureY = -rectw;
            	
             	m_rectDest.set(m_pictureY, m_pictureX, m_pictureY + m_pictureH, m_pictureX + m_pictureW);
             }
     	   
     	   m_pictureX /= scale;
     	   m_pictureY /= scale;
     	   
     	  m_paint = null;
          if(scale != 1)
          {
          	m_paint = new Paint();
          	m_paint.setFlags(Paint.FILTER_BITMAP_FLAG);
          }
           
         	matrix.postScale(scale, scale);
          if(rotation != 0)
         	matrix.postRotate(rotation);
          
          m_bVideoDirty = true;
        }
    }
    
    private void update()
    {           
		  // Start time of this frame, used to pace the next refresh to WAIT_TIME
		  long updatetime = System.currentTimeMillis();
		   
          // One refresh tick. Drawing happens only with a holder and a state above PLAYER_STOPED;
          // tmpcEndShow is called only when tmpcBeginShow returned true.
          m_state = VenusActivity.tmpcGetPlayerState(m_tmpcHandle);
          if ((m_holder != null) && (m_state > PLAYER_STOPED))
          {
               rawPictureSizeChanged(m_videoRawWidth, m_videoRawHeight);
               if(VenusActivity.tmpcBeginShow())
               {
            	   // A positive length means a frame was copied into m_bitmap at its current size.
            	   int length = VenusActivity.tmpcGetRawPicture(m_bitmap,m_rawWidth,m_rawHeight,0);
            	   if(length > 0)
            	   {
                      synchronized(surfaceLock)
                      {
                      	Canvas canvas = null;
                      	if (m_Surface != null && m_rectDest != null) 
        				{
        					try{
        						// A clean frame locks only the picture's rounded rectangle; a
        						// dirty one locks the whole surface so the black background is
        						// painted too.
        						m_rectDest.round(m_rectClip);
        						if(m_bVideoDirty)
        							canvas = m_holder.lockCanvas();
        						else
        							canvas = m_holder.lockCanvas(m_rectClip);
        					}catch(Exception e){
        						e.printStackTrace();
        					}
        					
        					if(canvas != null){
        						canvas.save();
        						
        						if(m_bVideoDirty)
        							canvas.drawColor(Color.BLACK);
        	
        						canvas.concat(matrix);  

        						canvas.drawBitmap(m_bitmap, m_pictureX, m_pictureY,m_paint);
        						canvas.restore();
        	
        						m_holder.unlockCanvasAndPost(canvas);
        					}
        				}
                      }
            	   }else
            	   {
            		      Util.Trace("..................... NO pictureBuffer");
            	   }       
                   VenusActivity.tmpcEndShow();
               }else if(m_bVideoDirty)
               {
            	   if(m_rawWidth == 0 || m_rawHeight == 0)
              	   {
          		      updatetime = System.currentTimeMillis() - updatetime;
       		          updatetime = WAIT_TIME - updatetime;
       		          if (updatetime < 5)
       		          {
       			         updatetime = 5;
       		          }
      		          if(m_RedrawHandler.isRun())
       		          {
       			         m_RedrawHandler.sleep(updatetime);
       		          }
       		          return ;
              	   }
                   synchronized(surfaceLock){
                	Canvas canvas = null;
					if (m_Surface != null && m_rectDest != null) 
					{
					    try{
							canvas = m_holder.lockCanvas();
						}catch(Exception e){
							e.printStackTrace();
						}
						
					    if(canvas != null){
						    canvas.save();
							canvas.drawColor(Color.BLACK);		
							canvas.concat(matrix);  
						    if(m_bitmap != null)
						    {
							   canvas.drawBitmap(m_bitmap, m_pictureX, m_pictureY,m_paint);
						    }
						    canvas.restore();
							
						    m_holder.unlockCanvasAndPost(canvas);
					    }
				     }       
                  }
               }
               // Dirty is cleared after one pass whether or not the canvas could be locked.
               m_bVideoDirty = false;
           }   
          // Pacing: a tick that took 4 ms waits 11 ms; one that took 12 ms would get 3 ms, which
          // is raised to the 5 ms minimum.
          updatetime = System.currentTimeMillis() - updatetime;
          updatetime = WAIT_TIME - updatetime;
          if (updatetime < 5)
          {
		        updatetime = 5;
		       
	      }
         // The loop continues only while it is enabled and this instance is the active one;
         // otherwise the surface is blackened and no further tick is scheduled.
         if(m_RedrawHandler.isRun() && isRun()) {	
         	m_RedrawHandler.sleep(updatetime);
         }else
         {
        	 Util.Trace("---STOP REFRESH HANDLER---");
        	 cleanvideoview();
         }
   }
   
   /**
    * The inner view is active when not in float mode and the outer view only in float mode; any
    * other m_Media_Type counts as active.
    */
   public boolean isRun() {
	   if(m_Media_Type == MT_INNER)
		   return !S_bFloatPlay;
	   if(m_Media_Type == MT_OUTER)
		   return S_bFloatPlay;
	   return true;
   }
   
    /**
     * Stores the raw size, then enables and starts the refresh loop.
     */
    public void serviceRun(int width, int height)
    {
    	m_videoRawWidth = width;
    	m_videoRawHeight = height;
    	m_RedrawHandler.enable(true);
        Message msgupdate = m_RedrawHandler.obtainMessage(11);
        m_RedrawHandler.sendMessageDelayed(msgupdate, 0);
    }

  
	/**
	 * Paints the bitmap and the whole surface black; it does nothing without a holder, and a
	 * failed lockCanvas is logged and skipped.
	 */
	public void cleanvideoview()
	{
		if(m_holder == null){
			return;
		}
	
		Rect rectDest = m_holder.getSurfaceFrame();
		synchronized(surfaceLock){
			Canvas canvas = null;
			if(m_bitmap != null)
				m_bitmap.eraseColor(Color.BLACK);
			if(m_Surface != null && rectDest != null){
				try{
					canvas = m_holder.lockCanvas();
				}catch(Exception e){
					e.printStackTrace();
				}
				if(canvas != null){
					canvas.save();
					canvas.drawColor(Color.BLACK);
					canvas.restore();
						
					m_holder.unlockCanvasAndPost(canvas);
				}
			}
		}
	}
	
	/**
	 * Gets AudioManager on first use and asks for music-stream focus only when Util.GetSDK() is
	 * above 2.
	 */
	private void requestAudioFocus()
	{
		if(audioMgr == null)
			audioMgr = (AudioManager)VenusActivity.appActivity.getSystemService(Context.AUDIO_SERVICE);
		if(Util.GetSDK() > 2)
			audioMgr.requestAudioFocus(mAudioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
	}
	
	private void abandonAudioFocus()
	{
		if(audioMgr != null && mAudioFocusListener != null)
			audioMgr.abandonAudioFocus(mAudioFocusListener);
	}
	
	/**
	 * Sends the surface frame as a display at the origin, or a zero display when there is no
	 * holder, and keeps the screen on while the holder exists.
	 */
	private void setCfgInfo()
	{
		Util.Trace("### IN SETCFGINFO m_holder: " + m_holder);
		Display display = new Display();
		if(m_holder != null)
		{
			m_holder.setKeepScreenOn(true);
			Rect rect = m_holder.getSurfaceFrame();
			display.x = 0;
			display.y = 0;
			display.width = rect.right - rect.left;
			display.height = rect.bottom - rect.top;
			m_holder.setKeepScreenOn(true);
		}
		else
		{
			display.x = 0;
			display.y = 0;
			display.width = 0;
			display.height = 0;
		}
		
		VenusActivity.nativeSetDisplay(display);
	}
	
	
    /**
     * Locks the whole canvas, lets native code draw into it, and posts it; this synchronizes on
     * the view itself, not on surfaceLock.
     */
    public void renderSkia() {
        SurfaceHolder holder = m_holder;
        if (holder != null) {
            synchronized(this) {
                Canvas canvas = holder.lockCanvas();
                if (canvas != null) {
                	VenusActivity.nativeskiaRender(canvas);
                    holder.unlockCanvasAndPost(canvas);
                }
            }
        }
    }
    
    public void setConfigFlag(boolean flag){
    	bSendConfig = flag;
    }
	/**
	 * Passes the current surface to native code, or null after the surface is destroyed.
	 */
	private void setWindow()
	{
		if(m_holder != null)
		{
			VenusActivity.nativeSetWindowSurface(m_holder.getSurface());
		}
		else
		{
			VenusActivity.nativeSetWindowSurface(null);
		}
		
	}
   
   
    public int audiotrack_buffersize = 0;
    
	/**
	 * Accepts 8 or 16 bits and 1 or 2 channels; any other value logs and returns, leaving the
	 * activity's previous track in place. The buffer is four times the platform minimum (a
	 * 4096-byte minimum gives 16384), and the last argument 1 is AudioTrack.MODE_STREAM.
	 */
	private void creatAudioTrack(int freq, int format, int channels)
	{
		Util.Trace("demo: creatAudioTrack ");
		int fmt;
		int chnls;
		
		switch(format)
		{
		case 8:
			fmt = AudioFormat.ENCODING_PCM_8BIT;
			break;
		case 16:
			fmt = AudioFormat.ENCODING_PCM_16BIT;
			break;
		default:
			Util.Trace(": format Error");
			return ;
		}
		
		switch(channels)
		{
		case 1:
			chnls = AudioFormat.CHANNEL_CONFIGURATION_MONO;
			break;
		case 2:
			chnls = AudioFormat.CHANNEL_CONFIGURATION_STEREO;
			break;
		default:
			Util.Trace(": channels Error");
			return ;
		}
		
		// getMinBufferSize returns a negative error code for unsupported settings; multiplied by
		// four it stays negative, and the AudioTrack constructor rejects that size.
		int new_buffersize = AudioTrack.getMinBufferSize(freq, chnls, fmt);
		audiotrack_buffersize = new_buffersize * 4;
		if(audiotrack_buffersize < 1024) {
		}
		
		AudioTrack audiotrack = new AudioTrack(AudioManager.STREAM_MUSIC,
	            freq, 
	            chnls,
	            fmt,
	            audiotrack_buffersize,
	            1);
		
		m_VenusInstanc.mAudioTrack = audiotrack;
		m_VenusInstanc.audiotrack_buffersize = audiotrack_buffersize;
		Util.Trace("---audiotracek: " + audiotrack + " buffsersize = " + audiotrack_buffersize);
	}
	
	/**
	 * Starts the float service with the title, sends the user to the home screen, then sets float
	 * mode, which makes the outer view active and the inner one inactive.
	 */
	public void startFloatWindow(String title) {
		Intent intent=new Intent();
	    intent.putExtra("title", title);
	    intent.setClass(VenusActivity.appActivity, MyFloatViewActivity.class);
	    VenusActivity.appActivity.startService(intent);
	    
	    Intent intent2 = new Intent(Intent.ACTION_MAIN);
	    intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    intent2.addCategory(Intent.CATEGORY_HOME);
	    VenusActivity.appActivity.startActivity(intent2);
	    S_bFloatPlay = true;
	}

	/**
	 * Stops the float service, leaves float mode, and restarts the activity mediaView's refresh
	 * loop through resume.
	 */
	public void endFloatWindow() {
		 Intent intent=new Intent();
		 intent.setClass(VenusActivity.appActivity,MyFloatViewActivity.class); 
		 VenusActivity.appActivity.stopService(intent);   
		 S_bFloatPlay = false;
		 VenusActivity.mediaView.resume();
	}
	
	/**
	 * Display rectangle filled by setCfgInfo and handed to nativeSetDisplay.
	 */
	public class Display
    {
		int x;
		int y;
		int width;
		int height;
    }
	
	public boolean nativemediaControl(String controlTag, String parame1, int parame2)
    {
        return VenusActivity.nativeMediaControl(controlTag, parame1, parame2);
    }
	
	public boolean isSurfaceViewReady()
	{
		return m_holder != null;
	}
	
	public int[] m_imageData = null;
	public int m_imageWidth = 0;
	public int m_imageHeight = 0;
	/**
	 * Decodes an image file into row-major ARGB ints with a stride of the image width; a 100x50
	 * image gives 5000 ints. An empty, missing or undecodable path leaves the previous data and
	 * size unchanged.
	 */
	public void getImageData(String imagePath)
	{
		if(imagePath != null && !imagePath.equalsIgnoreCase(""))
		{
			File imageFile = new File(imagePath);
			if(imageFile.exists())
			{
				Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
				if(bitmap != null)
				{
					m_imageWidth = bitmap.getWidth();
					m_imageHeight = bitmap.getHeight();
					m_imageData = new int[m_imageWidth * m_imageHeight];
					bitmap.getPixels(m_imageData, 0, m_imageWidth, 0, 0, m_imageWidth, m_imageHeight);
				}
			}
		}
	}
	
	private int m_realWidth_HW = 0;
	
	private int m_realHeight_HW = 0;
	
	/**
	 * Fits the native video size into the m_videoSurface box using the smaller ratio and centers
	 * it. Example: an 800x480 box and 640x360 video give ratios 1.25 and 1.333, so 800x450 shifted
	 * down by 15. Status 7 is skipped; an unknown size retries in 500 ms with message 12, and the
	 * earlier retry is removed first.
	 */
	public void update_HW()
	{
		
		if(MEDIA_PLAYER_TYPE == PE_MEDIA_PLAYER_HW && m_bPlayerCreated == true){
			if(VenusActivity.nativeGetPlayerStatus() != 7){
				m_realWidth_HW = VenusActivity.nativeGetVideoWidth();
				m_realHeight_HW = VenusActivity.nativeGetVideoHeight();
				
				if(m_realWidth_HW != 0 && m_realHeight_HW != 0){
					float v_scale = (float)m_videoSurfaceWidth / (float)m_realWidth_HW;
					float h_scale = (float)m_videoSurfaceHeight / (float)m_realHeight_HW;
					
					float scale;
					if(h_scale < v_scale)
						scale = h_scale;
					else
						scale = v_scale;
					
					Util.Trace("update_HW m_videoSurfaceWidth: " + m_videoSurfaceWidth + " m_videoSurfaceHeight: " + m_videoSurfaceHeight + "m_realWidth_HW = " + m_realWidth_HW + " m_realHeight_HW: " + m_realHeight_HW + " scale: " + scale);
					
					int tempScreenWidth = new Float(m_realWidth_HW * scale).intValue();
					int tempScreenHeight = new Float(m_realHeight_HW * scale).intValue();
					
					int tempScreenX ;
					if(tempScreenWidth < m_videoSurfaceWidth)
						tempScreenX = m_videoSurfaceX + (m_videoSurfaceWidth - tempScreenWidth) / 2;
					else
						 tempScreenX = m_videoSurfaceX;
					
					int tempScreenY ;
					if(tempScreenHeight < m_videoSurfaceHeight)
						tempScreenY = m_videoSurfaceY + (m_videoSurfaceHeight - tempScreenHeight) / 2;
					else
						tempScreenY = m_videoSurfaceY;
					
					// Outside fullscreen the placement is saved as normal and portrait geometry,
					// so changeWindow and resetViewSize can restore it later.
					if(!g_bfull){
						normalwidth = tempScreenWidth;
						normalheight = tempScreenHeight;
						normalx = tempScreenX;
						normaly = tempScreenY;
						
						m_videoPortraitSurfaceX = normalx;
                        m_videoPortraitSurfaceY = normaly;
                        m_videoPortraitSurfaceWidth = normalwidth;
                        m_videoPortraitSurfaceHeight = normalheight;
						setLayoutParams(new AbsoluteLayout.LayoutParams(normalwidth, normalheight, normalx, normaly));
					}
					else{
						Util.Trace("tmp1 width: " + tempScreenWidth + " height: " + tempScreenHeight + " x: " + tempScreenX + " y: " + tempScreenY);
						setLayoutParams(new AbsoluteLayout.LayoutParams(tempScreenWidth, tempScreenHeight, tempScreenX, tempScreenY));
					}
				}
				else{
					updateHandler.removeMessages(12);
					Message msgupdate = updateHandler.obtainMessage(12);
	                updateHandler.sendMessageDelayed(msgupdate, 500);
				}
			}
		}
	}
	
	/**
	 * Fills and crops using the larger ratio and always centers, so offsets can be negative.
	 * Example: an 800x480 box and 640x360 video use 1.333, giving 853x480 at x offset -26. An
	 * unknown size retries with message 14.
	 */
	public void update_HW2()
	{
		if(MEDIA_PLAYER_TYPE == PE_MEDIA_PLAYER_HW && m_bPlayerCreated == true){
			if(VenusActivity.nativeGetPlayerStatus() != 7){
				m_realWidth_HW = VenusActivity.nativeGetVideoWidth();
				m_realHeight_HW = VenusActivity.nativeGetVideoHeight();
				if(m_realWidth_HW != 0 && m_realHeight_HW != 0){
					float v_scale = (float)m_videoSurfaceWidth / (float)m_realWidth_HW;
					float h_scale = (float)m_videoSurfaceHeight / (float)m_realHeight_HW;
					
					float scale;
					if(h_scale > v_scale)
						scale = h_scale;
					else
						scale = v_scale;
					
					Util.Trace("update_HW2 m_videoSurfaceWidth: " + m_videoSurfaceWidth + " m_videoSurfaceHeight: " + m_videoSurfaceHeight + "m_realWidth_HW = " + m_realWidth_HW + " m_realHeight_HW: " + m_realHeight_HW + " scale: " + scale);
					
					int tempScreenWidth = new Float(m_realWidth_HW * scale).intValue();
					int tempScreenHeight = new Float(m_realHeight_HW * scale).intValue();
					
					int tempScreenX = m_videoSurfaceX + (m_videoSurfaceWidth - tempScreenWidth) / 2;
					int tempScreenY = m_videoSurfaceY + (m_videoSurfaceHeight - tempScreenHeight) / 2 ;
					
					Util.Trace("tmp2  width: " + tempScreenWidth + " height: " + tempScreenHeight + " x: " + tempScreenX + " y: " + tempScreenY);
					setLayoutParams(new AbsoluteLayout.LayoutParams(tempScreenWidth, tempScreenHeight, tempScreenX, tempScreenY));
				}
				else{
					updateHandler.removeMessages(14);
					Message msgupdate = updateHandler.obtainMessage(14);
	                updateHandler.sendMessageDelayed(msgupdate, 500);
				}
			}
		}
	}
	
	/**
	 * Carries the 500 ms size retries: 12 runs update_HW, 13 update_sys and 14 update_HW2. It is
	 * built with the no-argument constructor, so it uses the constructing thread's looper.
	 */
	Handler updateHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
			case 12:
				update_HW();break;
			case 13:
				update_sys();break;
			case 14:
				update_HW2();break;
			default:
				break;
			}
		}
	};
	
	private int m_sysrealWidth = 0;
	
	private int m_sysrealHeight = 0;
	
	
	
	/**
	 * Keeps the last non-zero size when the observer reports zero, then fits it into the box.
	 * Outside fullscreen a scale above 3 shrinks the height to size times (scale-1). Example: an
	 * 800x480 box and 176x144 video give scale 3.333, so 586x336 at offsets (107, 72). The result
	 * is always saved as sysnormal geometry.
	 */
	public void update_sys()
	{
		if(m_bPlayerCreated == true){
			int tempW = m_VenusInstanc.sysPlayerObserver.playerGetWidth();
			int tempH = m_VenusInstanc.sysPlayerObserver.playerGetHeight();
			if(tempW != 0 && tempH != 0)
			{
				m_sysrealWidth = tempW;
				m_sysrealHeight = tempH;
			}
			Util.Trace("hwx m_sysrealWidth = " + m_sysrealWidth + ",m_sysrealHeight = " + m_sysrealHeight);
			if(m_sysrealWidth != 0 && m_sysrealHeight != 0){
				Util.Trace("&&& sys m_videoSurfaceWidth: " + m_videoSurfaceWidth + " m_videoSurfaceHeight: " + m_videoSurfaceHeight);
				
				float v_scale = (float)m_videoSurfaceWidth / (float)m_sysrealWidth;
				float h_scale = (float)m_videoSurfaceHeight / (float)m_sysrealHeight;
				
				float scale;
				if(h_scale < v_scale)
					scale = h_scale;
				else
					scale = v_scale;
					
				Util.Trace("!!!width: " + m_videoSurfaceWidth + " m_sysrealHeight: " + m_sysrealHeight + " m_sysrealWidth: " + m_sysrealWidth + " scale: " + scale);
				int tempScreenWidth = new Float(m_sysrealWidth * scale).intValue();
				int tempScreenHeight = 0;
				
				Util.Trace("&&&1 "+"bsysHaveFull: " +bSysHaveFull);
				if(bSysHaveFull)
					tempScreenHeight = new Float(m_sysrealHeight * scale).intValue();
				else{
					if(scale > 3.0f)
						tempScreenHeight = new Float(m_sysrealHeight * (scale - 1.0f)).intValue();
					else
						tempScreenHeight = new Float(m_sysrealHeight * scale).intValue();
				}
				int tempScreenX ;
				if(tempScreenWidth < m_videoSurfaceWidth)
					tempScreenX = m_videoSurfaceX + (m_videoSurfaceWidth - tempScreenWidth) / 2;
				else
					tempScreenX = m_videoSurfaceX;
				
				int tempScreenY ;
				if(tempScreenHeight < m_videoSurfaceHeight)
					tempScreenY = m_videoSurfaceY + (m_videoSurfaceHeight - tempScreenHeight) / 2;
				else
					tempScreenY = m_videoSurfaceY;
				
				sysnormalwidth = tempScreenWidth;
				sysnormalheight = tempScreenHeight;
				sysnormalx = tempScreenX;
				sysnormaly = tempScreenY;
				
				Util.Trace("&&&99  width: " + tempScreenWidth + " height: " + tempScreenHeight + " x: " + tempScreenX + " y: " + tempScreenY);
				setLayoutParams(new AbsoluteLayout.LayoutParams(tempScreenWidth, tempScreenHeight, tempScreenX, tempScreenY));
			}
			else{
				updateHandler.removeMessages(13);
				Message msgupdate = updateHandler.obtainMessage(13);
                updateHandler.sendMessageDelayed(msgupdate, 500);
			}
		}
	}
	
	/**
	 * Reads mediaplayercfg.xml and lets each Item start tag set one backend id. An exception is
	 * logged and ends parsing, but ids already read are kept. The id returned depends on which of
	 * three library files exists, checked in a fixed order, with the HLS id as the fallback; each
	 * id stays -1 if no Item set it.
	 */
	public static int getMediaPlayerType()
    {
        XmlPullParser parser = Xml.newPullParser();
        String path = null;
        BufferedReader buf = null;
        try
        {
            path = MyApplication.appAbsPath + "module/mediaplayercfg.xml";
            File fStream = new File(path);
            buf = new BufferedReader(new FileReader(fStream));
            parser.setInput(buf);
            for (int eventCode = parser.getEventType(); eventCode != XmlPullParser.END_DOCUMENT; eventCode = parser.next())
            {
                switch (eventCode)
                {
                case XmlPullParser.END_TAG:
                    break;
                case XmlPullParser.START_TAG:
                {
                    Util.Trace("XmlPullParser.START_TAG name: " + parser.getName());
                    if("Item".equalsIgnoreCase(parser.getName()))
                    {
                        queryMediaPlayerType(parser);
                    }
                    break;
                }
                default:
                    break;
                }
            }
        }
        catch (Exception e)
        {
            Util.Trace("e: " + e);
        }
        finally
        {
            if (buf != null)
            {
                try
                {
                    buf.close();
                }
                catch (Exception e)
                {
                    Util.Trace("e: " + e);
                }
            }
        }
        
        String libPath = MyApplication.appAbsPath + "/lib2/mediaplayer/";
        if(new File(libPath + "libPE.so").exists())
        	return m_nHUAWEI;
        else if(new File(libPath + "libplayback.so").exists())
        	return m_nCALNOLOR;
        else if(new File(libPath + "libtmpc.so").exists())
        	return m_nTMPC;
        	
        return m_nHLS;
    }
    
    /**
     * Attribute names are matched without regard to case. An unknown name changes nothing, and a
     * non-numeric or missing type makes Integer.valueOf throw NumberFormatException, which ends
     * parsing in getMediaPlayerType's catch.
     */
    private static void queryMediaPlayerType(XmlPullParser parser)
    {
        String attrName = new String();
        String attrvalue = new String();
        String name;
        for (int i = 0; i < parser.getAttributeCount(); i++)
        {
            name = parser.getAttributeName(i);
            if (name.equalsIgnoreCase("name"))
            {
                attrName = parser.getAttributeValue(i);
                attrName = attrName.trim();
            }
            else if (name.equalsIgnoreCase("type"))
            {
                attrvalue = parser.getAttributeValue(i);
                attrvalue = attrvalue.trim();
            }
        }
        if (attrName.equalsIgnoreCase("CALNOLOR"))
        {
            m_nCALNOLOR = Integer.valueOf(attrvalue);
        }
        else if(attrName.equalsIgnoreCase("TMPC"))
        {
            m_nTMPC = Integer.valueOf(attrvalue);
        }
        else if (attrName.equalsIgnoreCase("HUAWEI"))
		{
			m_nHUAWEI = Integer.valueOf(attrvalue);
		}
        else if (attrName.equalsIgnoreCase("HLS"))
		{
			m_nHLS = Integer.valueOf(attrvalue);
		}
    }
    
    public static int getLogFlag(){
    	return mLogFlag;
    }
    
    /**
     * Asks for focus again only if the player was shown and not stopped since.
     */
    public void onResume(){
    	Util.Trace("the m_bAudioFocus is==" + m_bAudioFocus);
			if(m_bAudioFocus)
				requestAudioFocus();
    }
    
    /**
     * Releases audio focus whenever the activity pauses.
     */
    public void onPause(){
    	abandonAudioFocus();
    }
    
    /**
     * Set by both constructors; isRun treats any value other than MT_INNER or MT_OUTER as active.
     */
    public int m_Media_Type = -1;
    
    /**
     * Command codes for mediaControl, declared as char and compared with the int type in
     * doMPFunc's switch. A code with no case there, such as EndFlag, falls to default and does
     * nothing.
     */
    public static final char Enum_CmdType_MP_Create = 0;
    public static final char Enum_CmdType_MP_SetHandle = 1;
    public static final char Enum_CmdType_MP_SetInfo = 2;
    public static final char Enum_CmdType_MP_Normal = 3;
    public static final char Enum_CmdType_MP_FullScreen = 4;
    public static final char Enum_CmdType_MP_AudioTrack = 5;
    public static final char Enum_CmdType_MP_Stop = 6;
    public static final char Enum_CmdType_MP_Visble = 7;
    public static final char Enum_CmdType_MP_Hidden = 8;
    public static final char Enum_CmdType_MP_UrlRoute = 9;
    public static final char Enum_CmdType_MP_CleanSurface = 10;
    public static final char Enum_CmdType_MP_AudioFocus = 11;
    public static final char Enum_CmdType_MP_ResizeSizeFormat = 12;
    public static final char Enum_CmdType_MP_VideoOutput = 13;
    public static final char Enum_CmdType_MP_FloatWindow = 14;
    public static final char Enum_CmdType_MP_EndFlag = 15;
    public static final char Enum_CmdType_MP_ExtSendParam = 16;
    public static final char Enum_CmdType_MP_GetImageData = 17;
    public static final char Enum_CmdType_MP_ResetViewSize = 18;
    public static final char Enum_CmdType_MP_DelayResetViewFormat = 19;
    public static final char Enum_CmdType_MP_SetFixedSize = 20;
    public static final char Enum_CmdType_MP_ResizeTMPCSize = 21;
    public static final char Enum_CmdType_MP_MoveWindow = 22;
    public static final char Enum_CmdType_MP_GetLogFlag = 23;
  


    
}
