/*
 * Wraps the ShareSDK Sina Weibo platform in a single lazily created instance that authorizes,
 * writes given credentials into the platform's PlatformDb, and posts text or image shares.
 * Outcomes are not returned to callers. One listener, registered in the constructor, receives each
 * platform callback, joins the result into a semicolon-separated string and posts it as message
 * 257 to ShareObserver.m_Handler. The listener reads credentials back from the same PlatformDb
 * that setAuthInfoBySinaWeibo fills.
 */
package com.calnolor.video.share;

import android.content.Context;
import android.os.Message;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;

import com.calnolor.video.Util;
import com.calnolor.video.VenusActivity;

import java.io.File;
import java.util.HashMap;

public class SinaWeiboManager{
	
	/**
	 * Used only to show the unsupported-share-type toast; the platform itself is looked up through
	 * VenusActivity.appContext.
	 */
	private Context mContext = null;
	private static SinaWeiboManager instance = null;
	private Platform sinaWeibo = null;
	/**
	 * Caller-facing share codes for shareBySinaWeibo; the switch maps them to the ShareSDK
	 * Platform constants.
	 */
	private static final int SHARE_TEXT =1;
	private static final int SHARE_IMAGE=2;
	private SinaWeiboManager(Context context){
		mContext = context;
		
		sinaWeibo = ShareSDK.getPlatform(VenusActivity.appContext, "SinaWeibo");
		Util.Trace("[sharesdk]sinaWeibo===" + sinaWeibo);
		// Instance field initializers run before the constructor body, so sinaWeiboListener,
		// declared further down, is already set here. Later authorize and share calls all report
		// through it.
		sinaWeibo.setPlatformActionListener(sinaWeiboListener);
	}
	
