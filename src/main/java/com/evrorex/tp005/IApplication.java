/*
 * Application object that holds the shared state. It keeps a static handle to itself, the private
 * preferences store that all screens use for login data, and the image loader, which is set up
 * once at start. Screens read and write preferences through it, and cache clearing deletes the
 * contents of the directories, not the directories.
 */
package com.evrorex.tp005;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

public class IApplication extends Application {

	private static IApplication instance;

	private static Context cn;

	public ImageLoader imageLoader;

	private SharedPreferences sp;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first, so getInstance works for anything created after this.
		instance = this;
		sp = getSharedPreferences("tp005", Context.MODE_PRIVATE);
		Constant.appName = getString(getApplicationInfo().labelRes);
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
	}

	public static IApplication getInstance() {
		return instance;
	}

	/** 当前界面 */
	public static void setCn(Context context) {
		cn = context;
	}

	/** Returns "" for a key that was never saved. */
	public String getStrValue(String key) {
		return sp.getString(key, "");
	}

	public boolean getBooleanValue(String key) {
		return sp.getBoolean(key, false);
	}

	/** Saving null removes the key. */
	public void saveValue(String key, String value) {
		if (value == null)
			sp.edit().remove(key).commit();
		else
			sp.edit().putString(key, value).commit();
	}

	public void saveValue(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}

	/** 清除缓存: the files, cache and external cache directories. */
	public void clearAppCache() {
		clearDir(getFilesDir());
		clearDir(getCacheDir());
		clearDir(getExternalCacheDir());
	}

	private void clearDir(File dir) {
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null)
			return;
		for (File f : files) {
			// Children are emptied before the delete, since File.delete fails on a non-empty
			// directory; the top directory itself is kept.
			clearDir(f);
			f.delete();
		}
	}
}
