/* Replacement of Easemob's logger: Android's log while debug mode is on. */
package com.easemob.util;

import android.util.Log;

public class EMLog {
	public static boolean debugMode = true;

	public static void d(String tag, String message) {
		if (debugMode) {
			Log.d(tag, message);
		}
	}
}
