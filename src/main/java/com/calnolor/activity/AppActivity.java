/*
 * Each lifecycle callback is passed to the VenusActivity built in onCreate, and onResume and
 * onPause also report to MobclickAgent. New intents are sent to the pay, Weibo and NFC observers
 * according to their extras. Permission results and activity results go to their own handlers. The
 * static instance lets other code reach the activity.
 */
package com.calnolor.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.nfc.NfcAdapter;
import android.os.Bundle;

import com.calnolor.video.PermissionManager;
import com.calnolor.video.Util;
import com.calnolor.video.VenusActivity;
import com.calnolor.video.luatojava.Utils;
import com.calnolor.video.miguPay.MiguPayObserver;
import com.calnolor.video.nfc.NfcObserver;
import com.calnolor.video.sinaSDK.WBShare;
import com.umeng.analytics.MobclickAgent;

/**
 * The launcher activity. It owns the engine host (VenusActivity) and hands its lifecycle on.
 */
public class AppActivity extends Activity {
	/**
	 * Set in each onCreate, so it holds the most recently created activity and stays null before
	 * the first one.
	 */
	private static AppActivity instance = null;
	private VenusActivity mVenus = null;

	/** The live activity; also puts it back into VenusActivity.appActivity when that is empty. */
	public static AppActivity getInstance() {
		if (VenusActivity.appActivity == null) {
			VenusActivity.appActivity = instance;
		}
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		// mVenus is used by every later callback, so it must be built here; create also replaces
		// VenusActivity's shared instance and appActivity.
		mVenus = VenusActivity.create(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mVenus.onResume();
		MobclickAgent.onResume(this);
		// Lets Util.getStartFlag report that the activity has resumed at least once.
		Util.setStartFlag(true);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mVenus.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The three checks are independent, so an intent with several of these extras reaches each
		// matching observer.
		if (intent.hasExtra("migupayResult")) MiguPayObserver.getInstance().onNewIntent(intent.getStringExtra("migupayResult"));
		if (intent.hasExtra("_weibo_resp_errcode")) WBShare.getInstance(this).onNewIntent(intent);
		if (intent.hasExtra(NfcAdapter.EXTRA_TAG)) NfcObserver.getInstance().onNewIntent(intent);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Utils.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Only portrait passes true; landscape and an undefined orientation both pass false.
		mVenus.onConfigurationChanged(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);
	}

	@Override
	protected void onDestroy() {
		// The engine host is torn down before super.onDestroy, while the activity can still
		// unregister the receivers it registered.
		mVenus.onDestroy();
		super.onDestroy();
	}
}
