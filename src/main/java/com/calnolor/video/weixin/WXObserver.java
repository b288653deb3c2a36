/*
 * Lua-to-Java bridge singleton that maps action names with JSON argument arrays onto share,
 * payment, authorization and install-check operations. Each operation except the install check
 * forwards to IWXManager bound to VenusActivity.appActivity. execute returns an OK LuaResult with
 * an empty string, except the install check, which returns "true" or "false"; argument errors
 * return JSON_EXCEPTION.
 */
package com.calnolor.video.weixin;

import android.content.pm.PackageManager;

import com.calnolor.video.Util;
import com.calnolor.video.VenusActivity;
import com.calnolor.video.luatojava.base.LuaContent;
import com.calnolor.video.luatojava.base.LuaResult;
import com.calnolor.video.luatojava.base.LuaResult.Status;

import org.json.JSONArray;
import org.json.JSONException;

public class WXObserver extends LuaContent {

	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static WXObserver instance = null;
	private static final String ACTION_SHARETEXT = "shareText";
	private static final String ACTION_SHAREIMAGE = "shareImage";
	private static final String ACTION_SHAREMUSIC = "shareMusic";
	private static final String ACTION_SHAREVIDEO ="shareVideo";
	private static final String ACTION_SHAREWEBPAGE ="shareWebPage";
	private static final String ACTION_CHECK_WEIXIN = "checkWeixinExist";
	private static final String ACTION_WEIXINPAY ="weixinPay";
	private static final String ACTION_WEIXINAUTH ="weixinAuth";
	
	
	public static WXObserver getInstance() {
		if (instance == null)
			instance = new WXObserver();
		return instance;
	}

	
	@Override
	public boolean isSynch(String action) {
		// Returns false for every action, whatever its name.
		return false;
	}

	
	@Override
	public LuaResult execute(String action, JSONArray args, String callbackId) {
		// An unrecognised action matches no branch and still returns OK with an empty result.
		Status status = Status.OK;
		String result = "";
		Util.Trace("[WXshare]action ="+action+"...args="+args+"...callbackId=="+callbackId);
		try{
			if(ACTION_SHARETEXT.equals(action)){
				// Argument 0 is the text and argument 1 an int flag; 0 passes false to IWXManager,
				// any other value passes true.
				shareText(args.getString(0),args.getInt(1));
			}else if(ACTION_SHAREIMAGE.equals(action)){
				shareImage(args.getString(0),args.getInt(1));
			}else if(ACTION_SHAREMUSIC.equals(action)){
				// Five arguments in order: URL, title, image, description and the int flag;
				// shareVideo and shareWebPage use the same layout.
				shareMusic(args.getString(0), args.getString(1), args.getString(2),args.getString(3),args.getInt(4));
			}else if(ACTION_SHAREVIDEO.equals(action)){
				shareVideo(args.getString(0), args.getString(1), args.getString(2),args.getString(3),args.getInt(4));
			}else if(ACTION_SHAREWEBPAGE.equals(action)){
				shareWeb(args.getString(0), args.getString(1), args.getString(2),args.getString(3),args.getInt(4));
			}else if(ACTION_CHECK_WEIXIN.equals(action)){
				// Appending the boolean to "" yields the string "true" or "false".
				result +=checkWeixinExist();
			}else if(ACTION_WEIXINPAY.equals(action)){
				weiXinPay(args.getString(0), args.getString(1), args.getString(2),args.getString(3),args.getString(4));
			}else if (ACTION_WEIXINAUTH.equals(action)) {
				weixinAuth();
			}
			return new LuaResult(status, result);
		}catch (JSONException e) {
			// A missing or wrongly typed argument raises JSONException; other exceptions are not
			// caught here.
			return new LuaResult(Status.JSON_EXCEPTION);
		}
	}

	private void weixinAuth() {
		Util.Trace("[WXshare]weixinAuth");
		IWXManager.getInstance(VenusActivity.appActivity).weiXinAuth();
	}
	
