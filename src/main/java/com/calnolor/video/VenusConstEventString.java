/*
 * Keeps six action strings, all under one shared prefix, as constants so that senders and
 * receivers compare the same text.
 */
package com.calnolor.video;

/** Broadcast actions that the home-screen widget and its service exchange. */
public class VenusConstEventString {
	/**
	 * Values must stay distinct, or a receiver can't tell their broadcasts apart.
	 */
	public static final String WAITVIEW_TEXT_CLICK24 = "com.cmcc.valrerex.clickWaitViewText";
	public static final String SEARCH_BTN_CLICK = "com.cmcc.valrerex.clickSearchBtn";
	public static final String ACTION_WIDGET_ITEM_UP_2_4 = "com.cmcc.valrerex.itemup24";
	public static final String ACTION_WIDGET_ITEM_DOWN_2_4 = "com.cmcc.valrerex.itemdown24";
	public static final String WIDGETS_PULL_NET = "com.cmcc.valrerex.widgetsPullNet";
	public static final String ACTION_WIDGET_CONFIG_INFO = "com.cmcc.valrerex.widgetConfigInfo";
}
