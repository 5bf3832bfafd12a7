/*
 * Lets the user report another user or one of their posts. On start it requests the list of report
 * types and writes their names onto the radio buttons; checking a button stores the matching type
 * number, the text box keeps the typed reason, and submit sends both with the reported user's id.
 * Whether a postId extra is present decides if the report concerns a post or the user, and a
 * successful submit closes the screen.
 */
package cc.garsavan.chuanyin.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import cc.garsavan.chuanyin.R;
import cc.garsavan.chuanyin.app.AppManager;
import cc.garsavan.chuanyin.app.MyApplication;
import cc.garsavan.chuanyin.entity.AccuseType;
import cc.garsavan.chuanyin.entity.UserInfo;
import cc.garsavan.chuanyin.port.HttpResponse;
import cc.garsavan.chuanyin.util.HttpResponseHandler;
import cc.garsavan.chuanyin.util.JsonPraise;
import cc.garsavan.chuanyin.util.Utils;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportUserActivity extends BaseActivity implements TextWatcher,
		OnClickListener, OnCheckedChangeListener, HttpResponse {

	private RadioGroup radio_report_reason;
	private List<AccuseType> accuseTypes;
	private EditText et_report_content;
	/**
	 * Type number of the checked reason; stays null until a button is checked after the types have
	 * loaded.
	 */
	private String accuseTypeNo;
	private UserInfo userInfo;
	/**
	 * -1 when the intent has no postId extra, which submitReport treats as a report about the user
	 * rather than a post.
	 */
	private int postId;
	/**
	 * Whole current text of the reason box, or null if nothing was typed.
	 */
	private String accuseContent;

	@Override
	public void initView() {
		setContentView(R.layout.activity_report_user);
		radio_report_reason = (RadioGroup) findView(R.id.radio_report_reason);
		userInfo = (UserInfo) getIntent().getSerializableExtra("userinfo");
		postId = getIntent().getIntExtra("postId", -1);
		et_report_content = (EditText) findView(R.id.et_report_content);
	}

	@Override
	public void setListener() {
		findView(R.id.btn_report_back).setOnClickListener(this);
		findView(R.id.btn_report_submit).setOnClickListener(this);
		radio_report_reason.setOnCheckedChangeListener(this);
		et_report_content.addTextChangedListener(this);
	}

	@Override
	public void setOthers() {
		getAccuseType();
	}

	private void getAccuseType() {
		showLoading();
		RequestParams params = new RequestParams();
		params.put("uuid", Utils.getUserInfo(this).getUuid());
		try {
			MyApplication
					.useHttp(
							this,
							params,
							"http://203.0.113.5/cyServer/userInfoAction.do?reqCode=accuseTypes",
							new HttpResponseHandler(
									"http://203.0.113.5/cyServer/userInfoAction.do?reqCode=accuseTypes",
									this, this));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Checks made before the types arrive are ignored and leave accuseTypeNo unset.
		if (accuseTypes == null) {
			return;
		}
		switch (checkedId) {
		// radio0 to radio4 map to list positions 0 to 4.
		case R.id.radio0:
			accuseTypeNo = accuseTypeNoAt(0);
			break;
		case R.id.radio1:
			accuseTypeNo = accuseTypeNoAt(1);
			break;
		case R.id.radio2:
			accuseTypeNo = accuseTypeNoAt(2);
			break;
		case R.id.radio3:
			accuseTypeNo = accuseTypeNoAt(3);
			break;
		case R.id.radio4:
			accuseTypeNo = accuseTypeNoAt(4);
			break;
		default:
			break;
		}
	}

	private String accuseTypeNoAt(int index) {
		// Returns null when the server sent fewer types than the button's position, e.g. radio4
		// with only three types.
		return index < accuseTypes.size() ? accuseTypes.get(index)
				.getAccuseTypeNo() : null;
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Replacing the field on every change keeps it equal to the full box content.
		accuseContent = s.toString();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_report_back:
			finish();
			break;
		case R.id.btn_report_submit:
			submitReport();
			break;
		default:
			break;
		}
	}

	private void submitReport() {
		RequestParams params = new RequestParams();
		params.put("uuid", Utils.getUserInfo(this).getUuid());
		params.put("pasvAccuseUserId", userInfo.getUserId());
		params.put("accuseType", accuseTypeNo);
		params.put("accuseContent", accuseContent);
		// accuseKind "2" marks a post report and carries postId; "1" marks a report about the user
		// alone.
		if (postId != -1) {
			params.put("accuseKind", "2");
			params.put("postId", postId);
		} else {
			params.put("accuseKind", "1");
		}
		try {
			MyApplication
					.useHttp(
							this,
							params,
							"http://203.0.113.5/cyServer/userInfoAction.do?reqCode=accuseUser",
							new HttpResponseHandler(
									"http://203.0.113.5/cyServer/userInfoAction.do?reqCode=accuseUser",
									this, this));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void dataError(int arg0, JSONObject arg1, String arg2) {
		dimissLoading();
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			Throwable throwable, String url) {
		dimissLoading();
		Utils.toastError(this, R.string.network_error);
	}

	@Override
	public void onSuccess(int arg0, Header[] arg1, JSONObject str, int flag,
			String url) {
		dimissLoading();
		// Both requests share this callback, so the URL picks the branch.
		if (url.equals("http://203.0.113.5/cyServer/userInfoAction.do?reqCode=accuseTypes")) {
			try {
				// A parse error is only logged and leaves accuseTypes as it was, so the buttons
				// keep their layout text and checks stay ignored.
				accuseTypes = JsonPraise.opt001ListData(str.toString(),
						new TypeToken<List<AccuseType>>() {
						}.getType(), "accuseTypeArr");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (accuseTypes != null && accuseTypes.size() > 0) {
				for (int i = 0; i < accuseTypes.size(); i++) {
					// Labels are written only when the group has at least 2n - 1 children for n
					// types; with three types that is five children, buttons at 0, 2 and 4.
					AccuseType item = accuseTypes.get(i);
					// the radio buttons sit at every other child of the group
					if (radio_report_reason.getChildCount() >= accuseTypes
							.size() * 2 - 1) {
						((RadioButton) radio_report_reason.getChildAt(i * 2))
								.setText(item.getAccuseTypeName());
					}
				}
			}
		}
		// A successful report shows a toast and closes the screen.
		if (url.equals("http://203.0.113.5/cyServer/userInfoAction.do?reqCode=accuseUser")) {
			Utils.toastError(this, "举报成功，系统正在审核...");
			finish();
		}
	}

	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}

}
