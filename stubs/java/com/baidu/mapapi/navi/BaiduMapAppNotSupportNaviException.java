/*
 * Part of the Baidu map SDK stand-in (see navi/BaiduMapNavigation): no Baidu Map app can navigate.
 */
package com.baidu.mapapi.navi;

public class BaiduMapAppNotSupportNaviException extends Exception {
	public BaiduMapAppNotSupportNaviException(String message) {
		super(message);
	}
}
