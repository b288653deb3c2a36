/*
 * An Android service that acts as the hub for widgets and notifications. onCreate builds a shared
 * CConfigManager, hands it to the widget and notification managers, and registers one receiver for
 * screen, network, widget actions and, when enabled, a push action. The receiver reloads config,
 * starts widget network requests, or turns push payloads into notifications. Each onStart updates
 * widgets while the screen is on, queues a config reread 60 seconds later, and then either pulls
 * notifications or makes sure the push action string is set.
 */
package com.calnolor.video.widgets;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.calnolor.video.MyApplication;
import com.calnolor.video.Util;
import com.calnolor.video.VenusConstEventString;
import com.calnolor.video.notification.CNotificationCustom;

import java.io.File;

public class CWidgetsService extends Service implements Runnable{

	/**
	 * Static handle returned by getInstence; it is null until onCreate runs.
	 */
	private static CWidgetsService m_handle = null;

	public CWidgetsManager widgetManager = null;
	public CNotificationManager pullNewsManager = null;
	/**
	 * Static, so it is shared across service instances. Posting this service runs run(), which
	 * only logs.
	 */
	private static Handler hourHandler = null;
	CConfigManager configManager = null;
	public static boolean bIsServiceExist = false;
	/**
	 * Starts true and is flipped by the screen on and off broadcasts. onStart skips widget updates
	 * while it is false.
	 */
	static boolean bIsScreenOn = true;
	int nHitTime = 5000;
	/**
	 * The push action is "com.igexin.sdk.action." plus the PUSH_APPID meta-data, and it stays null
	 * until onCreate or onStart sets it.
	 */
	public static String getuiaction = null;
	private final BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();

