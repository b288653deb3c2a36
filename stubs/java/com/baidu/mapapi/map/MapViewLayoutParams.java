/*
 * Part of the Baidu map SDK stand-in (see MapView): where a view sits on the map, either at a
 * screen point (absoluteMode) or at a map point (mapMode). The stand-in lays a view out at its screen
 * point, or at the map view's top left for a map point (it projects no map); a height of 0 or less
 * wraps the content.
 */
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

public class MapViewLayoutParams extends FrameLayout.LayoutParams {
	public enum ELayoutMode {
		absoluteMode, mapMode
	}

	public final ELayoutMode layoutMode;
	public final Point point;
	public final LatLng position;
	public final int yOffset;

	MapViewLayoutParams(Builder b) {
		super(WRAP_CONTENT, b.height > 0 ? b.height : WRAP_CONTENT);
		layoutMode = b.layoutMode;
		point = b.point;
		position = b.position;
		yOffset = b.yOffset;
		if (point != null) {
			leftMargin = point.x;
			topMargin = point.y;
		}
	}

	public static class Builder {
		private ELayoutMode layoutMode = ELayoutMode.absoluteMode;
		private Point point = null;
		private LatLng position = null;
		private int height = 0;
		private int yOffset = 0;

		public Builder layoutMode(ELayoutMode mode) {
			layoutMode = mode;
			return this;
		}

		public Builder point(Point point) {
			this.point = point;
			return this;
		}

		/** Which edge of the view sits at the point (not applied by the stand-in). */
		public Builder align(int alignX, int alignY) {
			return this;
		}

		public Builder position(LatLng position) {
			this.position = position;
			return this;
		}

		public Builder height(int height) {
			this.height = height;
			return this;
		}

		public Builder yOffset(int yOffset) {
			this.yOffset = yOffset;
			return this;
		}

		public MapViewLayoutParams build() {
			return new MapViewLayoutParams(this);
		}
	}
}
