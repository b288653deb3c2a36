/*
 * Part of the home-screen stand-in (see HomeScreenStandIn): the widget service's update of every
 * widget of a provider, which Robolectric's AppWidgetManager leaves out. Enabled in
 * src/test/resources/robolectric.properties.
 */
package com.calnolor.engine;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.widget.RemoteViews;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

@Implements(AppWidgetManager.class)
public class ShadowHomeScreenWidgets extends ShadowAppWidgetManager {
	@Implementation
	protected void updateAppWidget(ComponentName provider, RemoteViews views) {
		updateAppWidget(getAppWidgetIds(provider), views);
	}
}
