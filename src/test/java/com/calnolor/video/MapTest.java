/*
 * Exercises the map feature in two ways: as actions under "MapLua2Java" through AppStart.call, and
 * as direct calls on the MapPluginMgr singleton. Replies are JSON status/message strings, or null
 * when the action answers later. Asynchronous answers and engine events are read from the AppStart
 * log, and route details from ShadowMapPluginMgr. Map state is inspected through BDMapManager's
 * BaiduMap, whose overlays hold the markers and polylines. Coordinates passed to the manager are
 * integer microdegrees, so 39915000 means 39.915 degrees.
 */
package com.calnolor.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MapViewLayoutParams;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.calnolor.activity.AppActivity;
import com.calnolor.engine.ShadowMapPluginMgr;
import com.calnolor.video.map.MapPluginMgr;
import com.calnolor.video.map.bdmap.BDMapManager;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The "MapLua2Java" feature and the map plug-in that the engine drives through MapPluginMgr. */
@RunWith(RobolectricTestRunner.class)
public class MapTest {
	/**
	 * The reply of actions that succeed with an empty message.
	 */
	private static final String OK = "{\"status\":0,\"message\":\"\"}";
	private ActivityController<AppActivity> app;
	/**
	 * The manager comes from getInstance, so every test works on the same object, and destroy()
	 * tears its map down after each test.
	 */
	private final MapPluginMgr map = MapPluginMgr.getInstance();

	@Before
	public void init() {
		app = AppStart.start();
		// Every test begins with a map built by init, which has no immediate reply and so returns
		// null.
		assertNull(AppStart.call("MapLua2Java", "init", "[]"));
	}

	@After
	public void destroy() {
		map.destroyMap();
	}

	/**
	 * The BaiduMap of the current map, which these tests use only between init and destroyMap.
	 */
	private static BaiduMap baiduMap() {
		return BDMapManager.getInstance().getBaiduMap();
	}

	private static Marker marker(int i) {
		// Overlays are kept in the order they were added, and the cast fails if index i holds a
		// polyline.
		return (Marker) baiduMap().getOverlays().get(i);
	}

	@Test
	public void initPutsTheMapIntoTheVideoLayerAtZoom12AndZoomsOnRequest() {
		MapView view = map.getMapView();
		assertSame(VenusActivity.m_LL4Video, view.getParent());
		// A new map opens at zoom 12, and GetMapZoom reports the zoom as a float string.
		assertEquals("{\"status\":0,\"message\":\"12.0\"}", AppStart.call("MapLua2Java", "GetMapZoom", "[]"));
		assertNull(AppStart.call("MapLua2Java", "SetMapZoom", "[15]"));
		assertEquals("{\"status\":0,\"message\":\"15.0\"}", AppStart.call("MapLua2Java", "GetMapZoom", "[]"));
		// A non-numeric zoom answers with status 2.
		assertEquals("{\"status\":2,\"message\":\"\"}", AppStart.call("MapLua2Java", "SetMapZoom", "[\"near\"]"));
		// A second init reuses the existing view, and the video layer still holds 2 children, so
		// the view was not added twice.
		assertNull(AppStart.call("MapLua2Java", "init", "[]"));
		assertSame(view, map.getMapView());
		assertEquals(2, VenusActivity.m_LL4Video.getChildCount());
		map.setMapViewRect(20, 60, 400, 300);
		// destroyMap detaches the view from the layer, and the next init attaches a map again,
		// bringing the count back to 2.
		map.destroyMap();
		assertNull(view.getParent());
		assertNull(AppStart.call("MapLua2Java", "init", "[]"));
		assertEquals(2, VenusActivity.m_LL4Video.getChildCount());
		assertSame(VenusActivity.m_LL4Video, map.getMapView().getParent());
	}

	@Test
	public void geoCodeAnswersTheLuaCallbackWithThePlacesPointInTheCityOrEmpty() {
		assertNull(AppStart.call("MapLua2Java", "GeoCode", "[\"Xidan\",\"Beijing\"]"));
		// The callback gets latitude and longitude in microdegrees as Java prints doubles, joined
		// by a semicolon: 39.9136 × 1,000,000 = 3.99136E7.
		assertEquals(Arrays.asList("ASYNC cb {\"status\":0,\"message\":\"3.99136E7;1.163805E8\"}"), AppStart.log());
		// The found place is also marked with a single marker and becomes the map centre.
		assertEquals(1, baiduMap().getOverlays().size());
		assertEquals(116.3805, marker(0).getPosition().longitude, 0);
		assertEquals(39.9136, baiduMap().getMapStatus().target.latitude, 0);
		AppStart.call("MapLua2Java", "GeoCode", "[\"Xidan\",\"Shanghai\"]");
		// A place the given city does not contain answers with an empty JSON object as the
		// message.
		assertEquals(Arrays.asList("ASYNC cb {\"status\":0,\"message\":\"{}\"}"), AppStart.log());
	}

