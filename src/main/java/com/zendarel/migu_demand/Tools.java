/*
 * Static helpers for MD5 hex digests, a network check, a reusable toast, file sizes and
 * error-swallowing JSON getters. Each JSON getter returns a fixed default (null, empty string or
 * -1) instead of throwing, so callers must test for that default.
 */
package com.zendarel.migu_demand;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tools {
	
	private static final String FILE_PATH2 = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/migucloud/";
	
    
	/**
	 * 获取文件的md5值
	 *
	 * @param file 文件对象
	 * @return string 返回文件md5的32位串，失败返回null
	 */
	public static String getMD5(File file) {
	    FileInputStream fis = null;
	    String md5 = null;
	    try {
	        MessageDigest md = MessageDigest.getInstance("MD5");
	        fis = new FileInputStream(file);
	        // Reads in 2048-byte chunks so large files are hashed without loading them whole, and
	        // feeds only the bytes actually read to the digest.
	        byte[] buffer = new byte[2048];
	        int length = -1;
	        while ((length = fis.read(buffer)) != -1) {
	            md.update(buffer, 0, length);
	        }
	        byte[] b = md.digest();
	        md5 = byteToHexString(b);
	    } catch (Exception ex) {
	        ex.printStackTrace();
	    } finally {
	        if (fis != null) {
	            try {
	                fis.close();
	            } catch (IOException ex) {
	                ex.printStackTrace();
	            }
	        }
	    }
	    return md5;
	}
	
	
	/**
	 * 获取byte的md5值
	 *
	 * @param bytes byte数组
	 * @return string 返回md5的32位串，失败返回null
	 */
	public static String getMD5(byte[] bytes){
		String md5 = null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(bytes, 0, bytes.length);
			byte[] b = md.digest();
			md5 = byteToHexString(b);
		} catch (Exception ex){
			ex.printStackTrace();
		}
		return md5;
	}

	static char hexdigits[] = {'0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f'};
	/**
	 * Expects at least 16 bytes, the MD5 digest length, and always emits 32 lowercase hex
	 * characters.
	 */
	private static String byteToHexString(byte[] b) {
	    char str[] = new char[16*2];
	    int k=0;
	    for (int i=0; i<16; i++) {
	        byte byte0 = b[i];
	        // The byte is sign-extended to int before the shift, so the mask keeps only the high
	        // nibble. For example, 0xA5 becomes 0xFFFFFFA5, shifts to 0x0FFFFFFA and masks to 0xA,
	        // giving 'a'. The next line then gives '5'.
	        str[k++] = hexdigits[byte0>>>4 & 0xf];
	        str[k++] = hexdigits[byte0 & 0xf];
	    }
	    String s = new String(str);
	    return s;
	}
	
	/**
	 * 判断当前网络是否可用
	 */
	public static boolean isNetworkAvailable(Context context) {
	    ConnectivityManager connectivity = (ConnectivityManager) context
	                    .getSystemService(Context.CONNECTIVITY_SERVICE);
	    if (null != connectivity) {

	        NetworkInfo info = connectivity.getActiveNetworkInfo();
	        // True only when an active network exists and reports itself available.
	        if (null != info && info.isAvailable()) {
	            return true;
	        }
	    }
	    return false;
	}
	
	public static Toast toast = null;

	/**
	 * Reuses one static Toast, so a new message replaces the text on screen instead of queuing
	 * another toast.
	 */
	public static void showToast(Context context, String mess) {
		if (toast == null) {
			toast = Toast.makeText(context, mess, Toast.LENGTH_SHORT);
		} else {
			toast.setText(mess);
		}
		toast.show();
	}
	
    /**
     * Returns 0 for a null or nonexistent file, and exceptions from opening the stream reach the
     * caller.
     */
    public static long getFileSizes(File f) throws Exception{//取得文件大小
    	long size = 0;
        FileInputStream fis = null;
        if (f == null) {
        	LogUtil.getInstance().info("==aaaaaaaaaaaaaa  s sssss+" + size);
        } else {
        	if(f.exists()) {
     	       fis = new FileInputStream(f);
     	       // available() is an int estimate, and when it is 0 the size falls back to
     	       // File.length().
     	       size = fis.available();
     	       if(size == 0) {
     	    	   size = f.length();
     	       }
     	      LogUtil.getInstance().info("==aaaaaaaaaaaaaa  s +" + size);
     	       if (fis != null) {
     				fis.close();
     			}
        	} 
        }

		return size;
    }
    
	
	
	/**
	 * Returns null for a null or empty array, a pos at or past the length, or an element that is
	 * not an object.
	 */
	static JSONObject getJsonObjFromJsonArray(JSONArray lists, int pos) {

		JSONObject obj = null;

		if (lists != null && lists.length() > 0
				&& pos < lists.length()) {
			try {
				obj = lists.getJSONObject(pos);
			} catch (JSONException e) {
			}

		}
		return obj;

	}
	
	static JSONArray getJSONArrayFromJson(JSONObject jsonObject, String key) {
		JSONArray array = null;
		if (jsonObject != null && !TextUtils.isEmpty(key)) {
			try {
				array = jsonObject.getJSONArray(key);
			} catch (JSONException e) {
			}
		}
		return array;
	}
	
	
	static JSONObject getJsonObjFromJson(JSONObject jsonObject, String key) {
		JSONObject obj = null;
		if (jsonObject != null && !TextUtils.isEmpty(key)) {
			try {
				obj = jsonObject.getJSONObject(key);
			} catch (JSONException e) {
			}
		}
		return obj;
	}
	
	static String getStringFromJson(JSONObject jsonObjet, String key) {
		String result = "";
		if (jsonObjet != null && !TextUtils.isEmpty(key)) {
			try {
				result = jsonObjet.getString(key);
			} catch (JSONException e) {
			}
		}
		return result;
	}
	
	/**
	 * Because -1 is the fallback, a stored -1 looks the same as a missing or non-numeric key.
	 */
	static int getIntFromJson(JSONObject jsonObject, String key) {
		int int_result = -1;
		if (jsonObject != null && !TextUtils.isEmpty(key)) {
			try {
				int_result = jsonObject.getInt(key);

			} catch (JSONException e) {

			}
		}
		return int_result;
	}
	
	/**
	 * For example, "42" gives 42, while "4x", an empty string or null gives 0, because parseInt
	 * throws NumberFormatException for each of them.
	 */
	public static int getIntFromString(String intS) {
		int retInt = 0;
		try {
			retInt = Integer.parseInt(intS);
		} catch (NumberFormatException nu) {

		}
		return retInt;
	}
}
