package com.calnolor.video.weixin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Xml;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXMusicObject;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXVideoObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.calnolor.video.MyApplication;
import com.calnolor.video.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * The app's one WeChat API, registered under the app id that module/weixincfg.xml gives for the
 * package. WXObserver shares, pays and signs in through it, CmccSsoObserver signs in. A share goes
 * to a chat, or to the timeline when timeline is true. Pay answers come back to
 * wxapi/WXPayEntryActivity.
 */
public class IWXManager {
	private static IWXManager instance = null;
	private static final int THUMB_SIZE = 150;
	private IWXAPI api;
	private String appId;

	/**
	 * Only the first caller's context is kept.
	 */
	public static IWXManager getInstance(Context context) {
		if (instance == null) {
			instance = new IWXManager(context);
		}
		return instance;
	}

	private IWXManager(Context context) {
		appId = getAppId(context.getPackageName());
		api = WXAPIFactory.createWXAPI(context, appId, false);
		api.registerApp(appId);
	}

	public void weiXinAuth() {
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "mobilevideo";
		send(req);
	}

	public void weiXinPay(String partnerId, String prepayId, String nonceStr, String timestamp, String sign) {
		PayReq req = new PayReq();
		req.appId = appId;
		req.partnerId = partnerId;
		req.prepayId = prepayId;
		req.nonceStr = nonceStr;
		req.timeStamp = timestamp;
		req.packageValue = "Sign=WXPay";
		req.sign = sign;
		send(req);
	}

	public void shareText(String text, boolean timeline) {
		WXTextObject textObject = new WXTextObject();
		textObject.text = text;
		WXMediaMessage msg = new WXMediaMessage(textObject);
		msg.description = text;
		share(msg, timeline);
	}

	/**
	 * Shares the image file with a thumbnail; nothing is sent when the file can't be decoded.
	 */
	public void shareImage(String imagePath, boolean timeline) {
		Bitmap bmp = decode(imagePath);
		if (bmp == null) {
			Util.Trace("IWXManager:shareImage no image at " + imagePath);
			return;
		}
		WXMediaMessage msg = new WXMediaMessage(new WXImageObject(bmp));
		msg.thumbData = thumb(bmp);
		share(msg, timeline);
	}

	public void shareMusic(String url, String title, String image, String desc, boolean timeline) {
		WXMusicObject music = new WXMusicObject();
		music.musicUrl = url;
		shareMedia(music, title, image, desc, timeline);
	}

	public void shareVideo(String url, String title, String image, String desc, boolean timeline) {
		WXVideoObject video = new WXVideoObject();
		video.videoUrl = url;
		shareMedia(video, title, image, desc, timeline);
	}

	public void shareWebPage(String url, String title, String image, String desc, boolean timeline) {
		WXWebpageObject page = new WXWebpageObject();
		page.webpageUrl = url;
		shareMedia(page, title, image, desc, timeline);
	}

	/**
	 * image is a local file for the thumbnail; the message goes without one when it can't be
	 * decoded.
	 */
	private void shareMedia(WXMediaMessage.IMediaObject media, String title, String image, String desc,
			boolean timeline) {
		WXMediaMessage msg = new WXMediaMessage(media);
		msg.title = title;
		msg.description = desc;
		Bitmap bmp = decode(image);
		if (bmp != null) {
			msg.thumbData = thumb(bmp);
		}
		share(msg, timeline);
	}

	private void share(WXMediaMessage msg, boolean timeline) {
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.message = msg;
		req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		send(req);
	}

	private void send(BaseReq req) {
		req.transaction = String.valueOf(System.currentTimeMillis());
		boolean sent = api.sendReq(req);
		Util.Trace("IWXManager:sendReq type " + req.getType() + ", sent " + sent);
	}

	/**
	 * The image in a local file; null when there is no such file or it can't be decoded.
	 */
	private static Bitmap decode(String path) {
		return new File(path).isFile() ? BitmapFactory.decodeFile(path) : null;
	}

	/**
	 * JPEG of the image scaled down to THUMB_SIZE on its long side.
	 */
	private static byte[] thumb(Bitmap bmp) {
		float scale = Math.min(1f, (float) THUMB_SIZE / Math.max(bmp.getWidth(), bmp.getHeight()));
		Bitmap small = Bitmap.createScaledBitmap(bmp, Math.max(1, Math.round(bmp.getWidth() * scale)),
				Math.max(1, Math.round(bmp.getHeight() * scale)), true);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		small.compress(Bitmap.CompressFormat.JPEG, 85, out);
		return out.toByteArray();
	}

	/**
	 * The second attribute of the first item element whose first attribute is packageName, as
	 * WXPayEntryActivity reads it; "" when there is none or the file can't be read.
	 */
	private static String getAppId(String packageName) {
		Util.Trace("IWXManager:getAppId, packageName = " + packageName);
		try {
			FileInputStream is = new FileInputStream(MyApplication.appAbsPath + "module/weixincfg.xml");
			try {
				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(is, "UTF-8");
				for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
					if (type == XmlPullParser.START_TAG && parser.getName().equals("item")
							&& parser.getAttributeValue(0).equals(packageName)) {
						return parser.getAttributeValue(1);
					}
				}
			} finally {
				is.close();
			}
		} catch (Exception e) {
			Util.Trace("IWXManager:getAppId exception: " + e.getMessage());
		}
		return "";
	}
}
