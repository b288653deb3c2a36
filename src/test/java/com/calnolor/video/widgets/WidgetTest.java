/*
 * Exercises the 2x4 home-screen widget through HomeScreenStandIn, which places it, clicks its
 * views and reports the shown texts joined by " | ". The items are pulled over HTTP from
 * WidgetServerStandIn. Pulls and drawing run on worker threads, so the tests poll with shows and
 * notifications and join those threads in end before the next test. Clicks write what was tapped
 * to widgetsnotify.txt under the app path and start AppActivity. Pushed messages come either
 * through a getui pass-through or through a news pull, and are read back as "id title: content".
 */
package com.calnolor.video.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;

import com.calnolor.activity.AppActivity;
import com.calnolor.engine.GetuiPushStandIn;
import com.calnolor.engine.HomeScreenStandIn;
import com.calnolor.engine.WidgetServerStandIn;
import com.calnolor.video.AppStart;
import com.calnolor.video.MyApplication;
import com.calnolor.video.VenusConstEventString;
import com.calnolor.video.notification.CNotificationCustom;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/** The 2x4 home-screen widget, its service, and the notifications of pushed messages. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetTest {
	/**
	 * The wait view shown until the first pull has finished.
	 */
	private static final String WAIT = "MobileVideo | Loading…";
	/**
	 * The first three of the four items the server offers.
	 */
	private static final String FIRST = "Film 0 | Film 1 | Film 2";

	@Before
	public void start() throws Exception {
		// The provider's static handle outlives a test, so it is cleared before the app starts.
		ReflectionHelpers.setStaticField(CWidgetsProvider2x4.class, "m_handle", null);
		AppStart.start();
		WidgetServerStandIn.start();
		// Four items for a three-item view, so paging wraps around.
		for (int i = 0; i < 4; i++) {
			WidgetServerStandIn.addItem("Film " + i, "play:" + i);
		}
	}

	/** Lets the pulls of this test end before the next test starts. */
	@After
	public void end() throws Exception {
		// Pull threads are named "widgets-"; each is waited for up to 5 s, so it can neither draw
		// into the next test nor count tries for it.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getName().startsWith("widgets-")) {
				t.join(5000);
			}
		}
	}

	private static void broadcast(String action) {
		MyApplication.getInstance().sendBroadcast(new Intent(action));
		// Runs the services the broadcast started, which carry out the action.
		HomeScreenStandIn.runServices();
	}

	/** What the widget shows once the worker threads have drawn it (waits at most 5 s). */
	private static String shows(String expected) throws Exception {
		// Polls for at most 250 × 20 ms = 5 s, running pending services each round, and returns
		// the last view even if it never matched, so the assertion shows it.
		for (int i = 0; i < 250 && !HomeScreenStandIn.show().equals(expected); i++) {
			Thread.sleep(20);
			HomeScreenStandIn.runServices();
		}
		return HomeScreenStandIn.show();
	}

	private static String notifications(String expected) throws Exception {
		for (int i = 0; i < 250 && !HomeScreenStandIn.notifications().equals(expected); i++) {
			Thread.sleep(20);
			HomeScreenStandIn.runServices();
		}
		return HomeScreenStandIn.notifications();
	}

	private static String notified() {
		return CIOCommon.readFile(MyApplication.appAbsPath, "widgetsnotify.txt");
	}

	private static String startedActivity() {
		return shadowOf(MyApplication.getInstance()).getNextStartedActivity().getComponent().getClassName();
	}

	private static int tries() {
		// The count of failed pulls kept by the service's widget manager.
		return CWidgetsService.getInstence().widgetManager.getTryCount();
	}

	@Test
	public void placingShowsTheWaitViewThenThreeItemsWithTheirImages() throws Exception {
		assertEquals(WAIT, HomeScreenStandIn.place("widgets.CWidgetsProvider2x4"));
		assertEquals(FIRST, shows(FIRST));
		CJsonAnalysis json = new CJsonAnalysis();
		assertTrue(json.AnalyWidgetsJson(CIOCommon.readFile(MyApplication.appAbsPath, "widgetsData.txt")));
		for (CMsgElement item : json.getMsgList()) {
			// Each downloaded item must have an image file on disk.
			assertNotNull(CWidgetsProvider2x4.GetInstence().getFileUri(item));
		}
	}

	@Test
	public void nextAndPreviousMoveThroughTheItems() throws Exception {
		HomeScreenStandIn.place("widgets.CWidgetsProvider2x4");
		shows(FIRST);
		// next moves the window back by one and wraps: its start goes from 0 to 3 ((0 − 1 + 4) mod
		// 4), then to 2; before moves it forward again.
		assertEquals("Film 3 | Film 0 | Film 1", HomeScreenStandIn.click("btn_next"));
		assertEquals("Film 2 | Film 3 | Film 0", HomeScreenStandIn.click("btn_next"));
		assertEquals("Film 3 | Film 0 | Film 1", HomeScreenStandIn.click("btn_before"));
		assertEquals(FIRST, HomeScreenStandIn.click("btn_before"));
	}

	@Test
	public void aClickOnAnItemWritesItsContentAndStartsTheApp() throws Exception {
		HomeScreenStandIn.place("widgets.CWidgetsProvider2x4");
		shows(FIRST);
		HomeScreenStandIn.click("btn_next");
		// After one next the view shows Film 3, Film 0 and Film 1, so the second text item is Film
		// 0 and its content "play:0" is written.
		HomeScreenStandIn.click("textitem2");
		assertEquals("play:0", notified());
		assertEquals(AppActivity.class.getName(), startedActivity());
	}

	@Test
	public void theSearchButtonStartsTheApp() throws Exception {
		HomeScreenStandIn.place("widgets.CWidgetsProvider2x4");
		HomeScreenStandIn.click("btn_search");
		// The search button writes "widgetSearch" instead of an item's content.
		assertEquals("widgetSearch", notified());
		assertEquals(AppActivity.class.getName(), startedActivity());
	}

	@Test
	public void failedPullsShowTheNetworkErrorAtTheThirdTryAndATapRetries() throws Exception {
		WidgetServerStandIn.setDown(true);
		HomeScreenStandIn.place("widgets.CWidgetsProvider2x4");
		assertEquals("MobileVideo | Network error, tap to refresh", shows("MobileVideo | Network error, tap to refresh"));
		// The error view appears at the third failed pull, not the first.
		assertEquals(3, tries());
		// In the error state the service's starts don't pull again, until the user taps the error.
		WidgetServerStandIn.setDown(false);
		HomeScreenStandIn.click("btn_search");
		// Joins the threads of the search click, so that any pull they started has ended before
		// the view is checked.
		end();
		HomeScreenStandIn.runServices();
		assertEquals("MobileVideo | Network error, tap to refresh", HomeScreenStandIn.show());
		HomeScreenStandIn.click("waitwidgetscontent");
		// Tapping the error view writes "widgetWait".
		assertEquals("widgetWait", notified());
		SystemClock.sleep(1);
		HomeScreenStandIn.click("btn_search");
		assertEquals(FIRST, shows(FIRST));
		// A successful pull resets the try count to 0.
		assertEquals(0, tries());
	}

	@Test
	public void theEnginesBroadcastsRereadTheConfigAndPullAgain() throws Exception {
		HomeScreenStandIn.place("widgets.CWidgetsProvider2x4");
		shows(FIRST);
		// start is called again for its base URL; the Live items added after it are what the next
		// pull must show.
		String base = WidgetServerStandIn.start();
		for (int i = 0; i < 4; i++) {
			WidgetServerStandIn.addItem("Live " + i, "live:" + i);
		}
		broadcast(VenusConstEventString.WIDGETS_PULL_NET);
		assertEquals("Live 0 | Live 1 | Live 2", shows("Live 0 | Live 1 | Live 2"));
		CIOCommon.writeFile(MyApplication.appAbsPath, "widgetConfig.xml",
				"<config><item name=\"widgetUrl\" value=\"" + base + "/gone\"/></config>");
		// The config broadcast goes out before the pull, so the pull uses the new URL.
		broadcast(VenusConstEventString.ACTION_WIDGET_CONFIG_INFO);
		broadcast(VenusConstEventString.WIDGETS_PULL_NET);
		end();
		HomeScreenStandIn.runServices();
		// Exactly one failed try.
		assertEquals(1, tries());
		// A failed pull leaves the shown items.
		assertEquals("Live 0 | Live 1 | Live 2", HomeScreenStandIn.show());
	}

	@Test
	public void newsArePulledWithoutGetuiAndDeleteNotificationRemovesThem() throws Exception {
		WidgetServerStandIn.addNews("Tonight", "A new film");
		HomeScreenStandIn.place("widgets.CWidgetsProvider2x4");
		// Without the getui flag, the news item is pulled and shown as notification 1116.
		assertEquals("1116 Tonight: A new film", notifications("1116 Tonight: A new film"));
		GetuiPushStandIn.passThrough("{\"title\":\"Live\",\"content\":\"Match at 8\"}");
		// The pass-through message shows nothing while getui is off.
		assertEquals("1116 Tonight: A new film", HomeScreenStandIn.notifications());
		CNotificationCustom.getInstance().DeleteNotification(1116);
		assertEquals("", HomeScreenStandIn.notifications());
	}

	@Test
	public void withGetuiAPassThroughMessageShowsItsNotificationAndNewsAreNotPulled() throws Exception {
		// With getui on, no news is pulled, and a pass-through message shows as notification 1688.
		GetuiPushStandIn.flag("yes");
		WidgetServerStandIn.addNews("Tonight", "A new film");
		HomeScreenStandIn.place("widgets.CWidgetsProvider2x4");
		GetuiPushStandIn.passThrough("{\"title\":\"Live\",\"content\":\"Match at 8\"}");
		assertEquals("1688 Live: Match at 8", notifications("1688 Live: Match at 8"));
		// The pass-through also sets the task ID.
		assertTrue(CConfigManager.taskid.startsWith("task"));
		end();
		// Once the threads have ended, still no news notification has been added.
		assertEquals("1688 Live: Match at 8", HomeScreenStandIn.notifications());
	}
}
