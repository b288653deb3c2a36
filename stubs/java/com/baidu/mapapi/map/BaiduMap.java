/*
 * Part of the Baidu map SDK stand-in (see MapView): the map's state. Status changes apply at once
 * (no animation); the zoom stays in the SDK's range 3..21. A snapshot draws the map view into a
 * bitmap and is handed over on the main thread. The perform* methods stand for the user's touches,
 * which the renderer would turn into these calls.
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaiduMap {
	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMapLongClickListener {
		void onMapLongClick(LatLng point);
	}

	public interface OnMapTouchListener {
		void onTouch(MotionEvent event);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface SnapshotReadyCallback {
		void onSnapshotReady(Bitmap snapshot);
	}

	private final MapView view;
	private final UiSettings uiSettings = new UiSettings();
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final List<OnMarkerClickListener> markerListeners = new ArrayList<OnMarkerClickListener>();
	private OnMapClickListener mapClickListener = null;
	private OnMapLongClickListener mapLongClickListener = null;
	private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12f);
	private InfoWindow infoWindow = null;
	private boolean myLocationEnabled = false;
	private MyLocationConfiguration myLocationConfiguration = null;
	private MyLocationData myLocationData = null;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public MapStatus getMapStatus() {
		return status;
	}

	public void setMapStatus(MapStatusUpdate update) {
		status = update.apply(status, view.getWidth(), view.getHeight());
	}

	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.create();
		overlays.add(overlay);
		return overlay;
	}

	/** Removes every overlay and the info window. */
	public void clear() {
		overlays.clear();
		infoWindow = null;
	}

	/** The overlays on the map, oldest first (stand-in only). */
	public List<Overlay> getOverlays() {
		return Collections.unmodifiableList(overlays);
	}

	public void showInfoWindow(InfoWindow window) {
		infoWindow = window;
	}

	public void hideInfoWindow() {
		infoWindow = null;
	}

	/** The info window shown, or null (stand-in only). */
	public InfoWindow getInfoWindow() {
		return infoWindow;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		myLocationConfiguration = configuration;
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
	}

	public MyLocationData getLocationData() {
		return myLocationData;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnMapLongClickListener(OnMapLongClickListener listener) {
		mapLongClickListener = listener;
	}

	/** Adds a listener; marker clicks go to the listeners in turn until one takes the click. */
	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerListeners.add(listener);
	}

	public void removeMarkerClickListener(OnMarkerClickListener listener) {
		markerListeners.remove(listener);
	}

	public void snapshot(final SnapshotReadyCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
				view.draw(new Canvas(bitmap));
				callback.onSnapshotReady(bitmap);
			}
		});
	}

	/** The user presses the map at that point for long. */
	public void performLongClick(double latitude, double longitude) {
		if (mapLongClickListener != null) {
			mapLongClickListener.onMapLongClick(new LatLng(latitude, longitude));
		}
	}

	/** The user taps a marker: true when a listener took the click. */
	public boolean performMarkerClick(Marker marker) {
		for (OnMarkerClickListener listener : new ArrayList<OnMarkerClickListener>(markerListeners)) {
			if (listener.onMarkerClick(marker)) {
				return true;
			}
		}
		return false;
	}
}
