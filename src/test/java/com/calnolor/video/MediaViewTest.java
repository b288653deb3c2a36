/*
 * Checks how VenusActivity.JavaCreateElement, the engine's entry for player commands, drives the
 * shared MediaView. The tests cover its layout rectangle and visibility, the float-window service,
 * image loading, the player type read from the config file, and a late surface size. Each test
 * starts the app with AppStart.start() and then sends commands by number.
 */
package com.calnolor.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.calnolor.activity.MyFloatViewActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The engine's player commands through VenusActivity.JavaCreateElement. */
@RunWith(RobolectricTestRunner.class)
public class MediaViewTest {

	/**
	 * Renders the view's AbsoluteLayout params as "widthxheight@x,y", for example "320x180@10,20".
	 */
	private static String layout() {
		AbsoluteLayout.LayoutParams p = (AbsoluteLayout.LayoutParams) VenusActivity.mediaView.getLayoutParams();
		return p.width + "x" + p.height + "@" + p.x + "," + p.y;
	}

	@Test
	public void createShowsTheViewInItsRectangleAndHiddenShrinksIt() {
		AppStart.start();
		// The four trailing arguments are width, height, x and y.
		VenusActivity.getInstance().JavaCreateElement(0, "", 320, 180, 10, 20);
		assertEquals("320x180@10,20", layout());
		assertEquals(View.VISIBLE, VenusActivity.mediaView.getVisibility());
		// Command 8 shrinks the view to one pixel at the origin and hides it with GONE.
		VenusActivity.getInstance().JavaCreateElement(8, "", 0, 0, 0, 0);
		assertEquals("1x1@0,0", layout());
		assertEquals(View.GONE, VenusActivity.mediaView.getVisibility());
	}

	@Test
	public void floatWindowStartsItsServiceAndImageDataIsRead() throws Exception {
		AppStart.start();
		// A title with a 1 starts the float-window service with the title as an extra, and a 0
		// turns float play off again.
		VenusActivity.getInstance().JavaCreateElement(14, "news", 1, 0, 0, 0);
		Intent service = shadowOf(MyApplication.getInstance()).getNextStartedService();
		assertEquals(MyFloatViewActivity.class.getName(), service.getComponent().getClassName());
		assertEquals("news", service.getStringExtra("title"));
		assertTrue(MediaView.S_bFloatPlay);
		VenusActivity.getInstance().JavaCreateElement(14, "", 0, 0, 0, 0);
		assertEquals(false, MediaView.S_bFloatPlay);

		File png = new File(MyApplication.appAbsPath, "i.png");
		FileOutputStream out = new FileOutputStream(png);
		Bitmap.createBitmap(2, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		VenusActivity.getInstance().JavaCreateElement(17, png.getPath(), 0, 0, 0, 0);
		assertEquals(2, VenusActivity.mediaView.m_imageWidth);
		// The 2 × 3 bitmap gives width 2 and 6 entries of image data, one per pixel.
		assertEquals(6, VenusActivity.mediaView.m_imageData.length);
	}

	@Test
	public void playerTypeComesFromTheConfigFile() throws Exception {
		AppStart.start();
		FileWriter w = new FileWriter(MyApplication.appAbsPath + "module/mediaplayercfg.xml");
		w.write("<List><Item name=\"TMPC\" type=\"1\"/><Item name=\"HLS\" type=\"9\"/></List>");
		w.close();
		// Without the TMPC library file the HLS entry's type 9 is returned. Once
		// lib2/mediaplayer/libtmpc.so exists, TMPC's type 1 is returned.
		assertEquals(9, MediaView.getMediaPlayerType());
		new File(MyApplication.appAbsPath + "lib2/mediaplayer").mkdirs();
		new File(MyApplication.appAbsPath + "lib2/mediaplayer/libtmpc.so").createNewFile();
		assertEquals(1, MediaView.getMediaPlayerType());
	}

	@Test
	public void aSurfaceSizeArrivingAfterTheSurfaceIsGoneIsDropped() {
		AppStart.start();
		MediaView view = VenusActivity.mediaView;
		view.surfaceDestroyed(view.getHolder());
		view.getRealSurfaceSize(640, 360);
		// There is no assertion: the test passes if running the queued main-thread work after the
		// surface is gone throws nothing.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