				if (Intent.ACTION_SCREEN_ON.equals(action)) {
					CWidgetsService.bIsScreenOn = true;
					Util.Trace("CWidgetsService screen on");
				} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
					CWidgetsService.bIsScreenOn = false;
					Util.Trace("CWidgetsService screen off");
				}else if(intent.getAction().equals(VenusConstEventString.ACTION_WIDGET_CONFIG_INFO)){
					configManager.InitConfigInfo(CWidgetsService.getInstence(), MyApplication.getInstance().appAbsPath, "widgetConfig.xml");
					
					// abortBroadcast only takes effect for ordered broadcasts, where it stops
					// lower-priority receivers.
					abortBroadcast();
				}else if(intent.getAction().equals(VenusConstEventString.WIDGETS_PULL_NET)){
					 widgetManager.StartWidgetNetRequestThread();
					abortBroadcast();

				}else if(intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION)
						|| intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)  ){
					


				}else if(intent.getAction().equals(getuiaction)){
					Bundle bundle= intent.getExtras();
					// Code 10001 carries a payload. Its task and message ids go into static
					// CConfigManager fields before the payload is decoded with the platform
					// default charset and shown as a notification.
					switch (bundle.getInt("action")) {
					// 个推透传消息
					case 10001: {
						String taskid = bundle.getString("taskid");
						String messageid = bundle.getString("messageid");
						CConfigManager.taskid = taskid;
						CConfigManager.messageid = messageid;
						byte[] payload = bundle.getByteArray("payload");
						if (payload != null) {
							String data = new String(payload);
							Util.Trace("getui data..." + data);

							pullNewsManager.showNotifycationByGetui(data);

						}
					}
						break;
					// 个推clientid
					case 10002: {
						bundle.getString("clientid");
					}
						break;
					default:
						break;
					}
				}
			}
		}

	};
	
	public CWidgetsService() {

	}

	public static CWidgetsService getInstence() {
		return m_handle;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		Util.Trace("CWidgetsService onCreate");
		
		CNotificationCustom.getInstance().DeleteNotification(1116);
		CNotificationCustom.getInstance().DeleteNotification(1688);
		
		// Set first, so getInstence already returns this instance when the receiver reloads
		// config.
		m_handle = this;
		if (hourHandler == null) {
			hourHandler = new Handler();
			hourHandler.post(this);
		} else {
			// An existing handler from an earlier instance keeps its queue. Any pending post of
			// this instance is removed before reposting, so run() fires once.
			hourHandler.removeCallbacks(this);
			hourHandler.post(this);
		}

		// The config manager is built first because both managers below are initialised with it.
		if(configManager==null){
			configManager = new CConfigManager();
			configManager.InitConfigInfo(this, MyApplication.getInstance().appAbsPath, "widgetConfig.xml");
		}
		if (widgetManager == null) {
			widgetManager = new CWidgetsManager();
			widgetManager.init(configManager, (WifiManager) getSystemService("wifi"));
		}

		// 初始化拉推消息类
		if (pullNewsManager == null) {

			pullNewsManager = new CNotificationManager();
			pullNewsManager.init(configManager,
					(WifiManager) getSystemService("wifi"));
		}
		CNotificationCustom.getInstance();
		// 注册广播接收者
		IntentFilter itFilter = new IntentFilter();
		itFilter.addAction(Intent.ACTION_SCREEN_OFF);
		itFilter.addAction(Intent.ACTION_SCREEN_ON);
		itFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		itFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		
		itFilter.addAction(VenusConstEventString.WIDGETS_PULL_NET);
		itFilter.addAction(VenusConstEventString.WAITVIEW_TEXT_CLICK24);
		itFilter.addAction(VenusConstEventString.SEARCH_BTN_CLICK);
		itFilter.addAction(VenusConstEventString.ACTION_WIDGET_CONFIG_INFO);
		itFilter.addAction(VenusConstEventString.ACTION_WIDGET_ITEM_UP_2_4);
		itFilter.addAction(VenusConstEventString.ACTION_WIDGET_ITEM_DOWN_2_4);
		// The push action is added to the filter only when the flag is "yes".
		if("yes".equalsIgnoreCase(Util.getGetuiFlag())){
			getuiaction = "com.igexin.sdk.action."+getGetuiAppid();
			itFilter.addAction(getuiaction);
		}
		
		registerReceiver(mBatInfoReceiver, itFilter);
		CWidgetsService.bIsServiceExist = true;
		super.onCreate();
	}
	/**
	 * Reads PUSH_APPID from the application meta-data. A lookup failure, including absent
	 * meta-data, leaves "", and a missing key yields null.
	 */
	public static String getGetuiAppid() {
		String id = "";
		try {

			ApplicationInfo appInfo = MyApplication
					.getInstance()
					.getPackageManager()
					.getApplicationInfo(
							MyApplication.getInstance().getPackageName(),
							PackageManager.GET_META_DATA);
			id = appInfo.metaData.getString("PUSH_APPID");

		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();
		} catch (Exception e) {

			e.printStackTrace();
		}
		return id;
	}
	@Override
	public void onDestroy() {
		Util.Trace("CWidgetsService onDestroy");
		if (hourHandler != null) {
			hourHandler.removeCallbacks(this);
		}

		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(mBatInfoReceiver);
		super.onDestroy();
	}

	@Override
	public void run() {
		if (this != null) {
			Util.Trace("CWidgetsService run"); 
		}
	}



	@Override
    public void onStart(Intent intent, int startId) {
        if( intent != null ) {
            // Widget updates are skipped while the screen is off, but the reread below is still
            // scheduled.
            if ( bIsScreenOn ){
            	widgetManager.updata(intent, this);
            }  
    		// 延时重新读取配置文件
    		Message msg = new Message();              
            msg.what = J_DELAY_MSG;            
            // Every start queues its own message, so repeated starts reread the config repeatedly.
            delay.sendMessageDelayed(msg, 60* 1000);
            
            // "no" pulls notifications on each start. Any other value only ensures getuiaction is
            // set.
            if("no".equalsIgnoreCase(Util.getGetuiFlag())){
	            //定时拉推消息
	    		pullNewsManager.update();
            }
            else
            {
            	if(getuiaction==null)
            		getuiaction = "com.igexin.sdk.action."+getGetuiAppid();
            }
        } 
    }
	
	public final int J_DELAY_MSG = 0;
	/**
	 * Created while the service is constructed, so messages are handled on that thread's looper.
	 */
	Handler delay = new Handler(){
		public void handleMessage(Message msg) {
            switch (msg.what) {
            case J_DELAY_MSG:
            	String strFileDir = MyApplication.getInstance().appAbsPath;
				String strFileName ="widgetConfig.xml";
				File file = new File(strFileDir, strFileName);
				// The reread happens only when widgetConfig.xml exists, and a config manager is
				// created if none exists.
				if(file.exists()){
					if(configManager==null){
						configManager = new CConfigManager();
					}
					configManager.ReadConfigXml(file);
				}
            	break;

            }
		}
	};

	
	/**
	 * 判断是否存在2*4主题
	 * */
	public boolean isWidgets2x4Exist(){
		// Always reports that no 2x4 widget exists.
		return false;
	}

}
