/*
 * Drives the login screen, either with phone and password or through QQ, WeChat or Weibo
 * authorization, and opens NewMainActivity once the server accepts the user. Each third-party flow
 * is a chain of asynchronous steps: the SDK callback or an HTTP response posts a message to the
 * Handler, and that message starts the next request. All three chains end in the LOGIN message,
 * which sends the collected openId to the loginAuth endpoint. Every HTTP result comes back through
 * onSuccess, onFailure or dataError, and onSuccess tells the requests apart by comparing the
 * request URL it receives with the URLs stored in the fields.
 */
package cc.garsavan.chuanyin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cc.garsavan.chuanyin.R;
import cc.garsavan.chuanyin.app.AppManager;
import cc.garsavan.chuanyin.app.MyApplication;
import cc.garsavan.chuanyin.dialog.LoadingDialog;
import cc.garsavan.chuanyin.entity.Info;
import cc.garsavan.chuanyin.port.HttpResponse;
import cc.garsavan.chuanyin.util.HttpResponseHandler;
import cc.garsavan.chuanyin.util.JsonPraise;
import cc.garsavan.chuanyin.util.Utils;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.AccessTokenKeeper;
import com.sina.weibo.sdk.openapi.User;
import com.sina.weibo.sdk.openapi.UsersAPI;
import com.sina.weibo.sdk.utils.LogUtil;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * As the HttpResponse target of every HttpResponseHandler built here, this activity receives the
 * outcome of all four kinds of request and routes each one by its URL string.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, HttpResponse {
	private static final String TAG = "LoginActivity";
	/**
	 * Shared by all the flows: shown when a request starts, and dismissed by whichever callback
	 * arrives first.
	 */
	LoadingDialog loading = null;
	//QQ登陆
	private UserInfo info = null;
	/**
	 * Profile assembled from third-party data (nickname, sex, avatar, city, openId as uuid); it is
	 * what dataError hands to SetDetailUserActivity, unlike userInfo, which holds the server's
	 * parsed reply.
	 */
	cc.garsavan.chuanyin.entity.UserInfo userinfo = null;

	//用户信息
	private cc.garsavan.chuanyin.entity.UserInfo userInfo = null;
	private EditText login_phone = null;
	private EditText login_passWord = null;
	private Button btn_register = null;
	private Button btn_login = null;
	private Button btn_login_qq = null;
	private Button btn_login_weixin = null;
	private Button btn_login_weibo = null;
	/**
	 * Third-party user id: the QQ openid, the WeChat openid or the Weibo uid. LOGIN sends it as
	 * authUid, and after a successful loginAuth it is saved as the phone of the stored Info.
	 */
	String openId = null;
	private Tencent mTencent = null;
	/**
	 * The what codes for the handler; each one starts one step of a third-party login chain.
	 */
	protected static final int LOGIN = 564;
	protected static final int GETWXTOKEN = 565;
	protected static final int GETWXUSERINFO = 566;
	protected static final int GETSINAUSERINFO = 567;
	private IWXAPI api;
	/**
	 * Set from an intent extra in onResume and also used as the routing key in onSuccess, so both
	 * must hold the same string while the request is in flight.
	 */
	String url_to_get_wx_token;
	String url_to_get_wx_userinfo;
	private String access_token;

	@Override
	public void initView() {
		setContentView(R.layout.activity_login_new);
		//找到对应的控件;
		btn_login_qq = (Button) findView(R.id.btn_QQ_login);
		btn_login_weixin = (Button) findView(R.id.btn_weixin_login);
		btn_login_weibo = (Button) findView(R.id.btn_weibo_login);
		login_phone = (EditText) findView(R.id.ed_login_phone);
		login_passWord = (EditText) findView(R.id.ed_login_password);
		btn_register= (Button) findView(R.id.btn_register);
		btn_login = (Button) findView(R.id.btn_login);
		userinfo = new cc.garsavan.chuanyin.entity.UserInfo();
		// The null check keeps a single dialog instance if initView runs again.
		if (loading == null)
			loading = new LoadingDialog(this);
	}

	@Override
	public void setListener() {
		btn_login_qq.setOnClickListener(this);
		btn_login_weixin.setOnClickListener(this);
		btn_login_weibo.setOnClickListener(this);
		btn_register.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		// Forgot-password reuses RegisterActivity, and the intent action set below selects that
		// mode.
		findView(R.id.tv_forget_secret).setOnClickListener(this);
	}

	@Override
	public void setOthers() {

	}

	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			login();
			break;
		case R.id.btn_register:
			startActivity(new Intent(this, RegisterActivity.class));
			break;
		case R.id.btn_QQ_login:
			loginForQQ();
			break;
		case R.id.btn_weixin_login:
			loginForWX();
			break;
		case R.id.btn_weibo_login:
			loginForSina();
			break;
			case R.id.tv_forget_secret:
				Intent intent = new Intent();
				intent.setAction("action_edit_password");
				intent.setClass(this, RegisterActivity.class);
				startActivity(intent);
				break;
		default:
			break;
		}
	}
