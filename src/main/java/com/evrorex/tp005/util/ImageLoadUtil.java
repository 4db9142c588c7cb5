/*
 * Shows a url in an ImageView through the application's shared image loader, caching in memory and
 * on disk. One placeholder resource covers loading, failure and an empty url.
 */
package com.evrorex.tp005.util;

import android.widget.ImageView;

import com.evrorex.tp005.IApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 异步加载图片: shows the placeholder while the image loads, and when it fails or the url is empty.
 */
public class ImageLoadUtil {

	public void display(String url, ImageView imageView, int placeholder) {
		// The options are built anew on every call.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(placeholder).showImageOnFail(placeholder)
				.showImageForEmptyUri(placeholder).cacheInMemory(true).cacheOnDisk(true).build();
		IApplication.getInstance().imageLoader.displayImage(url, imageView, options);
	}
}
