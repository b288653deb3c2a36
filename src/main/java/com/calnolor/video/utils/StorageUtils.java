/*
 * Finds usable storage locations on an Android device in two independent ways. The static
 * getStorageList parses /proc/mounts into StorageInfo entries and keeps the default external
 * storage path at the front. The instance method getStoragePathByType instead asks StorageManager
 * for volume paths through reflection, swaps them when primary storage is removable, checks that
 * each is a readable, writable directory and returns one as a slash-terminated string. The static
 * path fields are shared by every instance and rewritten on each getStoragePathByType call.
 */
package com.calnolor.video.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.calnolor.video.MyApplication;
import com.calnolor.video.PermissionManager;
import com.calnolor.video.Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.StringTokenizer;

public class StorageUtils {
	/**
	 * Rewritten on every getStoragePathByType call, so the last call by any instance decides what
	 * these hold.
	 */
	private static String m_ExSDPath = "";
	private static String m_InSDPath = "";
	
	
	private static List<StorageInfo> m_Info = null;
	/**
	 * Starts as two empty strings, so both path getters return "" until a StorageManager lookup
	 * succeeds; a failed lookup keeps the previous value.
	 */
	private static String[] m_Paths = {"", ""};
	
	/**
	 * Captured once in the constructor and used to choose between the StorageManager lookup and
	 * the plain default-directory fallback.
	 */
	private int m_nSDK = 0;
	private Context m_context = null;
	
	/**
	 * Type codes for getStoragePathByType; any other value makes it return "".
	 */
	public final static int SD_Internal = 0;
	public final static int SD_External = 1;
	
	public StorageUtils(){
		m_context = MyApplication.getInstance();
		m_nSDK = Util.GetSDK();
	}
	
	/*
	 * get whether the external storage of the current device is removable or not
	 */
	private static boolean isExternalStorageRemovable(){
		// Any reflection failure counts as removable, which makes getStoragePathByType swap the
		// primary and secondary paths.
		boolean bRet = true;
		try{
			Class<?> env = Class.forName("android.os.Environment");
			Method remove = env.getDeclaredMethod("isExternalStorageRemovable");
			bRet = (Boolean) remove.invoke(env);
		}catch(Exception e){
			Util.Trace("excepton: " + e);
			bRet = true;
		}
		
		return bRet;
	}
	
	@SuppressLint("NewApi")
	public static List<StorageInfo> getStorageList() {
		List<StorageInfo> list = new ArrayList<StorageInfo>();
		boolean def_path_internal = false;
		boolean def_path_available = true, def_path_readonly = false;
		BufferedReader buf_reader = null;

		//get the default path;
		String def_path = Environment.getExternalStorageDirectory().getPath();
		//get whether the default path is removable or not
		if(Util.GetSDK() >= 5){
			// Below SDK 5 the default path stays marked as not internal, so removable behaviour is
			// assumed.
			def_path_internal = !isExternalStorageRemovable();
		}
		Util.Trace("def_path_internal: " + def_path_internal + " defpath: " + def_path);
		
		//get the default path state
		String state = Environment.getExternalStorageState();
		// The default path counts as available only when mounted read-write or read-only; it
		// matters only for the fallback entry added after parsing.
		if (!state.equals(Environment.MEDIA_MOUNTED) && !state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
			def_path_available = false;
		}
		//judge whether the default path is readable only or not
		def_path_readonly = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED_READ_ONLY);
		
