/*
 * Drives SecurityLogin against PositionServerStandIn on the local machine, which answers
 * Lac/CellId lookups for the cells placed in it and counts the requests it gets. setUp builds the
 * phone's radio state with Robolectric shadows, then creates and starts the client. Each test
 * changes the request through setLocationParam and calls locCapability, which returns a
 * CmccLocation whose error code is 100 when a position comes back. Further tests pin the cell
 * cache, the location database, the map offset inside China and the proxy rules.
 */
package com.cmcc.api.fpp.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.calnolor.engine.PositionServerStandIn;
import com.calnolor.video.AppStart;
import com.calnolor.video.VenusActivity;
import com.cmcc.api.fpp.bean.CmccLocation;
import com.cmcc.api.fpp.bean.LocationParam;
import com.cmcc.api.fpp.bean.LocationRecord;

import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The positioning client as the "CmccMap" feature drives it (new SecurityLogin, setLocationParam,
 * start, locCapability, stop), against the local positioning server stand-in. The phone is on a
 * mobile network in cell 4101/2035 of operator 46000, with no GPS.
 */
@RunWith(RobolectricTestRunner.class)
public class SecurityLoginTest {
	private Context app;
	private SecurityLogin client;
	/**
	 * Shared with getPosition, which changes it and sets it on the client again.
	 */
	private LocationParam param;

	@Before
	public void setUp() throws Exception {
		AppStart.start();
		PositionServerStandIn.start();
		app = VenusActivity.appActivity;
		// The cell the server is asked about, unless a test moves the phone to another one.
		inCell(4101, 2035);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperator("46000");
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
		// setCmccMapListen
		client = new SecurityLogin(app);
		param = new LocationParam();
		// With the offset on, the Fuzhou test shows points inside China being shifted, while Paris
		// comes back unchanged.
		param.setOffSet(true);
		client.setLocationParam(param);
		client.start();
		// Runs what start posted to the main looper before any test asks for a position.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void tearDown() {
		client.stop();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void inCell(int lac, int cid) {
		GsmCellLocation cell = new GsmCellLocation();
		cell.setLacAndCid(lac, cid);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCellLocation(cell);
	}

	/** GetPosition: an Area lookup for the service, as CmccMap.getPosition asks for it. */
	private CmccLocation getPosition() throws Exception {
		// Type "2" is sent as LocType Area, as the request check in the first test shows.
		param.setLocType("2");
		param.setServiceId("YOUR_SERVICE_ID");
		client.setLocationParam(param);
		return client.locCapability();
	}

	@Test
	public void aPositionComesBackFromTheServer() throws Exception {
		PositionServerStandIn.place(4101, 2035, 48.8566, 2.3522, "Paris", "Rue de Rivoli");
		CmccLocation loc = getPosition();
		// 100 together with the placed coordinates and names.
		assertEquals(100, loc.getErrorCode());
		assertEquals(48.8566, loc.getLatitude(), 1e-9);
		assertEquals(2.3522, loc.getLongitude(), 1e-9);
		assertEquals("Paris", loc.getMunicipality());
		assertEquals("Rue de Rivoli", loc.getDec());
		String request = PositionServerStandIn.lastRequest();
		assertTrue(request, request.contains("<ServiceId>YOUR_SERVICE_ID</ServiceId>"));
		assertTrue(request, request.contains("<LocType>Area</LocType>"));
		// The cell is sent as Lac followed by CellId.
		assertTrue(request, request.contains("<Lac>4101</Lac><CellId>2035</CellId>"));
	}

	@Test
	public void aServerErrorCodeComesBackAsTheErrorCode() throws Exception {
		CmccLocation loc = getPosition();
		// For a cell the server does not know, its error comes back as code 102, with no position.
		assertEquals(102, loc.getErrorCode());
		assertEquals(0, loc.getLatitude(), 0);
		// The same cell after a failure does not ask the server again.
		assertEquals(102, getPosition().getErrorCode());
		// Both lookups together made a single request.
		assertEquals(1, PositionServerStandIn.requests());

		inCell(4101, 2036);
		// Opening and then closing a socket on port 0 yields a local port with nothing listening,
		// so the connection is refused.
		ServerSocket closed = new ServerSocket(0);
		ServerConfig.serverUrl = "http://127.0.0.1:" + closed.getLocalPort() + "/loc";
		closed.close();
		// A refused connection for a new cell gives 703.
		assertEquals(703, getPosition().getErrorCode());
	}

	@Test
	public void aSecondRequestForTheSameCellComesFromTheCache() throws Exception {
		PositionServerStandIn.place(4101, 2035, 48.8566, 2.3522, "Paris", "Rue de Rivoli");
		getPosition();
		CmccLocation loc = getPosition();
		// Only the first lookup reached the server; the second comes from the cache with the same
		// values.
		assertEquals(1, PositionServerStandIn.requests());
		assertEquals(100, loc.getErrorCode());
		assertEquals(48.8566, loc.getLatitude(), 1e-9);
		assertEquals("Paris", loc.getMunicipality());
	}

	@Test
	public void aPhoneWithoutAMobileRadioAsksOverWifi() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No mobile network info but a connected Wi-Fi network; the lookup still succeeds.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		PositionServerStandIn.place(4101, 2035, 48.8566, 2.3522, "Paris", "Rue de Rivoli");
		assertEquals(100, getPosition().getErrorCode());
	}

