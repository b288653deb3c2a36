package com.calnolor.video.player;

/**   
 * @ClassName:  BasePlayer   
 * @Description:TODO(基本功能)
 *    
 */
abstract interface BasePlayer {
	
	/**
	 * Contract for every player core. The interface has no access modifier, so only types in this
	 * package can implement it directly. PlayerCommon gives initPlayer an empty body, so a core
	 * that needs one-time setup must override it.
	 */
	public void initPlayer();
	
	/**
	 * 
	 * @Title: javaPlayerCreate
	 * @Description: 创建播放器，参数为视频窗口大小属性，播放器创建时不设置窗口大小，使用该方法进行传递
	 * @return: void
	 * @throws
	 */
	public void javaPlayerCreate(int Rleft, int Rtop, int Rwidth, int Rheight);

	/**
	 * 
	 * @Title: javaPlayerOpen
	 * @Description: 打开播放起源，根据播放器核心不同该函数会有所差异
	 * @param connectstr 
	 * @return: void
	 * @throws
	 */
	public void javaPlayerOpen(String connectstr,int msecs);

	/**
	 * 
	 * @Title: javaPlayerPause
	 * @Description: 暂停播放，非预览状态下
	 * @param  
	 * @return: void
	 * @throws
	 */
	public void javaPlayerPause();

	/**
	 * 
	 * @Title: javaPlayerPlay
	 * @Description: 播放，非预览状态下
	 * @param  
	 * @return: void
	 * @throws
	 */
	public void javaPlayerPlay();

	/**
	 * 
	 * @Title: javaPlayerSeek
	 * @Description: 播放时间，非预览状态下，线上点播有效
	 * @param   
	 * @return: void
	 * @throws
	 */
	public void javaPlayerSeek(int pos);

	/**
	 * 
	 * @Title: javaPlayerLiveSeek
	 * @Description:线上点播拖动，快进快退至某时间点，非预览状态下，线上点播有效
	 * @param  
	 * @return: void
	 * @throws
	 */
	public void javaPlayerLiveSeek(int position);

	/**
	 * 
	 * @Title: javaPlayerCacheDRMKey
	 * @Description:TODO(缓存看点播中的drmkey，线上点播范围)
	 * @param cacheDrmkeyString 
	 * @return: void
	 * @throws
	 */
	public void javaPlayerCacheDRMKey(String cacheDrmkeyString);

	/**
	 * 
	 * @Title: javaPlayerMixAudioTracks
	 * @Description: 混音，仅线上点播
	 * @param   
	 * @return: void
	 * @throws
	 */

	public void javaPlayerMixAudioTracks(int asso_index, int main_asso_pref, int mix_switch);


	/**
	 * 
	 * @Title: javaPlayerSetDolbyOutputWave
	 * @Description:预留接口
	 * @param s 
	 * @return: void
	 * @throws
	 */
	public void javaPlayerSetDolbyOutputWave(String s);

	/**
	 * 
	 * @Title: javaPlayerShow
	 * @Description:TODO(设置播放窗口开关状态,在该方法中切换播放器的窗口，便于当状态不符合不在显示时无法显示窗口)
	 * @param nShow 0 不显示，1表示显示 
	 * @return: void
	 * @throws
	 */
	public void javaPlayerShow(int nShow);

	/**
	 * 
	 * @Title: javaPlayerFullScreen
	 * @Description: 全屏播放
	 * @param nFullScreen 0 表示退出全屏,1表示全屏 
	 * @return: void
	 * @throws
	 */
	public void javaPlayerFullScreen(int nFullScreen);

	/**
	 * 
	 * @Title: javaPlayerStop
	 * @Description:停止
	 * @param  
	 * @return: void
	 * @throws
	 */
	public void javaPlayerStop();

	/**
	 * 
	 * @Title: javaPlayerMoveWindow
	 * @Description:移动播放窗口
	 * @param x
	 * @param y
	 * @param cx
	 * @param cy 
	 * @return: void
	 * @throws
	 */
	public void javaPlayerMoveWindow(int x, int y, int cx, int cy);

