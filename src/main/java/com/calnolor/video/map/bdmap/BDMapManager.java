/*
 * Puts a Baidu MapView behind the IMapPlugin interface and keeps one instance through getInstance,
 * so the app's native side can place and show the map, add markers and popup views, locate the
 * device, search for POIs, geocode and plan routes. Most public methods pass work to the Baidu
 * SDK, which answers later. The SDK listeners are built in initMapListener, initSearchModule and
 * MyLocationListener. They turn each result into a JSON-like string and post it to the static
 * mHandler under an integer code. mHandler then forwards that string to MapPluginMgr or
 * LuaManager, or only traces it, depending on the code. Route results take a second path: they are
 * kept in routeResult for drawRoute, written as JSON to a file under filePath, and announced to
 * VenusActivity as a native event. Most coordinates cross the interface as integers in millionths
 * of a degree and are scaled by 1e-6 on the way in.
 */
package com.calnolor.video.map.bdmap;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MapViewLayoutParams;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.baidu.mapapi.search.busline.BusLineResult;
import com.baidu.mapapi.search.busline.BusLineSearch;
import com.baidu.mapapi.search.busline.BusLineSearchOption;
import com.baidu.mapapi.search.busline.OnGetBusLineSearchResultListener;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchOption;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.utils.OpenClientUtil;
import com.calnolor.video.MyApplication;
import com.calnolor.video.Util;
import com.calnolor.video.VenusActivity;
import com.calnolor.video.luatojava.LuaManager;
import com.calnolor.video.luatojava.base.LuaResult;
import com.calnolor.video.map.IMapPlugin;
import com.calnolor.video.map.MapLua2Java;
import com.calnolor.video.map.MapPluginMgr;
import com.calnolor.video.map.overlayutil.BusLineOverlay;
import com.calnolor.video.map.overlayutil.DrivingRouteOverlay;
import com.calnolor.video.map.overlayutil.PoiOverlay;
import com.calnolor.video.map.overlayutil.TransitRouteOverlay;
import com.calnolor.video.map.overlayutil.WalkingRouteOverlay;
import com.calnolor.video.widgets.CIOCommon;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BDMapManager implements IMapPlugin
{
	private static final String TAG = "BDMapManager";
	/**
	 * Static, and replaced by every constructor call, so it always holds the context of the most
	 * recently built instance. Resource lookups, Activity casts, toasts and the receiver
	 * registration all go through it.
	 */
	private static Context mContext = null;
	/**
	 * Stays null when the constructor gets a non-Activity context; every method that touches the
	 * map assumes an Activity-built instance.
	 */
	private MapView mMapView = null;
    private BaiduMap mBaiduMap = null;
    /**
     * Cached by getDisplayMetrics, which refills it from the display on each call.
     */
    private DisplayMetrics mDisplayMetrics = null;
    /**
     * Set by getInstance(Context) and cleared by destroyMap, so getInstance() returns null before
     * the first build and after a destroy.
     */
    private static BDMapManager sInstance = null;

	/**
	 * Last rectangle passed to setMapViewRect, in layout pixels; setMapViewVisible(true) reapplies
	 * it, and all four are 0 until then.
	 */
	private int  map_x = 0;
	private int  map_y = 0;
	private int  map_width = 0;
	private int  map_height = 0;
	
	private BaiduMap.OnMapClickListener onMapClickListener = null; 
	private BaiduMap.OnMapLongClickListener onMapLongClickListener = null;
	private BaiduMap.OnMapTouchListener onMapTouchListener = null;

	/**
	 * Guards initSearchModule so the result listeners are built once; each search method still
	 * creates its own SDK search object and attaches the shared listener to it.
	 */
	private boolean isSearchModuleInit = false;
	private GeoCoder mGeoCoder = null;
	private OnGetGeoCoderResultListener onGetGeoCoderResultListener = null;
	private PoiSearch mPoiSearch = null;
	private OnGetPoiSearchResultListener onGetPoiSearchResultListener = null;

	private RoutePlanSearch mRoutePlanSearch = null;
	private OnGetRoutePlanResultListener onGetRoutePlanResultListener = null;
	private BusLineSearch mBusLineSearch = null;
	private OnGetBusLineSearchResultListener onGetBusLineSearchResultListener = null;
	/**
	 * When true, a POI result is used only to look up the first bus or subway line it contains,
	 * instead of being drawn as POIs.
	 */
	private boolean drawBusLine = false;

	/**
	 * Reset by getCurrentPosition so that, with auto location off, only the next fix is reported,
	 * once, as code 4096.
	 */
	private boolean isFirstLoc = true;
	private MyLocationData locData = null;
    private LocationClient mLocationClient;                         
    /**
     * Static; getCurrentPosition replaces it with a new listener on each call, and
     * disableLocationManager sets it to null after a position has been delivered.
     */
    private static MyLocationListener myListener = null;
    /**
     * When set, every fix recentres the map and is posted as 4100 instead of the one-shot 4096
     * report.
     */
    private boolean bAutoLocationEnable = false;
    /**
     * Location button laid over the map; it is built on the first setAutoLocationButton(true) and
     * afterwards only shown or hidden.
     */
    private View locationPopView = null;
    /**
     * Popup views added to mMapView, plus the POI info-window views, kept so removeAllPopViews can
     * take them off again.
     */
    private List<View> mPopViewList = new ArrayList<View>();
    private View mPersonExPopView = null;

    /**
     * Point of the last long press; signPointOnMap reads it.
     */
    private LatLng currentPt = null;
    /**
     * The long-press listener sets this just before it calls signPointOnMap, and that call resets
     * it at its end; this is how the two callers are told apart.
     */
    private boolean isCallBack = false;
    private boolean isSignPointOnMap = false;
    
    /**
     * Directory and name of the file where route results are written as JSON for the native side;
     * each route result overwrites it.
     */
    private String filePath = MyApplication.getInstance().appAbsPath + "/module/";
    String fileName = "baiduRouteDetail.txt";

    private SDKReceiver mReceiver = null;
    
    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * first initializes this class. SDK callbacks post here with a code and a string. The switch
     * forwards the string to the native or script side, or only traces it for codes that have no
     * consumer here.
     */
    public static Handler mHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
        	switch (msg.what) {
        	case 4097:
        		Util.Trace("BDMapManager" + "PoiSearch Result:" + (String)msg.obj);
        		// 4097 carries POI search results, from {} when nothing is found to the data1 or
        		// data2 JSON built in onGetPoiResult.
        		MapPluginMgr.getInstance().nativeSearchCallback((String)msg.obj);
        		break;
        	case 4104:
        		Util.Trace("BDMapManager" + "ReverseGeoCoder Result:" + (String)msg.obj);
        		MapPluginMgr.getInstance().nativeReverseCallback((String)msg.obj);
        		break;
        	case 4098:
        		Util.Trace("BDMapManager" + "GeoCoder Result:" + (String)msg.obj);
				// 4098 is a forward geocode result. It reaches LuaManager's async return only when
				// MapLua2Java holds a pending GeoCode_CallbackId, and it is wrapped as an OK
				// LuaResult.
				MapLua2Java.getInstance();
				if(MapLua2Java.GeoCode_CallbackId != null)
				{
					LuaManager.getInstance().nativeAsyncRet(MapLua2Java.GeoCode_CallbackId, new LuaResult(LuaResult.Status.OK, (String)msg.obj).getJSONString());
				}
        		break;
        	case 4103:
        		Util.Trace("BDMapManager" + "POI PopView Pressed:" + (String)msg.obj);
        		// 4103 comes from the arrow button of a popup built by showPoisPopView and carries
        		// that popup's PoiId.
        		MapPluginMgr.getInstance().nativePoiPopViewPressedCallback((String)msg.obj);
        		break;
        	case 4099:
        		Util.Trace("BDMapManager" + "RouteSearch Result");
        		break;
        	case 4096:
        		Util.Trace("BDMapManager" + "Current Position:" + (String)msg.obj);
        		// 4096 is a one-shot position report; after it is forwarded, the static listener
        		// reference is dropped.
        		MapPluginMgr.getInstance().nativeCurrentPositionCallback((String)msg.obj);
        		BDMapManager.disableLocationManager();
        		break;
        	case 4101:
        		Util.Trace("BDMapManager" + "sing to map");
        		break;
        	case 4100:
        		Util.Trace("BDMapManager" + "AutoLocation changed");
        		break;
        	case 4105:
        		Util.Trace("BDMapManager" + "SignMap finish:" + (String)msg.obj);
        		// 4105 is a point signed by long press; it goes to the same native callback as a
        		// popup press.
        		MapPluginMgr.getInstance().nativePoiPopViewPressedCallback((String)msg.obj);
        		break;
        	case 4102: 
        		Util.Trace("BDMapManager" + "Search Detail");
        		break;
        	case 65535:
        		Util.Trace("BDMapManager" + "BDMAP_ERROR");
        		break;
        	}
        }
    };

	/**
	 * Only an Activity context builds the map. The view is created without zoom controls, then the
	 * SDK broadcast receiver is registered, the map is configured and the click listeners are
	 * attached, in that order, since the later steps use mBaiduMap. Any other context leaves the
	 * map fields null but still replaces the static context.
	 */
	public BDMapManager(Context ctx)
	{
		Util.Trace("tester22222 BDMapManager(Context ctx)");
	        	
		mContext = ctx;
		if(mContext instanceof Activity) {
			Util.Trace("tester2222 BDMapManager mMapView is created");
			mMapView = new MapView(mContext, new BaiduMapOptions().zoomControlsEnabled(false));
	        mBaiduMap = mMapView.getMap();
			checkAPP_ID();
			initMap();
			initMapListener();
		}
	}
	
	public static BDMapManager getInstance()
	{
		return sInstance;
	}
	
	/**
	 * Builds the instance on the first call only. Later calls ignore ctx and return the same
	 * object until destroyMap clears it.
	 */
	public static BDMapManager getInstance(Context ctx)
	{
		Util.Trace("tester22222 BDMapManager getInstance(Context ctx) and sInstance is " + sInstance);
		if(sInstance == null) {
			Util.Trace("tester22222 new BDMapManager(ctx)");
			sInstance = new BDMapManager(ctx);
		}
			
		return sInstance;
	}

	private void initMap()
	{
		Util.Trace("BDMapManager" + "initMap");
		// Starts as a 1x1 view at the origin, so it is laid out but effectively hidden until
		// setMapViewRect gives it a real size.
		mMapView.setLayoutParams(new AbsoluteLayout.LayoutParams(1, 1, 0, 0));
		mMapView.setVisibility(View.VISIBLE);
		UiSettings mUiSettings = mBaiduMap.getUiSettings();
        mUiSettings.setCompassEnabled(true);
        mUiSettings.setAllGesturesEnabled(true);
        // The initial zoom of 12 is applied with animation through setMapZoom.
        setMapZoom(12);
	}

	public BaiduMap getBaiduMap() {
		return mBaiduMap;
	}
	
	@Override
	public MapView getMapView() {
		return mMapView;
	}
	
	public Handler getHandler()
	{
		return mHandler;
	}

	/**
	 * Passes the host's resume on to the map view, as stop passes on pause; both need an
	 * Activity-built instance.
	 */
	@Override
	public void start()
	{
		Util.Trace("tester2222 BDMapManager mMapView is " + mMapView);
		mMapView.onResume();
	}

	@Override
	public void stop()
	{
		mMapView.onPause();
	}

	/**
	 * Order matters here. The map view is destroyed first, then the singleton is cleared so the
	 * next getInstance(ctx) builds a fresh manager, and last the receiver, search objects and
	 * marker bitmaps are released.
	 */
	@Override
	public void destroyMap()
	{
		mMapView.onDestroy();
		sInstance = null;
		destroyResources();
	}
	
	/**
	 * Destroys each SDK search object that was created and recycles each marker BitmapDescriptor
	 * that was loaded; the null checks skip features never used in this session.
	 */
	private void destroyResources()
	{
		mContext.unregisterReceiver(mReceiver);
		disableLocationManager();
		if (mGeoCoder != null) {
			mGeoCoder.destroy();
		}
		if (mPoiSearch != null) {
			mPoiSearch.destroy();
		}
		if (mRoutePlanSearch != null) {
			mRoutePlanSearch.destroy();
		}
		if (mBusLineSearch != null) {
			mBusLineSearch.destroy();
		}
		if (icon != null) {
			icon.recycle();
		}
		if (iconNormal != null) {
			iconNormal.recycle();
		}
		if (iconPerson1 != null) {
			iconPerson1.recycle();
		}
		if (iconPerson2 != null) {
			iconPerson2.recycle();
		}
		if (iconRestaurant1 != null) {
			iconRestaurant1.recycle();
		}
		if (iconRestaurant2 != null) {
			iconRestaurant2.recycle();
		}
		if (iconRestaurant3 != null) {
			iconRestaurant3.recycle();
		}
	}
	
	/**
	 * Only drops the static listener reference.
	 */
	private static void disableLocationManager()
	{
		//终止接收位置信息
		if(myListener != null) {
			myListener = null;
		}
	}

	/**
	 * Stores the rectangle and shows the map there at once; for example, (0, 100, 720, 900) gives
	 * a 720x900 view whose top-left corner is at x 0, y 100.
	 */
	@Override
	public void setMapViewRect(int x, int y, int width, int height)
	{
		Util.Trace("BDMapManager" + "setMapViewRect: (" + x + ", " + y + ", " + width + ", " + height + ")");
		map_x = x;
		map_y = y;
		map_width = width;
		map_height = height;
		setMapViewVisible(true);
	}

	@SuppressLint("NewApi")
	@Override
	public void setMapViewVisible(boolean bVisible)
	{
		Util.Trace("BDMapManager" + " setMapViewVisible: " + bVisible);

		// A software layer is forced only when the user-agent string from Util is a suffix of the
		// literal la-q1_android; other agents keep the default layer type.
		String  ua=Util.getUserAgent();
		if("la-q1_android".endsWith(ua))
		{
			Util.Trace("BDMapManager" + " la-q1_android and set layerType");
			mMapView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		
		try {
			// Hiding shrinks the view to 1x1 at the origin and also makes it invisible. Showing
			// reuses the stored map_x, map_y, map_width and map_height.
			if (!bVisible) {
				mMapView.setLayoutParams(new AbsoluteLayout.LayoutParams(1, 1, 0, 0));
				mMapView.setVisibility(View.INVISIBLE);
			} else {
				mMapView.setLayoutParams(new AbsoluteLayout.LayoutParams(map_width, map_height, map_x, map_y));
				mMapView.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			Util.Trace("BDMapManager" + " setMapViewVisible exception");
			e.printStackTrace();
		}
	}

	/**
	 * Turns recentring on and starts a location request; from then on each fix moves the map and
	 * posts 4100.
	 */
	public void enableAutoLocation()
	{
		Util.Trace("BDMapManager" + "enableAutoLocation");
		bAutoLocationEnable = true;
		mBaiduMap.setMyLocationEnabled(true);
		getCurrentPosition();
	}

	/**
	 * Only clears the flag. Later fixes are no longer recentred, and a fix that arrives while
	 * isFirstLoc is still set is reported as 4096.
	 */
	public void disableAutoLocation()
	{
		Util.Trace("BDMapManager" + "disableAutoLocation");
		bAutoLocationEnable = false;
	}
	
	/**
	 * Shows or hides the location button and keeps bAutoLocationEnable in step with it. Disabling
	 * before the button exists only clears the flag.
	 */
	@Override
	public void setAutoLocationButton(boolean bEnable) {
		Util.Trace("BDMapManager" + "setAutoLocationButton==" + bEnable);
		
		bAutoLocationEnable = bEnable;
		if (locationPopView != null) {
			locationPopView.setVisibility((bEnable ? View.VISIBLE : View.GONE));  

			if (bEnable == false) {
				disableAutoLocation();
			}
		} else if (bEnable == true){
			// On the first enable, the button view comes from BDPopView and is pinned in screen
			// coordinates, not map coordinates, so it stays put while the map pans.
			locationPopView = BDPopView.getInstance(mContext).getLocationPopView(); 
				
			DisplayMetrics dm = new DisplayMetrics();
			WindowManager wm = ((Activity)mContext).getWindowManager();
			wm.getDefaultDisplay().getMetrics(dm);

			//会计算状态栏
			Rect rc = new Rect();
			((Activity)mContext).getWindow().findViewById(android.R.id.content).getWindowVisibleDisplayFrame(rc);
	 		
			// The drawable is loaded only for its intrinsic width, which is used in the placement
			// below.
			Drawable drawable = mContext.getResources().getDrawable(mContext.getResources().getIdentifier("bdmap_btnloc_nor", "drawable", mContext.getPackageName()));

	     	// x is the screen width minus half the icon width minus 15, and y is 25 below the top
	     	// of the visible frame; for example, a width of 1080 and a 60 px icon give (1035,
	     	// rc.top + 25).
	     	mMapView.addView(locationPopView,  
			new MapViewLayoutParams.Builder()  
			.layoutMode(MapViewLayoutParams.ELayoutMode.absoluteMode)  
			.point(new Point(dm.widthPixels - drawable.getIntrinsicWidth()/2 -15, rc.top + 25) )
			.align(4, 32)
			.build()); 	
		
		}
	}

	/**
	 * Each call turns on the my-location layer with a custom icon, builds a new LocationClient on
	 * the application context with a new listener, asks for bd09ll coordinates with address and
	 * GPS, and starts it. The fix arrives later in MyLocationListener; the requestLocation code is
	 * only traced.
	 */
	@Override
	public void getCurrentPosition()
	{
		Util.Trace("BDMapManager" + "getCurrentPosition");
		
		// Makes sure the next fix is reported through 4096 even if an earlier one was already
		// delivered.
		isFirstLoc = true;
		mBaiduMap.setMyLocationEnabled(true);
		// 定位图标
		BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory
				.fromResource(mContext.getResources().getIdentifier("bdmap_iconlocr_nor", "drawable", mContext.getPackageName()));
		// 设置定位图层配置信息
		MyLocationConfiguration.LocationMode mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
				mCurrentMode, true, mCurrentMarker));
		myListener = new MyLocationListener();
        //声明LocationClient类
		mLocationClient = new LocationClient(MyApplication.getInstance().getApplicationContext());
        //注册监听函数
        mLocationClient.registerLocationListener(myListener);
        
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("bd09ll"); // 设置百度经纬度坐标系格式
        option.setAddrType("all"); // 设置地址信息，仅设置为“all”时有地址信息，默认无地址信息
        option.setOpenGps(true); // 打开GPS
        option.setPriority(2); // 设置定位优先级
        
        mLocationClient.setLocOption(option);
        mLocationClient.start();
        int requestLocationCode = mLocationClient.requestLocation();
        Util.Trace("BDMapManager" + "getCurrentPosition...requestLocationCode==" + requestLocationCode);
	}
	@Override
	public void signPointOnMap() 
	{
		Util.Trace("BDMapManager" + "signPointOnMap");
		// The engine's call turns signing on; from then on each long press signs its point.
		if(!isCallBack)
			isSignPointOnMap = true;
		// Signing clears every overlay, routes and POI markers included, before it adds a single
		// marker with zIndex 8 at the pressed point.
		if(isCallBack && isSignPointOnMap){
			mBaiduMap.clear();
			icon = BitmapDescriptorFactory
	                .fromResource(mContext.getResources().getIdentifier("bdmap_sign_point", "drawable", mContext.getPackageName()));
	        OverlayOptions ooPoint = new MarkerOptions().position(currentPt).icon(icon)
	                .zIndex(8);
	        mBaiduMap.addOverlay(ooPoint);
	        
	        // Unlike most replies, the coordinates go out in degrees through %s formatting of the
	        // doubles, for example {"latitude":"39.915", "longitude":"116.404"}.
	        String str = String
					.format("{\"latitude\":\"%s\", \"longitude\":\"%s\"}",
							currentPt.latitude, currentPt.longitude);
	        
        	mHandler.sendMessage(Message.obtain(mHandler, 4105, str));
		}
		// Reset on every call, so a later call from the engine is never taken for a long press.
		isCallBack = false;
	}
	
	/**
	 * latitude and longitude are integers in millionths of a degree: 39915000 becomes 39.915.
	 */
	@Override
	public void showPoiPopView(int latitude, int longitude, String desc, boolean bRemoveCover)
	{
		Util.Trace("BDMapManager" + "showPoiPopView..."+"latitude: "+latitude+"..."+"longitude: "+longitude+"..."+"desc: "+desc+"..."+"RemoveCover: "+bRemoveCover);
		if (bRemoveCover)
		{
			// Clears the map first, so the new popup is the only one left.
			removeAllOverlays();
			removeAllPopViews();
		}
		LatLng ll = new LatLng(latitude*1e-6, longitude*1e-6);
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
	    mBaiduMap.animateMapStatus(u);
	        
		// A blank description only recentres the map; no popup is added or tracked.
		if (desc.trim().equals(""))
			return;
		View popview = BDPopView.getInstance(mContext).getItemPopView(desc);
		// In mapMode with a position, the popup is tied to the map coordinate and moves with
		// panning and zooming.
		mMapView.addView(popview,  
				new MapViewLayoutParams.Builder()  
				.layoutMode(MapViewLayoutParams.ELayoutMode.mapMode)  
				.position(ll)
				.height(popview.getHeight())
				.build()); 	
		mPopViewList.add(popview);
	}

	/**
	 * Expects a JSON object with a numeric showType string, an optional arrowFlag and a pois
	 * array. Each item holds latitude and longitude in millionths of a degree, plus id, cinema,
	 * price and the quan, hui and zhe flags. Only showType 14 draws anything. A parse failure is
	 * traced and ends the method, and markers added before it stay on the map.
	 */
	@Override
	public void showPoisPopView(String pois, boolean bRemoveCover)
	{
		Util.Trace("BDMapManager" + "showPoisPopView..." + "pois==" + pois + "..." + "RemoveCover==" + bRemoveCover);

		try {
			JSONObject jsObject = new JSONObject(pois);
			String showType = jsObject.optString("showType");
			String arrowFlag = jsObject.optString("arrowFlag").trim();
			
			JSONArray poisArray = jsObject.getJSONArray("pois");
			int len = poisArray.length();

			// Old views are removed before showType is parsed, so with bRemoveCover set, a request
			// with an unknown or non-numeric type still clears the map.
			if (bRemoveCover)
			{
				removeAllPopViews();
				removeAllOverlays();
			}
			
			// One descriptor is shared by every marker of this call and kept in iconNormal, where
			// destroyResources can recycle it.
			iconNormal = BitmapDescriptorFactory
					.fromResource(mContext.getResources().getIdentifier("bdmap_restaurant1", "drawable", mContext.getPackageName()));

			int type = Integer.parseInt(showType);
			Util.Trace("BDMapManager" + "showPoisPopView..." + "type==" + type);
			switch (type)
			{
			case 14:
				// 该UI为多个位置点展示，样式：icon+标题（选填）

				for (int i = 0; i < len; i++)
				{
					JSONObject poi = poisArray.getJSONObject(i);
					final int latitude = poi.optInt("latitude");
					final int longitude = poi.optInt("longitude");
					// Final because the click listener below captures it.
					final String id = poi.optString("id");
					String cinema = poi.optString("cinema");
					String price = poi.optString("price");
					String quan = poi.optString("quan").trim();
					String hui = poi.optString("hui").trim();
					String zhe = poi.optString("zhe").trim();
					
					//定义Maker坐标点   
					LatLng ll = new LatLng(latitude *1e-6, longitude *1e-6);
					//构建MarkerOption，用于在地图上添加Marker
					OverlayOptions ooMutiItems = new MarkerOptions().position(ll)
					.icon(iconNormal);
					//在地图上添加Marker，并显示
					Marker mMarker = (Marker) (mBaiduMap.addOverlay(ooMutiItems));
					mMarker.setTitle(cinema);

					//添加内容View
					View mPopView = ((Activity) mContext)
							.getLayoutInflater().inflate(
									mContext.getResources().getIdentifier("bdmap_popview_site", "layout", mContext.getPackageName()), null);
					Util.Trace("BDMapManager" + "mPopView==" + mPopView);
					
					int tv_title =  mContext.getResources().getIdentifier("tv_title", "id", mContext.getPackageName());
					TextView title = (TextView) mPopView.findViewById(tv_title);
					title.setText(cinema);
					
					int pic1 =  mContext.getResources().getIdentifier("pic1", "id", mContext.getPackageName());
					ImageView image1 = (ImageView) mPopView.findViewById(pic1);
					// Each badge image is made visible only for the exact string 1; any other
					// value leaves the visibility set in the layout.
					if("1".equals(quan)){
						image1.setVisibility(View.VISIBLE);
					}
					
					int pic2 =  mContext.getResources().getIdentifier("pic2", "id", mContext.getPackageName());
					ImageView image2 = (ImageView) mPopView.findViewById(pic2);
					if("1".equals(hui)){
						image2.setVisibility(View.VISIBLE);
					}
					
					int pic3 =  mContext.getResources().getIdentifier("pic3", "id", mContext.getPackageName());
					ImageView image3 = (ImageView) mPopView.findViewById(pic3);
					if("1".equals(zhe)){
						image3.setVisibility(View.VISIBLE);
					}
					
					int id_subtitletext =  mContext.getResources().getIdentifier("tv_subtitle", "id", mContext.getPackageName());
					TextView subtitle = (TextView) mPopView.findViewById(id_subtitletext);
					// The price is shown after a currency sign with a fixed suffix; for example,
					// price 35 gives ￥ 35起.
					subtitle.setText("￥ " + price + "起");
					
					int bdmap_goToNavigation =  mContext.getResources().getIdentifier("imageViewGoTo", "id", mContext.getPackageName());
					ImageView btn_right = (ImageView) mPopView.findViewById(bdmap_goToNavigation);
					// With arrowFlag 1, the arrow is swapped for another drawable and padded by 15
					// and 8 units scaled by dpi/240, which gives 30 and 16 px at 480 dpi.
					if(arrowFlag.equals("1")){
						btn_right.setImageDrawable(mContext.getResources().getDrawable(mContext.getResources().getIdentifier("site_go_multy", "drawable", mContext.getPackageName())));
						btn_right.setPadding(0, 15*getDisplayMetrics().densityDpi/240, 0, 8*getDisplayMetrics().densityDpi/240);
					}
					
					//添加View点击监听
					btn_right.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Util.Trace(">>>+++++"+"bdmap_goToNavigation++ 111 +++<<<"+"id is " + id);
			
							String str = String
									.format("{\"PoiId\":\"%s\"}",
											id);
							// The press is reported later as 4103 with the captured id, for
							// example {"PoiId":"42"}.
							mHandler.sendMessage(Message.obtain(mHandler, 4103, str));
						}
					});
					
					// Lifts the popup above its marker by 40 units at 240 dpi, scaled with integer
					// division: 480 dpi gives -80 and 160 dpi gives -26.
					int yOffset = -40 * getDisplayMetrics().densityDpi / 240;
					mMapView.addView(mPopView,  
							new MapViewLayoutParams.Builder()  
							.layoutMode(MapViewLayoutParams.ELayoutMode.mapMode)  
							.position(ll)
							.yOffset(yOffset)
							.height(mPopView.getHeight())
							.build()); 	
					mPopViewList.add(mPopView);
				}
				break;
			}
		} catch (JSONException e) {
			Util.Trace("BDMapManager" + e.getMessage());
		} catch (NumberFormatException e) {
			Util.Trace("BDMapManager" + e.getMessage());
		} catch (Exception e) {
			Util.Trace("BDMapManager" + e.getMessage());
		}
	}

	/**
	 * Takes views off the end of the list until it is empty, hiding each one before removing it
	 * from the map view.
	 */
	private void removeAllPopViews()
	{
		View popview;
		while (mPopViewList.size() > 0) {
			popview = mPopViewList.remove(mPopViewList.size()-1);
			popview.setVisibility(View.GONE);
			mMapView.removeView(popview);
		}
	}

    /**
     * Hides any open info window before clear(), which removes every overlay and marker added
     * through mBaiduMap.
     */
    private void removeAllOverlays() 
    {
    	mBaiduMap.hideInfoWindow();
        mBaiduMap.clear();
    }

	/**
	 * Nearby search around a point given in millionths of a degree. Each call replaces mPoiSearch
	 * with a new PoiSearch, so later detail lookups from MyPoiOverlay go to the newest one.
	 * Results arrive in onGetPoiResult and are posted as 4097.
	 */
	@Override
	public void poiSearch(String key, int latitude, int longitude, int radius)
	{
		Util.Trace("BDMapManager" + "poiSearch...nearby...key==" + key + "...lat==" + latitude + "...lng==" + longitude);

		if(!isSearchModuleInit) {
			initSearchModule();
		}
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(onGetPoiSearchResultListener);
		mPoiSearch.searchNearby(new PoiNearbySearchOption().location(new LatLng(latitude*1e-6, longitude*1e-6)).radius(radius).keyword(key));
	}

	/**
	 * Keyword search within a city; it uses the same listener and reporting as the nearby variant.
	 */
	@Override
	public void poiSearch(String key, String city)
	{
		Util.Trace("BDMapManager" + "poiSearch...incity...key==" + key + "...city==" + city);

		if(!isSearchModuleInit) {
			initSearchModule();
		}

		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(onGetPoiSearchResultListener);
		mPoiSearch.searchInCity(new PoiCitySearchOption().city(city).keyword(key));
	}

	/**
	 * A reverse lookup, whatever the name: the point goes to reverseGeoCode, and the address comes
	 * back through onGetReverseGeoCodeResult as code 4098's sibling 4104.
	 */
	@Override
	public void geoCode(int latitude, int longitude)
	{
		int latE6 = latitude, lngE6 = longitude;
		Util.Trace("BDMapManager" + "geoCode...Latlng==" + latitude + ", " + longitude);
		if(!isSearchModuleInit) {
			initSearchModule();
		}
		mGeoCoder = GeoCoder.newInstance();
		mGeoCoder.setOnGetGeoCodeResultListener(onGetGeoCoderResultListener);
		LatLng ptCenter = new LatLng((latE6 * 1e-06),(lngE6 * 1e-06)); 
		
		mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
	}

	/**
	 * Forward lookup of an address within a city; the coordinate comes back through
	 * onGetGeoCodeResult as code 4098.
	 */
	@Override
	public void geoCode(String addr, String city)
	{
		Util.Trace("BDMapManager" + "geoCode...city==" + city + "...addr==" + addr);
		Util.Trace("BDMapManager" + "geoCode...isSearchModuleInit==" + isSearchModuleInit);

		if(!isSearchModuleInit) {
			Util.Trace("BDMapManager" + "initSearchModule");
			initSearchModule();
		}
		
		mGeoCoder = GeoCoder.newInstance();
		mGeoCoder.setOnGetGeoCodeResultListener(onGetGeoCoderResultListener);
		
		mGeoCoder.geocode(new GeoCodeOption().city(city).address(addr));
	}

	/**
	 * Last route result of any kind, set by each route callback even when the search failed;
	 * drawRoute picks the overlay to build from its runtime type.
	 */
	private SearchResult routeResult;
	private BitmapDescriptor icon;
	private BitmapDescriptor iconPerson1,iconPerson2,iconRestaurant1,iconRestaurant2,iconRestaurant3 ;
	private BitmapDescriptor iconNormal = null;
	private BaiduMap.OnMarkerClickListener multiPicsMarkerListener = null;
	private BaiduMap.OnMarkerClickListener mutiItemsMarkerListener = null;
    /**
     * Uids of bus or subway lines found in a POI result while drawBusLine is set; only the first
     * is searched.
     */
    private List<String> busLineIDList = null;
	/**
	 * Returns true once a request has been issued, not once a route is found. The result reaches
	 * onGetRoutePlanResultListener, which stores it and writes the route file.
	 */
	@Override
	public boolean searchRoute(int routeType, String startCityname,
			String startAddress, int startlatitude, int startlongitude,
			String endCityname, String endAddress, int endlatitude,
			int endlongitude)
	{
		Util.Trace("BDMapManager" + "searchRoute...routeType==" + routeType);
		
		//先删除所有热点事件标记
		if(multiPicsMarkerListener != null) {
			mBaiduMap.removeMarkerClickListener(multiPicsMarkerListener);
		}
		if(mutiItemsMarkerListener != null) {
			mBaiduMap.removeMarkerClickListener(multiPicsMarkerListener);
		}

		PlanNode stNode, enNode;
		if(!isSearchModuleInit) {
			initSearchModule();
		}
		mRoutePlanSearch = RoutePlanSearch.newInstance();
		mRoutePlanSearch.setOnGetRoutePlanResultListener(onGetRoutePlanResultListener);
		// A point is used only when both coordinates are nonzero. A zero latitude or longitude
		// falls back to the city and address, and a blank address then ends the call with false.
		if (startlatitude != 0 && startlongitude != 0) {
			stNode= PlanNode.withLocation(new LatLng(startlatitude*1e-6, startlongitude*1e-6));
		} else {
			if(startAddress==null || startAddress.trim().equals(""))
				return false;
			stNode = PlanNode.withCityNameAndPlaceName(startCityname, startAddress);
		}
		if (endlatitude != 0 && endlongitude != 0) {
			enNode = PlanNode.withLocation(new LatLng(endlatitude*1e-6, endlongitude*1e-6));
		} else {
			if(endAddress==null || endAddress.trim().equals(""))
				return false;
			enNode = PlanNode.withCityNameAndPlaceName(endCityname, endAddress);
		}

		// 0-3: driving, 4-7: transit, 8: walking
		switch (routeType)
		{
		case 0:
			mRoutePlanSearch.drivingSearch(new DrivingRoutePlanOption().from(stNode).to(enNode).policy(DrivingRoutePlanOption.DrivingPolicy.ECAR_AVOID_JAM));
			break;
		case 1:
			mRoutePlanSearch.drivingSearch(new DrivingRoutePlanOption().from(stNode).to(enNode).policy(DrivingRoutePlanOption.DrivingPolicy.ECAR_DIS_FIRST));
			break;
		case 2:
			mRoutePlanSearch.drivingSearch(new DrivingRoutePlanOption().from(stNode).to(enNode).policy(DrivingRoutePlanOption.DrivingPolicy.ECAR_FEE_FIRST));
			break;
		case 3:
			mRoutePlanSearch.drivingSearch(new DrivingRoutePlanOption().from(stNode).to(enNode).policy(DrivingRoutePlanOption.DrivingPolicy.ECAR_TIME_FIRST));
			break;
		case 4:
			// Transit searches are scoped to the start city name only.
			mRoutePlanSearch.transitSearch(new TransitRoutePlanOption().city(startCityname).from(stNode).to(enNode).policy(TransitRoutePlanOption.TransitPolicy.EBUS_TIME_FIRST));
			break;
		case 5:
			mRoutePlanSearch.transitSearch(new TransitRoutePlanOption().city(startCityname).from(stNode).to(enNode).policy(TransitRoutePlanOption.TransitPolicy.EBUS_TRANSFER_FIRST));
			break;
		case 6:
			mRoutePlanSearch.transitSearch(new TransitRoutePlanOption().city(startCityname).from(stNode).to(enNode).policy(TransitRoutePlanOption.TransitPolicy.EBUS_WALK_FIRST));
			break;
		case 7:
			mRoutePlanSearch.transitSearch(new TransitRoutePlanOption().city(startCityname).from(stNode).to(enNode).policy(TransitRoutePlanOption.TransitPolicy.EBUS_NO_SUBWAY));
			break;
		case 8:
			mRoutePlanSearch.walkingSearch(new WalkingRoutePlanOption().from(stNode).to(enNode));
			break;
		// Any other type returns false, after the search object has already been created.
		default:
			return false;
		}
		return true;
	}

	/**
	 * routeId is 1-based: routeId 1 draws getRouteLines().get(0). An index out of range throws
	 * inside the try and is only printed, after the map has already been cleared.
	 */
	@Override
	public void drawRoute(int routeId)
	{
		Util.Trace("BDMapManager" + "drawRoute entry and " + "routeId is" + routeId);
		if(routeResult != null)
		{
			try
			{
				removeAllOverlays();
				removeAllPopViews();
				if(routeResult instanceof WalkingRouteResult) {
					Util.Trace("BDMapManager" + "===============" + "draw WALK route" + "==============");
					WalkingRouteLine route = ((WalkingRouteResult) routeResult).getRouteLines().get(routeId - 1);
					WalkingRouteOverlay overlay = new WalkingRouteOverlay(mBaiduMap);
					// The overlay becomes the map's marker click listener, so taps on its step
					// markers reach it.
					mBaiduMap.setOnMarkerClickListener(overlay);
					overlay.setData(route);
					overlay.addToMap();
					overlay.zoomToSpan();
				}
				else if(routeResult instanceof TransitRouteResult) {
					Util.Trace("BDMapManager" + "===============" + "draw BUS route" + "==============");
					TransitRouteLine route = ((TransitRouteResult) routeResult).getRouteLines().get(routeId - 1);
					TransitRouteOverlay overlay = new TransitRouteOverlay(mBaiduMap);
					mBaiduMap.setOnMarkerClickListener(overlay);
					overlay.setData(route);
					overlay.addToMap();
					overlay.zoomToSpan();
				}
				else if(routeResult instanceof DrivingRouteResult) {
					Util.Trace("BDMapManager" + "===============" + "draw CAR route" + "==============");
					DrivingRouteLine route = ((DrivingRouteResult) routeResult).getRouteLines().get(routeId - 1);
					DrivingRouteOverlay overlay = new DrivingRouteOverlay(mBaiduMap);
					mBaiduMap.setOnMarkerClickListener(overlay);
					overlay.setData(route);
					overlay.addToMap();
					overlay.zoomToSpan();
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}	
		}
	}
	
	/**
	 * Only traces a notice; showPoisPopView is the supported way to place items.
	 */
	@Override
	public void showWeather(int nlatitude, int nlongitude, int ntype,
			String title, String desc)
	{
		Util.Trace("BDMapManager" + "showWeather..." + "this method is not available now! Please use the" + " \"showPois\" " + "instead" );
	}

	/**
	 * Receives fixes from the LocationClient made in getCurrentPosition and turns them into the
	 * map's location dot and the 4096 or 4100 messages.
	 */
	public class MyLocationListener implements BDLocationListener
	{
	    @Override
		public void onReceiveLocation(BDLocation location)
		{
			Util.Trace("BDMapManager" + "onReceiveLocation..." + "location==" + location);

			// Drops null fixes and fixes that arrive when no map view exists.
			if (location == null)
				return;
			
			if(mMapView == null)
				return;

			StringBuffer sb = new StringBuffer(256);
			sb.append("time : ");
			sb.append(location.getTime());
			sb.append("\nerror code : ");
			sb.append(location.getLocType());
			sb.append("\nlatitude : ");
			sb.append(location.getLatitude());
			sb.append("\nlontitude : ");
			sb.append(location.getLongitude());
			sb.append("\nradius : ");
			sb.append(location.getRadius());
			if (location.getLocType() == BDLocation.TypeGpsLocation) {
				sb.append("\nspeed : ");
				sb.append(location.getSpeed());
				sb.append("\nsatellite : ");
				sb.append(location.getSatelliteNumber());
			} else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
				sb.append("\n省：");
				sb.append(location.getProvince());
				sb.append("\n市：");
				sb.append(location.getCity());
				sb.append("\n区/县：");
				sb.append(location.getDistrict());
				sb.append("\naddr : ");
				sb.append(location.getAddrStr());
			}
			sb.append("\nsdk version : ");
			sb.append(mLocationClient.getVersion());

			Util.Trace("BDMapManager" + "onReceiveLocation..." + "location.getLocType==" + location.getLocType());
			
			// Degrees become integer millionths, truncated toward zero; for example, 39.9151237
			// gives 39915123. The JSON also carries the SDK location type code.
			int geoLat = (int) (location.getLatitude() * 1E6);
			int geoLog = (int) (location.getLongitude() * 1E6);
			String str = "{\"latitude\":\"" + geoLat 
					+ "\",\"longitude\":\"" + geoLog
					+ "\",\"location_type_code\":\"" + location.getLocType() +"\"}";

            // The accuracy circle around the dot uses the radius of the fix.
            locData = new MyLocationData.Builder()
            .accuracy(location.getRadius())
            .latitude(location.getLatitude())
            .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
			// With auto location on, every fix recentres the map and is reported as 4100.
			// Otherwise only the first fix after getCurrentPosition is reported, as 4096, and
			// isFirstLoc blocks the rest.
			if (bAutoLocationEnable) {
				LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
			    mBaiduMap.animateMapStatus(u);

				Message msg = mHandler.obtainMessage();
				msg.what = 4100;
				msg.obj = str;
				mHandler.sendMessage(msg);
			} else
				if (isFirstLoc) {
					isFirstLoc = false;
					
					Message msg = mHandler.obtainMessage();
					msg.what = 4096;
					msg.obj = str;
					mHandler.sendMessage(msg);
				}
		}

		/**
		 * Reports every POI-type fix as 4096, with no isFirstLoc check, and puts the type under
		 * poiLocation_type_code.
		 */
		public void onReceivePoi(BDLocation poiLocation)
		{
			Util.Trace("BDMapManager" + "onReceivePoi..." + "poiLocation==" + poiLocation);
			if (poiLocation == null)
				return;
			
			if(mMapView == null)
				return;
			
			StringBuffer sb = new StringBuffer(256);
			sb.append("Poi time : ");
			sb.append(poiLocation.getTime());
			sb.append("\nerror code : ");
			sb.append(poiLocation.getLocType());
			sb.append("\nlatitude : ");
			sb.append(poiLocation.getLatitude());
			sb.append("\nlontitude : ");
			sb.append(poiLocation.getLongitude());
			sb.append("\nradius : ");
			sb.append(poiLocation.getRadius());
			if (poiLocation.getLocType() == BDLocation.TypeNetWorkLocation) {
				sb.append("\naddr : ");
				sb.append(poiLocation.getAddrStr());
			} 
			Util.Trace("BDMapManager" + "onReceivePoi..." + "poilocation.getLocType==" + poiLocation.getLocType());
			int geoLat = (int) (poiLocation.getLatitude() * 1E6);
			int geoLog = (int) (poiLocation.getLongitude() * 1E6);
			String str = "{\"latitude\":\"" + geoLat 
					+ "\",\"longitude\":\"" + geoLog
					+ "\",\"poiLocation_type_code\":\"" + poiLocation.getLocType()+"\"}";
			Message msg = mHandler.obtainMessage();
			msg.what = 4096;
			msg.obj = str;
			mHandler.sendMessage(msg);
		}

		@Override
		public void onConnectHotSpotMessage(String connectType, int hotSpotState)
		{
		}
	}
    
    /**
     * Registers SDKReceiver on the context for the two SDK action strings; destroyResources
     * unregisters it.
     */
    private void checkAPP_ID()
    {
        //注册 SDK 广播监听者
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("permission check error");
        iFilter.addAction("network error");
        mReceiver = new SDKReceiver();
        mContext.registerReceiver(mReceiver, iFilter);    	
    }

	/**
	 * Plain taps and POI taps do nothing and return false. A long press records the point, marks
	 * the call as coming from the map and passes on to signPointOnMap.
	 */
	private void initMapListener()
	{
		Util.Trace("BDMapManager" + "initMapListener");
		onMapClickListener = new BaiduMap.OnMapClickListener() {

			@Override
			public void onMapClick(LatLng latLng) {
			}

			@Override
			public boolean onMapPoiClick(MapPoi poi) {
				return false;
			}
			
		};
		
		onMapLongClickListener = new BaiduMap.OnMapLongClickListener(){

			@Override
			public void onMapLongClick(LatLng latlng) {
				//点中地图上空白区域
				isCallBack = true;
				currentPt = latlng;
				signPointOnMap();
			}
		};
		
		mBaiduMap.setOnMapClickListener(onMapClickListener);
		mBaiduMap.setOnMapLongClickListener(onMapLongClickListener);

	}

	/**
	 * Builds the result listeners once. Each one turns an SDK result into a string and posts it to
	 * mHandler; route results are also kept in routeResult and written to the route file.
	 */
	private void initSearchModule()
	{
		isSearchModuleInit = true;
		
		
		onGetGeoCoderResultListener = new OnGetGeoCoderResultListener()
		{
			@Override
			public void onGetGeoCodeResult(GeoCodeResult result)
			{
				Util.Trace("BDMapManager" + "onGetGeoCodeResult " + "result" + result );

				
				String strResult;
				// A missing or failed result is reported as {}. On success the map is cleared, a
				// marker is dropped at the found point and the map is centred on it.
				if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
					strResult = "{}";
				} else {
					mBaiduMap.clear();
					iconNormal = BitmapDescriptorFactory
							.fromResource(mContext.getResources().getIdentifier("bdmap_pois_pic1", "drawable", mContext.getPackageName()));

					mBaiduMap.addOverlay(new MarkerOptions()
									.position(result.getLocation())
									.icon(iconNormal));
					
					mBaiduMap.setMapStatus(MapStatusUpdateFactory
							.newLatLng(result.getLocation()));
					// Unlike the other replies, this one is lat;lng in millionths as doubles, so a
					// point near 39.915, 116.404 prints roughly as 3.9915E7;1.16404E8.
					strResult = result.getLocation().latitude*1e6 + ";" + result.getLocation().longitude*1e6;
				}
				Util.Trace("BDMapManager" + "onGetGeoCodeResult " + "mHandler.sendMessage" + strResult);
				mHandler.sendMessage(mHandler.obtainMessage(4098, strResult));
			}

			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result)
			{
				String strResult;
				if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
					strResult = "{}";
				} else {
					mBaiduMap.clear();
					iconNormal = BitmapDescriptorFactory
							.fromResource(mContext.getResources().getIdentifier("bdmap_pois_pic1", "drawable", mContext.getPackageName()));

					mBaiduMap.addOverlay(new MarkerOptions()
									.position(result.getLocation())
									.icon(iconNormal));
					
					mBaiduMap.setMapStatus(MapStatusUpdateFactory
							.newLatLng(result.getLocation()));
					// The reply is a JSON object with the address, province and city of the point.
					strResult = "{\"address\":\"" + result.getAddress()
							+ "\",\"province\":\""
							+ result.getAddressDetail().province
							+ "\",\"city\":\"" + result.getAddressDetail().city
							+ "\"}";
				}
				mHandler.sendMessage(mHandler.obtainMessage(4104, strResult));
			}
		};
		
		onGetPoiSearchResultListener = new OnGetPoiSearchResultListener()
		{
			@Override
			public void onGetPoiResult(PoiResult result)
			{
				//获取POI检索结果
				if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) 
				{
		        	mHandler.sendMessage(Message.obtain(mHandler, 4097, "{}"));
			        return;   
				}
			    if(drawBusLine)
			    {
			        // Stops at the first bus or subway line, so the list holds at most one uid,
			        // which is searched in that POI's city.
			        busLineIDList = new ArrayList<String>();
			        busLineIDList.clear();
			        String city = null;
			        for (PoiInfo poi : result.getAllPoi()) {
			            if (poi.type == PoiInfo.POITYPE.BUS_LINE || poi.type == PoiInfo.POITYPE.SUBWAY_LINE) {
			                busLineIDList.add(poi.uid);
			                city = poi.city;
			                break;
			            }
			        }
			        if(busLineIDList.size() > 0)
			        	mBusLineSearch.searchBusLine(new BusLineSearchOption().city(city).uid(busLineIDList.get(0)));
			    } else 
			    if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			        removeAllOverlays();
			        removeAllPopViews();
			        PoiOverlay overlay = new MyPoiOverlay(mBaiduMap);
			        mBaiduMap.setOnMarkerClickListener(overlay);
			        overlay.setData(result);
			        overlay.addToMap();
			        overlay.zoomToSpan();
			        // Builds {"data1":[{...},{...}]} with coordinates in millionths as doubles and
			        // the total count repeated in each item; an empty list gives {}.
			        StringBuilder sb = new StringBuilder("{");
			        int len = result.getAllPoi().size();
			        Util.Trace("BDMapManager" + "onGetPoiResult..." + "getTotalPoiNum==" + len);
			        if (len > 0) {
			        	sb.append("\"data1\":[");
			        	for (int i = 0; i < len; i++) {
			        		PoiInfo poi = result.getAllPoi().get(i);
			        		sb.append("{\"latitude\":\"" + poi.location.latitude*1E6 + "\", ");
			        		sb.append("\"longitude\":\"" + poi.location.longitude*1E6 + "\",");
			        		sb.append("\"name\":\"" + poi.name + "\",");
			        		sb.append("\"address\":\"" + poi.address + "\",");
			        		sb.append("\"phoneNum\":\"" + poi.phoneNum + "\",");
			        		sb.append("\"totalPoiNum\":\"" + result.getTotalPoiNum() + "\"}");
			        		if (i < len - 1)
			        			sb.append(",");
			        	}
			        	sb.append("]");
			        }
					sb.append("}");
					mHandler.sendMessage(Message.obtain(mHandler, 4097, sb.toString()));
					
			    } else if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
					// For ambiguous keywords, the suggested cities are joined with commas, ending
					// with a trailing comma, for example {"data2":"A,B,"}.
					StringBuffer strInfo = new StringBuffer("{\"data2\":\"");
					for (CityInfo cityInfo : result.getSuggestCityList()) {
						strInfo.append(cityInfo.city);
						strInfo.append(",");
					}
					strInfo.append("\"}");
					mHandler.sendMessage(Message.obtain(mHandler, 4097, strInfo.toString()));
				}
			}

			@Override
			public void onGetPoiDetailResult(PoiDetailResult result) {
			}

			@Override
			public void onGetPoiIndoorResult(PoiIndoorResult arg0) {
			}
		};
		
		
		onGetRoutePlanResultListener = new OnGetRoutePlanResultListener()
		{
			// Sends native event 21 with 1 when the route file was written and with 0 when it was
			// not.
			void notifyIfFileIsOk(boolean isWritten){
				Util.Trace("BDMapManager" + "onGetWalkingRouteResult..." + "isWritten==" + isWritten);
				if(isWritten){
					VenusActivity.getInstance().nativesendevent(21 , 1, 0);
				}else{
					VenusActivity.getInstance().nativesendevent(21 , 0, 0);
				}
			}
			@Override
			public void onGetWalkingRouteResult(WalkingRouteResult result)
			{			
				// Stored before any checks, so drawRoute later sees this result even if the search
				// failed.
				routeResult = result;
				Util.Trace("BDMapManager" + "onGetWalkingRouteResult..." + "result.error==" + result.error);

				boolean isWritten = false;
				String routeJsonTmp = "";
				if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR)
				{
					// Only RESULT_NOT_FOUND writes an empty {} route file and notifies; every
					// failure also posts 4099.
					if (result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
						Util.Trace("BDMapManager" + "onGetWalkingRouteResult... RESULT_NOT_FOUND go this");
						routeJsonTmp = "{}";
						isWritten = CIOCommon.writeFile(filePath, fileName, routeJsonTmp );
						notifyIfFileIsOk(isWritten);
					}
		        	mHandler.sendMessage(Message.obtain(mHandler, 4099, "{}"));
					return;
				}

				if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			        mHandler.sendMessage(Message.obtain(mHandler, 4099, "{}"));
					return;
				}
				
				if (result.error == SearchResult.ERRORNO.NO_ERROR) {
					// Only the first walking route is written, always as routeId 1. strTemp stays
					// null, so stepInstructions is written as the text null.
					WalkingRouteLine route = result.getRouteLines().get(0);
					int routeDistance = route.getDistance();
					int routeTime = route.getDuration();
					String routeTitle = route.getTitle();
					
					String strTemp = null;
					routeJsonTmp = "{\"requestType\":\"WALK\",\"routeId\":\"1\",\"routeDistance\":\"" + routeDistance + "\",\"routeTime\":\"" + routeTime + "\",\"routeTitle\":\"" + routeTitle + "\",\"stepInstructions\":\"" + strTemp +"\"}";
		        	isWritten = CIOCommon.writeFile(filePath, fileName, routeJsonTmp );
		        	notifyIfFileIsOk(isWritten);
				}
			}

			@Override
			public void onGetTransitRouteResult(TransitRouteResult result) 
			{
				//获取公交路线规划结果
				routeResult = result;
				Util.Trace("BDMapManager" + "onGetTransitRouteResult..." + "result.error==" + result.error);

				// Any failure only posts 4099; unlike the walking branch, no file is written and
				// no native event is sent.
				if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR)
				{
		        	mHandler.sendMessage(Message.obtain(mHandler, 4099, "{}"));
					return;
				}

				if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			        mHandler.sendMessage(Message.obtain(mHandler, 4099, "{}"));
					return;
				}
				
				if (result.error == SearchResult.ERRORNO.NO_ERROR) {
					String strTemp = null;
					String routeJson = null;
					String routeJsonTmp = null;
					int routeId = 0;
					int routeDistance;
					int routeTime;
					String routeTitle;
					// Each line gets a 1-based routeId in list order, which matches the index
					// drawRoute expects.
					for (TransitRouteLine route : result.getRouteLines()) {
						Util.Trace("BDMapManager" + "onGetTransitRouteResult..." + "route distance is" + route.getDistance());
						Util.Trace("BDMapManager" + "onGetTransitRouteResult..." + "route time is" + route.getDuration());
						Util.Trace("BDMapManager" + "onGetTransitRouteResult..." + "route title is" + route.getTitle());
						
						String stepInstructions = null;
						// Step instructions are joined in order with |; for example, walk, board
						// and alight give walk|board|alight.
						for(TransitRouteLine.TransitStep step: route.getAllStep())
						{
							Util.Trace("BDMapManager" + "onGetTransitRouteResult..." + "step Instructions is" + step.getInstructions());
							if(stepInstructions == null) stepInstructions = step.getInstructions(); 
							else stepInstructions += "|" + step.getInstructions();
						}
						
						routeId++;
						routeDistance = route.getDistance();
						routeTime = route.getDuration();
						routeTitle = route.getTitle();
						strTemp = stepInstructions;
						routeJsonTmp = "{\"requestType\":\"BUS\",\"routeId\":\"" + routeId + "\",\"routeDistance\":\"" + routeDistance + "\",\"routeTime\":\"" + routeTime + "\",\"routeTitle\":\"" + routeTitle + "\",\"stepInstructions\":\"" + strTemp +"\"}";
						// The array grows by inserting before its last ], so [A] becomes [A,B] and
						// then [A,B,C].
						if(routeJson == null) routeJson = "[" + routeJsonTmp + "]";
						else {
							StringBuffer sb = new StringBuffer(routeJson);
							sb.insert(routeJson.lastIndexOf("]"), "," + routeJsonTmp);
							routeJson = sb.toString();
						}
					}
		        	boolean isWritten = CIOCommon.writeFile(filePath, fileName, routeJson );
		        	notifyIfFileIsOk(isWritten);
				}
			}

			@Override
			public void onGetDrivingRouteResult(DrivingRouteResult result)
			{
				routeResult = result;
				Util.Trace("BDMapManager" + "onGetDrivingRouteResult..." + "result.error==" + result.error);

				if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR)
				{
		        	mHandler.sendMessage(Message.obtain(mHandler, 4099, "{}"));
					return;
				}

				if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			        mHandler.sendMessage(Message.obtain(mHandler, 4099, "{}"));
					return;
				}

				if (result.error == SearchResult.ERRORNO.NO_ERROR) {
					String strTemp = null;
					String routeJson = null;
					String routeJsonTmp = null;
					int routeId = 0;
					int routeDistance;
					int routeTime;
					String routeTitle;
					// Same numbering, joining and array building as the transit branch, with
					// requestType CAR.
					for (DrivingRouteLine route : result.getRouteLines()) {
						Util.Trace("BDMapManager" + "onGetDrivingRouteResult..." + "route distance is" + route.getDistance());
						Util.Trace("BDMapManager" + "onGetDrivingRouteResult..." + "route time is" + route.getDuration());
						Util.Trace("BDMapManager" + "onGetDrivingRouteResult..." + "route title is" + route.getTitle());
						
						String stepInstructions = null;
						for(DrivingRouteLine.DrivingStep step: route.getAllStep())
						{
							Util.Trace("BDMapManager" + "onGetDrivingRouteResult..." + "step Instructions is" + step.getInstructions());
							if(stepInstructions == null) stepInstructions = step.getInstructions(); 
							else stepInstructions += "|" + step.getInstructions();
						}
						
						routeId++;
						routeDistance = route.getDistance();
						routeTime = route.getDuration();
						routeTitle = route.getTitle();
						strTemp = stepInstructions;
						routeJsonTmp = "{\"requestType\":\"CAR\",\"routeId\":\"" + routeId + "\",\"routeDistance\":\"" + routeDistance + "\",\"routeTime\":\"" + routeTime + "\",\"routeTitle\":\"" + routeTitle + "\",\"stepInstructions\":\"" + strTemp +"\"}";
						if(routeJson == null) routeJson = "[" + routeJsonTmp + "]";
						else {
							StringBuffer sb = new StringBuffer(routeJson);
							sb.insert(routeJson.lastIndexOf("]"), "," + routeJsonTmp);
							routeJson = sb.toString();
						}
					}
		        	boolean isWritten = CIOCommon.writeFile(filePath, fileName, routeJson );
		        	notifyIfFileIsOk(isWritten);
				}
			}

			@Override
			public void onGetBikingRouteResult(BikingRouteResult arg0) {
			}

			@Override
			public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {
			}

			@Override
			public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {
			}
		};
		
		// Failures are dropped without a report. On success the map is cleared and the line is
		// drawn with its own overlay, which also takes marker taps.
		onGetBusLineSearchResultListener = new OnGetBusLineSearchResultListener(){

			@Override
			public void onGetBusLineResult(BusLineResult busLineResult) {
				if (busLineResult == null || busLineResult.error != SearchResult.ERRORNO.NO_ERROR)
					return;

				if (busLineResult.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
					return;
				}

				if (busLineResult.error == SearchResult.ERRORNO.NO_ERROR) {
					removeAllOverlays();
					removeAllPopViews();
					BusLineResult route = busLineResult;
					BusLineOverlay overlay = new BusLineOverlay(mBaiduMap);
					mBaiduMap.setOnMarkerClickListener(overlay);
					overlay.setData(route);
					overlay.addToMap();
					overlay.zoomToSpan();
				}
			}

		};
	}
	
    //坐标转换
    private void fromGcjtToBaidu(double lat, double lng)
    {
    	// Only traces a notice; no conversion is done.
    	Util.Trace("[BaiduMap]..." + "this method is not available since baidumap sdk V3.x");
    }

	/**
	 * PoiOverlay that shows an info window with the tapped POI's name and asks for its details
	 * when it has any.
	 */
	private class MyPoiOverlay extends PoiOverlay {

        public MyPoiOverlay(BaiduMap baiduMap) {

            super(baiduMap);
        }

    	@Override
		public boolean onPoiClick(int index)
		{
			//poi点击监听者 
			super.onPoiClick(index);
			// index is the tapped marker's position in the result list the overlay holds.
			PoiInfo poi = getPoiResult().getAllPoi().get(index);
			mPersonExPopView = ((Activity) mContext)
					.getLayoutInflater().inflate(
							mContext.getResources().getIdentifier("bdmap_popview_item", "layout", mContext.getPackageName()), null);
			// Added to mPopViewList, so the next removeAllPopViews discards it too.
			mPopViewList.add(mPersonExPopView);
					
			TextView tv = (TextView) mPersonExPopView.findViewById(mContext.getResources().getIdentifier("item_name", "id", mContext.getPackageName()));
			tv.setText(poi.name);
			
			// 显示popupwindow  
			int y_offset = -30*getDisplayMetrics().densityDpi/240;
			// The y offset is -30 at 240 dpi, scaled by dpi/240; for example, -60 at 480 dpi.
			InfoWindow mInfoWindow = new InfoWindow(mPersonExPopView,poi.location,y_offset);
			mBaiduMap.showInfoWindow(mInfoWindow);

        	// Detail lookups go to the latest mPoiSearch, whose listener receives them in
        	// onGetPoiDetailResult.
        	if(poi.hasCaterDetails) {
    			// 获取poi信息
    			mPoiSearch.searchPoiDetail(new PoiDetailSearchOption()
    					.poiUid(poi.uid));
        	}

        	// Returning true marks the tap as handled.
        	return true;
		}
	}

    /**
     * Shows a long toast on the stored static context.
     */
    public void showToast(String text) {
        Toast.makeText(mContext, text, Toast.LENGTH_LONG).show();
    }
    

	/**
	 * Animates to the given integer level, passed to the SDK as a float zoom.
	 */
	public void setMapZoom(int zoomLevel)
	{
		Util.Trace("BDMapManager" + "setZoom...zoomLevel==" + zoomLevel);
		float f = (float)zoomLevel;
		try {
			MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(f);
			mBaiduMap.animateMapStatus(u);
		} catch (NumberFormatException e) {
			Util.Trace("BDMapManager" + "setZoom...NumberFormatException");
		}
	}
	
	public float getMapZoom()
	{
		Util.Trace("BDMapManager" + "getMapZoom..." + "f=" + mBaiduMap.getMapStatus().zoom);
		return mBaiduMap.getMapStatus().zoom;
	}

	/**
	 * Reuses one DisplayMetrics object and refills it from the default display on each call, so
	 * the values follow rotation; this needs an Activity context.
	 */
	private DisplayMetrics getDisplayMetrics(){
		if(mDisplayMetrics == null)
			mDisplayMetrics = new DisplayMetrics();
			
		//屏幕大小
		((Activity) mContext).getWindowManager().getDefaultDisplay()
				.getMetrics(mDisplayMetrics);			
		
		int screenWidth = mDisplayMetrics.widthPixels;
		int screenHeight = mDisplayMetrics.heightPixels;
		int screenDpi = mDisplayMetrics.densityDpi;
		Util.Trace("BDMapManager" + "width=" + screenWidth + "..." + "height==" + screenHeight + "..." + "dpi==" + screenDpi);
		return mDisplayMetrics;
	}
	
	/**
	 * The snapshot arrives later. It is compressed as PNG at quality 100 into BaiduMap.jpg at the
	 * root of external storage, and then a short toast is shown.
	 */
	public void getMapScreenShot(){
		
		mBaiduMap.snapshot(new BaiduMap.SnapshotReadyCallback() {
			
			@Override
			public void onSnapshotReady(Bitmap snapshot) {
				try {
					FileOutputStream out = new FileOutputStream(Environment.getExternalStorageDirectory()+"/BaiduMap.jpg");
					if (snapshot.compress(Bitmap.CompressFormat.PNG, 100, out)) {
						out.flush();
						out.close();
					}
					Toast.makeText(mContext, "ScreenShot success !", Toast.LENGTH_SHORT).show();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Coordinates here are plain degrees, not millionths, and the start and end names are fixed
	 * labels.
	 */
	public void startNavi(double LatStart, double LonStart, double LatEnd, double LonEnd){

		Util.Trace("the LatStart is="+LatStart+",LonStart is="+LonStart+",LatEnd is="+LatEnd+",LonEnd is="+LonEnd);
		
		LatLng pt1 = new LatLng(LatStart, LonStart);
		LatLng pt2 = new LatLng(LatEnd, LonEnd);

		NaviParaOption para = new NaviParaOption()
				.startPoint(pt1).endPoint(pt2)
				.startName("从这里开始").endName("到这里结束");
		
		try {
			BaiduMapNavigation.openBaiduMapNavi(para, VenusActivity.appActivity);
		} catch (BaiduMapAppNotSupportNaviException e) {
			e.printStackTrace();
	        AlertDialog.Builder builder = new AlertDialog.Builder(VenusActivity.appActivity);
	        builder.setMessage("您尚未安装百度地图app或app版本过低，点击确认安装？");
	        builder.setTitle("提示");
	        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int which) {
	                dialog.dismiss();
	                OpenClientUtil.getLatestBaiduMapApp(VenusActivity.appActivity);
	            }
	        });
	        
	        builder.setNegativeButton("取消",
	                new DialogInterface.OnClickListener() {
	                    @Override
	                    public void onClick(DialogInterface dialog, int which) {
	                        dialog.dismiss();
	                    }
	                });

	        builder.create().show();
		}
	}
    /**
     * 构造广播监听类，监听 SDK key 验证以及网络异常广播
     */
    public class SDKReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null ) {
            	return ;
            }
            String action = intent.getAction();

            Util.Trace("BDMapManager" + "onReceiver:" + "SDKReceiver..." + "action==" + action);
            // A key check failure shows a long toast to the user; a network error is only traced.
            if (action.equals("permission check error")) {
                Util.Trace("BDMapManager" + "onReceiver:" + "SDKReceiver..." + "APP_KEY error");
                showToast("key 验证出错! 请在 AndroidManifest.xml 文件中检查 key 设置");
            } else if (action
                    .equals("network error")) {
                Util.Trace("BDMapManager" + "onReceiver:" + "SDKReceiver..." + "NETWORK error");
            }
        }
    }
	
}
