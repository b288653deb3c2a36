package com.valrerex.appframework;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.valrerex.analitics.MGAnalitics;

/**
 * The application the analytics SDK runs in: it starts the SDK and hands it the application and
 * the apiKey, channel and client id from the manifest's meta-data (API_KEY, CHANNEL_ID,
 * CLIENT_ID; "" when absent).
 */
public class MGBaseApplication extends Application {
	private static MGBaseApplication instance;

	public static MGBaseApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		MGAnalitics.init();
	}

	public String getApiKey() {
		return metaData("API_KEY");
	}

	public String getChannelId() {
		return metaData("CHANNEL_ID");
	}

	public String getClientId() {
		return metaData("CLIENT_ID");
	}

	private String metaData(String name) {
		try {
			ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			Bundle data = info.metaData;
			String value = data == null ? null : data.getString(name);
			return value == null ? "" : value;
		} catch (Exception e) {
			return "";
		}
	}
}
