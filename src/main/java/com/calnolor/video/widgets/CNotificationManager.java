/*
 * Shows short pushed messages as system notifications. update fetches news on a worker thread,
 * using the newsUrl of the CConfigManager given to init and the network checks of CWidgetsManager.
 * showNotifycationByGetui passes pushed text straight in. Both paths end in showNotifycation,
 * which reads the title and content from JSON, drops a message with an empty title, and posts
 * under a fixed id per source. init has to run before update, because the worker thread reads
 * configManager.newsUrl.
 */
package com.calnolor.video.widgets;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.calnolor.activity.AppActivity;
import com.calnolor.video.MyApplication;
import com.calnolor.video.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pushed messages shown as notifications: news pulled from the content server (newsUrl of
 * widgetConfig.xml) as id 1116, and Getui pass-through messages as id 1688. Both are
 * {"title":"...","content":"..."}; an empty title shows nothing. A click opens the app.
 */
public class CNotificationManager {
	/**
	 * Each id is also the PendingIntent request code, so the news click intent and the
	 * pushed-message click intent never overwrite each other.
	 */
	static final int NEWS_NOTIFICATION_ID = 1116;
	static final int GETUI_NOTIFICATION_ID = 1688;
	private CConfigManager configManager = null;
	private WifiManager wifiManager = null;

	/**
	 * Until this is called both fields are null, and update would fail on its worker thread.
	 */
	public void init(CConfigManager config, WifiManager wifi)
	{
		configManager = config;
		wifiManager = wifi;
	}

	/** Pulls the news on a worker thread and shows it. */
	public void update()
	{
		new Thread(new Runnable() {
			public void run() {
				// The fetched text goes straight on; text that does not parse as a JSON object is
				// only traced, in showNotifycation.
				String strNews = CNetRequest.GetNetData(configManager.newsUrl, CWidgetsManager.isWlan(wifiManager), CWidgetsManager.isCmwap());
				showNotifycation(NEWS_NOTIFICATION_ID, strNews);
			}
		}, "widgets-news").start();
	}

	public void showNotifycationByGetui(String data)
	{
		showNotifycation(GETUI_NOTIFICATION_ID, data);
	}

	private void showNotifycation(int id, String data)
	{
		String title;
		String content;
		try {
			JSONObject json = new JSONObject(data);
			// optString gives "" for a missing key, so a message without "title" stops at the
			// length check, and a missing "content" shows as empty text.
			title = json.optString("title");
			content = json.optString("content");
		} catch (JSONException e) {
			Util.Trace("showNotifycation bad message:" + data);
			return;
		}
		if (title.length() == 0)
		{
			return;
		}
		Context context = MyApplication.getInstance();
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		// From API 26 a notification needs a channel; creating the "widgets" channel again with
		// the same id does not add a second channel.
		if (Build.VERSION.SDK_INT >= 26)
		{
			nm.createNotificationChannel(new NotificationChannel("widgets", MyApplication.getInstance().getResString("app_name"), NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, "widgets");
		}
		else
		{
			builder = new Notification.Builder(context);
		}
		Intent intent = new Intent(context, AppActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// setAutoCancel removes the notification when it is tapped; the tap starts AppActivity in
		// a new task.
		builder.setSmallIcon(context.getResources().getIdentifier("icon", "drawable", context.getPackageName()))
				.setContentTitle(title)
				.setContentText(content)
				.setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_IMMUTABLE));
		// A message from the same source replaces the one already shown, because it uses the same
		// id.
		nm.notify(id, builder.build());
	}
}
