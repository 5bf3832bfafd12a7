package cc.garsavan.chuanyin.app;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 应用的Activity栈管理，单例。Activities add themselves; finished ones are dropped as they are met.
 */
public class AppManager {
	private static AppManager instance;
	private final List<Activity> activityStack = new ArrayList<Activity>();

	private AppManager() {
	}

	public static synchronized AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		prune();
		if (!activityStack.contains(activity)) {
			activityStack.add(activity);
		}
	}

	/** 结束最后添加的Activity */
	public void finishActivity() {
		prune();
		if (!activityStack.isEmpty()) {
			finishActivity(activityStack.get(activityStack.size() - 1));
		}
	}

	public void finishActivity(Activity activity) {
		if (activity != null) {
			activityStack.remove(activity);
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/** 结束该类的所有Activity */
	public void finishActivity(Class<?> cls) {
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			if (activity.getClass().equals(cls)) {
				finishActivity(activity);
			}
		}
	}

	public void killActivity(Activity activity) {
		finishActivity(activity);
	}

	public void killAllActivity() {
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			finishActivity(activity);
		}
	}

	/** 退出应用：结束所有Activity */
	public void AppExit(Context context) {
		killAllActivity();
	}

	/** 该类是否有未结束的实例 */
	public boolean getActivityState(Class<?> cls) {
		prune();
		for (Activity activity : activityStack) {
			if (activity.getClass().equals(cls)) {
				return true;
			}
		}
		return false;
	}

	private void prune() {
		for (Iterator<Activity> it = activityStack.iterator(); it.hasNext();) {
			if (it.next().isFinishing()) {
				it.remove();
			}
		}
	}
}
