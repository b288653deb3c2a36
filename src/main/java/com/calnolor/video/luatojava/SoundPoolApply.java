/*
 * Gives Lua a table of 20 sound-effect slots backed by one SoundPool. setSoundPool stores a file
 * in a slot and loads it, creating the pool if needed, and playSoundPool plays a slot by index.
 * Playback happens only after enableSoundPool, because that flag is static and starts false. num
 * counts the loads into the current pool; once it reaches 254, the next set rebuilds the pool with
 * every filled slot. releaseSoundPool drops the pool and empties all slots.
 */
package com.calnolor.video.luatojava;

import android.media.AudioManager;
import android.media.SoundPool;

import com.calnolor.video.Util;
import com.calnolor.video.luatojava.base.LuaContent;
import com.calnolor.video.luatojava.base.LuaResult;

import java.util.ArrayList;

import org.json.JSONArray;

public class SoundPoolApply extends LuaContent{
	
	private static boolean enableSoundPool = false;
	
	/**
	 * Once num reaches 254, the next non-empty set calls reloadAll instead of loading into the
	 * existing pool.
	 */
	private static final int reloadNum = 254;
	
	/**
	 * This is both the number of slots and the maximum number of concurrent streams passed to
	 * SoundPool.
	 */
	private static final int itemCount = 20;
	
    // 暴露给LUA的接口，提供lua调用
	private static final String ACTION_PlaySoundPool = "playSoundPool";
	private static final String ACTION_SetSoundPool = "setSoundPool";
	private static final String ACTION_ReleaseSoundPool = "releaseSoundPool";
	private static final String ACTION_EnableSoundPool = "enableSoundPool";
	private static final String ACTION_DisableSoundPool = "disableSoundPool";
	private static final String ACTION_StopSoundPool = "stopSoundPool";
	
    private  SoundPool soundPool  = null;
    private  int num = 0;
    private ArrayList<ThemeItem> items = null;
    
    /**
     * Only a looping play stores its stream id here, so stopSoundPool can end only the most recent
     * looping stream.
     */
    private int streamID = 0;
    
    
   public SoundPoolApply(){
	    initThemeItem();
    }
    
    @Override
	public LuaResult execute(String action, JSONArray args, String callbackId) {
		LuaResult.Status status = LuaResult.Status.OK;
		String result = "";
    	
		Util.Trace("[SoundPool]" + "...action =" + action + "...callbackId==" + callbackId);
		try {
			if (action.equals(ACTION_PlaySoundPool)) {
				int index = args.getInt(0);
				int loop = args.getInt(1);//循环
				playSound(index, loop);
			} else if (action.equals(ACTION_EnableSoundPool)) {
				enableSoundPool();
			} else if (action.equals(ACTION_DisableSoundPool)) {
				disableSoundPool();
			} else if (action.equals(ACTION_SetSoundPool)) {
				int index = args.getInt(0);
				String path = args.getString(1);
				setSoundThemeItem(index, path);
			} else if (action.equals(ACTION_ReleaseSoundPool)) {
				releaseSoundPool();
			} else if (action.equals(ACTION_StopSoundPool)) {
					stopSoundPool();
			} else {
				return new LuaResult(LuaResult.Status.INVALID_ACTION);
			}
			return new LuaResult(status, result);
		} catch (Exception e) {
			return new LuaResult(LuaResult.Status.JSON_EXCEPTION);
		}
	} 
	
    private void stopSoundPool(){
    	Util.Trace("the stopSoundPool streamID is=" + streamID);
    	if (streamID !=0 && soundPool != null){
    		soundPool.stop(streamID);
    	}
    }
    
    private void disableSoundPool(){
    	enableSoundPool = false;
    	Util.Trace("the disableSoundPool enableSoundPool is= " + enableSoundPool);
    }
    
    private void enableSoundPool(){
    	enableSoundPool = true;
    	Util.Trace("the enableSoundPool enableSoundPool is= "+  enableSoundPool);
    }
    
    private  void initThemeItem(){
    	//音频播放上限20个
    	items = new ArrayList<ThemeItem>(itemCount);
    	// Filling the list with nulls gives it a size of 20; the capacity argument alone leaves
    	// the size at 0, and set would throw.
    	for(int i=itemCount-1; i>=0; i--){
    		items.add(null);
    	}
    }
    
