/*
 * Screen for entering text for a post. It checks that the text is non-empty and returns it to the
 * calling activity as a result. It does not send the text anywhere itself.
 */
package cc.garsavan.chuanyin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cc.garsavan.chuanyin.R;
import cc.garsavan.chuanyin.app.AppManager;
import cc.garsavan.chuanyin.util.Utils;

/**
 * 发送纯文字的
 */

public class SendTrendsForTextActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView tv_title = null;
	private Button btn_goback = null, btn_submint = null;
	private EditText ed_message = null;

	@Override
	public void initView() {
		// No view is set up when getCyApp() returns null.
		if (getCyApp() != null) {
			setContentView(R.layout.activity_send_trends_for_text);
			this.tv_title = (TextView) findView(R.id.tv_title);
			tv_title.setText(R.string.txt_content);
			this.btn_goback = (Button) findView(R.id.btn_goback);
			this.btn_submint = (Button) findView(R.id.btn_submint);
			this.ed_message = (EditText) findView(R.id.ed_message);
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		// A press that no view consumed hides the soft keyboard.
		case MotionEvent.ACTION_DOWN: {
			hideKeyboard();
			break;
		}
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void setOthers() {

	}

	@Override
	public void setListener() {
		this.btn_goback.setOnClickListener(this);
		this.btn_submint.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_goback: {
			// Finishing without setResult leaves the caller with the default cancelled result.
			this.finish();
			break;
		}
		case R.id.btn_submint: {
			// 发送
			this.submint();
			break;
		}
		default:
			break;
		}

	}

	// 发布
	private void submint() {
		// 判读条件
		String content = Utils.getText(this.ed_message);
		// Empty input shows an error and keeps the screen open.
		if (content == null || content.length() <= 0) {
			Utils.toastError(this, R.string.txt_null);
			return;
		}

		// The text goes back under the key "content" with RESULT_OK; the caller must have started
		// this screen for a result to receive it.
		Intent intent = new Intent(this, TimingActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("content", content);
		intent.putExtras(bundle);
		this.setResult(RESULT_OK, intent);
		this.finish();
	}

	@Override
	public void addActivity() {
		// 将该activity添加到AppManager中
		AppManager.getAppManager().addActivity(this);
	}

}
