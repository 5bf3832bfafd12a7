/*
 * Edits a nickname or signature, chosen by the intent action, and returns the result to the
 * caller. The action sets the extra to read, the length cap, the hint and the title. The text
 * field is mirrored into the text field through the TextWatcher, and submit sends that value back
 * as the "text" extra with RESULT_OK.
 */
package cc.garsavan.chuanyin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cc.garsavan.chuanyin.R;
import cc.garsavan.chuanyin.app.AppManager;

public class EditTextActivity extends BaseActivity implements View.OnClickListener , TextWatcher{

private static final String TAG = "EditTextActivity";
	private TextView tv_edit_title;
	private EditText et_edit_text;
	private String action;
	private String text;

	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	public void initView() {
		if(getCyApp() != null) {
			setContentView(R.layout.activity_edit_text);
			tv_edit_title = this.findView(R.id.tv_edit_title);
			et_edit_text = this.findView(R.id.et_edit_text);
		}
	}

	@Override
	public void setListener() {
		findView(R.id.iv_edit_back).setOnClickListener(this);
		findView(R.id.iv_edit_submit).setOnClickListener(this);
		et_edit_text.addTextChangedListener(this);
		
	}

	@Override
	public void setOthers() {
		loadIntent();
	}

	/**
	 * The nickname is capped at 10 characters and the signature at 20. For any other action no
	 * filter, hint or title is set and text stays null, which leaves the field empty.
	 */
	private void loadIntent() {
		action = getIntent().getAction();
		Log.e(TAG, "==action:"+action);
		Bundle extras = getIntent().getExtras();
		if(action != null && action.equals("action_edit_nickname")) {
			if(extras != null) {
				text = extras.getString("nickname");
			}
			et_edit_text.setFilters(new InputFilter[] {new InputFilter.LengthFilter(10)});
			et_edit_text.setHint(getResources().getString(R.string.edit_nickname));
			tv_edit_title.setText(getResources().getString(R.string.tx_nickname));
		}
		if (action != null && action.equals("action_edit_signture")) {
			if(extras != null) {
				text = extras.getString("signture");
 			}
			et_edit_text.setFilters(new InputFilter[] {new InputFilter.LengthFilter(20)});
			et_edit_text.setHint(getResources().getString(R.string.addsignature));
			tv_edit_title.setText(getResources().getString(R.string.tx_signature));
		}
		// setText fires onTextChanged, so text and the field agree from here on.
		et_edit_text.setText(text);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_edit_back:
			this.finish();
			break;
		case R.id.iv_edit_submit:
			// The incoming intent is reused, so its action and extras return with the new "text"
			// extra. setClass does not launch anything; setResult delivers the intent to the
			// caller.
			Intent intent = this.getIntent();
			intent.setClass(this, NewUserinfoSetActivity.class);
			Bundle extras = new Bundle();
			extras.putString("text", text);
			intent.putExtras(extras);
			this.setResult(RESULT_OK, intent);
			this.finish();
			break;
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
		// Updated on each edit, so submit sends the current content without reading the EditText.
		text = arg0.toString();
		Log.e(TAG, "==arg0:"+arg0);
		
	}
	
	/**
	 * Only touches that no child view consumes reach here; a press on the background hides the
	 * keyboard.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			hideKeyboard();
			break;

		default:
			break;
		}
		return super.onTouchEvent(event);
	}

}