	private void weiXinPay(String partnerId, String prepayId, String nonceStr,String timestamp, String sign) {
		// Logs every payment field, including the signature, through Util.Trace.
		Util.Trace("[WXshare]weiXinPay...the partnerId is="+partnerId+",prepayId is ="+prepayId+
				",nonceStr is="+nonceStr+",timestamp is="+timestamp+",sign is="+sign);
		IWXManager.getInstance(VenusActivity.appActivity).weiXinPay(partnerId, prepayId, nonceStr, timestamp, sign);
	}
	
	private void shareText(String text, int isFriendCircle) {
		Util.Trace("[WXshare]text=="+text);
		// Only 0 selects false; negative or other non-zero values select true, as in every share
		// method here.
		if (isFriendCircle == 0) {
			IWXManager.getInstance(VenusActivity.appActivity).shareText(text,false);
		}else{
			IWXManager.getInstance(VenusActivity.appActivity).shareText(text,true);
		}
		
	}

	private void shareImage(String imagePath,int isFriendCircle) {
		Util.Trace("[WXshare]image=="+imagePath);
		if (isFriendCircle == 0) {
			IWXManager.getInstance(VenusActivity.appActivity).shareImage(imagePath,false);
		}else{
			IWXManager.getInstance(VenusActivity.appActivity).shareImage(imagePath,true);
		}
	}

	private void shareMusic(String musicUrl,String musicTitle, String musicImg,String musicDes,int isFriendCircle) {
		Util.Trace("[WXshare]title=="+musicTitle+"...imagePath=="+musicImg+"...dest=="+musicDes);
		if (isFriendCircle==0) {
			IWXManager.getInstance(VenusActivity.appActivity).shareMusic(musicUrl, musicTitle,musicImg, musicDes,false);	
		}else {
			IWXManager.getInstance(VenusActivity.appActivity).shareMusic(musicUrl, musicTitle,musicImg, musicDes,true);
		}
	}
	
	/**
	 * Same argument order and flag handling as shareMusic, forwarded to shareVideo.
	 */
	private void shareVideo(String musicUrl,String musicTitle, String musicImg,String musicDes,int isFriendCircle) {
		Util.Trace("[WXshare]title=="+musicTitle+"...imagePath=="+musicImg+"...dest=="+musicDes);
		if (isFriendCircle==0) {
			IWXManager.getInstance(VenusActivity.appActivity).shareVideo(musicUrl, musicTitle,musicImg, musicDes,false);	
		}else {
			IWXManager.getInstance(VenusActivity.appActivity).shareVideo(musicUrl, musicTitle,musicImg, musicDes,true);
		}
	}
	
	/**
	 * Same argument order and flag handling as shareMusic, forwarded to shareWebPage.
	 */
	private void shareWeb(String musicUrl,String musicTitle, String musicImg,String musicDes,int isFriendCircle) {
		Util.Trace("[WXshare]title=="+musicTitle+"...imagePath=="+musicImg+"...dest=="+musicDes);
		if (isFriendCircle==0) {
			IWXManager.getInstance(VenusActivity.appActivity).shareWebPage(musicUrl, musicTitle,musicImg, musicDes,false);	
		}else {
			IWXManager.getInstance(VenusActivity.appActivity).shareWebPage(musicUrl, musicTitle,musicImg, musicDes,true);
		}
	}
	
	private boolean checkWeixinExist(){
		boolean ifInstall = false;
		// Fixed package name whose presence is tested.
		String packageName = "com.tencent.mm";
		try {
			VenusActivity.getInstance();
			// getApplicationInfo throws NameNotFoundException when the package is unknown;
			// GET_UNINSTALLED_PACKAGES also accepts a package removed with its data kept, so that
			// case counts as installed.
			VenusActivity.appActivity.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
			ifInstall = true;
			
		} catch (PackageManager.NameNotFoundException e) {
			ifInstall = false;
		}
		return ifInstall;
	}
}
