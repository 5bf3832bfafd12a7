/*
 * Takes a phone number, checks its format and sends it to one of three server check endpoints
 * chosen by the intent action: bind phone, edit password, or plain registration when there is no
 * action. initView stores the action, and verifyPhone and the title both read it. onSuccess picks
 * the next screen by matching msg against the three request URLs. It then opens VerifyActivity
 * with the number and, for the two non-registration modes, the same action string.
 */
package cc.garsavan.chuanyin.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cc.garsavan.chuanyin.R;
import cc.garsavan.chuanyin.app.AppManager;
import cc.garsavan.chuanyin.app.MyApplication;
import cc.garsavan.chuanyin.port.HttpResponse;
import cc.garsavan.chuanyin.util.HttpResponseHandler;
import cc.garsavan.chuanyin.util.Utils;

import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements View.OnClickListener,
		HttpResponse {
	private static final String TAG = "RegisterActivity";
	/**
	 * Normalized to "" in initView so the equals checks here and in verifyPhone never see null;
	 * any value other than the two known actions is treated as registration.
	 */
	private String action = null;
	
	private TextView title = null;
	private Button btn_next = null;
	private TextView register_terms_of_service = null;
	private EditText register_phone = null;
	/**
	 * Set in registerLogin and read later by the start methods, so the number passed to
	 * VerifyActivity is the one the request was sent with.
	 */
	private String phone=null;
	/**
	 * 注册登陆
	 */
	private void registerLogin() {
		phone = Utils.getText(register_phone);
		// An invalid number only shows a toast: no loading indicator and no request.
		if(!Utils.isMobileNO(phone)){
			Utils.toastError(this, R.string.input_phone_error);
		}else{
			// The indicator shown here is dismissed in onSuccess, onFailure and dataError.
			showLoading();
			verifyPhone();
		}
	}
	/**
	 * 跳转到验证页面
	 */
	private void startActivityToVerifyActivity(){
		Intent intent = new Intent(RegisterActivity.this , VerifyActivity.class);
		intent.putExtra("regPhone", phone);
		startActivity(intent);
	}
	/**
	 * 跳转到验证页面 绑定手机
	 */
	private void startActivityToVerifyActivityForBindPhone(){
		Intent intent = new Intent(RegisterActivity.this , VerifyActivity.class);
		intent.putExtra("regPhone", phone);
		intent.setAction("action_bind_phone");
		startActivity(intent);
	}
	private void startActivityToVerifyActivityForEditPass(){
		Intent intent = new Intent(RegisterActivity.this , VerifyActivity.class);
		intent.putExtra("regPhone", phone);
		intent.setAction("action_edit_password");
		startActivity(intent);
	}
	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(RegisterActivity.this);
	}

	@Override
	public void dataError(int code, JSONObject object, String msg) {
		dimissLoading();
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_register);
		action = getIntent().getAction();
		// An activity started without an action gets null here, which means registration mode.
		if(action==null)action="";
		title = (TextView) findView(R.id.tv_title);
		register_phone = (EditText) findView(R.id.ed_register_phone);
		btn_next = (Button)findView(R.id.btn_right);
		register_terms_of_service = (TextView) findView(R.id.tv_register_terms_of_service);
		btn_next.setText(getResources().getString(R.string.register_next));
		btn_next.setVisibility(View.VISIBLE);
		if(action.equals("action_bind_phone")){
			title.setText(R.string.btn_bind_phone);
		}else if(action.equals("action_edit_password")){
			title.setText(R.string.edit_pass);
		}else{
			title.setText(R.string.register_by_phone);
			// Only registration mode underlines the terms link.
			register_terms_of_service.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		}
	}
	
	private void verifyPhone(){
		RequestParams params = new RequestParams();
		params.put("phoneNumber", phone);
		// Binding sends the logged-in user's uuid along with the phone number; any exception from
		// reading user info or sending is only printed.
		if(action.equals("action_bind_phone")){
			Log.i(TAG, "第三方手机校验");
			try {
				params.put("uuid",Utils.getUserInfo(this).getUuid());
				MyApplication.useHttp(this, params, "http://203.0.113.5/cyServer/authAction.do?reqCode=phoneValidAuth",
						new HttpResponseHandler("http://203.0.113.5/cyServer/authAction.do?reqCode=phoneValidAuth",
						this, this));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(action.equals("action_edit_password")){
			Log.i(TAG, "修改密码手机校验");
			try {
				MyApplication.useHttp(this, params, "http://203.0.113.5/cyServer/authAction.do?reqCode=phoneValidPass",
						new HttpResponseHandler("http://203.0.113.5/cyServer/authAction.do?reqCode=phoneValidPass",
						this, this));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			Log.i(TAG, "注册手机校验");
			try {
				// Registration goes through useHttpForReg, while the other two modes use useHttp.
				MyApplication.useHttpForReg(this, params, "http://203.0.113.5/cyServer/authAction.do?reqCode=phoneValid",
						new HttpResponseHandler("http://203.0.113.5/cyServer/authAction.do?reqCode=phoneValid",
						this, this));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_goback:
			this.finish();
			break;
		case R.id.btn_right:
			registerLogin();
			break;
		case R.id.tv_register_terms_of_service:
			// The terms page opens in WebViewActivity with action "service" only when a network is
			// connected.
			if(Utils.isNetWorkConnected(this)){
				Intent intent = new Intent(this , WebViewActivity.class);
				intent.setAction("service");
				startActivity(intent);
			}else{
				Utils.toastError(RegisterActivity.this, R.string.network_error);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString) {
		dimissLoading();
		Utils.toastError(this, R.string.server_exception);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response,
			int code, String msg) {
		dimissLoading();
		// If msg matches none of the three URLs, the loading indicator is dismissed and the screen
		// stays put.
		if(msg.equals("http://203.0.113.5/cyServer/authAction.do?reqCode=phoneValid")){
			Log.i(TAG, "注册手机号验证返回");
			startActivityToVerifyActivity();
		}else if(msg.equals("http://203.0.113.5/cyServer/authAction.do?reqCode=phoneValidAuth")){
			Log.i(TAG, "绑定手机号验证返回");
			startActivityToVerifyActivityForBindPhone();
		}else if(msg.equals("http://203.0.113.5/cyServer/authAction.do?reqCode=phoneValidPass")){
			Log.i(TAG, "修改密码验证返回");
			startActivityToVerifyActivityForEditPass();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A touch that reaches the activity hides the keyboard on ACTION_DOWN, and the event
			// still goes to the default handling.
			hideKeyboard();
			break;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}
	@Override
	public void setListener() {
		btn_next.setOnClickListener(this);
		register_terms_of_service.setOnClickListener(this);
		findView(R.id.btn_goback).setOnClickListener(this);
	}

	@Override
	public void setOthers() {

	}

}