	/**
	 * 
	 * @Title: javaPlayerGetDuration
	 * @Description:播放时长
	 * @param  
	 * @return: int:
	 * @throws
	 */
	public int javaPlayerGetDuration();

	/** Play position in seconds. */
	public int javaPlayerGetCurPosition();

	/**
	 * 
	 * @Title: javaPlayerGetBufferPercent
	 * @Description:TODO(获取缓冲百分比)
	 * @param  
	 * @return: int:
	 * @throws
	 */
	public int javaPlayerGetBufferPercent();

	/**
	 * 
	 * @Title: javaPlayerSavePortraitData
	 * @Description:TODO(保存竖屏时的播放窗口)
	 * @param x
	 * @param y
	 * @param cx
	 * @param cy 
	 * @return: void
	 * @throws
	 */
	public void javaPlayerSavePortraitData(int x, int y, int cx, int cy);

	/**
	 * 
	 * @Title: javaPlayerGetParam
	 * @Description:TODO(获取播放器参数)
	 * @param nType
	 * @return: Object:
	 * @throws
	 */
	public Object javaPlayerGetParam(int nType);

	/**
	 * 
	 * @Title: javaPlayerGetParam2
	 * @Description:TODO(获取播放器参数)
	 * @param nType
	 * @return: int:
	 * @throws
	 */
	public int javaPlayerGetParam2(int nType);

	/**
	 * 
	 * @Title: javaPlayerGetStatus
	 * @Description:TODO(获取播放器当前状态)
	 * @return: int:
	 * @throws
	 */
	public int javaPlayerGetStatus();

	/**
	 * 
	 * @Title: javaPlayerGetVersion
	 * @Description:播放器版本号
	 * @return: String:
	 * @throws
	 */
	public String javaPlayerGetVersion();

	/**
	 * 
	 * @Title: javaPlayerSetParam
	 * @Description:TODO(设置播放器参数)
	 * @param nType
	 * @param nValue 
	 * @return: void
	 * @throws
	 */
	public void javaPlayerSetParam(int nType, int nValue);

	/**
	 * 
	 * @Title: javaPlayerSuspendOrResume
	 * @Description:TODO(切台播放)
	 * @param nType: 0旁路解码，1正常播放 
	 * @return: void
	 * @throws
	 */
	public void javaPlayerSuspendOrResume(int nType);

	/**
	 * 
	 * @Title: javaPlayerSetLocalCacheParam
	 * @param nType
	 * @param pValue  
	 * @return: void
	 * @throws
	 */
	public void javaPlayerSetLocalCacheParam(int nType, String pValue);
	
	/**
	 * 
	 * @Title: javaPlayerGetErrorInfo
	 * @Description:获取错误码
	 * @return: int
	 * @throws
	 */
	public int javaPlayerGetErrorInfo();
	
	/**
	 * 获取错误码详情
	 * @return
	 */
	public int javaPlayerGetErrorSpec();
	
	/**
	 * 获取已经缓冲时间
	 * @return
	 */
	public int javaPlayerGetAlreadyBufferTime();
	
	/**
	 * 
	 * @Title: javaPlayerSetResType
	 * @Description: 设置资源类型，视频或音频
	 * @param nType
	 * @return: void   
	 * @throws
	 */
	public void javaPlayerSetResType(int nType);
	
	/**
	 * PlayerCommon declares no body for this method, so every concrete core must supply one.
	 * javaPlayerSetResType is stored by PlayerCommon as mResType, but nothing records the video
	 * type there. The int flags are also looser in PlayerCommon than these docs suggest.
	 * javaPlayerShow treats any nonzero nShow as show. javaPlayerFullScreen ignores values other
	 * than 0 and 1, apart from keeping the screen on.
	 */
	public void javaPlayerSetVideoType(int nType);
}
