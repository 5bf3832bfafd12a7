/*
 * Lets a new user, or one arriving from a third-party login, set avatar, nickname, sex, birthday
 * and city, then posts them to the server. setOthers seeds the fields from intent extras: a
 * serialized UserInfo selects the third-party path (isOtherLogin true), while a picture path with
 * sex selects the plain registration path. Tapping submit calls submintOther or submint, which
 * validate and may first compress the picture on a worker thread. That thread reports back through
 * handler, which re-enters the same submit method. onSuccess branches on the request URL to handle
 * province lists, registration replies and bind replies, saving the user and opening
 * NewMainActivity.
 */
package cc.garsavan.chuanyin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cc.garsavan.chuanyin.R;
import cc.garsavan.chuanyin.app.AppManager;
import cc.garsavan.chuanyin.app.MyApplication;
import cc.garsavan.chuanyin.camera.utils.BitmapUtil;
import cc.garsavan.chuanyin.dialog.NewSelectorDialog;
import cc.garsavan.chuanyin.entity.Info;
import cc.garsavan.chuanyin.entity.Place;
import cc.garsavan.chuanyin.entity.UserInfo;
import cc.garsavan.chuanyin.port.HttpResponse;
import cc.garsavan.chuanyin.port.OnSelectedListener;
import cc.garsavan.chuanyin.port.OngetcitysLinstener;
import cc.garsavan.chuanyin.util.HttpResponseHandler;
import cc.garsavan.chuanyin.util.JsonPraise;
import cc.garsavan.chuanyin.util.Utils;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.lasque.tusdk.impl.activity.TuFragmentActivity;