	@Test
	public void aPointInsideChinaGetsTheMapOffset() throws Exception {
		PositionServerStandIn.place(4101, 2035, 26.0240049, 119.3122312, "Fuzhou", "d");
		CmccLocation loc = getPosition();
		// Fuzhou at 26.0240049, 119.3122312 comes back about 0.003 degrees further south and 0.005
		// degrees further east.
		assertEquals(26.02096344048847, loc.getLatitude(), 1e-9);
		assertEquals(119.31705425869873, loc.getLongitude(), 1e-9);
	}

	@Test
	public void aFailedPointLookupForAKnownCellIsAnsweredFromTheDatabase() throws Exception {
		LocationRecord rec = new LocationRecord();
		rec.setLac(4101);
		rec.setCellId(2035);
		rec.setOperator("46000");
		rec.setLatitude(48.8566);
		rec.setLongitude(2.3522);
		rec.setErrRange(300);
		rec.setTime(Long.toString(System.currentTimeMillis()));
		LocationCacheManager.getInstance(app, LocationDbHelper.getInstance(app)).saveLocation(rec);
		// start() left the default Point lookup; the server does not know this cell.
		CmccLocation loc = client.locCapability();
		// The answer comes from the saved record, including its error range of 300.
		assertEquals(100, loc.getErrorCode());
		assertEquals(48.8566, loc.getLatitude(), 1e-9);
		assertEquals(300, loc.getErrRange(), 0);
		// Waits at most 2 s for the second server request, which follows the answer from the
		// database.
		for (int i = 0; i < 100 && PositionServerStandIn.requests() < 2; i++) {
			Thread.sleep(20);
		}
		assertEquals(2, PositionServerStandIn.requests());
	}

	@Test
	public void theDatabaseKeepsOneValidRowPerCell() throws Exception {
		LocationDbHelper db = LocationDbHelper.getInstance(app);
		LocationRecord rec = new LocationRecord();
		rec.setLac(1);
		rec.setCellId(2);
		rec.setOperator("46000");
		rec.setTime("1");
		rec.setLatitude(0.05);
		rec.setLongitude(114.3);
		db.insertLocation(rec);
		// A row with latitude 0.05 is not stored.
		assertFalse(db.containsLocation(rec));
		rec.setLatitude(30.5);
		// Two rows for the same cell follow, and the later one replaces the earlier.
		db.insertLocation(rec);
		rec.setLatitude(30.6);
		db.insertLocation(rec);
		LocationRecord found = db.findLocation(rec);
		// Only the last latitude is found.
		assertEquals(30.6, found.getLat(), 0);
		// The operator "46000" is split into the country code "460" and the network code "00".
		assertEquals("460", found.getMcc());
		assertEquals("00", found.getMnc());
	}

	@Test
	public void onlyTheOperatorProxiesAreTakenAndAnotherProxySendsNothing() throws Exception {
		try {
			System.setProperty("http.proxyHost", "10.0.0.172");
			System.setProperty("http.proxyPort", "80");
			assertEquals(2, NetworkUtils.getNetworkAccessType());
			assertTrue(NetworkUtils.isWapProxy172());
			assertFalse(NetworkUtils.isWapProxy200());
			System.setProperty("http.proxyHost", "192.0.2.1");
			// Any other proxy host matches neither check.
			assertFalse(NetworkUtils.isWapProxy172() || NetworkUtils.isWapProxy200());
			// Behind such a proxy the lookup fails with 705 before any request reaches the server.
			assertEquals(705, getPosition().getErrorCode());
			assertEquals(0, PositionServerStandIn.requests());
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
		// The cleared properties leave no default proxy for later tests.
		assertNull(android.net.Proxy.getDefaultHost());
	}
}
