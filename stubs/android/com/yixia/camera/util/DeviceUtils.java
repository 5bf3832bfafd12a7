/* Replacement for Yixia's device checks. */
package com.yixia.camera.util;

import android.os.Build;

public class DeviceUtils {

	public static boolean hasJellyBean() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	}

	public static boolean isZte() {
		return "ZTE".equalsIgnoreCase(Build.MANUFACTURER);
	}
}
