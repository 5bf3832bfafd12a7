package cc.garsavan.chuanyin.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cc.garsavan.chuanyin.R;
import cc.garsavan.chuanyin.adapter.FunctionAdapter;
import cc.garsavan.chuanyin.app.AppManager;
import cc.garsavan.chuanyin.app.MyApplication;
import cc.garsavan.chuanyin.entity.Function;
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

/**
 * 功能介绍
 *
 */
public class FunctionActivity extends BaseActivity implements View.OnClickListener, HttpResponse {

	private ListView lv_function;
	private FunctionAdapter adapter;
	private TextView title;
	private List<Function> list;
	
	@Override
	public void initView() {
		setContentView(R.layout.activity_function);
		title = (TextView) findView(R.id.tv_title);
		lv_function = (ListView) findView(R.id.lv_function);
		title.setText(getResources().getString(R.string.tx_function));
		title.setVisibility(View.VISIBLE);
	}

	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	public void setListener() {
		findView(R.id.btn_goback).setOnClickListener(this);
	}

	@Override
	public void setOthers() {
		adapter = new FunctionAdapter(list, this);
		lv_function.setAdapter(adapter);
		getFunction();
	}

	/*
	 * Description: 获取功能介绍列表
	 */
	private void getFunction() {
		showLoading();
		RequestParams params = new RequestParams();
		params.put("uuid", Utils.getUserInfo(this).getUuid());
		params.put("page", 1);
		params.put("pageSize", 50);
		try {
			MyApplication.useHttp(this, params, "http://203.0.113.5/cyServer/settingsAction.do?reqCode=queryFuncDescList",
					new HttpResponseHandler("http://203.0.113.5/cyServer/settingsAction.do?reqCode=queryFuncDescList", this, this));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_goback:
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response, int reuslt, String url) {
		dimissLoading();
		if (url.equals("http://203.0.113.5/cyServer/settingsAction.do?reqCode=queryFuncDescList")) {
			try {
				list = JsonPraise.opt001ListData(response.toString(),
						new TypeToken<List<Function>>() {}.getType(), "funcDescList");
				adapter.setListForAdapter(list);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable error, String content) {
		dimissLoading();
		Utils.toastError(this, R.string.server_exception);
	}

	@Override
	public void dataError(int statusCode, JSONObject response, String url) {
		dimissLoading();
	}

}
