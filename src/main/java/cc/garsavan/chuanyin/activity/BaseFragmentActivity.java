/*
 * Base activity that gives its subclasses a fixed setup order and shared dialog helpers, and runs
 * an in-app update flow. checkVersion asks the server for a newer build and stores its version,
 * text and download address in fields. It then posts NEW_VERSION to the handler, which shows a
 * prompt whose Listener starts a DownLoadFileThreadTask. That worker thread downloads the APK and
 * checks its package name and signing certificates against the running app, then either opens the
 * installer or deletes the file and posts 102. Static helpers rebuild, re-time and save
 * MediaObject segment data as JSON files.
 */
package cc.garsavan.chuanyin.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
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

public abstract class BaseFragmentActivity extends FragmentActivity implements BaseUI{
	
	private static final String TAG = "BaseActivity";
	private MyApplication mApplication = null;
	private LoadingDialog loading = null;
	protected ProgressDialog mProgressDialog;
	
	/**
	 * Custom message codes for the handler; they differ from the bare codes 512, 102 and 1028 that
	 * the download path posts.
	 */
	protected static final int NEW_VERSION = 0x2222;
	protected static final int UPDATA = 0x33333;
	/**
	 * Written by the checkVersion success callback and read later on the handler thread and by
	 * Listener; desc is parsed as HTML before display.
	 */
	UpdatingDialog updataDialog = null;
	DeleteDialog deteleDialog = null;
	String version = null;
	String desc = null;
	String downAddr = null;
	
	/**
	 * Built with no looper argument, so it runs on the thread that created the activity. Messages
	 * from the download thread are handled there. UPDATA shows the progress dialog, 512 carries an
	 * int "progress", 102 and 1028 dismiss the dialog, and NEW_VERSION shows the update prompt.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATA:
				if(null == updataDialog) {
					updataDialog = new UpdatingDialog(BaseFragmentActivity.this);
				}
				updataDialog.setCancelable(false);
				updataDialog.show();
				break;
			case 512:
				int sum = msg.getData().getInt("progress");
				if(updataDialog != null) {
					updataDialog.setProgress(sum);
				}
				break;
			case 102: // 下载失败或签名不符
			case 1028:
				/**
				 * 自动进行下载后安装
				 */
				if(updataDialog != null && updataDialog.isShowing()) {
					updataDialog.dismiss();
				}
				break;
			case NEW_VERSION:
				if(null == deteleDialog) {
					deteleDialog = new DeleteDialog(BaseFragmentActivity.this);
				}
				deteleDialog.setCancelable(true);
				deteleDialog.setListener(new Listener());
				deteleDialog.setmTextTitle("更新提示：");
				deteleDialog.setmText(Html.fromHtml(desc).toString());
				// isFinishing is checked so the prompt is not shown on an activity that is
				// closing; any exception from show is printed and the prompt is skipped.
				if(null != deteleDialog && !deteleDialog.isShowing() && !isFinishing()) {
					try {
						deteleDialog.show();
					} catch (Exception e) {
						e.printStackTrace();
					} 
				}
				
