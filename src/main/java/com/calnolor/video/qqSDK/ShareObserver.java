/*
 * Lets scripts on the Lua side call QQ features by action name. execute matches the action string,
 * reads arguments by position from the JSONArray and returns a LuaResult. Each QQ action goes to
 * the QQConnect singleton, created with the app context. isAppInstalled answers locally by
 * scanning installed packages.
 */
package com.calnolor.video.qqSDK;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.calnolor.video.Util;
import com.calnolor.video.VenusActivity;
import com.calnolor.video.luatojava.base.LuaContent;
import com.calnolor.video.luatojava.base.LuaResult;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ShareObserver extends LuaContent {
	private static final String ACTION_SetListen = "setListen";
	private static final String ACTION_AuthByQQConnect = "authByQQConnect";
	private static final String ACTION_setAuthInfoByQQConnect = "setAuthInfoByQQConnect";
	private static final String ACTION_shareToQzoneByQQConnect = "shareToQzoneByQQConnect";
	private static final String ACTION_shareToQQByQQConnect = "shareToQQByQQConnect";
	private static final String ACTION_isAppInstalled = "isAppInstalled";
	
	private static ShareObserver instance = null;
	/**
	 * setListen stores the caller's callback id here.
	 */
	private static String Share_Loading=null;
	public Context mContext = null;

	public static ShareObserver getInstance() {
		if (instance == null) {
			instance = new ShareObserver();
		}
		return instance;
	}

	/**
	 * Assigns instance itself, so constructing directly replaces the shared instance.
	 */
	public ShareObserver() {
		instance = this;
		mContext = VenusActivity.appContext;
	}

	@Override
	public LuaResult execute(String action, JSONArray args, String callbackId) {
		LuaResult.Status status = LuaResult.Status.OK;
		String result = "";
		Util.Trace("[shareSdk]execute...action=="+action);
		try {

			if (action.equals(ACTION_SetListen)) {
				Share_Loading = callbackId;
				// setListen returns null instead of a LuaResult.
				return null;
			}

			if (action.equals(ACTION_AuthByQQConnect)) {
				
					authByQQConnect();
			}else if (action.equals(ACTION_setAuthInfoByQQConnect)) {
				Util.Trace("[shareSdk]execute...ACTION_setAuthInfoByQQConnect=="+action);
				setAuthInfoByQQConnect(args.getString(0), args.getString(1), args.getString(2), args.getString(3));
			}else if (action.equals(ACTION_shareToQQByQQConnect)) {
				shareToQQByQQConnect(args.getInt(0), args.getString(1), args.getString(2),args.getString(3),args.getString(4));
			}else if (action.equals(ACTION_shareToQzoneByQQConnect)) {
				shareToQzoneByQQConnect(args.getInt(0), args.getString(1), args.getString(2),args.getString(3),args.getString(4));
			}else if (action.equals(ACTION_isAppInstalled)) {
				result = isAppInstalled(args.getString(0));
			}
		} catch (JSONException e) {
			return new LuaResult(LuaResult.Status.JSON_EXCEPTION);
		}

		// Unknown actions fall through to OK with an empty result, and only isAppInstalled sets a
		// non-empty one.
		return new LuaResult(status, result);
	}

	@Override
	public boolean isSynch(String action) {
		Util.Trace("[shareSdk]isSynch...action=="+action);
		return false;
	}
	/**
	 * Returns the string "true" or "false". It walks the full installed package list and matches
	 * the package name exactly.
	 */
	private String isAppInstalled(String packageName){
		Util.Trace("[sharesdk]...isAppInstalled...packageName=="+packageName);
		String  appInfo = "";
	 	List<PackageInfo> packages = VenusActivity.appActivity.getPackageManager().getInstalledPackages(0);
	 	Util.Trace("[isAppInstalled] packageName ="+packageName);
        for(int i=0; i<packages.size(); i++) {
            PackageInfo packageInfo = packages.get(i);
            if(packageInfo.packageName.equals(packageName)){//通过遍历已安装应用包名，到达检测指定应用的包名是否安装
            	appInfo = packageInfo.packageName;
            }
		}
        Util.Trace("[isAppInstalled] appInfo"+appInfo);
        String isAppInstalled = "";
        if(!appInfo.equals("")){
        	 Util.Trace("appInfo==not=equals=kong==");
        	 isAppInstalled = "true";
        }else{
        	 isAppInstalled = "false";
        }
        return isAppInstalled;
	}
	public void authByQQConnect(){
		Util.Trace("[sharesdk]...authByQQConnect...==");
		// Login runs asynchronously; its outcome arrives later as a QQAuth event, not in this
		// call's result.
		QQConnect.getInstance(mContext).authByQQConnect();
	}
	private void setAuthInfoByQQConnect(String token , String tokenSecret , String userId ,String expiresTime){
		Util.Trace("[sharesdk]...setAuthInfoByQQConnect...userId=="+userId+"...expiresTime=="+expiresTime);
		QQConnect.getInstance(mContext).setAuthInfoByQQConnect(token, tokenSecret, userId, expiresTime);
	}
	private void shareToQQByQQConnect(int shareType, String text,String imagePath,String title, String titleurl){
		Util.Trace("[sharesdk]...shareToQQByQQConnect...shareType=="+shareType+"...text=="+text+"...imagePath=="+imagePath);
		QQConnect.getInstance(mContext).shareToQQByQQConnect(shareType, text, imagePath, title, titleurl);
	}
	private void shareToQzoneByQQConnect(int shareType, String text,String imagePath,String title, String titleurl){
		Util.Trace("[sharesdk]...shareToQzoneByQQConnect...shareType=="+shareType+"...text=="+text+"...imagePath=="+imagePath);
		QQConnect.getInstance(mContext).shareToQzoneByQQConnect(shareType, text, imagePath, title, titleurl);
	}
	
}
