package cc.garsavan.chuanyin.camera.utils;

import cc.garsavan.chuanyin.download.HttpDownloader;
import cc.garsavan.chuanyin.util.CyServerParams;
import cc.garsavan.chuanyin.util.Utils;

import java.io.File;

/**
 * 图片工具
 */
public class BitmapUtil {
	/** 下载图片到拍照目录下的新文件，在调用线程上执行 */
	public static File getbitmapPath(String url) throws Exception {
		File file = Utils.createNewFile(CyServerParams.PHOTO_DIR_PATH, CyServerParams.PHOTO_TYPE, Utils.isExitsSdcard());
		new HttpDownloader(url, file).download();
		return file;
	}
}
