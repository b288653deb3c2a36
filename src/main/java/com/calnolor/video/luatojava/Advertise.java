/*
 * Bridges Lua script calls to an ad SDK for boot-screen, native and video ads, and reports results
 * back as JSON events. execute dispatches an action name either to a loader or to a tracking call.
 * Each loader builds an SDK ad object with its own listener and issues the request. When a
 * listener receives ads, it appends a record to the static adList and sends event 37 carrying that
 * record's position as adIndex; later click, exposure, playback and landing-URL calls pass that
 * index back together with an item index. adList, the context and the view are static, so every
 * instance shares them until exit clears the list.
 */
package com.calnolor.video.luatojava;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.zendarel.voiceads.MIGUAdError;
import com.zendarel.voiceads.MIGUBootScreenAd;
import com.zendarel.voiceads.MIGUBootScreenAdDataItemRef;
import com.zendarel.voiceads.MIGUBootScreenAdDataRef;
import com.zendarel.voiceads.MIGUBootScreenAdListener;
import com.zendarel.voiceads.MIGUNativeAd;
import com.zendarel.voiceads.MIGUNativeAdDataRef;
import com.zendarel.voiceads.MIGUNativeAdListener;
import com.zendarel.voiceads.MIGUVersion;
import com.zendarel.voiceads.MIGUVideoAd;
import com.zendarel.voiceads.MIGUVideoAdDataRef;
import com.zendarel.voiceads.MIGUVideoAdListener;
import com.calnolor.video.Util;
import com.calnolor.video.VenusActivity;
import com.calnolor.video.luatojava.base.LuaContent;
import com.calnolor.video.luatojava.base.LuaResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Advertise extends LuaContent {

	/**
	 * Shared by every instance and only ever appended to, so a record's index stays fixed until
	 * exit clears the list; the first loaded response is index 0, the next is 1, and so on.
	 */
	private static List<ADInfo> adList = new ArrayList<ADInfo>();
	/**
	 * Set only by the two-argument constructor; the no-argument constructor leaves whatever an
	 * earlier instance stored.
	 */
	private static Context mContext;
	/**
	 * Passed to the SDK click and exposure calls; the exposure and video-playback methods return
	 * early while it is null.
	 */
	private static View mView;
	/**
	 * Set only after a load call has issued its request. Each listener reports the id of its own
	 * request.
	 */
	private String adId;
	/**
	 * These values match the nType literals 0, 1 and 2 that the boot, native and video listeners
	 * store, and the click, exposure and playback methods switch on them.
	 */
	private final static int AD_TYPE_BOOT = 0;
	private final static int AD_TYPE_NATIVE = 1;
	private final static int AD_TYPE_VIDEO = 2;

	//广告对象
	private MIGUNativeAd nativeAd;
	/**
	 * Each loader replaces its field with a new SDK object; setExtInfo, setContext and
	 * setVideoParam act on whatever the field holds at the moment they are called.
	 */
	private MIGUBootScreenAd bootAd;
	private MIGUVideoAd videoAd;
	
	public Advertise() {
	}

	/**
	 * Writes static fields, so creating another instance with a different context or view changes
	 * them for all instances.
	 */
	public Advertise(Context context, View view) {
		mContext = context;
		mView = view;
	}

	//广告监听
	private MIGUNativeAdListener nativeAdListener(final String adId) {
		// On success it records the returned items and sends event 37 with a JSON object holding
		// adIndex and an array keyed by the request's adId. On failure it sends event 37 with
		// adId, ErrorCode and ErrorDescription instead, so the script tells the two cases apart by
		// their keys.
		return new MIGUNativeAdListener(){
		
		@Override
		public void onAdLoaded(List<MIGUNativeAdDataRef> adInfo) {
			Util.Trace("MIGUNativeAdListener onAdLoaded");
			// Added to adList before the payload is built so that indexOf can find it; ADInfo does
			// not override equals, so the lookup matches this exact object.
			ADInfo info = new ADInfo();
			info.nId = adId;
			info.nType = 1;
			addOrRemoveAd(info);
			JSONArray adArray = new JSONArray();
			JSONObject finalInfo = new JSONObject();
			for (int i = 0; i < adInfo.size(); i++) {
				MIGUNativeAdDataRef ref = adInfo.get(i);
				// oRefs keeps the SDK's delivery order, so the i-th ref here is the one later
				// calls reach with nIndex i.
				info.oRefs.add(ref);
				JSONObject obj = new JSONObject();
				try {
					obj.put("AdOwner", ref.getAdOwner());
					obj.put("AdOwnerFlag", ref.getAdOwnerFlag());
					obj.put("Icon", ref.getIcon());
					obj.put("Image", ref.getImage());
					obj.put("Title", ref.getTitle());
					obj.put("SubTitle", ref.getSubTitle());
					obj.put("AdMark", ref.getAdMark());
					obj.put("AdMarkFlag", ref.getAdMarkFlag());
					obj.put("LandingURL", ref.getLandingUrl());
					adArray.put(obj);
				} catch (JSONException e) {
					Util.Trace("MIGUNativeAdListener JSONException info " + e.getMessage());
				}
				
			}
			try {
				// Example: if two earlier responses were recorded in this process, this record
				// sits at position 2 and adIndex is 2.
				finalInfo.put("adIndex", adList.indexOf(info));
				// The key is the adId string itself; a request made with "banner1" yields
				// {"adIndex":0,"banner1":[...]}.
				finalInfo.put(adId, adArray);
			} catch (JSONException e) {
				Util.Trace("MIGUNativeAdListener JSONException info " + e.getMessage());
			}
			String strInfo = finalInfo.toString();
			Util.Trace("MIGUNativeAdListener adInfo " + strInfo);
			VenusActivity.getInstance().nativesendeventstring(37, strInfo);
		}
		
		@Override
		public void onAdFailed(MIGUAdError adError) {
			JSONObject errorInfo = new JSONObject();
			try {
				errorInfo.put("adId",adId);
				errorInfo.put("ErrorCode", adError.getErrorCode());
				errorInfo.put("ErrorDescription", adError.getErrorDescription());
			} catch (JSONException e) {
				Util.Trace("MIGUNativeAdListener JSONException info " + e.getMessage());
			}
			
			String strInfo = errorInfo.toString();
			Util.Trace("MIGUNativeAdListener adError " + strInfo);
			VenusActivity.getInstance().nativesendeventstring(37, strInfo);
		}
		
	};
	}
    
  //开机广告监听
  	private MIGUBootScreenAdListener bootAdListener(final String adId) {
  		// Follows the same flow as the native listener, but the items come from
  		// getBootScreenAdDataItems and each JSON entry also carries ClickURL and ImprURL.
  		return new MIGUBootScreenAdListener(){

  		@Override
  		public void onAdLoaded(MIGUBootScreenAdDataRef bootScreenAdData) {
  			Util.Trace("MIGUBootScreenAdListener onAdLoaded");
  			ADInfo info = new ADInfo();
			info.nId = adId;
			info.nType = 0;
			addOrRemoveAd(info);
  			List<MIGUBootScreenAdDataItemRef> adInfo = bootScreenAdData.getBootScreenAdDataItems();
  			// When the item list is null, the empty record still stays in adList and takes up an
  			// index, but no event is sent.
  			if (adInfo != null) {
  				JSONArray adArray = new JSONArray();
  				JSONObject finalInfo = new JSONObject();
  				for (int i = 0; i < adInfo.size(); i++) {
  					MIGUBootScreenAdDataItemRef ref = adInfo.get(i);
  					info.oRefs.add(ref);
  					JSONObject obj = new JSONObject();
  					try {
  						obj.put("AdOwner", ref.getAdOwner());
  						obj.put("AdOwnerFlag", ref.getAdOwnerFlag());
  						obj.put("Icon", ref.getIcon());
  						obj.put("Image", ref.getImage());
  						obj.put("Title", ref.getTitle());
  						obj.put("SubTitle", ref.getSubTitle());
  						obj.put("AdMark", ref.getAdMark());
  						obj.put("AdMarkFlag", ref.getAdMarkFlag());
  						obj.put("ClickURL", ref.getClickURL());
  						obj.put("ImprURL", ref.getImprURL());
  						obj.put("LandingURL", ref.getLandingUrl());
  						adArray.put(obj);
  					} catch (JSONException e) {
  						Util.Trace("MIGUBootScreenAdListener JSONException info " + e.getMessage());
  					}
  				}
  				try {
					finalInfo.put("adIndex", adList.indexOf(info));
					finalInfo.put(adId, adArray);
				} catch (JSONException e) {
					Util.Trace("MIGUBootScreenAdListener JSONException info " + e.getMessage());
				}
  				String strInfo = finalInfo.toString();
  				Util.Trace("MIGUBootScreenAdListener adInfo " + strInfo);
  				VenusActivity.getInstance().nativesendeventstring(37, strInfo);
  			}
  		}
  		
  		@Override
  		public void onAdFailed(MIGUAdError adError) {
  			JSONObject errorInfo = new JSONObject();
  			try {
  				errorInfo.put("adId", adId);
				errorInfo.put("ErrorCode", adError.getErrorCode());
				errorInfo.put("ErrorDescription", adError.getErrorDescription());
			} catch (JSONException e) {
				Util.Trace("MIGUBootScreenAdListener JSONException info " + e.getMessage());
			}
  			String strInfo = errorInfo.toString();
  			Util.Trace("MIGUBootScreenAdListener adError " + strInfo);
  			VenusActivity.getInstance().nativesendeventstring(37, strInfo);
  		}
  		
  	};
  	}
  	
  //视频广告监听
  	private MIGUVideoAdListener videoAdListener(final String adId) {
  		// Follows the same flow as the native listener; video entries carry Duration and VideoUrl
  		// in place of the icon, image and title fields.
  		return new MIGUVideoAdListener(){

		@Override
		public void onAdLoaded(ArrayList<MIGUVideoAdDataRef> adInfo) {
			Util.Trace("MIGUVideoAdListener onAdLoaded");
			ADInfo info = new ADInfo();
			info.nId = adId;
			info.nType = 2;
			addOrRemoveAd(info);
			JSONArray adArray = new JSONArray();
			JSONObject finalInfo = new JSONObject();
			for (int i = 0; i < adInfo.size(); i++) {
				MIGUVideoAdDataRef ref = adInfo.get(i);
				info.oRefs.add(ref);
				JSONObject obj = new JSONObject();
				try {
					obj.put("AdOwner", ref.getAdOwner());
					obj.put("AdOwnerFlag", ref.getAdOwnerFlag());
					obj.put("AdMark", ref.getAdMark());
					obj.put("AdMarkFlag", ref.getAdMarkFlag());
					obj.put("Duration", ref.getDuration());
					obj.put("VideoUrl", ref.getVideoUrl());
					obj.put("LandingURL", ref.getLandingUrl());
					adArray.put(obj);
				} catch (JSONException e) {
					Util.Trace("MIGUVideoAdListener JSONException info " + e.getMessage());
				}
			}
			try {
				finalInfo.put("adIndex", adList.indexOf(info));
				finalInfo.put(adId, adArray);
			} catch (JSONException e) {
				Util.Trace("MIGUVideoAdListener JSONException info " + e.getMessage());
			}
			String strInfo = finalInfo.toString();
			Util.Trace("MIGUVideoAdListener adInfo " + strInfo);
			VenusActivity.getInstance().nativesendeventstring(37, strInfo);
		}

		@Override
		public void onAdFailed(MIGUAdError adError) {
			JSONObject errorInfo = new JSONObject();
			try {
				errorInfo.put("adId", adId);
				errorInfo.put("ErrorCode", adError.getErrorCode());
				errorInfo.put("ErrorDescription", adError.getErrorDescription());
			} catch (JSONException e) {
				Util.Trace("MIGUVideoAdListener JSONException info " + e.getMessage());
			}
			String strInfo = errorInfo.toString();
			Util.Trace("MIGUVideoAdListener adError " + strInfo);
			VenusActivity.getInstance().nativesendeventstring(37, strInfo);
		}
  		
  	};
  	}

	/**
	 * Action names the script sends; execute compares them ignoring case.
	 */
	private static final String
			ACTION_GetSdkVersion = "getSdkVersion",
			ACTION_LoadBootAd = "loadBootAd",
			ACTION_LoadNativeAd = "loadNativeAd",
			ACTION_LoadVideoAd = "loadVideoAd",
			ACTION_OnClick = "onClick",
			ACTION_OnExposured = "onExposured",
			ACTION_OnStart = "onStart",
			ACTION_OnMiddle = "onMiddle",
			ACTION_OnOver = "onOver",
			ACTION_GetLandingUrl = "getLandingUrl";
	

	/**
	 * 执行Lua请求
	 */
	@Override
	public LuaResult execute(String action, JSONArray args, String callbackId) {
		Util.Trace("Advertise action = " + action + "; args = " + args.toString() + "; callbackId = " + callbackId);
		LuaResult.Status status = LuaResult.Status.OK;
		// Stays empty for every action except getSdkVersion and getLandingUrl, whose values come
		// back inside the result.
		String result = "";
		// Each branch reads its arguments by position before calling anything, so a missing or
		// mistyped argument throws JSONException and becomes a JSON_EXCEPTION result before that
		// branch's SDK call runs.
		try {
			if (action.equalsIgnoreCase(ACTION_LoadBootAd)) {
				loadBootAd(args.getString(0), args.getInt(1), args.getString(2), args.getString(3));
			} else if (action.equalsIgnoreCase(ACTION_LoadNativeAd)) {
				loadNativeAd(args.getString(0), args.getInt(1), args.getString(2), args.getString(3));
			} else if (action.equalsIgnoreCase(ACTION_LoadVideoAd)) {
				// Argument 3 is read with get rather than a typed getter, so the duration passes
				// on as whatever JSON value the script sent, number or string; this action needs
				// 15 positional arguments in total.
				loadVideoAd(args.getString(0), args.getInt(1), args.getString(2), args.get(3), args.getString(4), args.getString(5),
						args.getString(6), args.getString(7), args.getString(8), args.getString(9), args.getString(10),
						args.getInt(11), args.getInt(12), args.getString(13), args.getString(14));
			} else if (action.equalsIgnoreCase(ACTION_OnClick)) {
				// Expects the record index, the item index, and an x and a y coordinate.
				onClick(args.getInt(0), args.getInt(1), args.getInt(2), args.getInt(3));
			} else if (action.equalsIgnoreCase(ACTION_OnExposured)) {
				onExposured(args.getInt(0), args.getInt(1));
			} else if (action.equalsIgnoreCase(ACTION_OnStart)) {
				onStart(args.getInt(0), args.getInt(1));
			} else if (action.equalsIgnoreCase(ACTION_OnMiddle)) {
				onMiddle(args.getInt(0), args.getInt(1));
			} else if (action.equalsIgnoreCase(ACTION_OnOver)) {
				onOver(args.getInt(0), args.getInt(1));
			} else if (action.equalsIgnoreCase(ACTION_GetSdkVersion)) {
				result = MIGUVersion.getVersion();
			} else if (action.equalsIgnoreCase(ACTION_GetLandingUrl)) {
				result = getLandingUrl(args.getInt(0), args.getInt(1));
			} else {
				// Unknown actions return INVALID_ACTION without touching any ad state.
				return new LuaResult(LuaResult.Status.INVALID_ACTION);
			}
		} catch (JSONException e) {
			Util.Trace("JSONException info: " + e.getLocalizedMessage());
			return new LuaResult(LuaResult.Status.JSON_EXCEPTION);
		}
		return new LuaResult(status, result);
	}

	/**
	 * 原生广告
	 * @param adId
	 * @param nCount
	 * @param isMember
	 * @param extInfo
	 */
	public void loadNativeAd(String adId, int nCount, String isMember, String extInfo) {
		Util.Trace("loadNativeAd adId: " + adId + " count: " + nCount + " extInfo: " + extInfo);
		// The listener captures adId now, so the response reports under this id even if a later
		// load overwrites the field.
		nativeAd = new MIGUNativeAd(mContext, adId, nativeAdListener(adId));
		// Must run after nativeAd is assigned, because setExtInfo sets the parameter on the field.
		setExtInfo(AD_TYPE_NATIVE, extInfo);
		nativeAd.backLandingUrl(true);
		//第一个参数是所请求广告的数量，如果配置1则返回1条，如果配置2则返回2条
		nativeAd.loadAd(nCount);
		// Because this is assigned only after a request is issued, the tracking methods stay
		// no-ops on this instance until at least one load has been made on it.
		this.adId = adId;
	}

	/**
	 * 视频广告
	 * @param adId
	 * @param nCount
	 * @param videoMinDuration
	 * @param videoMaxDuration
	 * @param extInfo
	 */
	public void loadVideoAd(String adId, int nCount, String contentID, Object videoDuration, String videoMinDuration, String videoMaxDuration,
			String adRequestType, String title, String tags, String playID, String ChannelID, int adWidth, int adHeight, String isMember, String extInfo) {
		Util.Trace("loadVideoAd adId: " + adId + " count: " + nCount + " extInfo: " + extInfo
				+ " videoMinDuration: " + videoMinDuration + " videoMaxDuration: " + videoMaxDuration);
		// setAdSize, setContext, setExtInfo and setVideoParam all configure this new object, so
		// they must follow its construction and come before startRequestAd.
		videoAd = new MIGUVideoAd(mContext, adId, videoAdListener(adId));
		videoAd.setAdSize(adWidth, adHeight);
		setContext(title, tags, videoDuration, playID, ChannelID);
		setExtInfo(AD_TYPE_VIDEO, extInfo);
		setVideoParam(videoMinDuration, videoMaxDuration, contentID);
		videoAd.backLandingUrl(true);
		//第一个参数是所请求广告的数量，如果配置1则返回1条，如果配置2则返回2条
		videoAd.startRequestAd(nCount);
		this.adId = adId;
	}
	
	/**
	 * 开机广告
	 * @param adId
	 * @param timeout
	 * @param extInfo
	 */
	public void loadBootAd(String adId, int timeout, String isMember, String extInfo) {
		Util.Trace("loadBootAd adId: " + adId + "timeout: " + timeout + " extInfo: " + extInfo);
		bootAd = new MIGUBootScreenAd(mContext, adId, bootAdListener(adId));
		setExtInfo(AD_TYPE_BOOT, extInfo);
		bootAd.backLandingUrl(true);
		//第一个参数是所请求广告的数量，如果配置1则返回1条，如果配置2则返回2条
		bootAd.loadAd(1);
		this.adId = adId;
	}

	/**
	 * 广告点击
	 * @param adIndex
	 * @param nIndex
	 * @param xValue
	 * @param yValue
	 */
	public void onClick(int adIndex, int nIndex, int xValue, int yValue) {
		Util.Trace("Ad OnClick adIndex: " + adIndex + " index: " + nIndex);
		// adIndex is a position in the shared adList, as sent in the adIndex of event 37, and
		// nIndex is the item's position within that record; out-of-range values return silently.
		if (TextUtils.isEmpty(adId) || adIndex < 0 || adIndex >= adList.size()) {
			return;
		}
		ADInfo ad = adList.get(adIndex);
		if (ad.oRefs.isEmpty() || nIndex < 0 || nIndex >= ad.oRefs.size() || ad.oRefs.get(nIndex) == null) {
			return;
		}
		// The stored type selects the SDK click call, and each instanceof check skips the call
		// when the ref is of another class; the native call receives x and y twice.
		switch (ad.nType) {
		case AD_TYPE_BOOT:
			if (ad.oRefs.get(nIndex) instanceof MIGUBootScreenAdDataItemRef) {
				MIGUBootScreenAdDataItemRef bootRef = (MIGUBootScreenAdDataItemRef)ad.oRefs.get(nIndex);
				Util.Trace("bootAd before onClicked");
				bootRef.onClick(mView);
			}
			break;
		case AD_TYPE_NATIVE:
			if (ad.oRefs.get(nIndex) instanceof MIGUNativeAdDataRef) {
				MIGUNativeAdDataRef nativeRef = (MIGUNativeAdDataRef)ad.oRefs.get(nIndex);
				Util.Trace("nativeAd before onClicked");
				nativeRef.onClicked(xValue, yValue, xValue, yValue, mView);
			}
			break;
		case AD_TYPE_VIDEO:
			if (ad.oRefs.get(nIndex) instanceof MIGUVideoAdDataRef) {
				MIGUVideoAdDataRef videoRef = (MIGUVideoAdDataRef)ad.oRefs.get(nIndex);
				Util.Trace("videoAd before onClicked");
				videoRef.onClicked(mView);
			}
			break;
		}
	}

	/**
	 * 广告曝光
	 * @param adIndex
	 * @param nIndex
	 */
	public void onExposured(int adIndex, int nIndex) {
		Util.Trace("Ad onExposured adIndex: " + adIndex + " index: " + nIndex);
		// Unlike onClick, this method also returns early while mView is null.
		if (TextUtils.isEmpty(adId) || mView == null || adIndex < 0 || adIndex >= adList.size()) {
			return;
		}
		ADInfo ad = adList.get(adIndex);
		if (ad.oRefs.isEmpty() || nIndex < 0 || nIndex >= ad.oRefs.size() || ad.oRefs.get(nIndex) == null) {
			return;
		}
		switch (ad.nType) {
		case AD_TYPE_BOOT:
			if (ad.oRefs.get(nIndex) instanceof MIGUBootScreenAdDataItemRef) {
				MIGUBootScreenAdDataItemRef bootRef = (MIGUBootScreenAdDataItemRef)ad.oRefs.get(nIndex);
				Util.Trace("bootAd before onExposured");
				bootRef.onExposured(mView);
			}
			break;
		case AD_TYPE_NATIVE:
			if (ad.oRefs.get(nIndex) instanceof MIGUNativeAdDataRef) {
				MIGUNativeAdDataRef nativeRef = (MIGUNativeAdDataRef)ad.oRefs.get(nIndex);
				Util.Trace("nativeAd before onExposured");
				nativeRef.onExposured(mView);
			}
			break;
		case AD_TYPE_VIDEO:
			if (ad.oRefs.get(nIndex) instanceof MIGUVideoAdDataRef) {
				MIGUVideoAdDataRef videoRef = (MIGUVideoAdDataRef)ad.oRefs.get(nIndex);
				Util.Trace("videoAd before onExposured");
				videoRef.onExposured(mView);
			}
			break;
		}
	}

	//视频广告播放
	/**
	 * 视频广告开始播放
	 * @param adIndex
	 * @param nIndex
	 */
	public void onStart(int adIndex, int nIndex) {
		Util.Trace("Ad onStart adIndex: " + adIndex + " index: " + nIndex);
		if (TextUtils.isEmpty(adId) || mView == null || adIndex < 0 || adIndex >= adList.size()) {
			return;
		}
		ADInfo ad = adList.get(adIndex);
		if (ad.oRefs.isEmpty() || nIndex < 0 || nIndex >= ad.oRefs.size() || ad.oRefs.get(nIndex) == null) {
			return;
		}
		// Only a video ref inside a record typed as video reaches the SDK; for boot or native
		// records the method does nothing.
		MIGUVideoAdDataRef videoRef = null;
		if (ad.oRefs.get(nIndex) instanceof MIGUVideoAdDataRef) {
			videoRef = (MIGUVideoAdDataRef)ad.oRefs.get(nIndex);
		}
		if (videoRef == null) {
			return;
		}
		switch (ad.nType) {
		case AD_TYPE_VIDEO:
			Util.Trace("Ad before onStart");
			videoRef.onStart();
			break;
		}
	}

	/**
	 * 视频广告播放到中间
	 * @param adIndex
	 * @param nIndex
	 */
	public void onMiddle(int adIndex, int nIndex) {
		Util.Trace("Ad onMiddle adIndex: " + adIndex + " index: " + nIndex);
		if (TextUtils.isEmpty(adId) || mView == null || adIndex < 0 || adIndex >= adList.size()) {
			return;
		}
		ADInfo ad = adList.get(adIndex);
		if (ad.oRefs.isEmpty() || nIndex < 0 || nIndex >= ad.oRefs.size() || ad.oRefs.get(nIndex) == null) {
			return;
		}
		// Applies the same checks as onStart, then reports the playback midpoint to the SDK.
		MIGUVideoAdDataRef videoRef = null;
		if (ad.oRefs.get(nIndex) instanceof MIGUVideoAdDataRef) {
			videoRef = (MIGUVideoAdDataRef)ad.oRefs.get(nIndex);
		}
		if (videoRef == null) {
			return;
		}
		switch (ad.nType) {
		case AD_TYPE_VIDEO:
			Util.Trace("Ad before onStart");
			videoRef.onMiddle();
			break;
		}
	}

	/**
	 * 视频广告播放结束
	 * @param adIndex
	 * @param nIndex
	 */
	public void onOver(int adIndex, int nIndex) {
		Util.Trace("Ad onOver adIndex: " + adIndex + " index: " + nIndex);
		if (TextUtils.isEmpty(adId) || mView == null || adIndex < 0 || adIndex >= adList.size()) {
			return;
		}
		ADInfo ad = adList.get(adIndex);
		if (ad.oRefs.isEmpty() || nIndex < 0 || nIndex >= ad.oRefs.size() || ad.oRefs.get(nIndex) == null) {
			return;
		}
		// Applies the same checks as onStart, then reports the end of playback to the SDK.
		MIGUVideoAdDataRef videoRef = null;
		if (ad.oRefs.get(nIndex) instanceof MIGUVideoAdDataRef) {
			videoRef = (MIGUVideoAdDataRef)ad.oRefs.get(nIndex);
		}
		if (videoRef == null) {
			return;
		}
		switch (ad.nType) {
		case AD_TYPE_VIDEO:
			Util.Trace("Ad before onStart");
			videoRef.onOver();
			break;
		}
	}
	
	/**
	 * 读取落地页地址
	 * @param adIndex
	 * @param nIndex
	 * @return
	 */
	public static String getLandingUrl(int adIndex, int nIndex) {
		// Static and independent of adId, so it works from any instance once a record exists;
		// every failed check returns an empty string rather than throwing.
		if (adList == null) {
			return "";
		}
		if (adIndex < 0 || adIndex >= adList.size()) {
			return "";
		}
		ADInfo ad = adList.get(adIndex);
		if (ad == null || ad.oRefs == null) {
			return "";
		}
		if (nIndex < 0 || nIndex >= ad.oRefs.size()) {
			return "";
		}
		Object obj = ad.oRefs.get(nIndex);
		if (obj == null) {
			return "";
		}
		String landingUrl = "";
		// Chooses the getter by the ref's runtime class, not by the record's nType; a ref of any
		// other class yields "".
		if (obj instanceof MIGUNativeAdDataRef) {
			landingUrl = ((MIGUNativeAdDataRef)obj).getLandingUrl();
		} else if (obj instanceof MIGUBootScreenAdDataItemRef) {
			landingUrl = ((MIGUBootScreenAdDataItemRef)obj).getLandingUrl();
		} else if (obj instanceof MIGUVideoAdDataRef) {
			landingUrl = ((MIGUVideoAdDataRef)obj).getLandingUrl();
		}
		return landingUrl;
	}
	
	public static void exit(){
		// Clears the records but not the SDK ad objects; indices sent before this call no longer
		// resolve, and the next loaded response starts again at index 0.
		adList.clear();
	}
	
	private void setContext(String title , String tags, Object videoDuration, String playID, String channelID) {
		JSONObject context = new JSONObject();
		JSONArray tagA = new JSONArray();
		// tags is sent as a one-element array, so "news" becomes ["news"].
		tagA.put(tags);
		try {
			context.put("title", title);
			context.put("tags", tagA);
			// duration is added only when its text form is non-empty, so an empty string from the
			// script omits the key, while a number such as 30 is stored as given.
			if(!TextUtils.isEmpty(videoDuration.toString())) {
				context.put("duration", videoDuration);
			}
			context.put("videoid", playID);
			context.put("channelid", channelID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Sent even if a put failed, with whatever fields were added before the failure.
		videoAd.setParameter("context", context.toString());
	}

	private void setExtInfo(int nAdType, String extInfo) {
		// A null or empty extInfo leaves the ext parameter unset.
		if (TextUtils.isEmpty(extInfo)) {
			return;
		}
		switch (nAdType) {
		case AD_TYPE_BOOT:
			try {
				bootAd.setParameter("ext", extInfo);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case AD_TYPE_NATIVE:
			try {
				nativeAd.setParameter("ext", extInfo);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case AD_TYPE_VIDEO:
			try {
				videoAd.setParameter("ext", extInfo);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	private void setVideoParam(String videoMinDuration, String videoMaxDuration,String contentID) {
		Util.Trace("setVideoParam videoMinDuration: " + videoMinDuration + " videoMaxDuration: " + videoMaxDuration);
		// The values are passed as strings exactly as received, with no parsing or range check.
		videoAd.setParameter("minduration", videoMinDuration);
		videoAd.setParameter("maxduration", videoMaxDuration);
		videoAd.setParameter("contentId", contentID);
	}
	
	private void addOrRemoveAd(ADInfo info) {
		// Appends without checking for an existing record with the same id, so repeated loads of
		// one adId produce separate indices.
		adList.add(info);
	}

	/**
	 * Holds one loaded response: oRefs holds the SDK item refs in delivery order, nId the
	 * request's adId, and nType one of the AD_TYPE values.
	 */
	class ADInfo {
		private List<Object> oRefs = new ArrayList<Object>();
		private String nId;
		private int nType;
	}

}
