package cc.garsavan.chuanyin.download;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * 下载器基类：把数据源的输入流写入目标文件，构造时即打开该文件。
 */
public abstract class Downloader {
	protected URL sourceUrl;
	private final OutputStream output;
	/** Told of the progress; set by DownloadManager. */
	DownloadListener listener;

	public Downloader(File targetFile) throws FileNotFoundException {
		output = new FileOutputStream(targetFile);
	}

	public abstract void download() throws IOException, InterruptedException;

	public abstract InputStream getInputStream() throws IOException;

	public abstract int totalDownloadSize();

	/** Copies getInputStream() into the target file, then closes both. */
	protected void downloadFromStream() throws IOException {
		try {
			InputStream input = getInputStream();
			try {
				DownloadListener.Data data = new DownloadListener.Data();
				data.totalSize = totalDownloadSize();
				byte[] buffer = new byte[8192];
				for (int len; (len = input.read(buffer)) != -1;) {
					output.write(buffer, 0, len);
					data.downloadedSize += len;
					if (listener != null) {
						listener.onProgress(data);
					}
				}
			} finally {
				input.close();
			}
		} finally {
			output.close();
		}
	}
}
