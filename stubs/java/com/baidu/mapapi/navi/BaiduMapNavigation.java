/*
 * Part of the Baidu map SDK stand-in: navigation is the Baidu Map app's job. When that app is
 * installed, the route is handed to it through its baidumap:// link; else the call fails.
 */
package com.baidu.mapapi.navi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class BaiduMapNavigation {
	static final String APP = "com.baidu.BaiduMap";

	public static void openBaiduMapNavi(NaviParaOption option, Context context) throws BaiduMapAppNotSupportNaviException {
		try {
			context.getPackageManager().getPackageInfo(APP, 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new BaiduMapAppNotSupportNaviException("no " + APP);
		}
		Uri uri = Uri.parse("baidumap://map/direction?mode=driving&origin=name:" + option.startName + "|latlng:"
				+ option.startPoint + "&destination=name:" + option.endName + "|latlng:" + option.endPoint);
		context.startActivity(new Intent(Intent.ACTION_VIEW, uri).setPackage(APP));
	}
}
