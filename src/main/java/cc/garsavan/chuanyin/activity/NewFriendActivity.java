package cc.garsavan.chuanyin.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cc.garsavan.chuanyin.R;
import cc.garsavan.chuanyin.adapter.NewFriendAdapter;
import cc.garsavan.chuanyin.app.AppManager;
import cc.garsavan.chuanyin.app.MyApplication;
import cc.garsavan.chuanyin.entity.NearbyContent;
import cc.garsavan.chuanyin.entity.PhonebookUser;
import cc.garsavan.chuanyin.entity.UserInfo;
import cc.garsavan.chuanyin.port.HttpResponse;
import cc.garsavan.chuanyin.port.OnItemForNewFriendsListener;
import cc.garsavan.chuanyin.port.OnViewClickListener;
import cc.garsavan.chuanyin.util.HttpResponseHandler;
import cc.garsavan.chuanyin.util.JsonPraise;
import cc.garsavan.chuanyin.util.Utils;
import cc.garsavan.chuanyin.view.XListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class NewFriendActivity extends BaseActivity implements
		OnClickListener, OnItemClickListener, HttpResponse,
		OnViewClickListener {
	private static final String TAG = "NewFriendActivity";

	private Button btn_right;
	private TextView tv_title;
	private XListView listview_newfriend;
	private List<PhonebookUser> phonebookUsers;

	private NewFriendAdapter adapter;
	private TextView viewRead, mRequestContent = null;

	// header
	private View mHeadView;

	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	public void initView() {
		if (getCyApp() == null)
			return;
		setContentView(R.layout.activity_new_friend);
		mHeadView = View.inflate(this, R.layout.head_message, null);
		viewRead = (TextView) mHeadView.findViewById(R.id.avatar_red);
		mRequestContent = (TextView) mHeadView.findViewById(R.id.message);

		btn_right = (Button) findView(R.id.btn_right);
		tv_title = (TextView) findView(R.id.tv_title);
		tv_title.setText(R.string.newfriend);
		listview_newfriend = (XListView) findView(R.id.listview_newfriend);
		listview_newfriend.addHeaderView(mHeadView);
		mHeadView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 查看好友申请
				Intent intent = new Intent(NewFriendActivity.this,
						ApplyForFriendActivity.class);
				startActivity(intent);

			}
		});

		btn_right.setText(getResources().getString(R.string.tv_add_friends));
		btn_right.setVisibility(View.VISIBLE);

		listview_newfriend.setPullLoadEnable(false);
		listview_newfriend.setPullRefreshEnable(false);
		adapter = new NewFriendAdapter(phonebookUsers, this);
		listview_newfriend.setAdapter(adapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		// 未查看好友申请显示消息
		if (getCyApp().getUserContent() != null
				&& getCyApp().getUserContent().size() > 0) {
			String nickName = ((UserInfo) getCyApp().getUserContent().get(
					getCyApp().getUserContent().size() - 1)).getNickName();
			mRequestContent.setText(nickName + "   请求添加你为好友");
			viewRead.setVisibility(View.VISIBLE);
			viewRead.setText("" + getCyApp().getUserContent().size());
		} else {
			mRequestContent.setText("暂无好友请求");
			viewRead.setVisibility(View.GONE);
		}
	}

	@Override
	public void setListener() {
		findView(R.id.btn_goback).setOnClickListener(this);
		btn_right.setOnClickListener(this);
		listview_newfriend.setOnItemClickListener(this);
		adapter.setmOnItemForNewFriendsListener(new mOnItemForNewFriendsListener());
	}

	@Override
	public void setOthers() {
		getPhoneNumber();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_goback:
			AppManager.getAppManager().finishActivity(this);
			break;
		case R.id.btn_right:
			// 添加好友
			Intent intent = new Intent();
			intent.setClass(this, AddOtherFriendsActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	public class mOnItemForNewFriendsListener implements
			OnItemForNewFriendsListener {

		@Override
		public void onClick(PhonebookUser user) {
			// 判断是否注册
			if (user.getHasRegistered() == 0) {
				// 未注册用户,发送短信
				sendPhoneMessage(user.getPhoneNumber());
			} else {
				// 已经注册，添加好友
				addFriend(user.getUserInfo().getUserId());
			}
		}
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			JSONObject responseObject, int resultCode, String url) {
		dimissLoading();
		if (url.equals("http://203.0.113.5/cyServer/rosterAction.do?reqCode=loadNewFriends") && resultCode == 1) {
			phonebookUsers = new ArrayList<PhonebookUser>();
			try {
				phonebookUsers = (List<PhonebookUser>) JsonPraise.opt001ListData(
						responseObject.toString(),
						new TypeToken<List<PhonebookUser>>() {
						}.getType(), "phonebookUsers");

				if (phonebookUsers != null && phonebookUsers.size() > 0) {
					adapter.setListForAdapter(phonebookUsers);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (url.equals("http://203.0.113.5/cyServer/rosterAction.do?reqCode=applyFriend")) {
			// 成功申请
			Utils.toastError(this, R.string.resonse_code2007);
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			Throwable throwable, String responseString) {
		dimissLoading();
		Utils.toastError(this, R.string.server_exception);
	}

	@Override
	public void dataError(int resultCode, JSONObject responseCode, String url) {
		dimissLoading();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	/**
	 * 获取手机号，查询哪些存在
	 */
	private void getPhoneNumber() {
		List<Map<String, String>> listPhone = Utils.getPhoneList(this);

		if (listPhone != null && listPhone.size() > 0) {
			Gson gson = new Gson();
			String json = gson
					.toJson(listPhone,
							new TypeToken<List<Map<String, String>>>() {
							}.getType()).toString();
			Log.i(TAG, "==json:" + json);
			String phoneJson = gson.toJson(listPhone);
			Log.i(TAG, "==toJson:" + phoneJson);
			RequestParams params = new RequestParams();
			params.put("uuid", MyApplication.getInstance().getUserInfo().getUuid());
			params.put("phonebookData", phoneJson);
			try {
				MyApplication.useHttp(this, params,
						"http://203.0.113.5/cyServer/rosterAction.do?reqCode=loadNewFriends", new HttpResponseHandler(
								"http://203.0.113.5/cyServer/rosterAction.do?reqCode=loadNewFriends", this, this));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			showLoading();
		} else {
			Utils.toastError(this, getResources().getString(R.string.no_friends_in_address_book));
		}
	}

	/**
	 * 发送短信给手机用户，邀请加入
	 * 
	 * @param phoneNum
	 */
	private void sendPhoneMessage(String phoneNum) {
		String msg = "最火的换脸式自拍社交应用“脸控”，赶快下载一起颜值大冒险吧！http://download.example/cyServer/postAction.do?reqCode=showDownload";
		sendSMS(msg, phoneNum);
		return;
	}

	private void sendSMS(String content, String phoneNumber) {
		Uri smsToUri = Uri.parse("smsto:" + phoneNumber);
		Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
		intent.putExtra("sms_body", content);
		startActivity(intent);
	}

	private void addFriend(int userId) {
		RequestParams r = new RequestParams();
		try {
			r.put("uuid", Utils.getUserInfo(this).getUuid());
			r.put("userId", userId);
			MyApplication.useHttp(this, r, "http://203.0.113.5/cyServer/rosterAction.do?reqCode=applyFriend",
					new HttpResponseHandler("http://203.0.113.5/cyServer/rosterAction.do?reqCode=applyFriend", this, this));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		showLoading();
	}

	@Override
	public void onViewClick(Class<?> className, UserInfo userinfo,
			ImageView imageV, String imgUrl, NearbyContent nearbyContent,
			Action action) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		if (Action.AVATAR.equals(action)) {
			intent.setClass(NewFriendActivity.this, className);
			bundle.putSerializable("userinfo", userinfo);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}
}
