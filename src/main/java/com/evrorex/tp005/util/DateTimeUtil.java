/*
 * Formats a countdown span into hour, minute and second fields.
 */
package com.evrorex.tp005.util;

/**
 * 时间工具
 */
public class DateTimeUtil {

	/**
	 * 倒计时格式: a span of milliseconds as "HH:mm:ss"; the hours keep counting past a day, so
	 * 90061000 ms (one day, one hour, one minute, one second) gives "25:01:01".
	 */
	public static String formatTime(long millis) {
		// Integer division drops leftover milliseconds, so 1999 ms shows as "00:00:01".
		long seconds = millis / 1000;
		return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
	}
}