	@Test
	public void screenShotToastAndUnknownActions() {
		assertNull(AppStart.call("MapLua2Java", "GetMapScreenShot", "[]"));
		// Clears the log so the screenshot step leaves nothing behind.
		AppStart.log();
		// The screenshot is written as BaiduMap.jpg in external storage and announced by a toast.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "BaiduMap.jpg").length() > 0);
		assertEquals("ScreenShot success !", ShadowToast.getTextOfLatestToast());
		assertNull(AppStart.call("MapLua2Java", "ShowToast", "[\"hello map\"]"));
		assertEquals("hello map", ShadowToast.getTextOfLatestToast());
		assertEquals(OK, AppStart.call("MapLua2Java", "OpenPanorama", "[]"));
		assertEquals(OK, AppStart.call("MapLua2Java", "GetCurMapRectLatlng", "[]"));
		// OpenPanorama and GetCurMapRectLatlng succeed with an empty message, while an unknown
		// action gets status 1.
		assertEquals("{\"status\":1,\"message\":\"\"}", AppStart.call("MapLua2Java", "FlyTo", "[]"));
	}

	@Test
	public void startNaviHandsTheRouteToBaiduMapOrOffersToInstallIt() {
		assertEquals(OK, AppStart.call("MapLua2Java", "startNavi", "[39.9,116.3,39.95,116.4]"));
		// Without the map app installed, startNavi still answers OK but asks through a confirm
		// dialog whether to install it.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您尚未安装百度地图app或app版本过低，点击确认安装？", shadowOf(dialog).getMessage().toString());
		// Confirming starts a view intent for the download page, and the log entries this produces
		// are discarded.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppStart.log();
		Intent next = shadowOf(VenusActivity.appActivity).getNextStartedActivity();
		assertEquals("https://map.baidu.com/zt/client/index/", next.getDataString());
		PackageInfo baiduMapApp = new PackageInfo();
		baiduMapApp.packageName = "com.baidu.BaiduMap";
		// Once the package is installed, the route goes straight to it as an intent carrying both
		// end points, and no new dialog appears.
		shadowOf(VenusActivity.appActivity.getPackageManager()).installPackage(baiduMapApp);
		AppStart.call("MapLua2Java", "startNavi", "[39.9,116.3,39.95,116.4]");
		next = shadowOf(VenusActivity.appActivity).getNextStartedActivity();
		assertEquals("com.baidu.BaiduMap", next.getPackage());
		assertTrue(next.getDataString().contains("latlng:39.9,116.3&destination=name:到这里结束|latlng:39.95,116.4"));
		assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void theEngineSetsTheMapRectAndHidesIt() {
		map.setMapViewRect(10, 100, 320, 240);
		AbsoluteLayout.LayoutParams p = (AbsoluteLayout.LayoutParams) map.getMapView().getLayoutParams();
		// The rectangle arguments become the x, y, width and height of the AbsoluteLayout params.
		assertEquals(Arrays.asList(10, 100, 320, 240), Arrays.asList(p.x, p.y, p.width, p.height));
		assertEquals(View.VISIBLE, map.getMapView().getVisibility());
		map.setMapViewVisible(false);
		p = (AbsoluteLayout.LayoutParams) map.getMapView().getLayoutParams();
		// Hiding marks the view invisible and shrinks it to one pixel at the origin.
		assertEquals(Arrays.asList(0, 0, 1, 1), Arrays.asList(p.x, p.y, p.width, p.height));
		assertEquals(View.INVISIBLE, map.getMapView().getVisibility());
		map.setMapViewVisible(true);
		// Showing it again restores the rectangle that was set before hiding.
		assertEquals(320, map.getMapView().getLayoutParams().width);
	}

	/**
	 * Sets the GPS provider's last known location in the shadow LocationManager, stamped with the
	 * current time.
	 */
	private static void gpsFix(double lat, double lng) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		fix.setTime(System.currentTimeMillis());
		LocationManager lm = (LocationManager) MyApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
	}

