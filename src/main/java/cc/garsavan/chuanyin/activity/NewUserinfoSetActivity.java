/*
 * Lets the signed-in user edit their profile (avatar, nickname, gender, birthday/age, area and
 * signature), submit the changes to the server, or log out. initView registers with EventBus,
 * deletes any leftover head picture file, inflates the layout and calls loadIntent, which fills
 * the views from the UserInfo in the launching intent. Clicks go through onClick to the text
 * editors (results return through onActivityResult), the selector dialogs or the province request.
 * Server replies come back through the HttpResponse callbacks, and onSuccess branches on the
 * request URL. The fields nickName, sex, birthday, mCityId, signture and mPictureFile hold pending
 * edits that submit reads.
 */
package cc.garsavan.chuanyin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.garsavan.chuanyin.R;
import cc.garsavan.chuanyin.app.AppManager;
import cc.garsavan.chuanyin.app.MyApplication;
import cc.garsavan.chuanyin.dialog.DeleteDialog;
import cc.garsavan.chuanyin.dialog.NewSelectorDialog;
import cc.garsavan.chuanyin.entity.Place;
import cc.garsavan.chuanyin.entity.UserInfo;
import cc.garsavan.chuanyin.fragment.DefineCameraBaseFragment;
import cc.garsavan.chuanyin.port.HttpResponse;
import cc.garsavan.chuanyin.port.OnSelectedListener;
import cc.garsavan.chuanyin.port.OngetcitysLinstener;
import cc.garsavan.chuanyin.port.UpdateOnclickListener;
import cc.garsavan.chuanyin.util.HttpResponseHandler;
import cc.garsavan.chuanyin.util.JsonPraise;
import cc.garsavan.chuanyin.util.NewUserInfoEventBus;
import cc.garsavan.chuanyin.util.Utils;

import com.easemob.chat.EMChatManager;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.lasque.tusdk.core.utils.hardware.CameraHelper;
import org.lasque.tusdk.impl.components.base.TuSdkHelperComponent;

