/*
 * Base for the app's activities: onCreate runs the BaseUI hooks in the fixed order addActivity,
 * initView, setListener, setOthers, and finishes the activity if any of them throws. It also holds
 * the shared loading and progress dialogs, the login check getCyApp, and helpers that save a
 * MediaObject as JSON and restore it with its part timings rebuilt. The update flow runs through
 * the handler: checkVersion stores the version data and posts NEW_VERSION, the prompt's submit
 * button posts UPDATA and starts a download thread, and the downloaded APK goes to the installer
 * only if its package name and signatures match the installed app.
 */
package cc.garsavan.chuanyin.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import cc.garsavan.chuanyin.R;
import cc.garsavan.chuanyin.app.AppManager;
import cc.garsavan.chuanyin.app.MyApplication;
import cc.garsavan.chuanyin.camera.video.Logger;
import cc.garsavan.chuanyin.dialog.DeleteDialog;
import cc.garsavan.chuanyin.dialog.LoadingDialog;
import cc.garsavan.chuanyin.dialog.UpdatingDialog;
import cc.garsavan.chuanyin.port.BaseUI;
import cc.garsavan.chuanyin.port.HttpResponse;
import cc.garsavan.chuanyin.port.UpdateOnclickListener;
import cc.garsavan.chuanyin.util.DownLoadFileTask;
import cc.garsavan.chuanyin.util.HttpResponseHandler;
import cc.garsavan.chuanyin.util.Utils;

import com.b.a.b_2;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.yixia.camera.model.MediaObject;
import com.yixia.camera.util.FileUtils;
import com.yixia.camera.util.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Activity基础类
 *
 */
