/* Replacement of Easemob's file message body: the local file and the relay's URL of its copy. */
package com.easemob.chat;

import java.io.File;

public abstract class FileMessageBody extends MessageBody {
	String fileName, localUrl, remoteUrl;

	FileMessageBody(File file) {
		fileName = file.getName();
		localUrl = file.getPath();
	}

	public String getFileName() {
		return fileName;
	}

	public String getLocalUrl() {
		return localUrl;
	}

	public String getRemoteUrl() {
		return remoteUrl;
	}
}
