/*
 * Builds the views that BDMapManager lays over the map from resources it looks up by name at run
 * time. One shared instance serves every caller.
 */
package com.calnolor.video.map.bdmap;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnolor.video.Util;

/**
 * The views BDMapManager puts on the map: the location button (a press turns auto-location on)
 * and the one-line pop view of a place.
 */
public class BDPopView {
	private static BDPopView instance = null;
	private Context mContext = null;

	public static BDPopView getInstance(Context ctx) {
		if (instance == null) {
			instance = new BDPopView();
		}
		// The context is replaced on every call, so views are built with the most recent caller's
		// context.
		instance.mContext = ctx;
		return instance;
	}

	public View getLocationPopView() {
		ImageView button = new ImageView(mContext);
		button.setImageResource(id("bdmap_btnloc_nor", "drawable"));
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Util.Trace("BDPopView location button pressed");
				// The press only asks the map manager to turn auto-location on; the button keeps
				// no state.
				BDMapManager.getInstance().enableAutoLocation();
			}
		});
		return button;
	}

	public View getItemPopView(String desc) {
		// mContext must be an Activity here to supply its inflater, and the view is inflated
		// without a parent.
		View view = ((Activity) mContext).getLayoutInflater().inflate(id("bdmap_popview_item", "layout"), null);
		((TextView) view.findViewById(id("item_name", "id"))).setText(desc);
		return view;
	}

	/**
	 * getIdentifier answers 0 when no resource of this type has this name in the app's package.
	 */
	private int id(String name, String type) {
		return mContext.getResources().getIdentifier(name, type, mContext.getPackageName());
	}
}
