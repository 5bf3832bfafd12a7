package cc.garsavan.chuanyin.camera.video;

import android.util.Log;

/**
 * 日志工具
 */
public class Logger {
	private static final String TAG = "chuanyin";

	public static void e(Throwable e) {
		Log.e(TAG, e.getMessage(), e);
	}
}
