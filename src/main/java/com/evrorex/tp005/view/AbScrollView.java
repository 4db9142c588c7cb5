/*
 * A ScrollView subclass with only the attribute-set constructor, so it is meant to be declared in
 * XML layouts.
 */
package com.evrorex.tp005.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 页面的滚动容器: a plain ScrollView; its users only find it by id.
 */
public class AbScrollView extends ScrollView {

	public AbScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
