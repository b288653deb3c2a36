package com.calnolor.video;

import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calnolor.activity.AppActivity;
import com.valrerex.appframework.MGBaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The application: holds the engine's working folder (appAbsPath, the parent of files/, ending in
 * "/") and copies the bundled engine files there on the first start.
 */
public class MyApplication extends MGBaseApplication {
	private static MyApplication instance = null;
	public static String appAbsPath = null;

	/** what 2 starts the app, as a widget click asks. */
	public Handler applicationHandler = null;

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		appAbsPath = getFilesDir().getParent() + "/";
		applicationHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 2) {
					startAppActivity(2);
				}
			}
		};
		if (!new File(appAbsPath + "module").exists()) {
			UnzipVenus();
		}
	}

	/** The string resource of that name, "" when there is none. */
	public String getResString(String name) {
		int id = getResources().getIdentifier(name, "string", getPackageName());
		return id == 0 ? "" : getString(id);
	}

	/** Copies the bundled engine files (assets/venus) into appAbsPath, keeping their folders. */
	public void UnzipVenus() {
		File module = new File(appAbsPath + "module");
		boolean fresh = !module.exists();
		try {
			copyAssets(getAssets(), "venus");
		} catch (Exception e) {
			Util.Trace("UnzipVenus: " + e);
			if (fresh) {
				deleteTree(module);
			}
		}
	}

	private static void deleteTree(File f) {
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				deleteTree(c);
			}
		}
		f.delete();
	}

	private void copyAssets(AssetManager assets, String path) throws Exception {
		String[] names = assets.list(path);
		if (names == null || names.length == 0) {
			File out = new File(appAbsPath + path.substring("venus/".length()));
			out.getParentFile().mkdirs();
			InputStream in = assets.open(path);
			try {
				OutputStream os = new FileOutputStream(out);
				try {
					byte[] buf = new byte[8192];
					for (int n; (n = in.read(buf)) > 0;) {
						os.write(buf, 0, n);
					}
				} finally {
					os.close();
				}
			} finally {
				in.close();
			}
			return;
		}
		for (String name : names) {
			copyAssets(assets, path + "/" + name);
		}
	}

	/** Brings AppActivity to the front; from names the caller for the trace. */
	public static void startAppActivity(int from) {
		Util.Trace("startAppActivity from " + from);
		Intent intent = new Intent(instance, AppActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		instance.startActivity(intent);
	}
}
