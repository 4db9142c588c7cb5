/*
 * A title bar that hides itself when the layout holding it is placed inside a list, and stays
 * visible when that layout is a screen of its own.
 */
package com.evrorex.tp005.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.LinearLayout;

/**
 * 标题栏 of a layout that is both a screen and a list's header (activity_public_list): it shows on
 * the screen, and hides in the header, which sits under its screen's own title bar.
 */
public class ScreenTitleBar extends LinearLayout {

	public ScreenTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// getParent() is the layout holding the bar, and that layout's parent is an AbsListView
		// only when the layout was added to a list, for example as a header.
		if (getParent().getParent() instanceof AbsListView)
			setVisibility(GONE);
	}
}
