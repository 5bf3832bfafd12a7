package cc.garsavan.chuanyin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import cc.garsavan.chuanyin.R;
import cc.garsavan.chuanyin.adapter.FriendAdapter;
import cc.garsavan.chuanyin.app.AppManager;
import cc.garsavan.chuanyin.app.MyApplication;
import cc.garsavan.chuanyin.entity.Friend;
import cc.garsavan.chuanyin.entity.NearbyContent;
import cc.garsavan.chuanyin.entity.UserInfo;
import cc.garsavan.chuanyin.port.HttpResponse;
import cc.garsavan.chuanyin.port.OnViewClickListener;
import cc.garsavan.chuanyin.util.HXUtils;
import cc.garsavan.chuanyin.util.HttpResponseHandler;
import cc.garsavan.chuanyin.util.JsonPraise;
import cc.garsavan.chuanyin.util.Utils;
import cc.garsavan.chuanyin.view.XListView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的好友
 */
public class FriendActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, SearchView.OnQueryTextListener, HttpResponse,
		OnViewClickListener, XListView.IXListViewListener {

	private static final String TAG = "FriendActivity";
	private Button btn_goback;
	private TextView tv_title;
	private Button btn_right;
	private SearchView searchView_friend_search;
	private XListView listView_friend;
	private FriendAdapter adapter;
	private String uuid;// 用户ID

	private List<Friend> list;
	private List<Friend> searchResult;

	@Override
	public void initView() {
		if (getCyApp() != null) {
			setContentView(R.layout.activity_friend);
			btn_goback = (Button) findView(R.id.btn_goback);
			tv_title = (TextView) findView(R.id.tv_title);
			btn_right = (Button) findView(R.id.btn_right);
			searchView_friend_search = (SearchView) findView(R.id.searchView_friend_search);
			listView_friend = (XListView) findView(R.id.listView_friend);
			btn_right.setVisibility(View.VISIBLE);
			tv_title.setVisibility(View.VISIBLE);
			tv_title.setText(getResources().getString(R.string.myfriend));
			btn_right.setText(getResources().getText(R.string.newfriend));

			SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm",
					Locale.CHINA);// 设置日期格式
			String currentDateandTime = df.format(new Date());
			listView_friend.setRefreshTime(currentDateandTime);

			adapter = new FriendAdapter(list, this);
			listView_friend.setAdapter(adapter);
		}
	}

	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	public void setListener() {
		btn_goback.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		searchView_friend_search.setOnQueryTextListener(this);
		listView_friend.setPullLoadEnable(false);
		listView_friend.setOnItemClickListener(this);
		listView_friend.setXListViewListener(this);
	}

	@Override
	public void setOthers() {
		uuid = MyApplication.getInstance().getUserInfo().getUuid();
		requestFriends();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_goback:
			AppManager.getAppManager().finishActivity(this);
			break;
		case R.id.btn_right:
			Intent intent = new Intent();
			intent.setClass(this, NewFriendActivity.class);
			startActivity(intent);
			break;
		}

	}

	/**
	 * 请求好友
	 */
	private void requestFriends() {
		RequestParams params = new RequestParams();
		params.put("uuid", uuid);
		try {
			MyApplication
					.useHttp(
							this,
							params,
							"http://203.0.113.5/cyServer/rosterAction.do?reqCode=loadFriends",
							new HttpResponseHandler(
									"http://203.0.113.5/cyServer/rosterAction.do?reqCode=loadFriends",
									this, this));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		showLoading();
	}

	/*
	 * 回复成功回调
	 * 
	 * @param statusCode:状态码
	 * 
	 * @param headers
	 * 
	 * @param response
	 * 
	 * @param resultCode：结果码
	 * 
	 * @param url：接口地址
	 */
	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response,
			int resultCode, String url) {
		listView_friend.stopRefresh();
		dimissLoading();
		if (url.equals("http://203.0.113.5/cyServer/rosterAction.do?reqCode=loadFriends")) {
			listView_friend.stopRefresh();
			if (resultCode == 1) {
				try {
					list = JsonPraise
							.opt001ListData(
									response.toString(),
									new TypeToken<List<Friend>>() {
									}.getType(), "friends");
					if (list != null) {
						adapter.setListForAdapter(list);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/*
	 * 回复数据出错回调
	 * 
	 * @param statusCode
	 * 
	 * @param response
	 * 
	 * @param url
	 */
	@Override
	public void dataError(int statusCode, JSONObject response, String url) {
		listView_friend.stopRefresh();
		dimissLoading();
	}

	/*
	 * 回复失败回调
	 * 
	 * @param statusCode
	 * 
	 * @param headers
	 * 
	 * @param error
	 * 
	 * @param content
	 */
	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable error,
			String content) {
		listView_friend.stopRefresh();
		dimissLoading();
		Utils.toastError(this, R.string.server_exception);
	}

	/**
	 * listView的Item点击事件
	 * 
	 * @param parent
	 * @param view
	 * @param position
	 * @param id
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		int integer = position - 1;		//list控件多了一个头部，所以position-1
		Log.i(TAG, "==position:" + (position - 1));
		Log.i(TAG, "==list.size:" + list.size());
		onViewClick(ChatActivity.class, adapter.getItem(integer).getUserInfo(), null,
				null, null, Action.CHAT);
	}

	/*
	 * toolBar中实现的查询方法
	 * 
	 * @param query
	 */
	@Override
	public boolean onQueryTextSubmit(String query) {
		return false;
	}

	/*
	 * toolBar中实现的查询方法
	 * 
	 * @param newText
	 */
	@Override
	public boolean onQueryTextChange(String newText) {
		if (list == null || list.size() == 0) {
			Utils.toastError(this, getResources()
					.getString(R.string.no_friend_yet));
		} else if (newText == null || newText.equals("")) {
			if (newText == null || !newText.equals("") || newText.length() == 0) {
				adapter.setListForAdapter(list);
			}
		} else {
			queryFriend(newText);
			if (searchResult.size() > 0) {
				adapter.setListForAdapter(searchResult);
			} else if (searchResult.size() == 0) {
				Utils.toastError(this, getResources()
						.getString(R.string.no_friend_match));
				adapter.setListForAdapter(null);
			}
		}
		return true;
	}

	/**
	 * 查询方法,使用contains实现
	 * 
	 * @param queryString
	 */
	private void queryFriend(String queryString) {
		if (searchResult == null) {
			searchResult = new ArrayList<Friend>();
		}
		searchResult.clear();
		if (queryString != null && !queryString.equals("")) {
			for (Friend friend : list) {
				if (friend.getUserInfo().getNickName().contains(queryString)) {
					searchResult.add(friend);
				}
			}
		}
	}

	@Override
	public void onViewClick(Class<?> clazz, UserInfo userInfo,
			ImageView imageView, String userId, NearbyContent topicContent,
			Action action) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		if (Action.AVATAR.equals(action)) {
			intent.setClass(this, clazz);
			bundle.putSerializable("userinfo", userInfo);
			intent.putExtras(bundle);
			startActivity(intent);
		}

		if (Action.CHAT.equals(action)) {
			HXUtils.getInstance().ruleEntity(userInfo.getHxAccount(),
					userInfo.getHeadPicAddr(), userInfo.getNickName());
			intent.setClass(this, clazz);
			bundle.putString("userId", userInfo.getHxAccount());
			bundle.putString("realName", userInfo.getNickName());
			intent.putExtras(bundle);
			startActivity(intent);
			Log.d("huanxin", "userInfo.getUserId()----" + userInfo.getUserId());
		}
	}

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

	@Override
	public void onLoadMore() {

	}

	@Override
	public void onRefresh(float ycord) {
		SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);// 设置日期格式
		String currentDateandTime = df.format(new Date());
		listView_friend.setRefreshTime(currentDateandTime);
		requestFriends();
	}
}
