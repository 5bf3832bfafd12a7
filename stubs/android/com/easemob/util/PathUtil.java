/* Replacement of Easemob's path helper: the folders for chat images and voice files on external storage. */
package com.easemob.util;

import android.os.Environment;

import java.io.File;

public class PathUtil {
	private static final PathUtil instance = new PathUtil();

	public static PathUtil getInstance() {
		return instance;
	}

	public File getImagePath() {
		return folder("image");
	}

	public File getVoicePath() {
		return folder("voice");
	}

	private static File folder(String name) {
		File folder = new File(Environment.getExternalStorageDirectory(), "easemob/" + name);
		folder.mkdirs();
		return folder;
	}
}
