/*
 * Feedback screen: the submit button sends the user's uuid and the typed text to the server, with
 * the activity itself as the response callback. Empty input is refused with a toast. A success
 * callback for the feedback URL shows a confirmation and closes the screen, while failures and
 * data errors only close the loading dialog.
 */
package cc.garsavan.chuanyin.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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

public class FeedbackActivity extends BaseActivity implements View.OnClickListener,HttpResponse{

	private TextView tv_title;
	private ImageView btn_right;
	private EditText editText_feedback_content; //输入反馈内容

	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	public void initView() {
		if(getCyApp() != null) {
			setContentView(R.layout.activity_feedback);
			editText_feedback_content = this.findView(R.id.editText_feedback_content);
			tv_title = this.findView(R.id.tv_title);
			btn_right = this.findView(R.id.iv_submit);
			tv_title.setText(getResources().getString(R.string.text_feedback));
			tv_title.setVisibility(View.VISIBLE);   //标题使用tv_title
			btn_right.setVisibility(View.VISIBLE);  //使用提交按钮
		}
	}

	@Override
	public void setListener() {
		findView(R.id.btn_goback).setOnClickListener(this);
		btn_right.setOnClickListener(this);
	}

	@Override
	public void setOthers() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_goback: //后退按钮
			AppManager.getAppManager().finishActivity(this);
			break;
		case R.id.iv_submit:  //提交按钮
			String content = editText_feedback_content.getText().toString();
			// getText().toString() is never null, so only the empty check matters; text made only
			// of spaces is still sent.
			if(content == null || content.equals("")) {
				Utils.toastError(this, getResources().getString(R.string.text_feedback_suggest));
				return;
			}
			submit(content);
			break;
		default:
			break;
		}
		
	}
	
	/**提交*/
	private void submit(String content) {
		RequestParams params = new RequestParams();
		// The uuid comes from the global application's current user.
		params.put("uuid", MyApplication.getInstance().getUserInfo().getUuid());
		params.put("content", content);
		try {
			// The same URL goes to the handler so that it comes back as the url argument of
			// onSuccess, where it is compared.
			MyApplication.useHttp(this, params, "http://203.0.113.5/cyServer/settingsAction.do?reqCode=saveFeedback", 
					new HttpResponseHandler("http://203.0.113.5/cyServer/settingsAction.do?reqCode=saveFeedback", this, this));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Shown after the request is queued; each callback below dismisses it.
		showLoading();
	}

	@Override
	public void onFailure(int arg0, Header[] arg1, Throwable arg2, String arg3) {
		dimissLoading();
		Utils.toastError(this, R.string.server_exception);
	}

	@Override
	public void onSuccess(int arg0, Header[] arg1, JSONObject response, int flag, String url) {
		dimissLoading();
		if(url.equals("http://203.0.113.5/cyServer/settingsAction.do?reqCode=saveFeedback")) {
			Utils.toastError(this, getResources().getString(R.string.submit_success));
			// Uses the no-argument finishActivity, unlike the back button, which passes this.
			AppManager.getAppManager().finishActivity();
		}
	}

	@Override
	public void dataError(int noParams, JSONObject jb, String url) {
		dimissLoading();
		
	}
}
