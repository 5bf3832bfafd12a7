package cc.garsavan.chuanyin.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 共享的后台线程池
 */
public class ExecutorsManager {
	private static ExecutorsManager instance;
	private final ExecutorService pool = Executors.newCachedThreadPool();

	public static synchronized ExecutorsManager getInsence() {
		if (instance == null) {
			instance = new ExecutorsManager();
		}
		return instance;
	}

	public void execute(Runnable runnable) {
		pool.execute(runnable);
	}
}
