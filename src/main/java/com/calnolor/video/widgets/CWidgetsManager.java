package com.calnolor.video.widgets;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import com.calnolor.video.MyApplication;
import com.calnolor.video.Util;

/**
 * Feeds the 2x4 widget: hands the service's intents to the provider, and pulls the message list
 * from the content server (widgetUrl of widgetConfig.xml) into widgetsData.txt when the widget
 * waits for data. Each failed pull counts a try; at three the wait view shows the network error.
 */
public class CWidgetsManager {
	private CConfigManager configManager = null;
	private WifiManager wifiManager = null;
	private int tryCount = 0;
	private boolean bPulling = false;
	private final Handler handler = new Handler(Looper.getMainLooper());

	/** The folder of widgetsData.txt and the widget's cache files: the app folder. */
	public static String GetFilePath()
	{
		return MyApplication.appAbsPath;
	}

	public void init(CConfigManager config, WifiManager wifi)
	{
		configManager = config;
		wifiManager = wifi;
	}

	public int getTryCount()
	{
		return tryCount;
	}

	/** Shows the intent's click or the current items, then pulls when the widget still waits. */
	public void updata(Intent intent, Context context)
	{
		CWidgetsProvider2x4 provider = CWidgetsProvider2x4.GetInstence();
		provider.updata(intent, context);
		if (provider.IsWaitData(context))
		{
			StartWidgetNetRequestThread();
		}
	}

	/** Pulls on a worker thread, one pull at a time. */
	public synchronized void StartWidgetNetRequestThread()
	{
		if (bPulling)
		{
			return;
		}
		bPulling = true;
		new Thread(new Runnable() {
			public void run() {
				pull();
			}
		}, "widgets-pull").start();
	}

	/** A click on an item that has no content yet asks for data: the pull runs on the worker thread. */
	public void getNetData()
	{
		StartWidgetNetRequestThread();
	}

	private void pull()
	{
		boolean bIsWlan = isWlan(wifiManager);
		String strData = CNetRequest.GetNetData(configManager.widgetUrl, bIsWlan, isCmwap());
		CJsonAnalysis json = new CJsonAnalysis();
		final boolean bSuccess = json.AnalyWidgetsJson(strData) && json.getMsgList().size() > 0;
		if (bSuccess)
		{
			for (CMsgElement element : json.getMsgList())
			{
				CNetRequest.GetNetFile(element.getMsgImage(), bIsWlan);
			}
			CIOCommon.writeFile(GetFilePath(), "widgetsData.txt", strData);
			tryCount = 0;
		}
		else
		{
			tryCount++;
			Util.Trace("CWidgetsManager pull failed, try " + tryCount);
		}
		synchronized (this)
		{
			bPulling = false;
		}
		// The widget is drawn again on the main thread: the new items, or, while it waits for
		// data, the wait view; a failed pull leaves shown items as they are.
		handler.post(new Runnable() {
			public void run() {
				if (bSuccess)
				{
					CWidgetsProvider2x4.GetInstence().freshWidgetData();
				}
				if (bSuccess || CWidgetsProvider2x4.GetInstence().isDataEmpty())
				{
					updata(new Intent(), MyApplication.getInstance());
				}
			}
		});
	}

	static boolean isWlan(WifiManager wifi)
	{
		return wifi != null && wifi.isWifiEnabled();
	}

	/** True on the CMWAP access point, which needs the operator's proxy. */
	static boolean isCmwap()
	{
		ConnectivityManager cm = (ConnectivityManager) MyApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && "cmwap".equalsIgnoreCase(info.getExtraInfo());
	}
}
