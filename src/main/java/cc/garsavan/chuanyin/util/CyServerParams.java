package cc.garsavan.chuanyin.util;

/**
 * 服务器与文件的参数。
 */
public class CyServerParams {
	/** 拍照文件的目录，位于SD卡下 */
	public static final String PHOTO_DIR_PATH = "/yinxin/photo";
	public static final String PHOTO_TYPE = ".jpg";

	/**
	 * When the system property cyServer is set (e.g. http://127.0.0.1:8080), returns url with its
	 * scheme, host and port replaced by it, path and query kept; otherwise url unchanged.
	 */
	public static String serverUrl(String url) {
		String server = System.getProperty("cyServer");
		int host = url == null ? -1 : url.indexOf("://");
		if (server == null || server.length() == 0 || host < 0) {
			return url;
		}
		int end = host + 3;
		while (end < url.length() && "/?#".indexOf(url.charAt(end)) < 0) {
			end++;
		}
		return server.replaceFirst("/$", "") + url.substring(end);
	}
}
