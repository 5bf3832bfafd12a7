/*
 * Shows the user's pending friend requests and lets them accept or reject each one. BaseActivity's
 * onCreate calls initView, which binds an adapter to the list cached on MyApplication; setListener
 * then wires pull-to-refresh and the item buttons, and setOthers sends the first load request.
 * Both the load and the reply requests report back to this activity, and onSuccess tells them
 * apart by request URL. A successful reply posts AGREE to the handler, which loads the list again,
 * so the replied-to entry drops out after the server answers.
 */
package cc.garsavan.chuanyin.activity;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.SearchView;
import android.widget.TextView;

import cc.garsavan.chuanyin.R;
import cc.garsavan.chuanyin.adapter.ApplyForFriendsAdapter;
import cc.garsavan.chuanyin.app.AppManager;
import cc.garsavan.chuanyin.app.MyApplication;
import cc.garsavan.chuanyin.entity.UserInfo;
import cc.garsavan.chuanyin.port.HttpResponse;
import cc.garsavan.chuanyin.port.OnItemForAppyFriendsListener;
import cc.garsavan.chuanyin.util.HttpResponseHandler;
import cc.garsavan.chuanyin.util.JsonPraise;
import cc.garsavan.chuanyin.util.Utils;
import cc.garsavan.chuanyin.view.XListView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请好友
 * 
 */
public class ApplyForFriendActivity extends BaseActivity implements View.OnClickListener, HttpResponse, OnItemForAppyFriendsListener, XListView.IXListViewListener {
	private static final String TAG = "ApplyForFriendActivity";
	private TextView tv_title = null;
	private SearchView topView = null;
	private List<UserInfo> userLists = null;
	private ApplyForFriendsAdapter mAdapter = null;
	private XListView listView = null;

	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	public void dataError(int type, JSONObject jo, String url) {
		this.dimissLoading();
		listView.stopRefresh();
	}

	@Override
	public void initView() {
		// getCyApp returns null when no user is logged in, after starting LoadingActivity and
		// closing the tracked activities; the layout and adapter are built only in the logged-in
		// case.
		if (getCyApp() != null) {
			setContentView(R.layout.activity_friend);
			topView = findView(R.id.searchView_friend_search);
			topView.setVisibility(View.GONE);
			tv_title = findView(R.id.tv_title);
			listView = findView(R.id.listView_friend);

			tv_title.setText(R.string.tv_apply_for);
			// The adapter starts from the list cached on the application, so earlier results can
			// show before the first server reply arrives.
			userLists = MyApplication.getInstance().getUserContent();
			mAdapter = new ApplyForFriendsAdapter(userLists, this);
			listView.setAdapter(mAdapter);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_goback:
				this.finish();
				break;
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable errorResponse, String requestUrl) {
		dimissLoading();
		listView.stopRefresh();
		Utils.toastError(this, R.string.server_exception);
	}

	@Override
	public void onItemApplyClick(UserInfo userInfo, Button btn) {
		// The button id picks the isAgree value sent to the server: btn_unApply sends 0 (reject),
		// btn_Apply sends 1 (agree).
		switch (btn.getId()) {
			case R.id.btn_unApply:
				apply(userInfo, 0);
				break;
			case R.id.btn_Apply:
				apply(userInfo, 1);
				break;
		}
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	public void onRefresh(float f) {
		getApplyForFriends();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject jo, int state, String requestUrl) {
		listView.stopRefresh();
		Log.i(TAG, jo.toString());
		this.dimissLoading();
		// Load and reply requests share this callback, so the URL decides whether the body holds
		// the "applies" list or only a reply acknowledgement.
		if (requestUrl.equals("http://203.0.113.5/cyServer/rosterAction.do?reqCode=loadFriendApplies")) {
			if (userLists != null) {
				// If parsing below throws, userLists keeps this cleared list, so the adapter gets
				// an empty list and the "no new requests" toast appears.
				userLists.clear();
			}
			try {
				userLists = (ArrayList<UserInfo>) JsonPraise.opt001ListData(jo.toString(), new TypeToken<List<UserInfo>>() {
				}.getType(), "applies");
				// The parsed list is cached on the application, which is where initView reads its
				// starting list.
				MyApplication.getInstance().setUserContentList(userLists);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			if (mAdapter != null) {
				mAdapter.setListForAdapter(userLists);
			}
			if (userLists == null || userLists.size() <= 0) {
				Utils.toastError(this, "没有新的好友申请消息");
			}
		} else if (requestUrl.equals("http://203.0.113.5/cyServer/rosterAction.do?reqCode=replyFriendApply")) {
			// The reload goes through the handler instead of being called directly, so it runs as
			// a separate message after this callback returns.
			handler.sendEmptyMessage(AGREE);
		}
	}

	@Override
	public void setListener() {
		listView.setXListViewListener(this);
		// Only pull-to-refresh is used; load-more stays disabled, which is why onLoadMore is
		// empty.
		listView.setPullLoadEnable(false);
		this.findView(R.id.btn_goback).setOnClickListener(this);
		mAdapter.setmOnItemForNewFriendsListener(this);
	}

	@Override
	public void setOthers() {
		getApplyForFriends(); //	设置数据
	}

	/**
	 * 回复好友申请
	 * 
	 * @param userInfo 申请人
	 * @param state 0为拒绝，1为同意
	 */
	@SuppressWarnings("deprecation")
	private void apply(final UserInfo userInfo, int state) {
		try {
			RequestParams requestParams = new RequestParams();
			requestParams.put("uuid", Utils.getUserInfo(this).getUuid());
			requestParams.put("userId", userInfo.getUserId());
			requestParams.put("isAgree", state);
			MyApplication.useHttp(this, requestParams, "http://203.0.113.5/cyServer/rosterAction.do?reqCode=replyFriendApply", new HttpResponseHandler("http://203.0.113.5/cyServer/rosterAction.do?reqCode=replyFriendApply", this, this));
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		// The loading dialog stays up until onSuccess, onFailure or dataError dismisses it.
		showLoading();
	}

	/**
	 * Message code that the handler turns into a fresh load of the request list.
	 */
	protected static final int AGREE = 0x125;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case AGREE:
					getApplyForFriends();
					break;
			}
		}
	};

	/**
	 * 获得申请好友列表
	 */
	@SuppressWarnings("deprecation")
	final void getApplyForFriends() {
		try {
			RequestParams requestParams = new RequestParams();
			// The logged-in user's uuid is the only parameter; the server returns that user's
			// pending requests under "applies".
			requestParams.put("uuid", Utils.getUserInfo(this).getUuid());
			MyApplication.useHttp(this, requestParams, "http://203.0.113.5/cyServer/rosterAction.do?reqCode=loadFriendApplies", new HttpResponseHandler("http://203.0.113.5/cyServer/rosterAction.do?reqCode=loadFriendApplies", this, this));
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		showLoading();
	}

}
