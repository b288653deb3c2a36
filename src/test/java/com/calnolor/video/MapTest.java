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
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.core.SearchService;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.calnolor.activity.AppActivity;
import com.calnolor.video.map.MapPluginMgr;
import com.calnolor.video.map.bdmap.BDMapManager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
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
	private static final String OK = "{\"status\":0,\"message\":\"\"}";
	private ActivityController<AppActivity> app;
	private final MapPluginMgr map = MapPluginMgr.getInstance();

	@Before
	public void init() {
		app = AppStart.start();
		assertNull(AppStart.call("MapLua2Java", "init", "[]"));
		SearchService.takeRequests();
	}

	@After
	public void destroy() {
		map.destroyMap();
	}

	private static BaiduMap baiduMap() {
		return BDMapManager.getInstance().getBaiduMap();
	}

	private static Marker marker(int i) {
		return (Marker) baiduMap().getOverlays().get(i);
	}

	private static String routeFile() throws Exception {
		return new String(Files.readAllBytes(new File(MyApplication.appAbsPath + "module/baiduRouteDetail.txt").toPath()), "UTF-8");
	}

	private static RouteNode node(double lat, double lng) {
		return RouteNode.location(new LatLng(lat, lng));
	}

	private static <T extends com.baidu.mapapi.search.core.RouteLine<?>> T line(T line, int distance, int duration, String title) {
		line.setDistance(distance);
		line.setDuration(duration);
		line.setTitle(title);
		return line;
	}

	@Test
	public void initPutsTheMapIntoTheVideoLayerAtZoom12AndZoomsOnRequest() {
		MapView view = map.getMapView();
		assertSame(VenusActivity.m_LL4Video, view.getParent());
		assertEquals("{\"status\":0,\"message\":\"12.0\"}", AppStart.call("MapLua2Java", "GetMapZoom", "[]"));
		assertNull(AppStart.call("MapLua2Java", "SetMapZoom", "[15]"));
		assertEquals("{\"status\":0,\"message\":\"15.0\"}", AppStart.call("MapLua2Java", "GetMapZoom", "[]"));
		assertEquals("{\"status\":2,\"message\":\"\"}", AppStart.call("MapLua2Java", "SetMapZoom", "[\"near\"]"));
		assertNull(AppStart.call("MapLua2Java", "init", "[]"));
		assertSame(view, map.getMapView());
		assertEquals(2, VenusActivity.m_LL4Video.getChildCount());
		map.setMapViewRect(20, 60, 400, 300);
		map.destroyMap();
		assertNull(view.getParent());
		assertNull(AppStart.call("MapLua2Java", "init", "[]"));
		assertEquals(2, VenusActivity.m_LL4Video.getChildCount());
		assertSame(VenusActivity.m_LL4Video, map.getMapView().getParent());
	}

	@Test
	public void geoCodeAnswersTheLuaCallbackWithTheFoundPointOrEmpty() {
		assertNull(AppStart.call("MapLua2Java", "GeoCode", "[\"Tiananmen\",\"Beijing\"]"));
		assertEquals(Arrays.asList("ASYNC cb {\"status\":0,\"message\":\"{}\"}"), AppStart.log());
		GeoCodeResult found = new GeoCodeResult();
		found.setLocation(new LatLng(39.5, 116.25));
		SearchService.answer(found);
		AppStart.call("MapLua2Java", "GeoCode", "[\"Xidan\",\"Beijing\"]");
		assertEquals(Arrays.asList("ASYNC cb {\"status\":0,\"message\":\"3.95E7;1.1625E8\"}"), AppStart.log());
		assertEquals(Arrays.asList("geocode Tiananmen Beijing", "geocode Xidan Beijing"), SearchService.takeRequests());
		assertEquals(1, baiduMap().getOverlays().size());
		assertEquals(116.25, marker(0).getPosition().longitude, 0);
		assertSame(found.getLocation(), baiduMap().getMapStatus().target);
	}

	@Test
	public void screenShotToastAndUnknownActions() {
		assertNull(AppStart.call("MapLua2Java", "GetMapScreenShot", "[]"));
		AppStart.log();
		assertTrue(new File(Environment.getExternalStorageDirectory(), "BaiduMap.jpg").length() > 0);
		assertEquals("ScreenShot success !", ShadowToast.getTextOfLatestToast());
		assertNull(AppStart.call("MapLua2Java", "ShowToast", "[\"hello map\"]"));
		assertEquals("hello map", ShadowToast.getTextOfLatestToast());
		assertEquals(OK, AppStart.call("MapLua2Java", "OpenPanorama", "[]"));
		assertEquals(OK, AppStart.call("MapLua2Java", "GetCurMapRectLatlng", "[]"));
		assertEquals("{\"status\":1,\"message\":\"\"}", AppStart.call("MapLua2Java", "FlyTo", "[]"));
	}

	@Test
	public void startNaviHandsTheRouteToBaiduMapOrOffersToInstallIt() {
		assertEquals(OK, AppStart.call("MapLua2Java", "startNavi", "[39.9,116.3,39.95,116.4]"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您尚未安装百度地图app或app版本过低，点击确认安装？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppStart.log();
		Intent next = shadowOf(VenusActivity.appActivity).getNextStartedActivity();
		assertEquals("https://map.baidu.com/zt/client/index/", next.getDataString());
		PackageInfo baiduMapApp = new PackageInfo();
		baiduMapApp.packageName = "com.baidu.BaiduMap";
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
		assertEquals(Arrays.asList(10, 100, 320, 240), Arrays.asList(p.x, p.y, p.width, p.height));
		assertEquals(View.VISIBLE, map.getMapView().getVisibility());
		map.setMapViewVisible(false);
		p = (AbsoluteLayout.LayoutParams) map.getMapView().getLayoutParams();
		assertEquals(Arrays.asList(0, 0, 1, 1), Arrays.asList(p.x, p.y, p.width, p.height));
		assertEquals(View.INVISIBLE, map.getMapView().getVisibility());
		map.setMapViewVisible(true);
		assertEquals(320, map.getMapView().getLayoutParams().width);
	}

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
		assertEquals(Arrays.asList("MAP position {\"latitude\":\"0\",\"longitude\":\"0\",\"location_type_code\":\"62\"}"), AppStart.log());
		gpsFix(39.5, 116.25);
		map.getCurrentPosition();
		assertEquals(Arrays.asList("MAP position {\"latitude\":\"39507264\",\"longitude\":\"116262459\",\"location_type_code\":\"61\"}"), AppStart.log());
		assertEquals(39.507264, baiduMap().getLocationData().latitude, 1e-6);
	}

	@Test
	public void theLocationButtonIsAddedOnceAndTurnsOnAutoLocation() {
		map.setAutoLocationButton(true);
		assertEquals(1, map.getMapView().getChildCount());
		View button = map.getMapView().getChildAt(0);
		map.setAutoLocationButton(false);
		assertEquals(View.GONE, button.getVisibility());
		map.setAutoLocationButton(true);
		assertEquals(View.VISIBLE, button.getVisibility());
		assertEquals(1, map.getMapView().getChildCount());
		gpsFix(39.5, 116.25);
		button.performClick();
		assertEquals(Collections.emptyList(), AppStart.log());
		assertTrue(baiduMap().isMyLocationEnabled());
		assertEquals(116.262459, baiduMap().getMapStatus().target.longitude, 1e-6);
	}

	@Test
	public void aLongPressSignsItsPointOnceTheEngineTurnedSigningOn() {
		baiduMap().performLongClick(39.5, 116.25);
		assertEquals(Collections.emptyList(), AppStart.log());
		map.signPointOnMap();
		baiduMap().performLongClick(39.5, 116.25);
		baiduMap().performLongClick(39.75, 116.5);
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
		map.showPoiPopView(39915000, 116404000, "Star cinema", true);
		assertEquals(39.915, baiduMap().getMapStatus().target.latitude, 1e-9);
		assertEquals("Star cinema", ((TextView) view.getChildAt(0)).getText().toString());
		assertEquals(116.404, ((MapViewLayoutParams) view.getChildAt(0).getLayoutParams()).position.longitude, 1e-9);
		map.showPoiPopView(39915000, 116404000, " ", false);
		assertEquals(1, view.getChildCount());
		map.showPoisPopView("{\"showType\":\"14\",\"arrowFlag\":\"1\",\"pois\":[{\"latitude\":39915000,\"longitude\":116404000,"
				+ "\"id\":\"7\",\"cinema\":\"Star\",\"price\":\"35\",\"quan\":\"1\"},{\"latitude\":39916000,\"longitude\":116405000,"
				+ "\"id\":\"8\",\"cinema\":\"Moon\",\"price\":\"40\"}]}", true);
		assertEquals(2, view.getChildCount());
		assertEquals("Moon", marker(1).getTitle());
		ViewGroup star = (ViewGroup) view.getChildAt(0);
		Context c = view.getContext();
		assertEquals("￥ 35起", ((TextView) star.findViewById(id(c, "tv_subtitle"))).getText().toString());
		assertEquals(View.VISIBLE, star.findViewById(id(c, "pic1")).getVisibility());
		assertEquals(View.GONE, star.findViewById(id(c, "pic2")).getVisibility());
		ImageView arrow = (ImageView) star.findViewById(id(c, "imageViewGoTo"));
		assertEquals(c.getResources().getIdentifier("site_go_multy", "drawable", c.getPackageName()),
				shadowOf(arrow.getDrawable()).getCreatedFromResId());
		arrow.performClick();
		assertEquals(Arrays.asList("MAP poipressed {\"PoiId\":\"7\"}"), AppStart.log());
		map.showPoisPopView("{\"pois\":[]}", true);
		assertEquals(0, view.getChildCount());
		assertEquals(0, baiduMap().getOverlays().size());
	}

	private static int id(Context c, String name) {
		return c.getResources().getIdentifier(name, "id", c.getPackageName());
	}

	private static PoiInfo poi(String name, LatLng at) {
		PoiInfo p = new PoiInfo();
		p.name = name;
		p.address = "addr " + name;
		p.phoneNum = "010";
		p.uid = "u-" + name;
		p.location = at;
		p.hasCaterDetails = true;
		return p;
	}

	@Test
	public void poiSearchListsThePlacesOrTheCitiesOrNothing() {
		map.poiSearch("cinema", 39915000, 116404000, 1000);
		map.poiSearch("cinema", "Beijing");
		assertEquals(Arrays.asList("MAP search {}", "MAP search {}"), AppStart.log());
		assertEquals(Arrays.asList("nearby cinema 39.915,116.404 1000", "incity cinema Beijing"), SearchService.takeRequests());
		PoiResult found = new PoiResult();
		found.setPoiInfo(Arrays.asList(poi("Star", new LatLng(39.5, 116.25)), poi("Moon", new LatLng(39.75, 116.5))));
		found.setTotalPoiNum(12);
		SearchService.answer(found);
		map.poiSearch("cinema", "Beijing");
		assertEquals(Arrays.asList("MAP search {\"data1\":[{\"latitude\":\"3.95E7\", \"longitude\":\"1.1625E8\",\"name\":\"Star\","
				+ "\"address\":\"addr Star\",\"phoneNum\":\"010\",\"totalPoiNum\":\"12\"},{\"latitude\":\"3.975E7\", "
				+ "\"longitude\":\"1.165E8\",\"name\":\"Moon\",\"address\":\"addr Moon\",\"phoneNum\":\"010\",\"totalPoiNum\":\"12\"}]}"),
				AppStart.log());
		assertEquals(2, baiduMap().getOverlays().size());
		assertTrue(baiduMap().performMarkerClick(marker(0)));
		assertEquals("Star", ((TextView) baiduMap().getInfoWindow().getView()).getText().toString());
		PoiResult ambiguous = new PoiResult();
		ambiguous.error = SearchResult.ERRORNO.AMBIGUOUS_KEYWORD;
		CityInfo shanghai = new CityInfo(), beijing = new CityInfo();
		shanghai.city = "Shanghai";
		beijing.city = "Beijing";
		ambiguous.setSuggestCityList(Arrays.asList(shanghai, beijing));
		SearchService.answer(ambiguous);
		map.poiSearch("cinema", "China");
		assertEquals(Arrays.asList("MAP search {\"data2\":\"Shanghai,Beijing,\"}"), AppStart.log());
	}

	@Test
	public void reverseGeoCodeReportsTheAddressOrEmpty() {
		map.geoCode(39915000, 116404000);
		assertEquals(Arrays.asList("MAP reverse {}"), AppStart.log());
		ReverseGeoCodeResult found = new ReverseGeoCodeResult();
		found.setLocation(new LatLng(39.915, 116.404));
		found.setAddress("1 Chang'an Avenue");
		found.getAddressDetail().province = "Beijing";
		found.getAddressDetail().city = "Beijing";
		SearchService.answer(found);
		map.geoCode(39915000, 116404000);
		assertEquals(Arrays.asList("MAP reverse {\"address\":\"1 Chang'an Avenue\",\"province\":\"Beijing\",\"city\":\"Beijing\"}"), AppStart.log());
		assertEquals(Arrays.asList("reverse 39.915,116.404", "reverse 39.915,116.404"), SearchService.takeRequests());
		assertEquals(1, baiduMap().getOverlays().size());
	}

	@Test
	public void aWalkingRouteIsWrittenForTheEngineAndDrawn() throws Exception {
		assertTrue(map.searchRoute(8, "Beijing", "Tiananmen", 0, 0, "Beijing", "Xidan", 0, 0));
		assertEquals(Arrays.asList("EVENT 21 1 0"), AppStart.log());
		assertEquals("{}", routeFile());
		WalkingRouteLine walk = line(new WalkingRouteLine(), 1200, 900, "A-B");
		walk.setStarting(node(39.5, 116.25));
		walk.setTerminal(node(39.51, 116.27));
		WalkingRouteLine.WalkingStep step = new WalkingRouteLine.WalkingStep();
		step.setWayPoints(Arrays.asList(new LatLng(39.505, 116.26)));
		walk.setSteps(Arrays.asList(step));
		WalkingRouteResult found = new WalkingRouteResult();
		found.setRouteLines(Arrays.asList(walk));
		SearchService.answer(found);
		assertTrue(map.searchRoute(8, "", "", 39500000, 116250000, "", "", 39510000, 116270000));
		assertEquals(Arrays.asList("EVENT 21 1 0"), AppStart.log());
		assertEquals("{\"requestType\":\"WALK\",\"routeId\":\"1\",\"routeDistance\":\"1200\",\"routeTime\":\"900\","
				+ "\"routeTitle\":\"A-B\",\"stepInstructions\":\"null\"}", routeFile());
		assertEquals(Arrays.asList("walking Beijing:Tiananmen Beijing:Xidan", "walking 39.5,116.25 39.51,116.27"), SearchService.takeRequests());
		map.drawRoute(1);
		assertEquals(1, baiduMap().getOverlays().size());
		assertEquals(3, ((Polyline) baiduMap().getOverlays().get(0)).getPoints().size());
		assertEquals(39.505, baiduMap().getMapStatus().target.latitude, 1e-9);
	}

	@Test
	public void carAndBusRoutesListEveryRoute() throws Exception {
		DrivingRouteResult cars = new DrivingRouteResult();
		List<DrivingRouteLine> lines = new ArrayList<DrivingRouteLine>();
		for (int i = 1; i <= 2; i++) {
			DrivingRouteLine car = line(new DrivingRouteLine(), 5000 * i, 600 * i, "R" + i);
			List<DrivingRouteLine.DrivingStep> steps = new ArrayList<DrivingRouteLine.DrivingStep>();
			for (String text : new String[] {"east", "north"}) {
				DrivingRouteLine.DrivingStep step = new DrivingRouteLine.DrivingStep();
				step.setInstructions(text + i);
				step.setWayPoints(Arrays.asList(new LatLng(39.5, 116.2 + i), new LatLng(39.6, 116.3 + i)));
				steps.add(step);
			}
			car.setSteps(steps);
			lines.add(car);
		}
		cars.setRouteLines(lines);
		SearchService.answer(cars);
		assertTrue(map.searchRoute(3, "", "", 39500000, 116250000, "", "", 39510000, 116270000));
		assertEquals(Arrays.asList("EVENT 21 1 0"), AppStart.log());
		assertEquals("[{\"requestType\":\"CAR\",\"routeId\":\"1\",\"routeDistance\":\"5000\",\"routeTime\":\"600\",\"routeTitle\":\"R1\","
				+ "\"stepInstructions\":\"east1|north1\"},{\"requestType\":\"CAR\",\"routeId\":\"2\",\"routeDistance\":\"10000\","
				+ "\"routeTime\":\"1200\",\"routeTitle\":\"R2\",\"stepInstructions\":\"east2|north2\"}]", routeFile());
		map.drawRoute(2);
		assertEquals(118.3, ((Polyline) baiduMap().getOverlays().get(0)).getPoints().get(3).longitude, 1e-9);
		TransitRouteResult buses = new TransitRouteResult();
		TransitRouteLine bus = line(new TransitRouteLine(), 7000, 1800, "Bus 1");
		TransitRouteLine.TransitStep ride = new TransitRouteLine.TransitStep();
		ride.setInstructions("ride 1");
		bus.setSteps(Arrays.asList(ride));
		buses.setRouteLines(Arrays.asList(bus));
		SearchService.answer(buses);
		assertTrue(map.searchRoute(5, "Beijing", "Tiananmen", 0, 0, "Tianjin", "Xidan", 0, 0));
		assertEquals(Arrays.asList("EVENT 21 1 0"), AppStart.log());
		assertEquals("[{\"requestType\":\"BUS\",\"routeId\":\"1\",\"routeDistance\":\"7000\",\"routeTime\":\"1800\","
				+ "\"routeTitle\":\"Bus 1\",\"stepInstructions\":\"ride 1\"}]", routeFile());
		assertEquals(Arrays.asList("driving 39.5,116.25 39.51,116.27 ECAR_TIME_FIRST",
				"transit Beijing Beijing:Tiananmen Tianjin:Xidan EBUS_TRANSFER_FIRST"), SearchService.takeRequests());
		assertTrue(map.searchRoute(0, "", "", 39500000, 116250000, "", "", 39510000, 116270000));
		assertEquals(Collections.emptyList(), AppStart.log());
	}

	@Test
	public void searchRouteNeedsBothEndsAndAKnownType() {
		assertFalse(map.searchRoute(0, "Beijing", " ", 0, 0, "Beijing", "Xidan", 0, 0));
		assertFalse(map.searchRoute(0, "", "", 39500000, 116250000, "Beijing", "", 0, 0));
		assertFalse(map.searchRoute(9, "", "", 39500000, 116250000, "", "", 39510000, 116270000));
		AppStart.log();
		assertEquals(Collections.emptyList(), SearchService.takeRequests());
	}

	@Test
	public void theMapFollowsTheActivity() {
		MapView view = map.getMapView();
		app.pause().resume();
		assertTrue(view.isResumed());
		app.pause();
		assertFalse(view.isResumed());
		app.stop().destroy();
		assertTrue(view.isDestroyed());
		assertNull(BDMapManager.getInstance());
	}
}
