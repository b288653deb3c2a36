/*
 * The overlay is built only once for each service instance. Later start commands keep the existing
 * window, and onDestroy removes it so that a new start builds it again. The video box is half the
 * screen width, and the view starts at the video size the native engine reports.
 */
package com.calnolor.activity;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnolor.video.MediaView;
import com.calnolor.video.Util;
import com.calnolor.video.VenusActivity;

/**
 * The float window (a Service, as MediaView starts it): an overlay with the title and an outer
 * MediaView that draws the video while MediaView.S_bFloatPlay is on.
 */
public class MyFloatViewActivity extends Service {
	private WindowManager mWindowManager = null;
	private LinearLayout mFloatView = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (mFloatView == null) {
			// A null intent, as in a restart, gives an empty title.
			String title = intent == null ? "" : intent.getStringExtra("title");
			Util.Trace("MyFloatViewActivity title " + title);
			mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
			int width = getResources().getDisplayMetrics().widthPixels / 2;
			mFloatView = new LinearLayout(this);
			mFloatView.setOrientation(LinearLayout.VERTICAL);
			TextView titleView = new TextView(this);
			titleView.setText(title);
			mFloatView.addView(titleView);
			MediaView mediaView = new MediaView(this);
			// A 16:9 box; for example, a 1080-pixel-wide screen gives 540 by 303, since 540 * 9 /
			// 16 is cut from 303.75 by integer division.
			mFloatView.addView(mediaView, new LinearLayout.LayoutParams(width, width * 9 / 16));
			// TYPE_APPLICATION_OVERLAY needs the overlay permission; FLAG_NOT_FOCUSABLE leaves key
			// input to the windows behind.
			mWindowManager.addView(mFloatView, new WindowManager.LayoutParams(
					WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT));
			mediaView.serviceRun(VenusActivity.nativeGetVideoWidth(), VenusActivity.nativeGetVideoHeight());
		}
		// Not recreated by the system after being killed, so the overlay only comes back with a
		// new start.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		if (mFloatView != null) {
			mWindowManager.removeView(mFloatView);
			mFloatView = null;
		}
		super.onDestroy();
	}
}