public class NewUserinfoSetActivity extends BaseFragmentActivity implements View.OnClickListener, HttpResponse,
		UpdateOnclickListener {
	/**
	 * Message code the compression thread sends to handler, so that submit runs again on the main
	 * thread after the picture has been shrunk.
	 */
	protected static final int COMPRESSIMAGE = 51;
	private ImageView iv_userinfoset_avatar;
	private static final String TAG = "NewUserinfoSetActivity";
	TextView tx_gender, tv_age;
	private TextView tx_nickname;
	/**
	 * Each request code pairs a startActivityForResult call with its branch in onActivityResult;
	 * the codes only need to differ from one another.
	 */
	private static final int NICKNAME_REQUEST_CODE = 819;
	private static final int SIGNTURE_REQUEST_CODE = 546;
	private static final int PICTURE_REQUEST_CODE = 273;
	private String signture;
	TextView tv_area;
	private TextView tv_signture;

	/**
	 * Avatar file to upload. submit sends it only if the file exists on disk. onActivityResult,
	 * setPic and the event handler each replace it.
	 */
	File mPictureFile;
	NewSelectorDialog mSelectorDialog;
	private String area;
	private String nickName;
	private String uuid;
	private UserInfo userInfo;
	private List<Place> placeLists;
	/**
	 * Starts as the age from UserInfo. submit sends it only once it contains '-', so the initial
	 * age text is never sent as a birthday.
	 */
	String birthday;
	private DeleteDialog deleteDialog;
	/**
	 * Zero means no city was chosen, and submit then leaves cityId out of the request.
	 */
	int mCityId;
	/**
	 * 1 is shown with the male label and any other value with the female label; the gender dialog
	 * sets 1 or 2.
	 */
	int sex;
	@Override
	public void setListener() {
		findView(R.id.btn_userinfoset_back).setOnClickListener(this);
		findView(R.id.btn_userinfoset_submit).setOnClickListener(this);
		// The avatar view is dereferenced directly, so this relies on initView having assigned it
		// first.
		iv_userinfoset_avatar.setOnClickListener(this);
		findView(R.id.layout_nickname).setOnClickListener(this);
		findView(R.id.btn_nickname_arrow).setOnClickListener(this);
		findView(R.id.layout_gender).setOnClickListener(this);
		findView(R.id.btn_gender_arrow).setOnClickListener(this);
		findView(R.id.layout_age).setOnClickListener(this);
		findView(R.id.btn_age_arrow).setOnClickListener(this);
		findView(R.id.layout_area).setOnClickListener(this);
		findView(R.id.btn_area_arrow).setOnClickListener(this);
		findView(R.id.layout_signture).setOnClickListener(this);
		findView(R.id.btn_signture_arrow).setOnClickListener(this);
		findView(R.id.btn_quit_login).setOnClickListener(this);
	}

	@Override
	public void setOthers() {
	}

	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	public void initView() {
		// Returning here skips EventBus registration and setContentView, which leaves every view
		// field null.
		if (getCyApp() == null) {
			return;
		}
		// Paired with unregister in onDestroy; while registered, onEventMainThread receives new
		// avatar paths.
		EventBus.getDefault().register(this);
		uuid = MyApplication.getInstance().getUserInfo().getUuid();
		mPictureFile = new File(Utils.getAppFile(), "headpic.jpg");
		// Deletes a head picture left over from an earlier visit, so submit uploads nothing unless
		// a new picture is chosen.
		if (mPictureFile.exists()) {
			mPictureFile.delete();
		}
		setContentView(R.layout.activity_new_userinfo_set);
		iv_userinfoset_avatar = (ImageView) findView(R.id.iv_userinfoset_avatar);
		tx_nickname = (TextView) findView(R.id.tx_nickname);
		tx_gender = (TextView) findView(R.id.tx_gender);
		tv_age = (TextView) findView(R.id.tv_age);
		tv_area = (TextView) findView(R.id.tv_area);
		tv_signture = (TextView) findView(R.id.tv_signture);
		// loadIntent writes into the views found above, so it has to come last.
		loadIntent();
	}

	private void getProvinceList() {
		try {
			RequestParams params = new RequestParams();
			String url = "http://203.0.113.5/cyServer/authAction.do?reqCode=loadProvinces";
			// The reply reaches onSuccess, whose loadProvinces branch parses the list and opens
			// the area dialog.
			MyApplication.useHttpForReg(this, params, url, new HttpResponseHandler(url, this, this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled editor leaves the fields unchanged. Each branch reads the value its child
		// activity put under "text" or "filepath".
		if (resultCode == RESULT_OK) {
			if (requestCode == NICKNAME_REQUEST_CODE) {
				nickName = data.getStringExtra("text");
				tx_nickname.setText(nickName);
			}
			if (requestCode == SIGNTURE_REQUEST_CODE) {
				signture = data.getStringExtra("text");
				tv_signture.setText(signture);
			}
			if (requestCode == PICTURE_REQUEST_CODE) {
				mPictureFile = new File(data.getStringExtra("filepath"));
				MyApplication.setAvatarImage(ImageDownloader.Scheme.FILE.wrap(mPictureFile.getAbsolutePath()),
						iv_userinfoset_avatar, false, null);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void loadIntent() {
		Bundle b = getIntent().getExtras();
		if (b != null) {
			userInfo = (UserInfo) b.getSerializable("userinfo");
			MyApplication.setAvatarImage(userInfo.getHeadPicAddr(), iv_userinfoset_avatar, false, null);
			// 初始化时，就将userinfo里头像，昵称，性别，生日，地址，signture赋值进去
			birthday = userInfo.getAge() + "";
			tv_age.setText(birthday);
			area = userInfo.getCity();
			tv_area.setText(area);
			signture = userInfo.getSignature();
			tv_signture.setText(signture);
			sex = userInfo.getSex();
			tx_gender.setText(sex == 1 ? "男" : "女");
			nickName = userInfo.getNickName();
			tx_nickname.setText(nickName);
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString) {

		// Every failed request (edit, provinces or logout) ends the same way: the loading view is
		// hidden and a generic server error toast is shown.
		dimissLoading();
		Utils.toastError(NewUserinfoSetActivity.this, R.string.server_exception);

	}

	@Override
	public void onSuccess(int code, Header[] headers, final JSONObject root, int resultCode, String fullUrl) {

		dimissLoading();
		// HttpResponseHandler is built with the request URL and passes it back as fullUrl, so
		// matching the URL identifies which request finished.
		if (fullUrl.equals("http://203.0.113.5/cyServer/authAction.do?reqCode=logout")) {
			Log.i(TAG, "==退出登录");
			// Stored user info, settings and login data are cleared before the app exits.
			Utils.deleteUserInfo(NewUserinfoSetActivity.this);
			Utils.deleteUserSetting(NewUserinfoSetActivity.this);
			Utils.deteleUserLogin(NewUserinfoSetActivity.this);
			AppManager.getAppManager().AppExit(this);

		} else if (fullUrl.equals("http://203.0.113.5/cyServer/authAction.do?reqCode=loadProvinces")) {
			try {
				// Parses the "provinces" array into Place objects. If a JSONException is thrown,
				// placeLists keeps whatever it held before.
				placeLists = (ArrayList) JsonPraise.opt001ListData(root.toString(), new TypeToken<List<Place>>() {
				}.getType(), "provinces");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// A null or empty list opens no dialog.
			if (placeLists != null && placeLists.size() > 0) {
				showGetProvinces(placeLists);
			}
		} else if (fullUrl.equals("http://203.0.113.5/cyServer/userInfoAction.do?reqCode=editUserInfo")) {
			// The uploaded file is removed, so a later submit sends no avatar unless a new picture
			// is chosen.
			if (mPictureFile != null && mPictureFile.exists()) {
				mPictureFile.delete();
			}
			Utils.toastError(this, getResources().getString(R.string.edit_success));
			try {
				// If parsing throws, userInfo keeps the object it held before; if parsing returns
				// null, nothing is saved.
				userInfo = (UserInfo) JsonPraise.opt001ObjData(root.toString(), UserInfo.class, "userInfo");
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (userInfo != null) {
				putDatas();
				// 缺失的字段由上次成功登录时保存的旧uuid和登录方式补上
				userInfo.setUuid(uuid);
				// Utils.getUserInfo reads the stored copy, which must happen before saveUserInfo
				// below overwrites it.
				userInfo.setOtherLogin(Utils.getUserInfo(this).isOtherLogin());
				userInfo.setBind(Utils.getUserInfo(this).isBind());
				Log.e(TAG, "==uuid:" + uuid);
				Utils.saveUserInfo(userInfo, this);
				MyApplication.getInstance().saveUserInfo(userInfo);
			}
		}
	}

	/*** 显示新数据 */
	private void putDatas() {
		// Shows the values the server returned rather than the local edits.
		MyApplication.setAvatarImage(userInfo.getHeadPicAddr(), iv_userinfoset_avatar, false, null);
		tx_nickname.setText(userInfo.getNickName());
		tv_area.setText(userInfo.getCity());
		tv_age.setText(userInfo.getAge() + "");
		tx_gender.setText(userInfo.getSex() == 1 ? "男" : "女");
		tv_signture.setText(userInfo.getSignature());
	}

	@Override
	public void dataError(int code, JSONObject root, String tag) {
		// Hides the loading view and shows no message.
		dimissLoading();
	}

	@Override
	public void onClick(View v) {
		// Only the nickname and signature branches use this Intent.
		final Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.btn_userinfoset_back:
			// Deletes an unsent picture before closing.
			if (mPictureFile != null && mPictureFile.exists()) {
				mPictureFile.delete();
			}
			finish();
			break;
		case R.id.btn_userinfoset_submit:
			submit();
			break;
		// 图像
		case R.id.iv_userinfoset_avatar:
			// The custom camera opens only when the helper returns false.
			if (!CameraHelper.showAlertIfNotSupportCamera(this)) {// 支持相机时打开自定义相机
				TuSdkHelperComponent ts = new TuSdkHelperComponent(this);
				ts.presentModalNavigationActivity(new DefineCameraBaseFragment("action_userinfo_picture"),
						true);
			}

			break;
		// 昵称
		case R.id.layout_nickname:
		case R.id.btn_nickname_arrow:
			intent.setClass(this, EditTextActivity.class);
			intent.setAction("action_edit_nickname");
			Bundle bundle = new Bundle();
			bundle.putString("nickname", nickName);
			intent.putExtras(bundle);
			startActivityForResult(intent, NICKNAME_REQUEST_CODE);
			break;
		// 性别
		case R.id.layout_gender:
		case R.id.btn_gender_arrow:
			// Created lazily and shared by the gender, birthday and area selectors.
			if (mSelectorDialog == null) {
				mSelectorDialog = new NewSelectorDialog(this);
			}
			mSelectorDialog.showGenderSelector(new View.OnClickListener() {// 点击男
						@Override
						public void onClick(View v) {
							// Changes only in-memory state; nothing reaches the server until
							// submit.
							sex = 1;
							tx_gender.setText("男");
							mSelectorDialog.dismiss();
						}
					}, new View.OnClickListener() {// 点击女
						@Override
						public void onClick(View v) {
							sex = 2;
							tx_gender.setText("女");
							mSelectorDialog.dismiss();
						}
					});
			break;
		// 年龄
		case R.id.layout_age:
		case R.id.btn_age_arrow:
			if (mSelectorDialog == null) {
				mSelectorDialog = new NewSelectorDialog(this);
			}
			// 生日:
			mSelectorDialog.showBirthdaySelector(new OnSelectedListener() {
				@Override
				public void onSelected(String value) {
					// The picked value replaces the age text and becomes the birthday that submit
					// sends, provided it contains '-'.
					birthday = value;
					tv_age.setText(birthday);
				}
			});
			break;
		// 地区
		case R.id.layout_area:
		case R.id.btn_area_arrow:
			// The area dialog appears only after the provinces reply arrives.
			getProvinceList();
			break;
		// 签名
		case R.id.layout_signture:
		case R.id.btn_signture_arrow:
			intent.setClass(this, EditTextActivity.class);
			intent.setAction("action_edit_signture");
			Bundle bd = new Bundle();
			bd.putString("signture", signture);
			intent.putExtras(bd);
			startActivityForResult(intent, SIGNTURE_REQUEST_CODE);
			break;
		// 退出
		case R.id.btn_quit_login:
			showDialog();

			break;

		default:
			break;
		}
	}

	/*** 显示选择地区的对话框 */
	private void showGetProvinces(List<Place> palces) {
		if (mSelectorDialog == null) {
			mSelectorDialog = new NewSelectorDialog(NewUserinfoSetActivity.this);
		}
		mSelectorDialog.showAreaSelector(palces, new OngetcitysLinstener() {

			@Override
			public void getcity(String city, int cityid) {
				tv_area.setText(city);
				// Only the id reaches submit; the city name is shown but not sent.
				mCityId = cityid;
				Log.e(TAG, "==" + mCityId);
			}
		});
	}

	/**
	 * Created as the activity is constructed, on the main thread, so handleMessage runs there and
	 * submit can touch views.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case COMPRESSIMAGE:
				// Second submit pass, now using the compressed file.
				submit();
				break;
			}
		};
	};

	/*** 修改信息 */
	final void submit() {

		// 昵称不能包含应用名字
		if (nickName.contains("脸控") || nickName.contains("脸控官方") || nickName.contains("官方账号")
				|| nickName.contains("官方")) {
			// A nickname containing any listed word is rejected with a toast, and no request is
			// sent.
			Utils.toastError(this, "用户昵称不能包含应用名字");
			dimissLoading();
		} else {
			// Hidden again by onFailure, onSuccess or dataError.
			showLoading();
			RequestParams params = new RequestParams();
			params.put("uuid", uuid);
			// 昵称
			params.put("nickName", nickName);
			// 性别
			params.put("sex", sex);
			if (birthday != null && birthday.contains("-")) {
				params.put("birthday", birthday);
			}

			// 城市ID
			if (mCityId != 0) {
				params.put("cityId", mCityId);
			}
			// 签名
			params.put("signature", signture);
			// 头像
			if (mPictureFile != null && mPictureFile.exists()) {
				// Integer division in KB: a 51,199-byte file gives 49 and is sent as is, while an
				// 80 KB file gives 80 and goes to compression. After compression submit checks the
				// size again, so a file still at 50 KB or more is compressed again.
				if (mPictureFile.length() / 1024 < 50) {
					try {
						// If the file can't be attached, the request is still sent without it.
						params.put("file", mPictureFile, "image/jpeg");
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					try {
						MyApplication.useHttp(this, params,
								"http://203.0.113.5/cyServer/userInfoAction.do?reqCode=editUserInfo",
								new HttpResponseHandler(
										"http://203.0.113.5/cyServer/userInfoAction.do?reqCode=editUserInfo", this,
										this));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					// 开启一个新线程压缩图片
					new Thread(new Runnable() {
						@Override
						public void run() {
							// Runs off the main thread, then hands back to handler so that submit
							// and its view calls run on the main thread.
							mPictureFile = Utils.compressImageFromFile(mPictureFile, true);
							Log.i(TAG, "==压缩之后的图片大小:" + mPictureFile.length());
							handler.sendEmptyMessage(COMPRESSIMAGE);
						}
					}).start();
				}
			} else {
				try {
					// No picture to send, so the edit request is made with text fields only.
					MyApplication.useHttp(this, params,
							"http://203.0.113.5/cyServer/userInfoAction.do?reqCode=editUserInfo",
							new HttpResponseHandler(
									"http://203.0.113.5/cyServer/userInfoAction.do?reqCode=editUserInfo", this, this));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registration in initView.
		EventBus.getDefault().unregister(this);
	}

	/** 退出登录 */
	private void showDialog() {
		if (deleteDialog == null) {
			// Reused across clicks. The activity is set below as its UpdateOnclickListener, whose
			// onSubmit starts the logout.
			deleteDialog = new DeleteDialog(this);
		}
		deleteDialog.setCancelable(true);
		deleteDialog.setmText(getResources().getString(R.string.are_you_sure_quit));
		deleteDialog.setmTextTitle(getResources().getString(R.string.reminder));
		deleteDialog.setListener(this);
		// Shows nothing while the activity is finishing or the dialog is already visible.
		if (deleteDialog != null && !this.isFinishing()) {
			if (!deleteDialog.isShowing()) {

				deleteDialog.show();
			}
		}

	}

	@Override
	public void onSubmit() {
		// Sends the server logout first; its reply in onSuccess clears local data and exits.
		quitApp();
		// Logs out of the chat service as well as the server.
		EMChatManager.getInstance().logout();// 使用环信SDK，退出聊天，执行该方法
	}

	/*** 退出账号 */
	private void quitApp() {
		RequestParams params = new RequestParams();
		params.put("uuid", uuid);
		try {
			MyApplication.useHttp(this, params, "http://203.0.113.5/cyServer/authAction.do?reqCode=logout",
					new HttpResponseHandler("http://203.0.113.5/cyServer/authAction.do?reqCode=logout", this, this));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Hidden again when the logout reply or a failure arrives.
		showLoading();
	}

	/*** 添加图片 */
	public void setPic(File file) {
		// Replaces the pending upload and previews it as a file URI.
		mPictureFile = new File(file.getAbsolutePath());
		MyApplication.setAvatarImage(ImageDownloader.Scheme.FILE.wrap(mPictureFile.getAbsolutePath()),
				iv_userinfoset_avatar, false, null);
	}

	/** 通知头像来改变其头像 */
	public void onEventMainThread(NewUserInfoEventBus event) {
		// Runs on the main thread under EventBus's onEventMainThread convention, so it can update
		// the avatar view directly.
		mPictureFile = new File(event.getPath());
		MyApplication.setAvatarImage(ImageDownloader.Scheme.FILE.wrap(mPictureFile.getAbsolutePath()),
				iv_userinfoset_avatar, false, null);
	}
}