/**
 * Held in fields because the login reply arrives asynchronously and onSuccess saves these values
 * as the stored credentials.
 */
String phone = null;
String passWord = null;
	/**
	 * 登录并且验证手机号码
	 */
	private void login() {
		phone = Utils.getText(login_phone);
		passWord = Utils.getText(login_passWord);
		// A password shorter than 6 characters, for example "12345", shows a toast and sends no
		// request.
		if(passWord.length() < 6){
			Utils.toastError(LoginActivity.this, R.string.input_password_error);
			return;
		}
		RequestParams params = new RequestParams();
			params.put("phoneNumber", phone);
		params.put("password", passWord);
		Log.i(TAG, "version==" + Utils.getVersion(LoginActivity.this));
		params.put("appVersion", Utils.getVersion(LoginActivity.this));
		// loginAuth in the handler sends the same deviceType value.
		params.put("deviceType", 1);
		try {
			// The same URL literal is given to the handler so onSuccess can match it by equals;
			// both literals must stay identical.
			MyApplication.useHttpForReg(LoginActivity.this, params, "http://203.0.113.5/cyServer/authAction.do?reqCode=login", new HttpResponseHandler("http://203.0.113.5/cyServer/authAction.do?reqCode=login", LoginActivity.this, LoginActivity.this));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Shown after the request is queued; onSuccess, onFailure or dataError dismisses it.
		loading.show();
	}

	/**
	 * 使用QQ登陆授权
	 */
	public void loginForQQ() {
		try {
			if (mTencent == null) {
				// The Tencent instance is created once and reused on later taps.
				mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", LoginActivity.this);
			}
			// Bound to the current QQ token; QQListener uses it after the openid arrives to fetch
			// the profile.
			info = new UserInfo(this, mTencent.getQQToken());
			// false marks the first stage, which only reads the openid.
			mTencent.login(this, "all", new QQListener(false));
		} catch (Exception e) {
			Log.e(TAG, "==loginForQQ出错了....");
			e.printStackTrace();
		}
	}

	
	/**
	 * 使用微博登陆授权
	 */

	private void loginForSina() {
		mAuthInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://app.example/cyServer/postAction.do?reqCode=showDownload", "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		// mSsoHandler is kept in a field because onActivityResult must forward the SSO result to
		// this same instance.
		mSsoHandler = new SsoHandler(this, mAuthInfo);
		mSsoHandler.authorize(new AuthListener());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The WeChat result comes back as an intent extra; removing it stops later resumes from
		// sending the token request again.
		if (getIntent().getExtras() != null) {
			url_to_get_wx_token = getIntent().getStringExtra("url_to_get_wx_token");
			getIntent().removeExtra("url_to_get_wx_token");
			Log.i(TAG, "==onResume:" + url_to_get_wx_token);
			// A null or empty URL leaves the WeChat chain idle.
			if (url_to_get_wx_token != null && !url_to_get_wx_token.equals("")) {
				handler.sendEmptyMessage(GETWXTOKEN);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		dimissLoading();
	}

	/**
	 * 使用微信登陆授权
	 */
	private void loginForWX() {
		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		if (api == null) {
			api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
		}
		// Without the WeChat client installed the method stops at a toast.
		boolean isInStall = api.isWXAppInstalled();
		if (!isInStall) {
			Utils.toastError(this, "您未安装微信客户端!");
			return;
		}

		// 将该app注册到微信
		boolean isRegister = api.registerApp("YOUR_WX_APP_ID");

		Log.i(TAG, "==registerApp:" + isRegister);
		// The auth request is sent only after registration succeeds; no reply is handled here, and
		// the chain resumes in onResume when the token URL extra arrives.
		if (isRegister) {
			final SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = "wechat_sdk_demo_huadou";
			api.sendReq(req);
		} else {
			Log.i(TAG, "==registerApp失败!");
		}
	}

	/**
	 * Created when the activity is constructed, so it runs on the main thread, and every chain
	 * step starts from here.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Final step shared by all three providers: openId goes to the server as authUid, and
			// the reply is handled in the loginAuth branch of onSuccess.
			case LOGIN:
				try {
					RequestParams params = new RequestParams();
					params.put("appVersion", Utils.getVersion(LoginActivity.this));
					params.put("deviceType", 1);
					params.put("authUid", openId);
					MyApplication.useHttpForReg(LoginActivity.this, params, "http://203.0.113.5/cyServer/authAction.do?reqCode=loginAuth", new HttpResponseHandler("http://203.0.113.5/cyServer/authAction.do?reqCode=loginAuth", LoginActivity.this, LoginActivity.this));
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				if (loading != null && !loading.isShowing())
					loading.show();
				break;
			case GETWXTOKEN:
				try {
					// A request with empty params to the token URL; onSuccess matches the reply
					// against url_to_get_wx_token.
					MyApplication.useHttp(LoginActivity.this, new RequestParams(), url_to_get_wx_token, new HttpResponseHandler(url_to_get_wx_token, LoginActivity.this, LoginActivity.this));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (loading != null && !loading.isShowing())
					loading.show();
				break;
			case GETWXUSERINFO:
				// The URL is set only after a token reply that contains both openid and
				// access_token.
				if (url_to_get_wx_userinfo != null) {
					try {
						MyApplication.useHttp(LoginActivity.this, new RequestParams(), url_to_get_wx_userinfo, new HttpResponseHandler(url_to_get_wx_userinfo, LoginActivity.this, LoginActivity.this));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if (loading != null && !loading.isShowing())
					loading.show();
				break;
			case GETSINAUSERINFO:
				// Runs only with a valid session; the uid string must parse as a long, and
				// mListener receives the user JSON.
				if (mAccessToken != null && mAccessToken.isSessionValid()) {
					mUsersAPI = new UsersAPI(LoginActivity.this, "YOUR_WEIBO_APP_KEY", mAccessToken);
					long uid = Long.parseLong(mAccessToken.getUid());
					mUsersAPI.show(uid, mListener);
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response, int dataCode, String url) {
		if (loading != null && loading.isShowing())
			loading.dismiss();
		if (url.equals("http://203.0.113.5/cyServer/authAction.do?reqCode=login")) {
			// optString gives "" when the key is missing.
			String uuid = response.optString("uuid");
			try {
				userInfo = (cc.garsavan.chuanyin.entity.UserInfo) JsonPraise.opt001ObjData(response.toString(), cc.garsavan.chuanyin.entity.UserInfo.class, "userInfo");
				userInfo.setUuid(uuid);
				//存消息到内存中
				ArrayList arrayList = (ArrayList) JsonPraise.opt001ListData(response.toString(), new TypeToken<List<cc.garsavan.chuanyin.entity.UserInfo>>() {
			    }.getType(), "applies");

				// The "applies" list, parsed as UserInfo items, is stored in the application
				// singleton.
				MyApplication.getInstance().setUserContentList(arrayList);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// On a failed parse the activity stays open and no message is shown.
			if(userInfo==null){
				//没有登陆成功
				return;
			}
			Log.i(TAG, "==city:" + userInfo.getCity());
			((MyApplication) getApplication()).saveUserInfo(userInfo);
			Utils.saveUserInfo(userInfo, LoginActivity.this);
			// The typed phone and password are stored, not the values in the reply.
			Utils.saveUserLogin(new Info(phone, passWord), LoginActivity.this);
			Intent intent = new Intent(LoginActivity.this, NewMainActivity.class);
			startActivity(intent);
			// finish takes the login screen off the back stack once NewMainActivity is started.
			finish();

		} else if (url.equals("http://203.0.113.5/cyServer/authAction.do?reqCode=loginAuth")) {
			Log.i(TAG, "==第三方登录:" + response.toString());
			String uuid = response.optString("uuid");
			// optInt returns 0 when the key is missing, so a missing flag counts as not bound.
			int isPhoneBinded = response.optInt("isPhoneBinded");
			try {
				userInfo = (cc.garsavan.chuanyin.entity.UserInfo) JsonPraise.opt001ObjData(response.toString(), cc.garsavan.chuanyin.entity.UserInfo.class, "userInfo");
				userInfo.setUuid(uuid);
				userInfo.setOtherLogin(true);
				ArrayList arrayList = (ArrayList) JsonPraise.opt001ListData(response.toString(), new TypeToken<List<cc.garsavan.chuanyin.entity.UserInfo>>() {
                }.getType(), "applies");

				MyApplication.getInstance().setUserContentList(arrayList);

				Log.i(TAG, "other login ===");
				if (isPhoneBinded == 0) {
					userInfo.setBind(false);
				} else {
					userInfo.setBind(true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(userInfo==null){
				//没有登录成功
				return;
			}
			((MyApplication) getApplication()).saveUserInfo(userInfo);
			Utils.saveUserInfo(userInfo, LoginActivity.this);
			// The stored Info carries openId in its phone slot, and other=true marks a third-party
			// login.
			Info info1 = new Info();
			info1.setPhone(openId);
			info1.setOther(true);
			Utils.saveUserLogin(info1, LoginActivity.this);
			Intent intent = new Intent(LoginActivity.this, NewMainActivity.class);
			startActivity(intent);
			finish();
		}
		if (url.equals(url_to_get_wx_token)) {// 微信的token
			openId = response.optString("openid");
			access_token = response.optString("access_token");
			if (!TextUtils.isEmpty(openId) && !TextUtils.isEmpty(access_token)) {
				// Builds the profile URL from the token reply; the next onSuccess pass matches it
				// by equals.
				url_to_get_wx_userinfo = "https://api.weixin.qq.com/sns/userinfo?access_token=" + access_token + "&openid=" + openId;
				handler.sendEmptyMessage(GETWXUSERINFO);
			}
			// Cleared so a later reply can no longer match the token branch.
			url_to_get_wx_token = null;
		}
		if (url.equals(url_to_get_wx_userinfo)) {// 微信的Userinfo
			String nickName = response.optString("nickname");
			String province = response.optString("province");
			String city = response.optString("city");
			// For province "A" and city "B" the stored city becomes "A-B".
			userinfo.setCity(province + "-" + city);
			int sex = response.optInt("sex");
			userinfo.setSex(sex);
			String headPicAdd = response.optString("headimgurl");
			userinfo.setHeadPicAddr(headPicAdd);
			userinfo.setNickName(nickName);
			// openId is kept as uuid so SetDetailUserActivity gets it if the server answers 1011.
			userinfo.setUuid(openId);
			handler.sendEmptyMessage(LOGIN);
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable responseString, String content) {
		if (loading != null && loading.isShowing())
			loading.dismiss();
		// Each transport failure shows the same server_exception toast.
		Utils.toastError(this, R.string.server_exception);

	}

	@Override
	public void dataError(int dataCode, JSONObject response, String url) {
		if (loading != null && loading.isShowing())
			loading.dismiss();
		// 1011: 第三方账号需要先完善资料
		if (dataCode == 1011) {
			// Only code 1011 opens SetDetailUserActivity with the third-party profile; any other
			// code only dismisses the loading dialog.
			Intent intent = new Intent(this, SetDetailUserActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("user", userinfo);
			intent.putExtras(bundle);
			Log.i(TAG, "跳转之前===" + userinfo.getUuid());
			startActivity(intent);
		}
	}

	/**
	 * 新浪微博登陆的配置信息
	 * 
	 */
	private AuthInfo mAuthInfo;
	private SsoHandler mSsoHandler;
	/**
	 * Written by AuthListener and read by the GETSINAUSERINFO step.
	 */
	Oauth2AccessToken mAccessToken;

	/**
	 * 微博登陆(web)
	 * 
	 * 
	 */
	public class AuthListener implements WeiboAuthListener {
		@Override
		public void onComplete(Bundle values) {
			if (loading != null && loading.isShowing())
				loading.dismiss();
			Log.i(TAG, "bundle=====" + values.keySet());
			// 从 Bundle 中解析 Token
			openId = values.getString("uid");
			Log.i(TAG, "==微博的uid:" + openId);
			// A valid token is persisted and logged through updateTokenView, and GETSINAUSERINFO
			// is then posted; an invalid one ends the flow with a toast.
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			if (mAccessToken.isSessionValid()) {
				updateTokenView(false);
				// 保存 Token 到 SharedPreferences
				AccessTokenKeeper.writeAccessToken(LoginActivity.this, mAccessToken);
				Utils.toastError(LoginActivity.this, "授权成功");
				handler.sendEmptyMessage(GETSINAUSERINFO);
			} else {
				// 以下几种情况，您会收到 Code：
				// 1. 当您未在平台上注册的应用程序的包名与签名时；
				// 2. 当您注册的应用程序包名与签名不正确时；
				// 3. 当您在平台上注册的包名和签名与您当前测试的应用的包名和签名不匹配时。
				String code = values.getString("code");
				// Any code from the bundle is appended to the failure toast.
				String message = "授权失败";
				if (!TextUtils.isEmpty(code)) {
					message = message + "\nObtained the code: " + code;
				}
				Utils.toastError(LoginActivity.this, message);
			}
		}

		@Override
		public void onCancel() {
			if (loading != null && loading.isShowing())
				loading.dismiss();
			Utils.toastError(LoginActivity.this, "取消授权...");
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Utils.toastError(LoginActivity.this, "授权失败...");
		}
	}

	/**
	 * Only logs: formats the token expiry time as yyyy/MM/dd HH:mm:ss, masks the token as
	 * asterisks, and adds the already-existed line when hasExisted is true.
	 */
	private void updateTokenView(boolean hasExisted) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		String date = format.format(new Date(mAccessToken.getExpiresTime()));
		String format2 = getString(R.string.weibosdk_demo_token_to_string_format_1);
		// Token 不写入日志
		String message = String.format(format2, "******", date);

		if (hasExisted) {
			message = getString(R.string.weibosdk_demo_token_has_existed) + "\n" + message;
		}
		Log.i(TAG, "==message:" + message);
	}

	/**
	 * 微博 OpenAPI 回调接口。
	 */
	RequestListener mListener = new RequestListener() {
		@Override
		public void onComplete(String response) {
			if (loading != null && loading.isShowing())
				loading.dismiss();
			// An empty response ends the Weibo chain without a message.
			if (!TextUtils.isEmpty(response)) {
				LogUtil.i(TAG, response);
				// 调用 User#parse 将JSON串解析成User对象
				User user = User.parse(response);
				if (user != null) {
					Log.i(TAG, "==user不为null");
					String nickName = user.name;
					String gender = user.gender;
					// "m" maps to sex 1; any other value maps to 2.
					if (gender.equals("m")) {
						// 男
						userinfo.setSex(1);
					} else {
						// 女
						userinfo.setSex(2);
					}
					String headPicAdd = user.avatar_large;
					userinfo.setHeadPicAddr(headPicAdd);
					userinfo.setNickName(nickName);
					userinfo.setUuid(openId);
					handler.sendEmptyMessage(LOGIN);
				} else {
					Utils.toastError(LoginActivity.this, response);
				}
			}
		}

		@Override
		public void onWeiboException(WeiboException e) {
			if (loading != null && loading.isShowing())
				loading.dismiss();
		}
	};
	/**
	 * Replaced by a new instance each time GETSINAUSERINFO runs.
	 */
	UsersAPI mUsersAPI;

	/**
	 * 将 SSO 授权的结果传递给 SsoHandler。
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// SSO 授权回调
		// 重要：发起 SSO 登陆的 Activity 必须重写 onActivityResult
		if (mSsoHandler != null) {
			// Without this forward the Weibo SSO result never reaches AuthListener.
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * QQ登陆的event类;(判读是否成功 、取消、失败)
	 * 
	 * 
	 */
	private class QQListener implements IUiListener {
		/**
		 * false for the login callback, which reads the openid; true for the later profile
		 * callback, which builds userinfo and posts LOGIN.
		 */
		boolean isGetUserinfo = false;

		public QQListener(boolean isGetUserinfo) {
			this.isGetUserinfo = isGetUserinfo;
		}

		@Override
		public void onCancel() {
			Utils.toastError(LoginActivity.this, "取消授权...");
			if (loading != null && loading.isShowing())
				loading.dismiss();
		}

		@Override
		public void onComplete(Object arg0) {
			if (loading != null && loading.isShowing())
				loading.dismiss();
			if (isGetUserinfo) {
				Log.i(TAG, "arg0====" + arg0.toString());
				String nickname = ((JSONObject) arg0).optString("nickname");
				String province = ((JSONObject) arg0).optString("province");
				String city = ((JSONObject) arg0).optString("city");
				userinfo.setCity(province + "-" + city);
				String sex = ((JSONObject) arg0).optString("gender");
				// Only the exact gender "男" maps to sex 1; any other value, including empty, maps
				// to 2.
				if (sex.equals("男")) {
					userinfo.setSex(1);
				} else {
					userinfo.setSex(2);
				}
				String headPicAdd = ((JSONObject) arg0).optString("figureurl_qq_2");
				userinfo.setHeadPicAddr(headPicAdd);
				userinfo.setNickName(nickname);
				userinfo.setUuid(openId);
				handler.sendEmptyMessage(LOGIN);
			} else {
				// First stage: an empty openid ends with a toast; otherwise a second listener with
				// the flag set fetches the profile.
				openId = ((JSONObject) arg0).optString("openid");
				Log.e(TAG, "==openid:" + openId);
				if (TextUtils.isEmpty(openId)) {
					Utils.toastError(LoginActivity.this, "授权失败...");
				} else {
					info.getUserInfo(new QQListener(true));
				}
			}
		}

		@Override
		public void onError(UiError arg0) {
			Utils.toastError(LoginActivity.this, "授权失败...");
		}
	}

	/**
	 * Activity.onTouchEvent is called only for touches that no view consumed, so tapping blank
	 * space at ACTION_DOWN calls hideKeyboard before the default handling.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			Log.i(TAG, "收回键盘");
			hideKeyboard();
			break;
		}
		return super.onTouchEvent(event);
	}

}
