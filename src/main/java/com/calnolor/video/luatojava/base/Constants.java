/*
 * Declares one shared, publicly reachable table of LuaConfig entries, each built from a short
 * feature name and the fully qualified name of a Java class given as a string.
 */
package com.calnolor.video.luatojava.base;

public class Constants 
{
		
	/**
	 * The array is public, static and not final, so any code can replace it or any of its
	 * elements. Class names are plain strings, so a misspelled or moved class still compiles here.
	 * Each of the 29 feature names appears once. The Nordetra, MiguSDK and Getui entries name the
	 * NordetraObserver, MigusdkObserver and GetuiObserver classes in the luatojavaimplement
	 * package.
	 */
	public static LuaConfig[] wapFeatureList = new LuaConfig[]
			{
		new LuaConfig("Clutter", "com.calnolor.video.luatojava.ClutterLuaContent"), 
		new LuaConfig("Tiancibang", "com.calnolor.video.luatojava.TiancibangLuaContent"),
		new LuaConfig("advertise", "com.calnolor.video.luatojava.Advertise"),
		new LuaConfig("Util", "com.calnolor.video.luatojava.Utils"),
		new LuaConfig("Weixin", "com.calnolor.video.weixin.WXObserver"),
		new LuaConfig("WeiBo", "com.calnolor.video.weibo.WeiBo"),
		new LuaConfig("Msgpush", "com.calnolor.video.msgpush.Msgpush"),
		new LuaConfig("IM", "com.calnolor.video.im.XmppIm"),
		new LuaConfig("MM", "com.calnolor.video.mm.MMAppManager"),
		new LuaConfig("Nordetra", "com.calnolor.video.luatojavaimplement.NordetraObserver"),
		new LuaConfig("MapLua2Java", "com.calnolor.video.map.MapLua2Java"),
		new LuaConfig("Alipay", "com.calnolor.video.alipay.AlipayObserver"),
		new LuaConfig("SinaSDK", "com.calnolor.video.sinaSDK.SinaSDKObserver"),
		new LuaConfig("talkingData", "com.calnolor.video.talkingData.talkingData"),
		new LuaConfig("MiguPay", "com.calnolor.video.miguPay.MiguPayObserver"),
		new LuaConfig("CmccSso", "com.calnolor.video.luatojavaimplement.CmccSsoObserver"),
		new LuaConfig("MiguSDK", "com.calnolor.video.luatojavaimplement.MigusdkObserver"),
		new LuaConfig("Upnper", "com.calnolor.video.upnp.upnpControl"),
		new LuaConfig("CmccMap", "com.calnolor.video.luatojava.CmccMap"),
		new LuaConfig("soundPoolApply", "com.calnolor.video.luatojava.SoundPoolApply"),
		new LuaConfig("SkyLink", "com.calnolor.video.luatojava.SkyLink"),
		new LuaConfig("Getui", "com.calnolor.video.luatojavaimplement.GetuiObserver"),
		new LuaConfig("UgcUpload", "com.calnolor.video.ugc.UgcObserver"),
		new LuaConfig("Umeng", "com.calnolor.video.umeng.UmengObserver"),
		new LuaConfig("Nfc", "com.calnolor.video.nfc.NfcObserver"),
		new LuaConfig("HMT", "com.calnolor.video.luatojava.HMT"),
		new LuaConfig("qqShare", "com.calnolor.video.qqSDK.ShareObserver"),
		new LuaConfig("VR", "com.calnolor.video.vr.vrObserver"),
		new LuaConfig("BT", "com.calnolor.video.bluetooth.BTController")
		};
}
