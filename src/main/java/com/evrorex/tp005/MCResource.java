/*
 * Singleton that looks up resource ids by name and type at run time through getIdentifier, always
 * in one fixed package. It uses the application's resources, so no activity is held. The value
 * getters turn a missing name into null, 0 or an empty string instead of throwing.
 */
package com.evrorex.tp005;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/**
 * 按名称查找资源 in the package that owns R. An unknown name gives 0.
 */
public class MCResource {

	private static final String PACKAGE = "com.zaldavo.templte";

	private static MCResource instance;

	private final Resources resources;

	private MCResource(Context context) {
		resources = context.getApplicationContext().getResources();
	}

	public static MCResource getInstance(Context context) {
		// The first caller's context is used; later contexts are ignored.
		if (instance == null)
			instance = new MCResource(context);
		return instance;
	}

	private int getId(String name, String type) {
		return resources.getIdentifier(name, type, PACKAGE);
	}

	public int getLayoutId(String name) {
		return getId(name, "layout");
	}

	public int getViewId(String name) {
		return getId(name, "id");
	}

	public int getDrawableId(String name) {
		return getId(name, "drawable");
	}

	public int getAnimId(String name) {
		return getId(name, "anim");
	}

	public Drawable getDrawable(String name) {
		int id = getDrawableId(name);
		return id == 0 ? null : resources.getDrawable(id);
	}

	public int getColor(String name) {
		int id = getId(name, "color");
		// 0 is also the value of a fully transparent colour, so a missing name and a found
		// transparent colour look the same.
		return id == 0 ? 0 : resources.getColor(id);
	}

	public String getString(String name) {
		int id = getId(name, "string");
		return id == 0 ? "" : resources.getString(id);
	}
}
