/*
 * Plain stand-in for the phone's home screen (the launcher that holds widgets, and the status
 * bar) and for the system's part in starting services, which nothing does under Robolectric:
 *   place(provider)  places one widget of that AppWidgetProvider, as a user does: the provider
 *                    gets APPWIDGET_ENABLED and APPWIDGET_UPDATE, then the services it started run
 *   click(viewId)    taps that view of the placed widget (its PendingIntent is sent), then runs
 *                    the services the app started
 *   show()           what the placed widget shows: the texts of its text views, " | " between them
 *   notifications()  the status bar: "id title: text" of each notification, "; " between them
 * A service runs as Android runs it: one instance per class, created on its first start; each
 * start calls onStartCommand with the start's intent.
 */
package com.calnolor.engine;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.calnolor.video.MyApplication;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import static org.robolectric.Shadows.shadowOf;

public class HomeScreenStandIn {
	private static final Map<String, ServiceController<? extends Service>> running = new HashMap<String, ServiceController<? extends Service>>();
	private static int startId = 0;
	private static int widgetId = 0;

	/** A home screen with nothing running: places the widget and returns what it shows. */
	@SuppressWarnings("unchecked")
	public static String place(String provider) throws Exception {
		running.clear();
		Context app = MyApplication.getInstance();
		Class<? extends AppWidgetProvider> cls = (Class<? extends AppWidgetProvider>) VenusConsole.find(provider);
		ActivityInfo info = app.getPackageManager().getReceiverInfo(new ComponentName(app, cls), PackageManager.GET_META_DATA);
		XmlResourceParser xml = info.loadXmlMetaData(app.getPackageManager(), AppWidgetManager.META_DATA_APPWIDGET_PROVIDER);
		while (xml.next() != XmlResourceParser.START_TAG) {
			// skip to <appwidget-provider>
		}
		int layout = xml.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "initialLayout", 0);
		widgetId = shadowOf(AppWidgetManager.getInstance(app)).createWidget(cls, layout);
		runServices();
		return show();
	}

	public static String click(String viewId) {
		Context app = MyApplication.getInstance();
		widgetView().findViewById(app.getResources().getIdentifier(viewId, "id", app.getPackageName())).performClick();
		runServices();
		return show();
	}

	public static String show() {
		StringBuilder sb = new StringBuilder();
		texts(widgetView(), sb);
		return sb.toString();
	}

	public static String notifications() {
		NotificationManager nm = (NotificationManager) MyApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
		StringBuilder sb = new StringBuilder();
		for (StatusBarNotification n : nm.getActiveNotifications()) {
			sb.append(sb.length() > 0 ? "; " : "").append(n.getId()).append(' ')
					.append(n.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE)).append(": ")
					.append(n.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT));
		}
		return sb.toString();
	}

	/** Starts the service that the intent names, as the system does. */
	@SuppressWarnings("unchecked")
	public static void startService(Intent intent) throws Exception {
		String name = intent.getComponent().getClassName();
		ServiceController<? extends Service> service = running.get(name);
		if (service == null) {
			service = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
			running.put(name, service);
		}
		service.withIntent(intent).startCommand(0, ++startId);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs each service start the app asked for, those the runs ask for included. */
	public static void runServices() {
		shadowOf(Looper.getMainLooper()).idle();
		for (Intent i; (i = shadowOf(MyApplication.getInstance()).getNextStartedService()) != null;) {
			try {
				startService(i);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	private static View widgetView() {
		return shadowOf(AppWidgetManager.getInstance(MyApplication.getInstance())).getViewFor(widgetId);
	}

	private static void texts(View v, StringBuilder sb) {
		if (v instanceof TextView && !(v instanceof Button)) {
			sb.append(sb.length() > 0 ? " | " : "").append(((TextView) v).getText());
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}
}
