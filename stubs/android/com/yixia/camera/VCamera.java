/* Stand-in for Yixia's VCamera SDK set-up: makes the video cache folder; there is no native recorder. */
package com.yixia.camera;

import android.content.Context;

import java.io.File;

public class VCamera {

	public static void setVideoCachePath(String path) {
		new File(path).mkdirs();
	}

	public static void setDebugMode(boolean debug) {
	}

	public static void initialize(Context context) {
	}
}