		try
		{
			// Mount points already added, used to skip repeats; only the default path and
			// internal-mode vold entries are recorded, so other branches may add the same point
			// twice.
			HashSet<String> paths = new HashSet<String>();

			// collect the volumes listed in /proc/mounts
			{
				String cur_line;
				String cur_str;
				String mount_point;
				StringTokenizer tokens;
				String flags;
				boolean readonly;
				File file;

				// Display numbers start at 1 and grow only for appended secondary entries; front
				// entries get -1.
				int cur_display_number = 1;
				buf_reader = new BufferedReader(new FileReader("/proc/mounts"));

				while((cur_line = buf_reader.readLine()) != null)
				{
					// only look at vfat, /mnt or /storage lines
					cur_str = cur_line;
					// Cheap substring filter on the whole line before tokenizing.
					if ( !(cur_str.contains("vfat") || cur_str.contains("/mnt") || cur_str.contains("/storage")) )
						continue;

					// Each line is "device mount_point fstype options ...", e.g.
					// "/dev/block/vold/x /storage/sdcard1 vfat rw,nosuid 0 0" gives mount point
					// "/storage/sdcard1" and options "rw,nosuid".
					tokens = new StringTokenizer(cur_line, " ");

					// skip the device name
					tokens.nextToken();
					mount_point = tokens.nextToken();
					file = new File(mount_point);
					
					// skip mount points that are not usable or already known
					if ( !(file.isDirectory() && file.canRead() && file.canWrite() && file.exists() && !paths.contains(mount_point)) )
						continue;

					// skip the file system type
					tokens.nextToken();
					flags = tokens.nextToken();
					// Matches a whole "ro" option, so "rw,nosuid" gives false.
					readonly = Arrays.asList(flags.split(",")).contains("ro"); //find the "ro" flag in the mount options

					if (mount_point.equals(def_path))
					{
						//if the line is same as default path
						paths.add(def_path);
						// The default path always goes to index 0, ahead of anything found before
						// it.
						list.add(0, new StorageInfo(def_path, def_path_internal, readonly, -1));
					}
					else if (cur_str.contains("/dev/block/vold"))
					{
						// Excludes secure, app-container, obb, device-mapper and tmpfs mounts that
						// also come from vold.
						if (!cur_str.contains("/mnt/secure") &&
								!cur_str.contains("/mnt/asec") &&
								!cur_str.contains("/mnt/obb") &&
								!cur_str.contains("/dev/mapper") &&
								!cur_str.contains("tmpfs"))
						{
							// When the default storage is removable, the vold volume is labelled
							// internal and moved to the front; it is not recorded in paths.
							if (!def_path_internal) 
							{
								//if the /dev/block/vold path is external storage
								list.add(0, new StorageInfo(mount_point, true, readonly, -1));
							} 
							else 
							{
								// When the default storage is internal, the vold volume is a
								// secondary card appended with the next display number.
								paths.add(mount_point);
								list.add(new StorageInfo(mount_point, false, readonly, cur_display_number));
								cur_display_number++;
							}
						}
					} 
					else if (!def_path_internal && (Build.VERSION.SDK_INT > 10))
					{
						//if the default storage is external storage and the SDK is big enough
						list.add(0, new StorageInfo(mount_point, true, def_path_readonly, -1));
					} 
					else if (Build.VERSION.SDK_INT >= 19 && mount_point.toLowerCase().contains("sd"))
					{
						// On SDK 19 and later, other mount points whose lower-cased path contains
						// "sd" are appended as numbered secondary volumes.
						list.add(new StorageInfo(mount_point, false, readonly, cur_display_number));
						cur_display_number++;
					}
				}
			}

			// Adds the default path if /proc/mounts never listed it but its state says it is
			// mounted, using the state-derived read-only flag.
			if (!paths.contains(def_path) && def_path_available)
			{
				list.add(0, new StorageInfo(def_path, def_path_internal, def_path_readonly, -1));
			}
		} catch (Exception ex) {
			// Any failure, such as a missing file or a short line making nextToken throw, ends
			// parsing and the list built so far is returned.
			ex.printStackTrace();
		} finally {
			if (buf_reader != null) {
				try {
					buf_reader.close();
				} catch (IOException ex) {}
			}
		}

