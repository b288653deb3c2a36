/*
 * A RelativeLayout that inflates the "sso_titlebar" layout by name and keeps references to its
 * title, right-hand text, right click area, back area and underline. It exposes setters that fill
 * these in or attach listeners. Built from XML, it takes its title from the sso_title_text
 * attribute; built in code, the title starts empty.
 */
package com.cmcc.migusso.sdk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import util.ResourceHelper;

public class TitleBar extends RelativeLayout {

	/**
	 * Public so callers can restyle or hide the underline; initView leaves it visible.
	 */
	public TextView titleUnderline;
	private String titleText = "";
	private TextView titleView;
	private TextView rightTextView;
	private LinearLayout rightLayout;
	/**
	 * Public, and also reachable through setLeftBackListener.
	 */
	public LinearLayout leftBackLayout;

	private Context context;

	public TitleBar(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray viewStyle = context.obtainStyledAttributes(attrs,
				ResourceHelper.getStyleableArray(context, "TitleBar"));

		// If the attribute is unset, getString returns null, and that null replaces the empty
		// default before initView applies it.
		this.titleText = viewStyle.getString(ResourceHelper.getStyleableIndex(context, "TitleBar_sso_title_text"));

		viewStyle.recycle();
		this.context = context;
		initView();
	}

	private void initView() {
		LayoutInflater inflater = LayoutInflater.from(context);
		// The layout is inflated with no parent and attached below with addView, so child lookups
		// must run against v before it is added.
		View v = inflater.inflate(
				ResourceHelper.getLayoutId(context, "sso_titlebar"), null);
		leftBackLayout = (LinearLayout) v.findViewById(ResourceHelper.getViewId(context, "sso_titlebar_left_back"));
		rightLayout = (LinearLayout) v
				.findViewById(ResourceHelper.getViewId(context, "sso_titlebar_right"));
		titleView = (TextView) v.findViewById(ResourceHelper.getViewId(context, "sso_titlebar_title"));
		rightTextView = (TextView) v
				.findViewById(ResourceHelper.getViewId(context, "sso_titlebar_right_tv"));
		titleUnderline = (TextView) v
				.findViewById(ResourceHelper.getViewId(context, "sso_title_underline"));
		v.findViewById(ResourceHelper.getViewId(context, "sso_titlebar_left_back_iv"));

		titleView.setText(titleText);
		// The right-hand text stays hidden until setRightText or setRightTextColor makes it
		// visible.
		rightTextView.setVisibility(View.GONE);
		this.addView(v);
        titleUnderline.setVisibility(VISIBLE);
	}

	/**
	 * Changing the color also makes the text visible, even when no text has been set.
	 */
	public final void setRightTextColor(int color) {
		this.rightTextView.setTextColor(color);
		this.rightTextView.setVisibility(View.VISIBLE);
	}

	public final void setLeftBackListener(OnClickListener clickListener) {
		this.leftBackLayout.setOnClickListener(clickListener);
	}

	/**
	 * Also forces the title visible, undoing any earlier hiding by a caller.
	 */
	public final void setTitle(String title) {
		titleView.setText(title);
		titleView.setVisibility(View.VISIBLE);
	}

	public final void setRightListener(OnClickListener clickListener) {
		rightLayout.setOnClickListener(clickListener);
	}

	public final void setRightText(String str) {
		rightTextView.setText(str);
		rightTextView.setVisibility(View.VISIBLE);
	}
}