	@Test
	public void currentPositionReportsTheFirstFixInBaiduMicrodegrees() {
		map.getCurrentPosition();
		// With no fix yet, the position reports zeros with code 62.
		assertEquals(Arrays.asList("MAP position {\"latitude\":\"0\",\"longitude\":\"0\",\"location_type_code\":\"62\"}"), AppStart.log());
		gpsFix(39.5, 116.25);
		map.getCurrentPosition();
		// After a GPS fix the reported point is shifted from the raw 39.5, 116.25 and given in
		// microdegrees, so 39.507264 becomes 39507264. The map's location layer gets the same
		// point.
		assertEquals(Arrays.asList("MAP position {\"latitude\":\"39507264\",\"longitude\":\"116262459\",\"location_type_code\":\"61\"}"), AppStart.log());
		assertEquals(39.507264, baiduMap().getLocationData().latitude, 1e-6);
	}

	@Test
	public void theLocationButtonIsAddedOnceAndTurnsOnAutoLocation() {
		map.setAutoLocationButton(true);
		// The button is the map view's only child. Turning it off and on again only toggles its
		// visibility, so the count stays at 1.
		assertEquals(1, map.getMapView().getChildCount());
		View button = map.getMapView().getChildAt(0);
		map.setAutoLocationButton(false);
		assertEquals(View.GONE, button.getVisibility());
		map.setAutoLocationButton(true);
		assertEquals(View.VISIBLE, button.getVisibility());
		assertEquals(1, map.getMapView().getChildCount());
		gpsFix(39.5, 116.25);
		// A click sends nothing to the engine but turns on the my-location layer and centres the
		// map on the converted fix, whose longitude matches the position report.
		button.performClick();
		assertEquals(Collections.emptyList(), AppStart.log());
		assertTrue(baiduMap().isMyLocationEnabled());
		assertEquals(116.262459, baiduMap().getMapStatus().target.longitude, 1e-6);
	}

	@Test
	public void aLongPressSignsItsPointOnceTheEngineTurnedSigningOn() {
		// Long presses are ignored until signPointOnMap has been called.
		baiduMap().performLongClick(39.5, 116.25);
		assertEquals(Collections.emptyList(), AppStart.log());
		map.signPointOnMap();
		baiduMap().performLongClick(39.5, 116.25);
		baiduMap().performLongClick(39.75, 116.5);
		// Each press is reported with its own point, but only the latest one keeps a marker: one
		// overlay at 116.5 with z-index 8 and the sign-point icon.
		assertEquals(Arrays.asList("MAP poipressed {\"latitude\":\"39.5\", \"longitude\":\"116.25\"}",
				"MAP poipressed {\"latitude\":\"39.75\", \"longitude\":\"116.5\"}"), AppStart.log());
		assertEquals(1, baiduMap().getOverlays().size());
		assertEquals(8, marker(0).getZIndex());
		assertEquals(116.5, marker(0).getPosition().longitude, 0);
		Context c = map.getMapView().getContext();
		assertEquals(c.getResources().getIdentifier("bdmap_sign_point", "drawable", c.getPackageName()), marker(0).getIcon().getResourceId());
	}

	@Test
	public void poiPopViewsGoOnTheMapAndTheirArrowReportsThePoi() {
		MapView view = map.getMapView();
		// With the last argument true the map centres on the point, and the pop view is a TextView
		// child placed at that point.
		map.showPoiPopView(39915000, 116404000, "Star cinema", true);
		assertEquals(39.915, baiduMap().getMapStatus().target.latitude, 1e-9);
		assertEquals("Star cinema", ((TextView) view.getChildAt(0)).getText().toString());
		assertEquals(116.404, ((MapViewLayoutParams) view.getChildAt(0).getLayoutParams()).position.longitude, 1e-9);
		// A second single pop view replaces the first, so the child count stays at 1.
		map.showPoiPopView(39915000, 116404000, " ", false);
		assertEquals(1, view.getChildCount());
		// Each poi in the list gets its own pop view and a marker titled with its cinema name.
		map.showPoisPopView("{\"showType\":\"14\",\"arrowFlag\":\"1\",\"pois\":[{\"latitude\":39915000,\"longitude\":116404000,"
				+ "\"id\":\"7\",\"cinema\":\"Star\",\"price\":\"35\",\"quan\":\"1\"},{\"latitude\":39916000,\"longitude\":116405000,"
				+ "\"id\":\"8\",\"cinema\":\"Moon\",\"price\":\"40\"}]}", true);
		assertEquals(2, view.getChildCount());
		assertEquals("Moon", marker(1).getTitle());
		ViewGroup star = (ViewGroup) view.getChildAt(0);
		Context c = view.getContext();
		// The first poi's price "35" appears in the subtitle, its pic1 is visible and its pic2 is
		// gone.
		assertEquals("￥ 35起", ((TextView) star.findViewById(id(c, "tv_subtitle"))).getText().toString());
		assertEquals(View.VISIBLE, star.findViewById(id(c, "pic1")).getVisibility());
		assertEquals(View.GONE, star.findViewById(id(c, "pic2")).getVisibility());
		ImageView arrow = (ImageView) star.findViewById(id(c, "imageViewGoTo"));
		assertEquals(c.getResources().getIdentifier("site_go_multy", "drawable", c.getPackageName()),
				shadowOf(arrow.getDrawable()).getCreatedFromResId());
		// Clicking the arrow reports only the poi's id.
		arrow.performClick();
		assertEquals(Arrays.asList("MAP poipressed {\"PoiId\":\"7\"}"), AppStart.log());
		// An empty pois list removes every pop view and every overlay.
		map.showPoisPopView("{\"pois\":[]}", true);
		assertEquals(0, view.getChildCount());
		assertEquals(0, baiduMap().getOverlays().size());
	}

