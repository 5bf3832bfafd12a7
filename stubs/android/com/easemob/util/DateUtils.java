/* Replacement of Easemob's date helper: a message time as shown in lists. */
package com.easemob.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
	/** "HH:mm" today, "昨天 HH:mm" yesterday, else "yyyy-MM-dd HH:mm". */
	public static String getTimestampString(Date date) {
		SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
		long now = System.currentTimeMillis();
		String pattern = "yyyy-MM-dd HH:mm";
		if (day.format(date).equals(day.format(new Date(now)))) {
			pattern = "HH:mm";
		} else if (day.format(date).equals(day.format(new Date(now - 24 * 3600 * 1000L)))) {
			pattern = "'昨天' HH:mm";
		}
		return new SimpleDateFormat(pattern).format(date);
	}
}
