/*
 * Turns remote image URLs into local file paths in the Easemob image directory, using the text
 * after the last slash as the file name; thumbnail paths add a "th" prefix.
 */
package cc.garsavan.chuanyin.util;

import com.easemob.util.EMLog;
import com.easemob.util.PathUtil;

public class ImageUtils {

	public static String getImagePath(String remoteUrl){
		// With no slash, lastIndexOf returns -1 and the whole string is kept; "a/b/c.jpg" gives
		// "c.jpg".
		String imageName = remoteUrl.substring(remoteUrl.lastIndexOf("/") + 1, remoteUrl.length());
		String path = PathUtil.getInstance().getImagePath()+"/"+ imageName;
		EMLog.d("msg", "image path:" + path);
		return path;
		
	}
	
	/**
	 * 获取缩略图路径
	 * @param thumbRemoteUrl
	 * @return
	 */
	public static String getThumbnailImagePath(String thumbRemoteUrl){
		String thumbImageName = thumbRemoteUrl.substring(thumbRemoteUrl.lastIndexOf("/") + 1, thumbRemoteUrl.length());
		// The prefix keeps a thumbnail apart from its full image of the same name, so "c.jpg"
		// becomes "thc.jpg".
		String path = PathUtil.getInstance().getImagePath()+"/th"+ thumbImageName;
		EMLog.d("msg", "thum image path:" + path);
		return path;
		
	}
	
}