	/**
	 * Looks up a view id by name in the app package's resources.
	 */
	private static int id(Context c, String name) {
		return c.getResources().getIdentifier(name, "id", c.getPackageName());
	}

	@Test
	public void poiSearchListsThePlacesNearestFirstOrTheCitiesOrNothing() {
		map.poiSearch("cinema", 39915000, 116404000, 2000);
		// Nearby results come as data1, each with microdegree coordinates printed as doubles and
		// the total count. Wangfujing, about 1.2 km from the centre, comes before Dongdan at about
		// 1.7 km.
		assertEquals(Arrays.asList("MAP search {\"data1\":[{\"latitude\":\"3.99203E7\", \"longitude\":\"1.164164E8\",\"name\":\"Wangfujing Cinema\","
				+ "\"address\":\"Wangfujing Street, Dongcheng\",\"phoneNum\":\"\",\"totalPoiNum\":\"2\"},{\"latitude\":\"3.99162E7\", "
				+ "\"longitude\":\"1.164244E8\",\"name\":\"Dongdan Cinema\",\"address\":\"Dongdan North Street, Dongcheng\",\"phoneNum\":\"\","
				+ "\"totalPoiNum\":\"2\"}]}"), AppStart.log());
		assertEquals(2, baiduMap().getOverlays().size());
		// Each result gets a marker, and clicking one shows an info window with its name.
		assertTrue(baiduMap().performMarkerClick(marker(0)));
		assertEquals("Wangfujing Cinema", ((TextView) baiduMap().getInfoWindow().getView()).getText().toString());
		map.poiSearch("hospital", "Shanghai");
		assertEquals(Arrays.asList("MAP search {\"data1\":[{\"latitude\":\"3.12177E7\", \"longitude\":\"1.214751E8\",\"name\":\"Ruijin Hospital\","
				+ "\"address\":\"Ruijin 2nd Road, Huangpu\",\"phoneNum\":\"\",\"totalPoiNum\":\"1\"}]}"), AppStart.log());
		map.poiSearch("The Bund", "Beijing");
		map.poiSearch("zoo", "Beijing");
		// A name found only in another city answers with data2, listing that city followed by a
		// comma. A name found nowhere answers with an empty object.
		assertEquals(Arrays.asList("MAP search {\"data2\":\"Shanghai,\"}", "MAP search {}"), AppStart.log());
	}

	@Test
	public void reverseGeoCodeReportsTheNearestPlacesAddressOrEmpty() {
		map.geoCode(31240000, 121478000);
		map.geoCode(39950000, 116404000);
		// A point with a known place nearby reports its address, province and city, and a point
		// with none reports an empty object.
		assertEquals(Arrays.asList("MAP reverse {\"address\":\"Nanjing West Road, Huangpu\",\"province\":\"Shanghai\",\"city\":\"Shanghai\"}",
				"MAP reverse {}"), AppStart.log());
		// Only the first point has a marker, so the failed lookup adds none.
		assertEquals(1, baiduMap().getOverlays().size());
		assertEquals(121.478, marker(0).getPosition().longitude, 1e-9);
	}