public abstract class BaseActivity extends Activity implements BaseUI {
	private static final String TAG = "BaseActivity";
	/**
	 * Message codes for the handler: NEW_VERSION shows the update prompt, UPDATA shows the
	 * download dialog.
	 */
	protected static final int NEW_VERSION = 0x2222; // 检测新版本
	protected static final int UPDATA = 0x33333;  // 更新
	private MyApplication mApplication = null;
	private LoadingDialog loading = null;
	public ProgressDialog mProgressDialog;
	UpdatingDialog updataDialog = null;
	DeleteDialog deteleDialog = null;
	/**
	 * Filled by checkVersion's success callback and read later by the NEW_VERSION prompt (desc)
	 * and the submit Listener (downAddr).
	 */
	String version = null;
	String desc = null;
	String downAddr = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication = ((MyApplication) getApplication());
		try {
			this.addActivity();
			this.initView();
			
			// The loading dialog is created after initView, so showLoading called from initView
			// does nothing because loading is still null.
			if (loading == null) {
				loading = new LoadingDialog(this);
			}
			
			this.setListener();
			this.setOthers();
		}
		catch (Exception e) {
			e.printStackTrace();
			this.finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		b_2.a(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		b_2.b(this);
	}

	/**
	 * 检查升级
	 * 
	 * @param isLoading
	 *            true:没有新版本时不提示
	 */
	public void checkVersion(final boolean isLoading) {
		RequestParams requestParams = new RequestParams();
		requestParams.put("version", Utils.getVersion(this));
		requestParams.put("deviceType", 1);
		try {
			MyApplication.useHttp(this, requestParams, "http://203.0.113.5/cyServer/settingsAction.do?reqCode=checkVersion", new HttpResponseHandler("http://203.0.113.5/cyServer/settingsAction.do?reqCode=checkVersion", new HttpResponse() {
				@Override
				public void dataError(int type, JSONObject jo, String url) {
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable errorResponse, String requestUrl) {
					Utils.toastError(BaseActivity.this, R.string.server_exception);
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject jo, int state, String requestUrl) {
					// Codes 1 and 2 are handled alike as "update available"; code 0 shows the
					// no-new-version toast only when isLoading is false, so a silent check with
					// true stays quiet.
					switch (jo.optInt("isUpdateAvailable")) {
						case 0: // 没有新版本
							if (!isLoading) {
								Utils.toastError(BaseActivity.this, R.string.tv_noNewVersion);
							}
							break;
						case 1: // 有新版本
						case 2:
							JSONObject appInfo = jo.optJSONObject("appInfo");
							version = appInfo.optString("version");
							desc = appInfo.optString("desc");
							downAddr = appInfo.optString("appAddr");
							Log.i(TAG, "==version:" + version);
							handler.sendEmptyMessage(NEW_VERSION);
							break;
					}
				}
			}, this));
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 关闭提示对话框
	 */
	public void closeDeleteDailog() {
		// Dismisses only while the activity is alive and the dialog is showing, so repeated calls
		// or calls during finish do nothing.
		if (deteleDialog != null && !this.isFinishing() && deteleDialog.isShowing()) {
			deteleDialog.dismiss();
		}
	}

	public void dimissLoading() {
		try {
			if (loading != null && !this.isFinishing() && loading.isShowing()) {
				loading.dismiss();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("unchecked")
	protected <T extends View> T findView(int id) {
		// The unchecked cast means a wrong target type fails with ClassCastException at the
		// caller's assignment, not here.
		return (T) this.findViewById(id);
	}

	public MyApplication getCyApp() {
		// With no application or no logged-in user, this restarts at LoadingActivity, closes every
		// tracked activity plus this one, and returns null; callers must check for null.
		if (mApplication == null || mApplication.getUserInfo() == null) {
			this.startActivity(new Intent(this, LoadingActivity.class));
			AppManager.getAppManager().killAllActivity();
			AppManager.getAppManager().killActivity(this);
			return null;
		}
		else {
			return this.mApplication;
		}
	}

	/**
	 * 隐藏键盘(需要部分自己定义)
	 */
	public void hideKeyboard() {
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
			// getCurrentFocus returns null when no view has focus; the resulting exception is
			// caught and nothing is hidden.
			imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void hideProgress() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

	private void install(File file) {
		if (updataDialog != null && updataDialog.isShowing()) {
			updataDialog.dismiss();
		}
		// A mismatched or unreadable archive posts 102, which only closes the update dialog, and
		// no install starts.
		if (!isSignedLikeThisApp(file)) {
			handler.obtainMessage(102).sendToTarget();
			return;
		}
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		this.finish();
		this.startActivity(intent);
	}

	private boolean isSignedLikeThisApp(File file) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			// Rejects an archive that cannot be parsed, belongs to another package, or carries no
			// signatures.
			if (archive == null || !getPackageName().equals(archive.packageName) || archive.signatures == null || archive.signatures.length == 0) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals requires the same signatures in the same order as the installed
			// package.
			return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
		}
		catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * save the able media object
	 * 
	 * @param mediaObject
	 * @return true if it was written
	 */
	public static boolean saveMediaObject(MediaObject mediaObject) {
		try {
			// Writes only when a target path is set; true is returned only after the write and
			// close both finish without throwing.
			if (mediaObject != null && StringUtils.isNotEmpty(mediaObject.getObjectFilePath())) {
                FileOutputStream fos=new FileOutputStream(mediaObject.getObjectFilePath());
                try {
                    fos.write(new Gson().toJson(mediaObject).getBytes());
                    fos.flush();
                } finally {
                    // Closing in finally releases the file even when the write fails.
                    fos.close();
                }
                return true;
			}
		} catch (Exception e) {
			Logger.e(e);
		}
		return false;
	}
	
	/**
	 * load the abled media object
	 * 
	 * @param key
	 * @return the object, or null on failure
	 */
	protected static MediaObject restoneMediaObject(String key){
		MediaObject object=null;
		 try {
			 String s=FileUtils.readFile(new File(key));
			 object=new Gson().fromJson(s.toString(), MediaObject.class);
			 // If Gson yields null, this call throws and the catch returns null, so a null result
			 // covers both unreadable and unparsable files.
			 object.getCurrentPart();
			 preparedMediaObject(object);
		} catch (Exception e) {
			android.util.Log.e("VCamera", "readFile",e);
			object=null;
		}
		 return object;
	}
	
	/**
	 * 根据各段时长计算每段的起止时间
	 * 
	 * @param obj
	 */
	public static void preparedMediaObject(MediaObject obj) {
		if (obj == null || obj.getMedaParts() == null) {
			return;
		}

		// Start and end times accumulate in list order; durations 300, 500, 200 give parts
		// spanning 0–300, 300–800 and 800–1000.
		int index = 0;
		for (MediaObject.MediaPart part : obj.getMedaParts()) {
			part.startTime = index;
			part.endTime = part.startTime + part.duration;
			index += part.duration;
		}
	}

	public void showLoading() {
		try {
			if (loading != null && !this.isFinishing() && !loading.isShowing()) {
				loading.show();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public ProgressDialog showProgress(String title, String msg) {
		// -1 selects the default theme, since showProgress uses a theme id only when it is
		// positive.
		return showProgress(title, msg, -1);
	}

	public ProgressDialog showProgress(String title, String msg, int themeResId) {
		// The dialog is built once and reused, while the message is set on every call; the title
		// changes only when a non-empty one is passed, so an earlier title can remain.
		if (mProgressDialog == null) {
			if (themeResId > 0) {
				mProgressDialog = new ProgressDialog(this, themeResId);
			}
			else {
				mProgressDialog = new ProgressDialog(this);
			}

			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.setIndeterminate(true);
		}

		if (!StringUtils.isEmpty(title)) {
			mProgressDialog.setTitle(title);
		}

		mProgressDialog.setMessage(msg);
		mProgressDialog.show();

		return mProgressDialog;
	}

	@Override
	protected void onStop() {
		super.onStop();
		hideProgress();
		// Dropping the reference after onStop makes the next showProgress build a new dialog.
		mProgressDialog = null;
	}
	/**
	 * 下载新版本
	 */
	public class DownLoadFileThreadTask implements Runnable {
		private String path = null;
		private File files = null;

		public DownLoadFileThreadTask(String path, File files) {
			this.path = path;
			this.files = files;
		}

		@Override
		public void run() {
			try {
				// The download task is given this activity's handler; install then runs on this
				// worker thread once getFile returns.
				File file = new DownLoadFileTask(handler).getFile(path, files);
				Log.i(TAG, file.getAbsolutePath());
				install(files);
			}
			catch (Exception e) {
				// 下载失败
				handler.obtainMessage(102).sendToTarget();
				e.printStackTrace();
			}
		}

	}

	/** 底部按钮回调接口 */
	private class Listener implements UpdateOnclickListener {
		@Override
		public void onSubmit() {
			// The APK is saved as chuanyin.apk at the external storage root, so the download
			// starts only when that storage is mounted.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				File file = new File(Environment.getExternalStorageDirectory() + "/chuanyin.apk");
				DownLoadFileThreadTask task = new DownLoadFileThreadTask(downAddr, file);
				// UPDATA is posted before the thread starts so the non-cancelable progress dialog
				// exists for progress messages.
				handler.sendEmptyMessage(UPDATA);
				new Thread(task).start();
			}
			else {
				Utils.toastError(BaseActivity.this, R.string.phone_unhave_sdcard);
			}
		}
	}

	/**
	 * Created along with the activity, so it handles messages on the thread that constructs the
	 * activity; worker threads use it to reach the dialogs.
	 */
	Handler handler = new Handler() {
		@SuppressWarnings("deprecation")
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 512: // 下载进度
					// Progress arrives in the message Bundle under "progress" and is ignored when
					// no update dialog exists yet.
					int progress = msg.getData().getInt("progress");

					if (updataDialog != null) {
						updataDialog.setProgress(progress);
					}
					break;
				case NEW_VERSION:
					// The prompt dialog is reused across checks; only its listener and texts are
					// reset.
					if (deteleDialog == null) {
						deteleDialog = new DeleteDialog(BaseActivity.this);
					}
					deteleDialog.setCancelable(true);
					deteleDialog.setListener(new Listener());
					deteleDialog.setmTextTitle("更新提示：");
					// desc is HTML, so it is converted to plain text before display.
					deteleDialog.setmText(Html.fromHtml(desc).toString());
					if (deteleDialog != null && !deteleDialog.isShowing() && !isFinishing()) {
						try{
							deteleDialog.show();
						}catch(Exception e){
							e.printStackTrace();
						}
						
					}
					break;
				case UPDATA:
					if (updataDialog == null) {
						updataDialog = new UpdatingDialog(BaseActivity.this);
					}
					// Not cancelable, so it stays until a 102 or 1028 message dismisses it.
					updataDialog.setCancelable(false);
					updataDialog.show();
					break;
				case 102: // 下载失败或签名不符
				case 1028: // 下载完成
					if (updataDialog != null && updataDialog.isShowing()) {
						updataDialog.dismiss();
					}
					break;
			}
		}
	};

}