    /*
     * 设置音效
     */
    private void setSoundThemeItem(int index, String filepath){
    	Util.Trace("the setSoundThemeItem index is=" + index + ",file path is="+ filepath);
    	// Only the upper bound is checked; a negative index makes items.set throw, and execute
    	// catches the exception.
    	if(index >= itemCount){
    		//超出范围
    		Util.Trace("setSoundThemeItem index beyond itemCount " + index);
    		return;
    	}
    	// An empty path clears the slot, but its sound stays loaded in the pool.
    	if("".equals(filepath)){
    	//为空表示清除此音效
    		Util.Trace("setSoundThemeItem clean index " + index);
    		items.set(index,  null);
    	}else{		
    		ThemeItem item = new ThemeItem(filepath);
    		items.set(index, item);
    		// The new item is already in its slot, so reloadAll loads it along with the others.
    		if(num >= reloadNum){
    			reloadAll();
    		}else{
    			loadItem(item);
    		}
    	}
    }
    
    private  boolean loadItem(final ThemeItem item){
    	if(soundPool == null) {
    		//支持20个并发流
        	soundPool = new SoundPool(itemCount, AudioManager.STREAM_MUSIC, 0);
    	}
    	// The worker thread loads into the pool that exists now, even if the field is replaced
    	// later.
    	final SoundPool pool = soundPool;
    	try {
    		new Thread(new Runnable() {
                @Override
                public void run() {
                	item.sourceId = pool.load(item.filepath, 1);
                }
            }).start();
			// loaded and num are set as soon as the thread starts; sourceId stays 0 until
			// pool.load returns on that thread.
			item.loaded = true;     
			num++;
			Util.Trace("SoundTheme loadItem  "+ item.sourceId);
    	}catch (Exception e){
    		 e.printStackTrace();
    		 Util.Trace("the loadItem exception is=" + e.getMessage());
    		 item.loaded = false;
    	}
    	return item.loaded;
    }
    
    /**
     * Reloads every non-null slot into a new pool; num starts again at 0 and each load adds to it.
     */
    private void reloadAll(){
    	if(soundPool != null){
    		soundPool.release();
    		soundPool = null;
    	}
    	num = 0;
    	for(int i=items.size()-1; i>=0; i--){
    		ThemeItem item = items.get(i);
    		if(item != null){
    			loadItem(item);
    		}
    	}
    }
    
    /**
     * Empties every slot, as their sound ids belonged to the released pool. The next
     * setSoundThemeItem recreates the pool. Until then, playSound returns early.
     */
    private void releaseSoundPool(){
    	if(soundPool != null){
    		Util.Trace("releaseSoundPool");
    		soundPool.release();
    		soundPool = null;
    		// The slots are reset only when a pool existed; the old sound ids belong to the
    		// released pool.
    		initThemeItem();
    	}
    }
    
    /*
     * 播放音效
     */
    private void playSound(int index, int loop){
    	Util.Trace("the  enableSoundPool is= " +enableSoundPool);
    	if (!enableSoundPool){
    	   return;
    	}
    	Util.Trace("the playSound index is=" +index +",loop is="+loop);
    	if(soundPool == null){
    		return;
    	}
    	if(index >= itemCount){
    		Util.Trace("playSound index beyond itemCount" + index);
    		//超出范围
    		return;
    	}
    	ThemeItem item = items.get(index);
    	if(item == null || item.loaded == false){
    		//未加载成功
    		return;
    	}
    	// The value 1 maps to SoundPool's -1, which repeats forever, and keeps the stream id. Any
    	// other value is a repeat count: 0 plays once and 2 plays three times.
    	if (loop == 1){
    		streamID = soundPool.play(item.sourceId, 1, 1, 0, -1, 1);//循环
    		Util.Trace("the loop == 1 streamID =" + streamID);
    	}else {
    		soundPool.play(item.sourceId, 1, 1, 0, loop, 1);
    	}
    }
    
    /**
     * One slot's file path, load flag and the sound id returned by SoundPool.load.
     */
    class ThemeItem
    { 
    	public String filepath = null;
    	public boolean loaded = false;
    	public int sourceId = 0;
    	public ThemeItem(String path){
    		filepath = new String(path);
    	}
    };
    
}