		return list;
	}
	
	@SuppressLint("NewApi")
	private void getStoragePaths() {
		try {
			// getVolumePaths is called through reflection; on failure m_Paths keeps its earlier
			// contents.
			Object storageMgr = m_context.getSystemService(Context.STORAGE_SERVICE);
			Class<?> clsStorage = Class.forName("android.os.storage.StorageManager");	
			Method mthGetPath = clsStorage.getMethod("getVolumePaths");
			m_Paths = (String[]) mthGetPath.invoke(storageMgr);
			Util.Trace("Path0: " + m_Paths[0]);
			if(m_Paths.length >= 2){
				Util.Trace("Path1: " + m_Paths[1]);
			}
		} catch(Exception e) {
			Util.Trace("getStoragePaths() failed" + e);
		}
	}
	
	private String getPrimaryStoragePath(){
		return m_Paths[0];
	}
	
	private String getSecondaryStoragePath() {
		// Returns "" when fewer than two volumes were reported.
		if(m_Paths.length >= 2)
			return m_Paths[1];
		else
			return "";
	}
	
	/**
	 * Refreshes the shared paths, orders them as internal then external, validates them and
	 * returns the one selected by nType, or "" when it is unusable or storage permission must
	 * first be requested.
	 */
	public String getStoragePathByType(int nType){
		String strRet = "";
		// Below SDK 5 there is no volume list, so the default storage directory is treated as
		// external and internal stays empty.
		if(m_nSDK >= 5){
			getStoragePaths();
			m_InSDPath = getPrimaryStoragePath();
			m_ExSDPath = getSecondaryStoragePath();
		}
		else{
			m_InSDPath = "";
			m_ExSDPath = Environment.getExternalStorageDirectory().getPath();
		}
		
		if(null == m_InSDPath)
			m_InSDPath = "";
		// Appends a trailing slash only to a non-empty path, e.g. "/storage/emulated/0" becomes
		// "/storage/emulated/0/".
		if(!m_InSDPath.equals("") && !m_InSDPath.endsWith("/"))
			m_InSDPath = m_InSDPath.concat("/");
		
		Util.Trace("Removeable: " + isExternalStorageRemovable());
		// When primary storage is removable the primary volume is the card, so the two paths trade
		// places.
		if(isExternalStorageRemovable()){
			String strTmp = m_InSDPath;
			m_InSDPath = m_ExSDPath;
			m_ExSDPath = strTmp;
		}
		
		if(m_nSDK >= Build.VERSION_CODES.LOLLIPOP && !PermissionManager.isGranted(PermissionManager.READ_STORAGE)) {
		    // The method then returns "" and leaves the paths unvalidated; a later call after the
		    // grant performs the checks.
		    PermissionManager.requestPermission(PermissionManager.READ_STORAGE, PermissionManager.RSPCODE_PERMISSION_READSTORAGE);
		}else {
    		
    		String strAbsPath = "";
    		strAbsPath = m_InSDPath.trim();
    		File fileTmp = new File(strAbsPath);
    		// An empty path also fails here, since new File("") is not a directory, so it stays
    		// "".
    		if(!fileTmp.isDirectory() || !fileTmp.canRead() || !fileTmp.canWrite()){
    			m_InSDPath = "";
    		}
    		
    		if(null == m_ExSDPath)
    			m_ExSDPath = "";
    		if(!m_ExSDPath.equals("") && !m_ExSDPath.endsWith("/"))
    			m_ExSDPath = m_ExSDPath.concat("/");
    		
    		strAbsPath = m_ExSDPath.trim();
    		if(m_nSDK >= Build.VERSION_CODES.JELLY_BEAN_MR1){
    			// Validates the package's own Android/data folder instead of the volume root, e.g.
    			// "/storage/sdcard1/" becomes "/storage/sdcard1/Android/data/<package>"; with an
    			// empty external path this is a relative path.
    			strAbsPath = m_ExSDPath.concat("Android/data/" + m_context.getPackageName());
    		}
    		
    		fileTmp = new File(strAbsPath);
    		if(!fileTmp.isDirectory() || !fileTmp.canRead() || !fileTmp.canWrite()){
    			m_ExSDPath = "";
    		}
    		
    		if(m_nSDK >= 5){
    			// If the internal path failed validation, the external one is promoted to internal
    			// and external is cleared.
    			if(m_InSDPath.equals("")){
    				m_InSDPath = m_ExSDPath;
    				m_ExSDPath = "";
    			}
    		}
    		
    		switch(nType){
    			case SD_Internal:
    				Util.Trace("m_InSDPath: " + m_InSDPath);
    				if(null == m_InSDPath) {
    					strRet = "";
    					break;
    				}
    	    		// An empty path stays "" rather than becoming "/".
    	    		if(!m_InSDPath.equals("") && !m_InSDPath.endsWith("/"))
    	    			m_InSDPath = m_InSDPath.concat("/");
    	    		strRet = m_InSDPath;
    				break;
    				
    			case SD_External:
    				Util.Trace("m_ExSDPath: " + m_ExSDPath);
    				if(null == m_ExSDPath) {
    					strRet = "";
    					break;
    				}
    	    		if(!m_ExSDPath.equals("") && !m_ExSDPath.endsWith("/"))
    	    			m_ExSDPath = m_ExSDPath.concat("/");
    	    		strRet = m_ExSDPath;
    				break;
    				
    			default:
    				break;
    		}
		}
		return strRet;
	}
}
