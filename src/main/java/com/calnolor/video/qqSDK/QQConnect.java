/*
 * Connects the app to the Tencent QQ SDK for login and for sharing to QQ and Qzone, and reports
 * each result to the native side as a JSON string through VenusActivity.nativesendeventstring.
 * authByQQConnect starts a login whose listener stores the token in the SDK and in the
 * "QQConnect_info" preferences, then fetches user info and sends a QQAuth event. The two share
 * methods read TOKEN, EXPIRES and OPENID back from those preferences: if any is empty they start
 * authorization, if the token has expired they log in again, and otherwise they build a Bundle and
 * share on a new thread. Login success only stores the token and reports QQAuth, so the caller
 * must request the share again afterwards. EXPIRES is always written as an absolute time in
 * milliseconds, by both initOpenidAndToken and setAuthInfoByQQConnect.
 */
package com.calnolor.video.qqSDK;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.connect.UserInfo;
import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;
import com.tencent.open.t.Weibo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.calnolor.video.Util;
import com.calnolor.video.VenusActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class QQConnect
{
	/**
	 * Single shared instance; the context passed to the first getInstance call is the one kept for
	 * every later call.
	 */
	private static QQConnect instance = null;
	
	/**
	 * Passed to Tencent.createInstance, so it must hold the real app id before the first instance
	 * is created.
	 */
	public static String mAppid = "YOUR_QQ_APP_ID";
	/**
	 * Static and shared with ready(); it is created by the constructor or by authByQQConnect when
	 * still null.
	 */
	public static Tencent mTencent;

	private Context mContext;
	private UserInfo mInfo;
	private Weibo mWeibo = null;
	/**
	 * Keeps the last login response so the user-info callback can read ret, access_token, openid
	 * and expires_in from it.
	 */
	private JSONObject mAuthValues = null;
	private QzoneShare mQzoneShare = null;
	private QQShare mQQShare = null;

	private static boolean noBack = false;
	

	private QQConnect(Context context)
	{
		mContext = context;

		if (mTencent == null)
		{
			mTencent = Tencent.createInstance(mAppid, mContext);
		}
	}
	/**
	 * Later calls return the existing instance and ignore their context argument.
	 */
	public static QQConnect getInstance(Context context){
		if(instance == null){
			instance = new QQConnect(context);
		}
		return instance;
	}
	/**
	 * A failed user-info request sends the QQAuth event with its error code. A response sends it
	 * only when it contains "figureurl". Without that key, or when the session is invalid, nothing
	 * reaches the native side.
	 */
	private void updateUserInfo()
	{
		if (mTencent != null && mTencent.isSessionValid())
		{
			IUiListener listener = new IUiListener()
			{
				@Override
				public void onError(UiError e)
				{
					// The error code from the SDK is passed through as the event's code field.
					String strContent = "{\"type\":\"QQAuth\",\"code\":\""+e.errorCode+"\",\"message\":\"QQ Auth!!!\"}";
					VenusActivity.getInstance().nativesendeventstring(
							45,strContent);
				}

				@Override
				public void onComplete(final Object response)
				{
					JSONObject json = (JSONObject) response;
				
					String userIcon = null;
					String userName = null;
					if (json.has("nickname"))
					{
						try
						{
							userName = json.getString("nickname");
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
					}
					// userIcon and userName only reach trace output; the event itself carries the
					// token, openid and expiry from the login response.
					if (json.has("figureurl"))
					{
						try
						{
							userIcon = json.getString("figureurl_qq_2");
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
					
						try
						{
							// If mAuthValues is null or lacks any of these keys, an exception is
							// thrown and no event is sent.
							int ret = mAuthValues.getInt("ret");
							String token = mAuthValues.getString("access_token");
							String userId = mAuthValues.getString("openid");
							String expiresIn = mAuthValues.getString("expires_in");
							String strContent="";
							Util.Trace("updateUserInfo=doComplete=@@@=ret===:" + ret);
							// ret 0 sends code "0" with token, openid and expires_in; any other
							// ret sends code "-1" with no token.
							if(ret==0){
								Util.Trace("updateUserInfo=@@@=...userIcon==" + userIcon + "...userId==" + userId + "...userName==" + userName + "...expiresIn==" + expiresIn);
								String total = userIcon + ";" + userId + ";" + userName + ";" + expiresIn;
								Util.Trace("total==@@@===:" + total);
								strContent = "{\"type\":\"QQAuth\",\"code\":\"0\",\"tokencode\":\""+token+"\",\"openid\":\""+userId+"\",\"expiredate\":\""+expiresIn+"\",\"message\":\"QQ Auth!!!\"}";
							}else{
								strContent = "{\"type\":\"QQAuth\",\"code\":\"-1\",\"message\":\"QQ Auth!!!\"}";
							}
							VenusActivity.getInstance().nativesendeventstring(
									45,strContent);
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
					}

				}

				@Override
				public void onCancel()
				{

				}
			};
			// Uses the QQToken that initOpenidAndToken has just set, so the request carries the
			// new session.
			mInfo = new UserInfo(mContext, mTencent.getQQToken());
			mInfo.getUserInfo(listener);

		}
		else
		{
			Util.Trace("你需要重新授权==@@@===:");
		}
	}

	/**
	 * Any exception, such as a missing key or a non-numeric expires_in, is swallowed and nothing
	 * is stored. For example, expires_in "7200" gives EXPIRES = now + 7200000 ms.
	 */
	private void initOpenidAndToken(JSONObject jsonObject)
	{
		try
		{
			String token = jsonObject.getString("access_token");
			String expiresIn = jsonObject.getString("expires_in");
			// stored expiry is an absolute time in milliseconds
			String expires = String.valueOf((System.currentTimeMillis()+(Long.parseLong(expiresIn)*1000)));
			String openId = jsonObject.getString("openid");
			Util.Trace("initOpenidAndToken=@@@=expires===" + expires + "===openId===" + openId);
			if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(openId))
			{
				// The SDK gets the relative seconds from the response, while the preferences get
				// the absolute millisecond time.
				mTencent.setAccessToken(token, expiresIn);
				mTencent.setOpenId(openId);

				SharedPreferences sp = mContext.getSharedPreferences("QQConnect_info", Activity.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("TOKEN", token);
				editor.putString("EXPIRES", expires);
				editor.putString("OPENID", openId);
				// commit writes synchronously, so the share methods see the values as soon as this
				// returns.
				editor.commit();
			}
		}
		catch (Exception e)
		{

		}
	}

	public void authByQQConnect()
	{
		if (mTencent == null)
		{
			Util.Trace("authByQQConnect==mTencent =111= null==@@@=");
			mTencent = Tencent.createInstance(mAppid, mContext);
		}
		// Any existing session is cleared before login, so the user always goes through
		// authorization again.
		mTencent.logout(mContext);
	
		Util.Trace("authByQQConnect==mTencent ==222==@@@=" + mTencent);
		// Login runs from the app activity with scope "all"; its outcome reaches loginListener.
		int result = mTencent.login(VenusActivity.appActivity, "all", loginListener);
		if(result == 1){
			noBack = true;
		}
	}

	public IUiListener loginListener = new BaseUiListener()
	{
	
		@Override
		protected void doComplete(JSONObject values)
		{
			Util.Trace("loginListener==@@@=doComplete===");
			noBack = false;
			initOpenidAndToken(values);
			updateUserInfo();
			mAuthValues = values;
		}

		@Override
		public void onError(UiError e)
		{
			Util.Trace("loginListener==@@@==onError==e:" + e);
			noBack = false;
			String strContent = "{\"type\":\"QQAuth\",\"code\":\""+e.errorCode+"\",\"message\":\"QQ Auth!!!\"}";
			VenusActivity.getInstance().nativesendeventstring(
					45,strContent);

		}

		@Override
		public void onCancel()
		{
			Util.Trace("loginListener==@@@==onCancel==:");
			noBack = false;
		}
	};
	/**
	 * Casts each onComplete response to JSONObject and forwards it to doComplete; error and cancel
	 * do nothing unless overridden.
	 */
	private class BaseUiListener implements IUiListener
	{

		@Override
		public void onComplete(Object response)
		{
			doComplete((JSONObject) response);
		}

		protected void doComplete(JSONObject values)
		{

		}

		@Override
		public void onError(UiError e)
		{

		}

		@Override
		public void onCancel()
		{

		}
	}
	/**
	 * Returns false without a Tencent instance; otherwise it needs a valid session and an openid,
	 * and shows a toast when either is missing.
	 */
	public static boolean ready(Context context)
	{
		if (mTencent == null)
		{
			return false;
		}
		boolean ready = mTencent.isSessionValid() && mTencent.getQQToken().getOpenId() != null;
		if (!ready)
		{
			Toast.makeText(context, "login and get openId first, please!", Toast.LENGTH_SHORT).show();
		}
		return ready;
	}
	/**
	 * expiresTime is an absolute time in milliseconds, stored as given. For example, now + 3600000
	 * gives the SDK 3600 seconds. A non-numeric value throws NumberFormatException before anything
	 * is stored.
	 */
	public void setAuthInfoByQQConnect(String token, String tokenSecret, String userId, String expiresTime)
	{
		Util.Trace("setAuthInfoByQQConnect=@@@=expiresTime===" + expiresTime + "===userId===" + userId);
		long expiresFinal = (Long.parseLong(expiresTime) - System.currentTimeMillis()) / 1000;
		Util.Trace("setAuthInfoByQQConnect=expiresFinal=@@@==" + expiresFinal);
		SharedPreferences sp = mContext.getSharedPreferences("QQConnect_info", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("TOKEN", token);
		editor.putString("EXPIRES", expiresTime);
		editor.putString("OPENID", userId);
		editor.commit();

		mTencent.setAccessToken(token, String.valueOf(expiresFinal));
		mTencent.setOpenId(userId);
	}

	public void shareToQzoneByQQConnect(int shareType, String text, String imagePath, String title, String titleurl)
	{
		SharedPreferences sp = mContext.getSharedPreferences("QQConnect_info", Activity.MODE_PRIVATE);
		String token = sp.getString("TOKEN", "");
		String expires = sp.getString("EXPIRES", "");
		String openId = sp.getString("OPENID", "");
		Util.Trace("shareToQzoneByQQConnect=@@@=expires===" + expires + "===openId===" + openId);
		Util.Trace("shareToQzoneByQQConnect=@@@=text=" + text + "===imagePath===" + imagePath + "===title===" + title + "===titleurl===" + titleurl);
		// If any of the three stored values is empty, only authorization runs and nothing is
		// shared.
		if (token.equals("") || expires.equals("") || openId.equals(""))
		{
			authByQQConnect();
		}
		else
		{
			// Converts the stored absolute milliseconds into seconds left. For example, EXPIRES =
			// now + 3600000 gives 3600, and a past time gives a negative value that forces a new
			// login.
			long expiresFinal = (Long.parseLong(expires) - System.currentTimeMillis()) / 1000;
			Util.Trace("expiresFinal=@@@==" + expiresFinal);
			mTencent.setAccessToken(token, String.valueOf(expiresFinal));
			mTencent.setOpenId(openId);
			if (expiresFinal < 0)
			{
				mTencent.login(VenusActivity.appActivity, "all", loginListener);
			}
			else
			{
				if (mQzoneShare == null)
				{
					// Created once with the token current at that moment; later shares reuse it.
					mQzoneShare = new QzoneShare(mContext, mTencent.getQQToken());
				}
				final Bundle params = new Bundle();
				// The image is sent as a one-element list holding imagePath.
				params.putInt("req_type", 1);
				params.putString("title", title);
				params.putString("summary", text);
				params.putString("targetUrl", titleurl);
				final ArrayList<String> imageUrls = new ArrayList<String>();
				imageUrls.add(imagePath);
				Util.Trace("imageUrls=@@@==" + imageUrls);
				params.putStringArrayList("imageUrl", imageUrls);

				doShareToQzone(params);
			}
		}
	}

	/**
	 * Shares on a new thread; completion and errors send event 21 with type QZoneShare and code
	 * "0" or the SDK error code, while cancel is only traced.
	 */
	private void doShareToQzone(final Bundle params)
	{

		final Activity activity = VenusActivity.appActivity;
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{

				mQzoneShare.shareToQzone(activity, params, new IUiListener()
				{
					@Override
					public void onCancel()
					{
						Util.Trace("shareToQzone=@@@=onCancel=");
					}

					@Override
					public void onError(UiError e)
					{
						Util.Trace("shareToQzone=@@@=onError=");
						String strContent = "{\"type\":\"QZoneShare\",\"code\":\""+e.errorCode+"\",\"message\":\"QZone Share!!!\"}";
						VenusActivity.getInstance().nativesendeventstring(
								21,strContent);
					}

					@Override
					public void onComplete(Object response)
					{
						Util.Trace("shareToQzone=@@@=onComplete=");
						String strContent = "{\"type\":\"QZoneShare\",\"code\":\"0\",\"message\":\"QZone Share!!!\"}";
						VenusActivity.getInstance().nativesendeventstring(
								21,strContent);
					}
				});
			}
		}).start();
	}
	/**
	 * Uses the same token gating as the Qzone share. An empty titleurl selects the local-image
	 * bundle; otherwise a link bundle with title, summary and image is sent. titleurl must not be
	 * null.
	 */
	public void shareToQQByQQConnect(int shareType, String text, String imagePath, String title, String titleurl)
	{
		SharedPreferences sp = mContext.getSharedPreferences("QQConnect_info", Activity.MODE_PRIVATE);
		String token = sp.getString("TOKEN", "");
		String expires = sp.getString("EXPIRES", "");
		String openId = sp.getString("OPENID", "");
		Util.Trace("shareToQQByQQConnect=@@@=expires===" + expires + "===openId===" + openId);
		Util.Trace("shareToQQByQQConnect=@@@=text=" + text + "===imagePath===" + imagePath + "===title===" + title + "===titleurl===" + titleurl);
		if (token.equals("") || expires.equals("") || openId.equals(""))
		{
			authByQQConnect();
		}
		else
		{
			long expiresFinal = (Long.parseLong(expires) - System.currentTimeMillis()) / 1000;
			Util.Trace("expiresFinal=@@@==" + expiresFinal);
			mTencent.setAccessToken(token, String.valueOf(expiresFinal));
			mTencent.setOpenId(openId);

			if (expiresFinal < 0)
			{
				mTencent.login(VenusActivity.appActivity, "all", loginListener);
			}
			else
			{
				if (mQQShare == null)
				{
					// Built once with the token current at that moment and reused afterwards.
					mQQShare = new QQShare(mContext, mTencent.getQQToken());
				}
				final Bundle params = new Bundle();
				if (titleurl.equals(""))
				{
					// no link: share a local image only
					Util.Trace("titleurl=@@@==");
					params.putString("imageLocalUrl", imagePath);
					params.putString("appName", "");
					params.putInt("req_type", 5);
					params.putInt("cflag", 2);
				}
				else
				{
					params.putInt("req_type", 1);
					params.putString("title", title);
					params.putString("summary", text);
					params.putString("targetUrl", titleurl);
					params.putString("imageUrl", imagePath);
				}
				doShareToQQ(params);
			}
		}
	}

	/**
	 * Shares on a new thread; completion and errors send event 21 with type QQShare and code "0"
	 * or the SDK error code, while cancel is only traced.
	 */
	private void doShareToQQ(final Bundle params)
	{

		final Activity activity = VenusActivity.appActivity;
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{

				mQQShare.shareToQQ(activity, params, new IUiListener()
				{
					@Override
					public void onCancel()
					{
						Util.Trace("shareToQQ=@@@=onCancel=");
					}

					@Override
					public void onComplete(Object response)
					{
						Util.Trace("shareToQQ=@@@=onComplete=");
						String strContent = "{\"type\":\"QQShare\",\"code\":\"0\",\"message\":\"QQ Share!!!\"}";
						VenusActivity.getInstance().nativesendeventstring(
								21,strContent);
					}

					@Override
					public void onError(UiError e)
					{
						Util.Trace("shareToQQ=@@@=onError=");
						String strContent = "{\"type\":\"QQShare\",\"code\":\""+e.errorCode+"\",\"message\":\"QQ Share!!!\"}";
						VenusActivity.getInstance().nativesendeventstring(
								21,strContent);

					}
				});
			}
		}).start();
	}
}