	/**
	 * Creates the instance on the first call only; the context from that call is kept, and
	 * contexts passed later are ignored.
	 */
	public static SinaWeiboManager getInstance(Context context){
		if(instance == null){
			instance = new SinaWeiboManager(context);
		}
		
		return instance;
	}
	/**
	 * authorize
	 */
	public void authBySinaWeibo(){
		// Returns at once; the result arrives later through onComplete with ACTION_AUTHORIZING, or
		// through onError or onCancel.
		sinaWeibo.authorize();
	}
	/*
	 * 设置用户信息
	 */
	public void setAuthInfoBySinaWeibo(String token,String tokenSecret,String userId,String expiresTime){

		PlatformDb sinaDb = sinaWeibo.getDb();
		sinaDb.putToken(token);
		sinaDb.putTokenSecret(tokenSecret);
		sinaDb.putUserId(userId);

		long timeNow = System.currentTimeMillis();
		// expiresTime is an absolute time in milliseconds and is turned into seconds remaining: an
		// expiry 1,000,000 ms after now gives 1000, and an expiry already past gives a negative
		// value.
		long time = (Long.parseLong(expiresTime) - timeNow)/1000;
		
		sinaDb.putExpiresIn(time);
	}
	/*
	 * 分享
	 */
	public void shareBySinaWeibo(int shareType,String content, String imagePath, String title, String titleUrl){
		Platform.ShareParams sp = new Platform.ShareParams();
		switch(shareType){
		case SHARE_TEXT:
			sp.setShareType(Platform.SHARE_TEXT);
			sp.setTitle(title);
			sp.setTitleUrl(titleUrl);
			sp.setText(content);
			break;
		case SHARE_IMAGE:
			sp.setShareType(Platform.SHARE_IMAGE);
			sp.setTitle(title);
			sp.setTitleUrl(titleUrl);
			sp.setText(content);
			boolean image_net = imagePath.startsWith("http")||imagePath.startsWith("HTTP")||imagePath.startsWith("Http");
			if(!image_net){
				Util.Trace("[shareSdk...sinaWeibo]...imagePath===not====startsWith=http=");
				File fImg = new File(imagePath);
				if(fImg.exists()){
					sp.setImagePath(imagePath);
				}else{
					Util.Trace("[shareSdk...sinaWeibo]...image=not=exist=");
					// A missing local image abandons the share before share() is called, so no
					// listener callback fires for it.
					return;
				}
			}
			else{
				Util.Trace("[shareSdk...sinaWeibo]...imagePath=startsWith=http=");
				sp.setImageUrl(imagePath);
			}
			break;
		default:
			Toast.makeText(mContext, "this sharetype is not support!", Toast.LENGTH_LONG).show();
			break;
		}
		sinaWeibo.share(sp);		
	}
	/*
	 * 调用这几个接口，需通过该Listener
	 */
	private PlatformActionListener sinaWeiboListener = new PlatformActionListener() {			


		// Every callback posts a string that starts with the platform name, the action code and
		// the outcome word.
		@Override
		public void onError(Platform arg0, int arg1, Throwable arg2) {		
			Util.Trace("[shareSdk...sinaWeibo]...onError...arg1=="+arg1);
			arg2.printStackTrace();
			Util.Trace("[shareSdk...sinaWeibo]...Throwable...getClass=="+arg2.getClass());
			Util.Trace("[shareSdk...sinaWeibo]...Throwable...getMessage=="+arg2.getMessage());
			// getInstance() is called for its effect before the static m_Handler is read; its
			// return value is unused.
			ShareObserver.getInstance();
			ShareObserver.m_Handler.sendMessage(Message.obtain(ShareObserver.m_Handler, 257,"SinaWeibo" +";"+arg1+";"+"onError"));
		}


		@Override
		public void onCancel(Platform arg0, int arg1) {
			Util.Trace("[shareSdk...sinaWeibo]...onCancel...arg1=="+arg1);
			ShareObserver.getInstance();
			ShareObserver.m_Handler.sendMessage(Message.obtain(ShareObserver.m_Handler, 257,"SinaWeibo" +";"+arg1+";"+"onCancel"));
		}
		
		@SuppressWarnings("unchecked")
		@Override
		public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2)
		{
			Util.Trace("[shareSdk...sinaWeibo]...onComplete...arg1=="+arg1+"...arg2=="+arg2);

			if(arg1==Platform.ACTION_AUTHORIZING)
			{
				String token = arg0.getDb().getToken();
				String tokenSecret = arg0.getDb().getTokenSecret();
				String userIcon = arg0.getDb().getUserIcon();
				String userId = arg0.getDb().getUserId();
				String userName = arg0.getDb().getUserName();
				long expiresIn = arg0.getDb().getExpiresIn();
				long expiresTime = arg0.getDb().getExpiresTime();
				Util.Trace("[shareSdk...sinaWeibo]...ACTION_AUTHORIZING...userIcon=="+userIcon+"...userId=="+userId
						+"...userName=="+userName+"...expiresIn=="+expiresIn+"...expiresTime=="+expiresTime);
				// Authorization and user-info completions append seven fields in this order, with
				// tokenSecret last although it is read second, for example
				// "SinaWeibo;action;onComplete;token;icon;id;name;expiresIn;expiresTime;secret".
				String strDesUserData = token+";"+userIcon+";"+userId+";"+userName+";"+expiresIn+";"+expiresTime+";"+tokenSecret;
				ShareObserver.getInstance();
				ShareObserver.m_Handler.sendMessage(Message.obtain(ShareObserver.m_Handler, 257,"SinaWeibo" +";"+arg1 +";"+"onComplete"+";"+strDesUserData));
			}
			else if(arg1==Platform.ACTION_USER_INFOR)
			{
				String token = arg0.getDb().getToken();
				String tokenSecret = arg0.getDb().getTokenSecret();
				String userIcon = arg0.getDb().getUserIcon();
				String userId = arg0.getDb().getUserId();
				String userName = arg0.getDb().getUserName();
				long expiresIn = arg0.getDb().getExpiresIn();
				long expiresTime = arg0.getDb().getExpiresTime();
				Util.Trace("[shareSdk...sinaWeibo]...ACTION_USER_INFOR...userIcon=="+userIcon+"...userId=="+userId
						+"...userName=="+userName+"...expiresIn=="+expiresIn+"...expiresTime=="+expiresTime);
				String strDesUserData = token+";"+userIcon+";"+userId+";"+userName+";"+expiresIn+";"+expiresTime+";"+tokenSecret;
				ShareObserver.getInstance();
				ShareObserver.m_Handler.sendMessage(Message.obtain(ShareObserver.m_Handler, 257,"SinaWeibo" +";"+arg1 +";"+"onComplete"+";"+strDesUserData));
			}
			else if(arg1==Platform.ACTION_SHARE){
				ShareObserver.getInstance();
				ShareObserver.m_Handler.sendMessage(Message.obtain(ShareObserver.m_Handler, 257,"SinaWeibo" +";"+arg1 +";"+"onComplete"));
			}

		}
	};
}
