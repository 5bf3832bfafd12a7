package cc.garsavan.chuanyin.download;

/**
 * 下载进度与结果的回调，均在主线程调用
 */
public interface DownloadListener {

	/** 下载进度：已下载和总共的字节数（总数未知时为-1） */
	class Data {
		public int downloadedSize;
		public int totalSize;
	}

	void onProgress(Data data);

	void onCompleted();

	void onError(Exception e);
}