	@Test
	public void aWalkingRouteIsWrittenForTheEngineAndDrawn() throws Exception {
		assertTrue(map.searchRoute(8, "Beijing", "Tiananmen", 0, 0, "Beijing", "Xidan", 0, 0));
		// A found route is announced by event 21 and its details are written for the engine. A
		// walking route's details are a single object, not an array.
		assertEquals(Arrays.asList("EVENT 21 1 0"), AppStart.log());
		assertEquals("{\"requestType\":\"WALK\",\"routeId\":\"1\",\"routeDistance\":\"2152\",\"routeTime\":\"1722\","
				+ "\"routeTitle\":\"Tiananmen - Xidan\",\"stepInstructions\":\"null\"}", ShadowMapPluginMgr.routeDetail());
		map.drawRoute(1);
		assertEquals(1, baiduMap().getOverlays().size());
		List<LatLng> points = ((Polyline) baiduMap().getOverlays().get(0)).getPoints();
		// drawRoute(1) draws route 1 as a polyline that ends at Xidan's longitude.
		assertEquals(116.3805, points.get(points.size() - 1).longitude, 0);
		assertEquals(39.915, points.get(2).latitude, 0);
		// An unknown start still returns true and sends the same event, but the details become an
		// empty object.
		assertTrue(map.searchRoute(8, "Beijing", "Nowhere", 0, 0, "Beijing", "Xidan", 0, 0));
		assertEquals(Arrays.asList("EVENT 21 1 0"), AppStart.log());
		assertEquals("{}", ShadowMapPluginMgr.routeDetail());
	}

	@Test
	public void carAndBusRoutesGoBetweenTheEndsWithinTheCity() throws Exception {
		// With empty names the ends come from the microdegree coordinates. The car details are an
		// array with one route whose step instructions are joined by "|".
		assertTrue(map.searchRoute(3, "", "", 39915000, 116404000, "", "", 39909000, 116433700));
		assertEquals(Arrays.asList("EVENT 21 1 0"), AppStart.log());
		assertEquals("[{\"requestType\":\"CAR\",\"routeId\":\"1\",\"routeDistance\":\"3200\",\"routeTime\":\"400\","
				+ "\"routeTitle\":\"Tiananmen - Beijing Railway Station\",\"stepInstructions\":\"Drive east 2533 m from Tiananmen|"
				+ "Drive south 667 m to Beijing Railway Station\"}]", ShadowMapPluginMgr.routeDetail());
		map.drawRoute(1);
		// The third point of the drawn car route lies at the end's longitude: 116433700 /
		// 1,000,000 = 116.4337.
		assertEquals(116.4337, ((Polyline) baiduMap().getOverlays().get(0)).getPoints().get(2).longitude, 1e-9);
		assertTrue(map.searchRoute(5, "Shanghai", "People's Square", 0, 0, "Shanghai", "The Bund", 0, 0));
		assertEquals(Arrays.asList("EVENT 21 1 0"), AppStart.log());
		String bus = "[{\"requestType\":\"BUS\",\"routeId\":\"1\",\"routeDistance\":\"2557\",\"routeTime\":\"511\",\"routeTitle\":"
				+ "\"People's Square - The Bund\",\"stepInstructions\":\"Take the bus east 1578 m from People's Square|"
				+ "Take the bus north 979 m to The Bund\"}]";
		assertEquals(bus, ShadowMapPluginMgr.routeDetail());
		// Ends in two different cities still return true, but no event is sent and the earlier bus
		// details stay unchanged.
		assertTrue(map.searchRoute(4, "Beijing", "Tiananmen", 0, 0, "Shanghai", "The Bund", 0, 0));
		assertEquals(Collections.emptyList(), AppStart.log());
		assertEquals(bus, ShadowMapPluginMgr.routeDetail());
	}

	@Test
	public void searchRouteNeedsBothEndsAndAKnownType() {
		// Each call lacks something: a blank start name, an end with a city but no name or
		// coordinates, or type 9. All three return false and log nothing.
		assertFalse(map.searchRoute(0, "Beijing", " ", 0, 0, "Beijing", "Xidan", 0, 0));
		assertFalse(map.searchRoute(0, "", "", 39500000, 116250000, "Beijing", "", 0, 0));
		assertFalse(map.searchRoute(9, "", "", 39500000, 116250000, "", "", 39510000, 116270000));
		assertEquals(Collections.emptyList(), AppStart.log());
	}

	@Test
	public void theMapFollowsTheActivity() {
		MapView view = map.getMapView();
		// The map view follows the activity's pause and resume. Destroying the activity destroys
		// the view and leaves BDMapManager with no instance.
		app.pause().resume();
		assertTrue(view.isResumed());
		app.pause();
		assertFalse(view.isResumed());
		app.stop().destroy();
		assertTrue(view.isDestroyed());
		assertNull(BDMapManager.getInstance());
	}
}
