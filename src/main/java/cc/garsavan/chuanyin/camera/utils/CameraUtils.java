package cc.garsavan.chuanyin.camera.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 相机相关工具
 */
public class CameraUtils {
	/** 屏幕的物理尺寸（含系统栏） */
	public static DisplayMetrics getPhyMetrics(Context context) {
		DisplayMetrics metrics = new DisplayMetrics();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(metrics);
		return metrics;
	}
}