@SuppressWarnings("deprecation")
public class SetDetailUserActivity extends BaseActivity implements
		TextWatcher, View.OnClickListener, HttpResponse {

	private static final String TAG = "SetDetailUserActivity";
	/**
	 * Sex code sent as "sex"; 1 shows the boy drawable and any other value shows the girl
	 * drawable.
	 */
	private int upSexTag = 1;
	/**
	 * Avatar file to upload; written by worker threads (download in setOthers, compression in
	 * runnable) and deleted on back or after a successful register or bind reply.
	 */
	File mPictureAdress = null;
	String birthday;
	/** 地址名称、id */
	String address;
	/**
	 * Set together with address by the area selector callback; stays 0 until a city is picked, but
	 * both submit paths stop when address is empty.
	 */
	int mCityId;
	private NewSelectorDialog mSelectorDialog;

	UserInfo mUserInfo = null;

	/** 省的集合 */
	private ArrayList<Place> placeLists = null;
	/** title */
	private TextView tv_title = null;
	/** 提交按钮 */
	private ImageView btn_submit = null;
	/** 显示照片 */
	private ImageView iv_head = null;
	/** 昵称 */
	private EditText ed_setNickName = null;
	/** 显示性别 */
	private ImageView iv_setSex = null;
	/** 生日 */
	Button ed_setbirthday = null;
	/** 填写地址 */
	Button ed_setAddress = null;
	/**
	 * Chooses submintOther over submint, both on the submit tap and when compression finishes.
	 */
	boolean isOtherLogin = false;
	private String nickName;
	/**
	 * Third-party uuid, later stored as the phone field of the saved login Info after a bind
	 * reply.
	 */
	private String openId = null;

	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	public void initView() {
		// Finishes the earlier screens tracked by AppManager before inflating this layout.
		AppManager.getAppManager().finishActivity(TuFragmentActivity.class);
		AppManager.getAppManager().finishActivity(RegisterActivity.class);
		AppManager.getAppManager().finishActivity(VerifyActivity.class);
		AppManager.getAppManager().finishActivity(SetPassWordActivity.class);
		setContentView(R.layout.activity_person_detail);
		btn_submit = (ImageView) findView(R.id.iv_submit);
		tv_title = (TextView) findView(R.id.tv_title);
		iv_head = (ImageView) findView(R.id.iv_detail_avatar);
		iv_setSex = (ImageView) findView(R.id.iv_detail_sex);
		ed_setNickName = (EditText) findView(R.id.et_detail_name);
		ed_setbirthday = (Button) findView(R.id.btn_detail_age);
		ed_setAddress = (Button) findView(R.id.btn_detail_area);
		btn_submit.setVisibility(View.VISIBLE);
		tv_title.setText(R.string.text_userinfo);
	}

	@Override
	public void setListener() {
		// 生日
		ed_setbirthday.setOnClickListener(this);
		// 设置地址
		ed_setAddress.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		// 返回
		findView(R.id.btn_goback).setOnClickListener(this);
		// 昵称
		ed_setNickName.addTextChangedListener(this);

	}

	@SuppressWarnings("deprecation")
	@Override
	public void setOthers() {
		Bundle mBundle = getIntent().getExtras();
		// Third-party path: avatar, nickname and sex come from the passed UserInfo.
		if (mBundle != null && mBundle.getSerializable("user") != null) {// 从第三方登录进来的
			mUserInfo = (UserInfo) mBundle.getSerializable("user");
			MyApplication.setAvatarImage(mUserInfo.getHeadPicAddr(), iv_head,
					false, null);
			// Fetches the remote avatar into a local file off the UI thread; until it finishes
			// mPictureAdress is null, so submitting early shows no_head_file.
			new Thread() {
				public void run() {
					try {
						mPictureAdress = BitmapUtil.getbitmapPath(mUserInfo
								.getHeadPicAddr());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
			nickName = mUserInfo.getNickName();
			ed_setNickName.setText(nickName);
			ed_setNickName
					.setBackgroundResource(R.drawable.register_edit_name_sel);
			upSexTag = mUserInfo.getSex();
			if (upSexTag == 1)
				iv_setSex.setImageResource(R.drawable.register_detail_boy);
			else
				iv_setSex.setImageResource(R.drawable.register_detail_girl);
			openId = mUserInfo.getUuid();
			isOtherLogin = true;
		}
		// Plain path: one picture whose path is under key "0". If both extras are present this
		// block runs second, so its picture and sex win and isOtherLogin ends false.
		if (mBundle != null && mBundle.getInt("num") == 1) {
			// 传来的头像图片
			mPictureAdress = new File(mBundle.getString("0"));
			Log.e(TAG, "==图片地址:" + mPictureAdress.getAbsolutePath());
			MyApplication.setAvatarImage(
					"file://" + mPictureAdress.getAbsolutePath(), iv_head,
					false, null);
			// 性别
			upSexTag = mBundle.getInt("sex");
			if (upSexTag == 1)
				iv_setSex.setImageResource(R.drawable.register_detail_boy);
			else
				iv_setSex.setImageResource(R.drawable.register_detail_girl);
			isOtherLogin = false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// A press that reaches the activity, not consumed by a child view, hides the keyboard; the
		// super result is still returned.
		switch (event.getAction()) { // touch_down屏幕按下
		case MotionEvent.ACTION_DOWN:
			hideKeyboard();
			break;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_goback:
			// Going back discards the avatar file, whether downloaded or passed in.
			if (mPictureAdress != null && mPictureAdress.exists())
				mPictureAdress.delete();
			finish();
			break;
		case R.id.iv_submit:
			if (isOtherLogin)
				submintOther();
			else
				submint();
			break;
		case R.id.btn_detail_age:
			if (mSelectorDialog == null) {
				mSelectorDialog = new NewSelectorDialog(this);
			}
			// The chosen string is stored as given; the submit methods only check that it is
			// non-empty.
			mSelectorDialog.showBirthdaySelector(new OnSelectedListener() {

				@Override
				public void onSelected(String mBirthday) {
					Log.e(TAG, "==生日:" + mBirthday);
					birthday = mBirthday;
					ed_setbirthday.setText(mBirthday);
				}
			});

			break;
		case R.id.btn_detail_area:
			getProvince();
			break;
		default:
			break;
		}
	}

	/**
	 * Requests the province list; the reply is handled in onSuccess by matching this URL, and any
	 * thrown exception is only printed.
	 */
	private void getProvince() {
		try {
			MyApplication.useHttpForReg(
					this,
					new RequestParams(),
					"http://203.0.113.5/cyServer/authAction.do?reqCode=loadProvinces",
					new HttpResponseHandler("http://203.0.113.5/cyServer/authAction.do?reqCode=loadProvinces",
							this, this));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/** 压缩状态--0未压缩/2压缩完成/3压缩失败 */
	int compressState = 0;
	/**
	 * Message code the worker posts when compression ends. compressState stays 0 if the compressor
	 * returns null, and mPictureAdress is then null, so the re-entered submit stops with
	 * no_head_file.
	 */
	protected static final int COMPRESSIMAGE = 51;

	/**
	 * Created with the activity on the main thread, so handleMessage runs there; it re-enters the
	 * submit method, which now sees compressState 2 or 3 and skips compression.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case COMPRESSIMAGE:// 压缩图片
				if (isOtherLogin) {
					submintOther();
				} else {
					submint();
				}
				break;
			}
		}
	};

	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// Replaces the avatar with the compressed file, then sets state 2 for a non-empty
			// result or 3 for an empty one before posting COMPRESSIMAGE.
			mPictureAdress = Utils.compressImageFromFile(mPictureAdress, true);
			Log.i(TAG,"==压缩之后的文件大小:" + (mPictureAdress != null ? mPictureAdress.length() : 0));
			if (mPictureAdress != null && mPictureAdress.length() > 0)// 压缩完成
				compressState = 2;
			else if (mPictureAdress != null && mPictureAdress.length() == 0)// 压缩失败
				compressState = 3;
			handler.sendEmptyMessage(COMPRESSIMAGE);
		}
	};

	/** 下载图 片 **/
	public void getbitmapPath(String path) throws IOException {
		int len = 0;
		// Streams the URL into the current mPictureAdress in 1 KB chunks with a 5 second connect
		// timeout; mPictureAdress must already be set or the output stream cannot open.
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(5000);
		InputStream is = conn.getInputStream();

		FileOutputStream fos = new FileOutputStream(mPictureAdress);
		try {
			byte[] bytes = new byte[1024];
			while ((len = is.read(bytes)) != -1) {
				Log.i(TAG, "下载");
				fos.write(bytes, 0, len);
			}
		} finally {
			// Both streams are closed even if a read or write throws.
			is.close();
			fos.close();
		}
	}

	/*** 完善个人信息 */
	final void submint() {
		// 提示相应信息
		if (mPictureAdress == null || !mPictureAdress.exists()) {
			// Checks run in order (picture, reserved words, empty name, birthday, address); the
			// first failure shows its toast, hides the loading view and returns.
			Utils.toastError(this, R.string.no_head_file);
			dimissLoading();
			return;
		} else {
			// Reads the nickname straight from the EditText, whereas submintOther uses the
			// nickName field kept by onTextChanged.
			String name = Utils.getText(ed_setNickName);
			if (name.contains("脸控") || name.contains("脸控官方")
					|| name.contains("官方账号") || name.contains("官方")) {
				Utils.toastError(this, "用户昵称不能包含应用名字");
				dimissLoading();
				return;
			}
			if (name == null || name.length() <= 0) {
				Utils.toastError(this, R.string.resonse_code01007);
				dimissLoading();
				return;
			} else if (birthday == null || birthday.length() <= 0) {
				Utils.toastError(this, R.string.resonse_code01010);
				dimissLoading();
				return;
			} else if (address == null || address.length() <= 0) {
				Utils.toastError(this, R.string.no_set_address);
				dimissLoading();
				return;
			}
			RequestParams params = new RequestParams();
			params.put("nickName", name);
			params.put("sex", upSexTag);
			params.put("birthday", birthday);
			params.put("cityId", mCityId);
			// deviceType is always sent as "1"; appVersion comes from Utils.getVersion.
			params.put("deviceType", "1");
			params.put("appVersion", Utils.getVersion(this));

			if (mPictureAdress != null) {
				Log.i(TAG, "==文件大小:" + mPictureAdress.length());
				// Integer division means at least 20480 bytes triggers compression: 20479 bytes
				// gives 19 and uploads as is, 20480 gives 20 and starts runnable, then returns
				// until the handler calls back.
				if ((mPictureAdress.length() / 1024 >= 20)
						&& compressState != 2 && compressState != 3) {
					new Thread(runnable).start();
					return;
				}
				try {
					// If the file cannot be opened the exception is only printed and the request
					// is still sent without it.
					params.put("file", mPictureAdress, "image/jpeg");
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				try {
					MyApplication
							.useHttpForReg(
									this,
									params,
									"http://203.0.113.5/cyServer/authAction.do?reqCode=register",
									new HttpResponseHandler(
											"http://203.0.113.5/cyServer/authAction.do?reqCode=register",
											this, this));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}

	}

	@Override
	public void afterTextChanged(Editable arg0) {
	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {

	}

	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		// Keeps nickName in step with the field and swaps the background between the empty and
		// filled drawables.
		if (arg0 == null || arg0.toString().equals("")) {
			nickName = "";
			ed_setNickName
					.setBackgroundResource(R.drawable.register_edit_name_normal);
		} else {
			nickName = arg0.toString();
			ed_setNickName
					.setBackgroundResource(R.drawable.register_edit_name_sel);
		}
	}

	@Override
	public void onSuccess(int reqId, Header[] arg1, JSONObject arg2,
			int requestType, String url) {
		// Every successful reply, including the province list, closes LoginActivity and
		// RegisterGenderActivity.
		dimissLoading();
		AppManager.getAppManager().finishActivity(LoginActivity.class);
		AppManager.getAppManager().finishActivity(RegisterGenderActivity.class);
		if (url.equals("http://203.0.113.5/cyServer/authAction.do?reqCode=loadProvinces")) {
			try {
				// Parses the "provinces" array of the reply into Place objects; on a parse error
				// placeLists keeps its previous value.
				placeLists = (ArrayList<Place>) JsonPraise.opt001ListData(
						arg2.toString(), new TypeToken<List<Place>>() {
						}.getType(), "provinces");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (placeLists != null && placeLists.size() > 0) {
				// The same dialog instance serves both the birthday and area selectors.
				if (mSelectorDialog == null) {
					mSelectorDialog = new NewSelectorDialog(this);
				}

				mSelectorDialog.showAreaSelector(placeLists,
						new OngetcitysLinstener() {

							@Override
							public void getcity(String cityname, int cityId) {
								address = cityname;
								ed_setAddress.setText(cityname);
								mCityId = cityId;
								ed_setAddress
										.setBackgroundResource(R.drawable.register_btn_area_sel);
							}
						});
			}
		} else if (url.equals("http://203.0.113.5/cyServer/authAction.do?reqCode=register")) {
			// Register reply: the local avatar is deleted, uuid is read from the top level and the
			// user from the "userInfo" key.
			if (mPictureAdress != null && mPictureAdress.exists())
				mPictureAdress.delete();
			String uuid = arg2.optString("uuid");
			try {
				mUserInfo = JsonPraise.opt001ObjData(arg2.toString(),
						UserInfo.class, "userInfo");
				Log.i(TAG,"=====userinfo:" + (mUserInfo.getNickName() == null));
				mUserInfo.setUuid(uuid);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (mUserInfo != null) {
				MyApplication.getInstance().saveUserInfo(mUserInfo);
				Utils.saveUserInfo(mUserInfo, this);
				// The phone and pwd extras passed to this screen are saved as the login Info.
				Bundle mBundle = getIntent().getExtras();
				if (mBundle != null) {
					Info info = new Info(mBundle.getString("phone"),
							mBundle.getString("pwd"));
					Utils.saveUserLogin(info, this);
				}
				startActivity(new Intent(SetDetailUserActivity.this,
						NewMainActivity.class));
				AppManager.getAppManager().finishActivity();
			}
		} else if (url.equals("http://203.0.113.5/cyServer/authAction.do?reqCode=bindAuth")) {
			// Bind reply: the user is marked as a third-party, unbound login; any parse failure
			// leaves bindInfo null, so nothing is saved and the screen stays.
			if (mPictureAdress != null && mPictureAdress.exists())
				mPictureAdress.delete();
			String uuid = arg2.optString("uuid");
			UserInfo bindInfo = null;
			try {
				bindInfo = JsonPraise.opt001ObjData(arg2.toString(),
						UserInfo.class, "userInfo");
				bindInfo.setUuid(uuid);
				bindInfo.setOtherLogin(true);
				bindInfo.setBind(false);
			} catch (Exception e) {
				e.printStackTrace();
				bindInfo = null;
			}
			if (bindInfo != null) {
				mUserInfo = bindInfo;
				MyApplication.getInstance().saveUserInfo(mUserInfo);
				Utils.saveUserInfo(mUserInfo, this);
				// For third-party logins the uuid is stored in the phone field with the other flag
				// set.
				Info info = new Info();
				info.setPhone(openId);
				info.setOther(true);
				Utils.saveUserLogin(info, this);
				startActivity(new Intent(SetDetailUserActivity.this,
						NewMainActivity.class));
				AppManager.getAppManager().finishActivity(
						SetDetailUserActivity.this);
				AppManager.getAppManager().finishActivity(LoginActivity.class);
			}
		}

	}

	@Override
	public void onFailure(int reqId, Header[] arg1, Throwable arg2, String arg3) {
		dimissLoading();
		// Any transport failure shows the same server_exception toast.
		Utils.toastError(this, R.string.server_exception);
	}

	@Override
	public void dataError(int reqId, JSONObject arg1, String arg2) {
		dimissLoading();
		// Only request id 1013 calls getUserInfo, and its result is discarded.
		if (reqId == 1013) {
			MyApplication.getInstance().getUserInfo();
		}
	}

	/**
	 * 第三方登陆修改个人信息
	 */
	final void submintOther() {
		// 提示相应信息
		if (mPictureAdress == null || !mPictureAdress.exists()) {// 没有头像
			Utils.toastError(this, R.string.no_head_file);
			dimissLoading();
			return;
		} else {
			// Here the empty check comes before the reserved-word check, the reverse of submint.
			if (nickName == null || nickName.length() <= 0) {
				Utils.toastError(this, R.string.resonse_code01007);
				dimissLoading();
				return;
			}
			if (nickName.contains("脸控") || nickName.contains("脸控官方")
					|| nickName.contains("官方账号") || nickName.contains("官方")) {
				Utils.toastError(this, "用户昵称不能包含应用名字");
				dimissLoading();
				return;
			}

			if (birthday == null || birthday.length() <= 0) {
				Utils.toastError(this, R.string.resonse_code01010);
				dimissLoading();
				return;
			} else if (address == null || address.length() <= 0) {
				Utils.toastError(this, R.string.no_set_address);
				dimissLoading();
				return;
			}
			RequestParams params = new RequestParams();
			params.put("nickName", nickName);
			// mUserInfo is set only on the third-party path in setOthers, which is the only path
			// that makes isOtherLogin true.
			params.put("authUid", mUserInfo.getUuid());
			params.put("sex", upSexTag);
			params.put("birthday", birthday);
			params.put("cityId", mCityId);
			params.put("deviceType", "1");
			params.put("appVersion", Utils.getVersion(this));

			if (mPictureAdress != null) {
				Log.i(TAG,"==文件大小:" + mPictureAdress.length());
				// The threshold here is 50 KB: 51199 bytes gives 49 and uploads directly, 51200
				// gives 50 and compresses first.
				if ((mPictureAdress.length() / 1024 >= 50)
						&& compressState != 2 && compressState != 3) {
					new Thread(runnable).start();
					return;
				}
				try {
					params.put("file", mPictureAdress, "image/jpeg");
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				try {
					MyApplication
							.useHttpForReg(
									this,
									params,
									"http://203.0.113.5/cyServer/authAction.do?reqCode=bindAuth",
									new HttpResponseHandler(
											"http://203.0.113.5/cyServer/authAction.do?reqCode=bindAuth",
											this, this));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
