/*
 * Settings screen with three switches for voice, notice and face-push alerts, a cache cleaner, and
 * links to profile, store rating, agreement, update check, feature notes and feedback. Each switch
 * mirrors a stored close flag, where "0" means on. Toggling a switch sends the close request and
 * records the pending value in a field. Responses arrive through the HttpResponse callbacks:
 * success writes the three fields into the stored and in-memory user info, while failure or an
 * error reply reloads the stored flags and resets the switches. onResume refreshes switches,
 * avatar and cache size each time the screen returns.
 */
package cc.garsavan.chuanyin.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import cc.garsavan.chuanyin.R;
import cc.garsavan.chuanyin.app.AppManager;
import cc.garsavan.chuanyin.app.MyApplication;
import cc.garsavan.chuanyin.dialog.DeleteDialog;
import cc.garsavan.chuanyin.entity.UserInfo;
import cc.garsavan.chuanyin.port.HttpResponse;
import cc.garsavan.chuanyin.port.UpdateOnclickListener;
import cc.garsavan.chuanyin.util.DataCleanManager;
import cc.garsavan.chuanyin.util.HttpResponseHandler;
import cc.garsavan.chuanyin.util.Utils;

import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AppSettingActivity extends BaseActivity implements View.OnClickListener, HttpResponse {
	private View userinfo_layout;
	private ImageView iv_setting_avatar;
	protected static final String TAG = "AppSettingActivity";
	private TextView tv_title;
	private View clear_cache_layout;
	private CheckBox cb_voice;
	private CheckBox cb_remind;
	private CheckBox cb_push;
	private TextView layout_graded;
	private TextView layout_help_feedback;
	private DeleteDialog deleteDialog;
	TextView setting_cache_size;
	private TextView tv_setting_funtion;
	private TextView tv_setting_protocol;
	private TextView tv_setting_update;
	/**
	 * Close flags as the switches currently show them; loaded from stored user info by
	 * restoreSwitches and changed by the listeners before any response arrives.
	 */
	String isCloseVoice;
	String isCloseNotice;
	String isClosePushFace;

	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}

	/**
	 * Asks for confirmation before clearing. The dialog is created once and reused, but its
	 * listener is replaced on each call. On confirm the cache directories are cleaned and the size
	 * label recomputed, with a failed size read only logged.
	 */
	private void clearCache() {
		if (deleteDialog == null) {
			deleteDialog = new DeleteDialog(this);
		}
		deleteDialog.setCancelable(true);
		deleteDialog.setmText(getResources().getString(R.string.tx_are_you_sure_clear_all));
		deleteDialog.setmTextTitle(getResources().getString(R.string.reminder));
		deleteDialog.setListener(new UpdateOnclickListener() {
			public void onSubmit() {
				DataCleanManager.cleanApplicationData(AppSettingActivity.this,
						DataCleanManager.getAllCacheFilePathStrings(AppSettingActivity.this));
				try {
					setting_cache_size.setText(DataCleanManager.getCacheSize(DataCleanManager
							.getAllCacheFilePath(AppSettingActivity.this)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// Skipped while the activity is finishing or the dialog is already visible.
		if (deleteDialog != null && !isFinishing() && !deleteDialog.isShowing()) {
			deleteDialog.show();
		}
	}

	@Override
	public void dataError(int statusCode, JSONObject response, String url) {
		dimissLoading();
		// Only the switch request is reverted; an error reply leaves the stored flags unchanged,
		// so the switches return to them.
		if (url.equals("http://203.0.113.5/cyServer/settingsAction.do?reqCode=closeUserSetting")) {
			restoreSwitches();
		}

	}

	@Override
	public void initView() {
		
		if(getCyApp()!=null){
			setContentView(R.layout.activity_setting);
			layout_graded = (TextView) findView(R.id.tv_setting_grade);
			layout_help_feedback = (TextView) findView(R.id.tv_setting_feedback);
			tv_title = (TextView) findView(R.id.tv_title);
			userinfo_layout = findView(R.id.userinfo_layout);
			iv_setting_avatar = (ImageView) findView(R.id.iv_setting_avatar);
			cb_voice = (CheckBox) findView(R.id.cb_voice);
			cb_remind = (CheckBox) findView(R.id.cb_remind);
			cb_push = (CheckBox) findView(R.id.cb_push);
			
			setting_cache_size = (TextView) findView(R.id.setting_cache_size);
			
			tv_setting_funtion = (TextView)findView(R.id.tv_setting_funtion);
			tv_setting_protocol = (TextView)findView(R.id.tv_setting_protocol);
			clear_cache_layout = findView(R.id.clear_cache_layout);
			
			tv_setting_update = (TextView)findView(R.id.tv_setting_update);//版本更新
		}

	}

	@Override
	public void onClick(View v) {
		// One Intent serves every navigating case; each case sets its own target.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.btn_goback:
			AppSettingActivity.this.finish();
			break;
		case R.id.userinfo_layout:
			intent.setClass(AppSettingActivity.this, NewUserinfoSetActivity.class);
			Bundle bundle = new Bundle();
			UserInfo userInfo = Utils.getUserInfo(this);
			// The stored user info travels as a Serializable extra under "userinfo".
			bundle.putSerializable("userinfo", userInfo);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.tv_setting_grade:
			try {  
                // Opens the app's store page; the catch shows a toast when no app can handle the
                // link.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());  
                Intent intent1 = new Intent(Intent.ACTION_VIEW, uri);  
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
                startActivity(intent1);  
            } catch (Exception e) {  
                Utils.toastError(this, "没有找到可用的应用市场");
            }  
			
			break;
		case R.id.tv_setting_protocol:
			intent.setAction("service");
			intent.setClass(AppSettingActivity.this, WebViewActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_setting_update:
			checkVersion(false);
			break;
		case R.id.tv_setting_funtion:
			intent.setClass(AppSettingActivity.this, FunctionActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_setting_feedback:
			intent.setClass(AppSettingActivity.this, FeedbackActivity.class);
			startActivity(intent);
			break;
		case R.id.clear_cache_layout:
			clearCache();
			break;
		default:
			break;
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable arg2, String url) {
		dimissLoading();
		Utils.toastError(this, R.string.server_exception);
		// A network failure shows a toast for any request but reverts switches only for the
		// settings request.
		if (url.equals("http://203.0.113.5/cyServer/settingsAction.do?reqCode=closeUserSetting")) {
			restoreSwitches();
		}
	}

	/**
	 * Fields are loaded before setChecked so the change listeners, which compare against them, see
	 * no difference and send nothing. Example: a stored voice flag "1" and a failed attempt to
	 * turn voice on leave cb_voice checked and isCloseVoice "0". Reloading sets the field to "1",
	 * then unchecking fires the listener, which finds false equal to "1".equals("0") and returns.
	 */
	private void restoreSwitches() {
		UserInfo userInfo = Utils.getUserInfo(this);
		isCloseVoice = userInfo.getIsCloseVoice();
		isClosePushFace = userInfo.getIsClosePushFace();
		isCloseNotice = userInfo.getIsCloseNotice();
		cb_voice.setChecked(isCloseVoice.equals("0"));
		cb_remind.setChecked(isCloseNotice.equals("0"));
		cb_push.setChecked(isClosePushFace.equals("0"));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// setChecked calls an attached change listener only when the state actually changes; the
		// listeners ignore a state that already matches the stored flag.
		restoreSwitches();
		MyApplication.setImage(Utils.getUserInfo(this).getHeadPicAddr(), iv_setting_avatar, true, null);
		tv_title.setText(R.string.setting);
		
		try {
			// Recomputed on every resume so returning from other screens shows the current size; a
			// read error is only logged.
			setting_cache_size.setText(DataCleanManager.getCacheSize(DataCleanManager.getAllCacheFilePath(AppSettingActivity.this)));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response, int code, String url) {
		dimissLoading();
		if (url.equals("http://203.0.113.5/cyServer/settingsAction.do?reqCode=closeUserSetting")) {
			// All three fields are written, not only the one that changed, to both Utils storage
			// and the MyApplication copy.
			UserInfo userInfo = Utils.getUserInfo(this);
			userInfo.setIsCloseNotice(isCloseNotice);
			userInfo.setIsClosePushFace(isClosePushFace);
			userInfo.setIsCloseVoice(isCloseVoice);
			Utils.saveUserInfo(userInfo, this);//保存用户信息
			MyApplication.getInstance().saveUserInfo(userInfo);
		}
	}

	@Override
	public void setListener() {
		tv_setting_update.setOnClickListener(this);
		clear_cache_layout.setOnClickListener(this);
		tv_setting_funtion.setOnClickListener(this);
		tv_setting_protocol.setOnClickListener(this);
		userinfo_layout.setOnClickListener(this);
		findView(R.id.btn_goback).setOnClickListener(this);
		layout_graded.setOnClickListener(this);
		layout_help_feedback.setOnClickListener(this);
		
		cb_voice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Log.e(TAG, "==cb_voice:"+isChecked);
				// Returns when the new state already matches the field, as after restoreSwitches.
				// Otherwise, e.g. unchecking while isCloseVoice is "0" sends closeType "1" with
				// isClose "1" and sets the field to "1" for onSuccess to save.
				if (isChecked == isCloseVoice.equals("0")) return;
				if(!isChecked){
					requestClose("1", "1");
					isCloseVoice = "1";
				}else{
					requestClose("1", "0");
					isCloseVoice = "0";
				}
			}
		});
		
		cb_remind.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Log.e(TAG, "==cb_remind:"+isChecked);
				// Same scheme for notices, with closeType "2".
				if (isChecked == isCloseNotice.equals("0")) return;
				if(!isChecked){
					requestClose("2", "1");
					isCloseNotice = "1";
				}else{
					requestClose("2", "0");
					isCloseNotice = "0";
				}
			}
		});
		
		cb_push.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Log.e(TAG, "==cb_push:"+isChecked);
				// Same scheme for face push, with closeType "3".
				if (isChecked == isClosePushFace.equals("0")) return;
				if(!isChecked){
					requestClose("3", "1");
					isClosePushFace = "1";
				}else{
					requestClose("3", "0");
					isClosePushFace = "0";
				}
			}
		});
	}

	@Override
	public void setOthers() {	}
	
	/**
	 * Sends the user's uuid with closeType ("1" voice, "2" notice, "3" face push) and isClose ("1"
	 * off, "0" on); this activity receives every callback. The loading indicator shown here is
	 * dismissed by onSuccess, onFailure or dataError.
	 */
	final void requestClose(String closeType, String isClose) {
		showLoading();
		RequestParams params = new RequestParams();
		params.put("uuid", Utils.getUserInfo(this).getUuid());
		params.put("closeType", closeType);
		params.put("isClose", isClose);
		try {
			MyApplication.useHttp(AppSettingActivity.this, params, "http://203.0.113.5/cyServer/settingsAction.do?reqCode=closeUserSetting",
					new HttpResponseHandler("http://203.0.113.5/cyServer/settingsAction.do?reqCode=closeUserSetting",
							AppSettingActivity.this, AppSettingActivity.this));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
