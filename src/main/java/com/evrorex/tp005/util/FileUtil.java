/*
 * Static helpers for files: the storage root, turning an image Uri into a path, summing a
 * directory's bytes and printing a byte count with units.
 */
package com.evrorex.tp005.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.evrorex.tp005.IApplication;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 文件工具
 */
public class FileUtil {

	/** 存储根目录: the SD card when it is mounted, else the app's own files */
	public static String getRootPath() {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
			return Environment.getExternalStorageDirectory().getPath();
		// Falls back to the application's internal files directory when external storage is not
		// mounted.
		return IApplication.getInstance().getFilesDir().getPath();
	}

	/** 图片Uri转文件路径: a file Uri gives its path, a content Uri the media store's DATA column */
	public static String getRealPath(Context context, Uri uri) {
		if ("file".equals(uri.getScheme()))
			return uri.getPath();
		// Stays null when the resolver returns no cursor or no row, so an unresolved Uri gives
		// null.
		String path = null;
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst())
				path = cursor.getString(0);
			cursor.close();
		}
		return path;
	}

	/** 目录大小 in bytes, counting sub-directories; a null directory is empty */
	public static long getDirSize(File dir) {
		if (dir == null || !dir.isDirectory())
			return 0;
		long size = 0;
		File[] files = dir.listFiles();
		// listFiles returns null when a directory cannot be read; such a directory counts as zero.
		if (files != null)
			for (File f : files)
				size += f.isDirectory() ? getDirSize(f) : f.length();
		return size;
	}

	/** 格式化文件大小, e.g. 512B, 1.50KB, 2.00MB */
	public static String formatFileSize(long size) {
		// Thresholds are 1024-based. For example, 1536 is not below 1024 but is below 1048576, so
		// 1536/1024.0 = 1.5 gives "1.50KB". Below 1024 the count is printed whole, with no
		// decimals.
		DecimalFormat df = new DecimalFormat("0.00");
		if (size < 1024)
			return size + "B";
		if (size < 1048576)
			return df.format(size / 1024.0) + "KB";
		if (size < 1073741824)
			return df.format(size / 1048576.0) + "MB";
		return df.format(size / 1073741824.0) + "GB";
	}
}
