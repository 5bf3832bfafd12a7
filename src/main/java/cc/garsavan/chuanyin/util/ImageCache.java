package cc.garsavan.chuanyin.util;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 图片的内存缓存，按路径存放，最多占用八分之一的可用内存
 */
public class ImageCache extends LruCache<String, Bitmap> {
	private static ImageCache instance;

	private ImageCache() {
		super((int) (Runtime.getRuntime().maxMemory() / 8));
	}

	public static synchronized ImageCache getInstance() {
		if (instance == null) {
			instance = new ImageCache();
		}
		return instance;
	}

	@Override
	protected int sizeOf(String key, Bitmap value) {
		return value.getByteCount();
	}
}
