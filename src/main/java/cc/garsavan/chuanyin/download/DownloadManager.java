package cc.garsavan.chuanyin.download;

import android.os.Handler;
import android.os.Looper;

import cc.garsavan.chuanyin.util.ExecutorsManager;

/**
 * 在后台线程执行下载，并在主线程通知监听者。
 */
public class DownloadManager implements DownloadListener {
	private static final Handler handler = new Handler(Looper.getMainLooper());
	private final Downloader downloader;
	private final DownloadListener listener;

	public DownloadManager(Downloader downloader, DownloadListener listener) {
		this.downloader = downloader;
		this.listener = listener;
		downloader.listener = this;
	}

	/** Returns at once; the result reaches the listener's onCompleted or onError. */
	public void download() {
		ExecutorsManager.getInsence().execute(new Runnable() {
			@Override
			public void run() {
				try {
					downloader.download();
					onCompleted();
				} catch (Exception e) {
					onError(e);
				}
			}
		});
	}

	@Override
	public void onProgress(final Data data) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onProgress(data);
			}
		});
	}

	@Override
	public void onCompleted() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onCompleted();
			}
		});
	}

	@Override
	public void onError(final Exception e) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onError(e);
			}
		});
	}
}
