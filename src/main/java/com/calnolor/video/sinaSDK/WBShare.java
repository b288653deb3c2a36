/*
 * Builds share requests for the Weibo client and passes the client's reply back to native code as
 * a JSON string. getInstance makes a new object bound to a Context. onCreate has to run first,
 * because it creates and registers the static API, and shareBySinaWeibo sends nothing while that
 * API is null. shareBySinaWeibo puts text, and for the image type a downscaled bitmap, into a
 * multi-message, adds auth info and any stored token, and sends it. The reply comes back through
 * onNewIntent, which reads the response extras and forwards the code and message as event 21.
 */
package com.calnolor.video.sinaSDK;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.calnolor.video.Util;
import com.calnolor.video.VenusActivity;

import java.io.File;

public class WBShare implements View.OnClickListener,
		IWeiboHandler.Response {

	private static final String TAG = "WBShareActivity";
	private static final int SHARE_TEXT = 0x00000001;

	private static final int SHARE_IMAGE = 0x00000002;
	public static IWeiboShareAPI mWeiboShareAPI = null;
	private Context mContext = null;
	private static WBShare instance = null;
	
	/**
	 * Each call makes a new object and replaces the static instance, so a caller that kept an
	 * earlier reference keeps its old Context.
	 */
	public static WBShare getInstance(Context cxt) {
		Util.Trace("yuezhu new instance ");
		instance = new WBShare(cxt);
		return instance;

	}
	
	private WBShare(Context cxt) {
		mContext = cxt;

	}
	/**
	 * The API is built from VenusActivity.appActivity, not from mContext, and it sits in a static
	 * field that every instance shares.
	 */
	public void onCreate() {

		/**
		 * 创建微博 SDK 接口实例
		 */
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(VenusActivity.appActivity,
				SinaSDKObserver.appKey);
		/**
		 * 注册第三方应用到微博客户端中
		 */
		mWeiboShareAPI.registerApp();

	}

	/**
	 * Nothing is forwarded when the intent carries no extras.
	 */
	public void onNewIntent(Intent intent) {
		Util.Trace("yuezhu 222222222222222222222222=" + intent
				+ ",the this is=" + this);
		Bundle b = intent.getExtras();
		Util.Trace("yuezhu the bundle is =" + b);
		if (b != null) {
			Util.Trace("the yuezhu data is==" + b.toString());
			// getInt gives 0 when the error-code key is missing, so a reply with no code looks
			// like code 0.
			int code = b.getInt("_weibo_resp_errcode");
			String message = b.getString("_weibo_resp_errstr");
			String transaction = b.getString("_weibo_transaction");
			String appPackage = b.getString("_weibo_appPackage");
			Util.Trace("the yuezhu errcode is==" + code + "==the message is=="
					+ message + "==transaction is==" + transaction
					+ "==appPackage is==" + appPackage);
			// escape the message so it cannot break out of the JSON string
			String safeMessage = message == null ? null
					: message.replace("\\", "\\\\").replace("\"", "\\\"");
			String strContent = "";
			
			// For example, code 0 and message ok give {"type":"sina","code":"0","message":"ok"}. A
			// null message becomes the text null inside the quotes.
			strContent = "{\"type\":\"sina\",\"code\":\"" + code
				+ "\",\"message\":\"" + safeMessage + "\"}";
			
			Util.Trace("the yuezhu sina weibo share callback strContent is =="
					+ strContent);
			
			// Event id 21 marks this string for the native side as the Weibo share result.
			VenusActivity.getInstance().nativesendeventstring(21, strContent);

		}
	}

	/**
	 * A shareType of 1 shares text and 2 shares text plus an image. Any other value shows a toast
	 * but still sends a request with an empty message.
	 */
	public void shareBySinaWeibo(int shareType, String sharedcontent,
			String posterurl, String subject, String titleurl) {
		Util.Trace("sinaSdk shareType is" + shareType);
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

		switch (shareType) {
		case SHARE_TEXT:
			weiboMessage.textObject = getTextObj(subject, titleurl,sharedcontent);

			break;
		case SHARE_IMAGE:
			weiboMessage.textObject = getTextObj(subject, titleurl,sharedcontent);
			
			// When the poster file is missing, the method returns before any request is built or
			// sent.
			File file = new File(posterurl);if (!file.exists()) return;

			// getImageObj can return null, and then the message carries only the text.
			weiboMessage.imageObject = getImageObj(posterurl); break;
			
		default:
			Toast.makeText(mContext,"this sharetype is not support!", Toast.LENGTH_LONG).show();
			break;
		}

		// 2. 初始化从第三方到微博的消息请求
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// 用transaction唯一标识一个请求
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;

		// 3. 发送请求消息到微博，唤起微博分享界面
		Util.Trace("yuezhu sust 1111111" + mContext);
		
		AuthInfo authInfo = new AuthInfo(mContext, SinaSDKObserver.appKey,
				SinaSDKObserver.redirectUrl, "email,direct_messages_read,direct_messages_write,"
				+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read," +
						"follow_app_official_microblog," + "invitation_write");
		// Reads a token saved by an earlier authorization, and the empty string stays when none is
		// stored.
		Oauth2AccessToken accessToken = AccessTokenKeeper
				.readAccessToken(mContext.getApplicationContext());
		String token = "";
		if (accessToken != null) {
			token = accessToken.getToken();
		}
		
		Util.Trace("yuezhu sss");
		if (mWeiboShareAPI != null) {
			// mContext is cast to Activity, so an instance made with a non-Activity Context throws
			// here.
			mWeiboShareAPI.sendRequest((Activity) mContext, request, authInfo,
					token, new WeiboAuthListener() {

						@Override
						public void onWeiboException(WeiboException e) {
							Util.Trace("yuezhu onWeiboException");

						}

						@Override
						public void onComplete(Bundle bundle) {
							Util.Trace("yuezhu onComplete");
							
							// Saves the newly parsed token so that later shares pass it to
							// sendRequest.
							Oauth2AccessToken newToken = Oauth2AccessToken
									.parseAccessToken(bundle);
							AccessTokenKeeper
									.writeAccessToken(mContext
											.getApplicationContext(), newToken);
							Toast.makeText(
									mContext.getApplicationContext(),
									"onAuthorizeComplete token = "
											+ newToken.getToken(),
									Toast.LENGTH_SHORT).show();

						}

						@Override
						public void onCancel() {
							Util.Trace("yuezhu onCancel");

						}
					});
		}
	}

	private ImageObject getImageObj(String path) {
        new File(path).setReadable(true);
		ImageObject imageObject = new ImageObject();
		// decodeFile returns null for an unreadable or undecodable file, and then no image object
		// is returned.
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap == null) {
			return null;
		}

		int w = bitmap.getWidth();
		int h = bitmap.getHeight();

		int retw = w;

		int reth = h;
		int maxw = 500;
		int maxh = 500;
		// Caps the longer side at 500 and keeps the aspect ratio. For example, 1000x600 gives
		// t=2.0 and a 500x300 thumbnail. 400x800 gives t=1.6 and 250x500. Images within 500 on
		// both sides keep their size.
		if (w > maxw || h > maxh) {

			int mx = w > h ? w : h;

			double t = (double) mx / (double) maxw;

			// The int cast truncates, so a scaled side can come out one pixel short.
			retw = (int) ((double) w / t);

			reth = (int) ((double) h / t);

		}
		// 这里表示设置缩略图
		Bitmap thumb = Bitmap.createScaledBitmap(bitmap, retw, reth, true);
		imageObject.setImageObject(thumb);

		return imageObject;

	}
	/**
	 * Returns true as soon as exec starts the process without throwing. It neither waits for the
	 * command nor checks its exit status.
	 */
	private boolean runCommand(String command) {

		boolean ret = false;

		try {

			Runtime.getRuntime().exec(command);

			Util.Trace("$$$The Command is : " + command);

			ret = true;

		} catch (Exception e) {

			Util.Trace("Unexpected error - " + e.getMessage());

		}

		return ret;

	}

	private TextObject getTextObj(String subject, String titleurl,
			String sharedcontent) {
		TextObject textObject = new TextObject();
		textObject.text = getSharedText(subject, titleurl, sharedcontent);
		return textObject;
	}

	/**
	 * 获取分享的文本模板。
	 * 
	 * @return 分享的文本模板
	 */

	private String getSharedText(String subject, String titleurl,
			String sharedcontent) {
		// The parts are joined with no separator, so "A", "B" and "C" give "ABC", and a null part
		// shows up as the text null.
		String format = subject+sharedcontent + titleurl ;
		Util.Trace("the format is==" + format);
		return format;
	}

	@Override
	public void onClick(View v) {

		
	}


	@Override
	public void onResponse(BaseResponse baseResp) {
		Util.Trace("yuezhu the sina SDK share result code is==" + baseResp.errCode);
		// Every error code falls to default, so the response is only logged and nothing else
		// happens.
		switch (baseResp.errCode) {
		default:
			return;
		}
	}
}