				break;	
			default:
				break;
			}
			
		}
	};

	/**
	 * Unchecked cast: T is inferred from the caller's target type, so a wrong type fails with
	 * ClassCastException at the assignment, not here.
	 */
	protected <T extends View> T findView(int id) {
		return (T) findViewById(id);
	}
	
	/**
	 * Runs on the download thread. It finishes this activity and then hands the file to the system
	 * installer through an ACTION_VIEW intent with the APK MIME type.
	 */
	private void install(File apkfile) {
		if(updataDialog != null && updataDialog.isShowing()) {
			updataDialog.dismiss();
		}
	      Intent intent = new Intent();
	      //执行动作
	      intent.setAction(Intent.ACTION_VIEW);
	      //执行的数据类型
	      intent.setDataAndType(Uri.fromFile(apkfile),"application/vnd.android.package-archive");
	      this.finish();
	      startActivity(intent);
	 }
	
	/**
	 * True only if the archive parses, has at least one signature, uses this app's package name,
	 * and has a signature array that is element-wise equal to the installed one. A missing
	 * installed package also gives false.
	 */
	private boolean hasOwnSignature(File apkFile) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| !getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			return Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	private class Listener implements UpdateOnclickListener {

		@Override
		public void onSubmit() {
		   // Downloads only when external storage is mounted. The same file path is reused and
		   // overwritten on every update. The dialog message is posted before the thread starts.
		   if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			   /**
				 * sdcard存在的情况下下载
				 */
				File updateFile = new File(Environment.getExternalStorageDirectory()+ "/chuanyin.apk");
				DownLoadFileThreadTask task = new DownLoadFileThreadTask(downAddr,updateFile);
				handler.sendEmptyMessage(UPDATA);
				new Thread(task).start();
		   }else  {
				Utils.toastError(BaseFragmentActivity.this, R.string.phone_unhave_sdcard);
			}
		}
		
	}
	
	/**
	 * Returns the application only when user info is set. Otherwise it opens LoadingActivity,
	 * closes all tracked activities and returns null, so callers must null-check, as initView in
	 * subclasses does.
	 */
	public MyApplication getCyApp() {
		if (null != mApplication && mApplication.getUserInfo() != null) {
			return mApplication;
		} else {
			startActivity(new Intent(this, LoadingActivity.class));
			AppManager.getAppManager().killAllActivity();
			AppManager.getAppManager().killActivity(this);
		}
		return null;
	}
	
	/**
	 * Lays the parts end to end in list order. For example, durations 1000 and 2500 give the spans
	 * 0–1000 and 1000–3500.
	 */
	public static void preparedMediaObject(MediaObject mMediaObject) {
		if (mMediaObject == null || mMediaObject.getMedaParts() == null)
			return;
		int duration = 0;
		for (MediaObject.MediaPart mMediaPart : mMediaObject.getMedaParts()) {
			mMediaPart.startTime = duration;
			mMediaPart.endTime = mMediaPart.startTime + mMediaPart.duration;
			duration += mMediaPart.duration;
		}
	} 

	/**
	 * Any failure (unreadable file, bad JSON, or a null parse result reaching getCurrentPart) is
	 * logged and yields null instead of throwing.
	 */
	protected static MediaObject restoneMediaObject(String video_file_path) {
		String filePath = video_file_path;
		MediaObject mMediaObject = null;
        try {
            String segmentinfo = FileUtils.readFile(new File(filePath));
            mMediaObject = new Gson().fromJson(segmentinfo.toString(),
            		MediaObject.class);
            mMediaObject.getCurrentPart();
        	preparedMediaObject(mMediaObject);
        } catch (Exception e) {
            Log.e("VCamera", "readFile", e);
            mMediaObject = null;
        }
		return mMediaObject;
	}
	
	/**
	 * 保存片段分割信息
	 * @param mMediaObject
	 */
	public static boolean saveMediaObject(MediaObject mMediaObject) {
		FileOutputStream fos = null;
		try {
			if (mMediaObject == null
					|| StringUtils.isEmpty(mMediaObject.getObjectFilePath())) {
				return false;
			}
			fos = new FileOutputStream(
					mMediaObject.getObjectFilePath());
			fos.write(new Gson().toJson(mMediaObject).getBytes());
			fos.flush();
			fos.close();
			return true;
		} catch (Exception e) {
			Logger.e(e);
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
					Logger.e(e);
				}
			}
		}
		return false;
	}
	
	
	
	/**
	 * 检查版本信息
	 */
	public void checkVersion(final boolean isLoading){
		final String checkVersion = "http://203.0.113.5/cyServer/settingsAction.do?reqCode=checkVersion";
		RequestParams params = new RequestParams();
		params.put("version", Utils.getVersion(this));
		params.put("deviceType", 1);
		try {
			MyApplication.useHttp(this, params, checkVersion, new HttpResponseHandler(checkVersion,
					new HttpResponse() {
						@Override
						public void onSuccess(int arg0, Header[] headerArr, JSONObject response , int flag , String url) {
							// Values 1 and 2 take the same path: store appInfo into the fields,
							// then post NEW_VERSION so the prompt is built on the handler's
							// thread. Any other value is ignored.
							switch (response.optInt("isUpdateAvailable")) {
							case 1:
								case 2:
									JSONObject appInfo = response.optJSONObject("appInfo");
									version = appInfo.optString("version");
									desc = appInfo.optString("desc");
									downAddr = appInfo.optString("appAddr");
									Log.i(TAG, "==version:" + version);
									handler.sendEmptyMessage(NEW_VERSION);
									break;
								case 0:
									if(!isLoading) {
										Utils.toastError(BaseFragmentActivity.this, R.string.tv_noNewVersion);
									}
									break;
								}
							
						}
						
						@Override
						public void onFailure(int arg0, Header[] arg1, Throwable arg2,
								String arg3) {
							// The server-error toast is shown even when isLoading is true.
							Utils.toastError(BaseFragmentActivity.this, R.string.server_exception);
						}
						
						@Override
						public void dataError(int noParams, org.json.JSONObject arg1, String arg2) {
						}
					} , this));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication = (MyApplication) getApplication();
		try {
			addActivity();
			initView();
			if(loading == null) {
				loading = new LoadingDialog(this);
			}
			setListener();
			setOthers();
		} catch (Exception e) {
			e.printStackTrace();
			finish();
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
	 * Setting the field to null makes the next showProgress build a fresh dialog instead of
	 * reusing the dismissed one.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		hideProgress();
		mProgressDialog = null;
	}
	


	/**隐藏软键盘 */
	public void hideKeyboard() {
		try {
			InputMethodManager inputMethod = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			// If nothing has focus, getCurrentFocus returns null; the resulting exception is
			// caught and the keyboard is left as it is.
			inputMethod.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**显示加载动画*/
	public void showLoading() {
		try {
			if(loading != null && !isFinishing() && !loading.isShowing()) {
				loading.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
	
	/**隐藏加载动画*/
	public void dimissLoading() {
		try {
			if( loading != null && !isFinishing() && loading.isShowing()) {
				loading.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void closeDeleteDailog() {
		if(deteleDialog != null && !isFinishing() && deteleDialog.isShowing()) {
			deteleDialog.dismiss();
		}
	}
	
	/**
	 * 显示带圆形进度条的进度动画
	 * 
	 * @param msg
	 *            动画加载消息文字
	 * @return 动画加载框实例
	 */
	public ProgressDialog showProgress(final String title,final String msg) {
		return showProgress(title, msg, -1);
	}

	/**
	 * 显示带圆形进度条的进度动画
	 * 
	 * @param msg
	 *            动画加载消息文字
	 * @param style
	 *            动画加载框样式
	 * @return 动画加载框实例
	 */
	public ProgressDialog showProgress(final String title,final String msg, final int style) {
		boolean btn = false;
		if (mProgressDialog == null) {
			btn = true;
			if(style > 0)
				mProgressDialog = new ProgressDialog(this,style);
			else
				mProgressDialog = new ProgressDialog(this);
		}

		if (btn) {
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.setIndeterminate(true);
		}

		if(!StringUtils.isEmpty(title))
			mProgressDialog.setTitle(title);
		mProgressDialog.setMessage(msg);
		mProgressDialog.show();

		return mProgressDialog;
	}
	
	/**
	 * Dismisses without clearing the field, so a later showProgress reuses the same dialog.
	 */
	public void hideProgress() {
		if (mProgressDialog != null)
			mProgressDialog.dismiss();
	}
	
	/**
	 * Carries the download URL and the destination file. run() blocks, so it must run off the main
	 * thread, as Listener does.
	 */
	public class DownLoadFileThreadTask implements Runnable {
		private String path;
		private File files;
		
		public DownLoadFileThreadTask(String path,File files) {
			this.path = path;
			this.files = files;
		}
		
		@Override
		public void run() {
			try {
				// The blocking download gets the handler, so it can post to the same message
				// handling used for the dialog.
				Log.i(TAG, new DownLoadFileTask(handler).getFile(path, files).getAbsolutePath());
				if (hasOwnSignature(files)) {
					install(files);
				} else {
					// A file that fails the signature or package check is deleted, and code 102
					// closes the progress dialog.
					files.delete();
					handler.obtainMessage(102).sendToTarget();
				}
			} catch (Exception e) {
				// Any download or check failure closes the dialog the same way.
				handler.obtainMessage(102).sendToTarget();
				e.printStackTrace();
			}
		}
	}
}
