package cc.garsavan.chuanyin.util;

import android.content.Context;

/**
 * 尺寸换算
 */
public class DensityUtil {
	/** dp转px，同 {@link Utils#dp2Px} */
	public static int dip2px(Context context, float dp) {
		return Utils.dp2Px(context, dp);
	}
}
