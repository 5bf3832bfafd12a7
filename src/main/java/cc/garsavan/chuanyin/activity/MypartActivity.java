/*
 * Shows the current user's applied posts in a paged list that supports pull-to-refresh and
 * load-more. setOthers triggers the first load. Pulling down resets to page 1 and pulling up
 * advances page; both post uuid, page and pageSize to the same endpoint with this activity as
 * callback. onSuccess replaces the list for page 1 and appends for later pages. Both failure
 * callbacks roll page back so a retry asks for the same page. Tapping an item with the DETAIL
 * action opens the given class with that post.
 */
package cc.garsavan.chuanyin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cc.garsavan.chuanyin.R;
import cc.garsavan.chuanyin.adapter.PhotoAdapter;
import cc.garsavan.chuanyin.app.AppManager;
import cc.garsavan.chuanyin.app.MyApplication;
import cc.garsavan.chuanyin.entity.NearbyContent;
import cc.garsavan.chuanyin.entity.UserInfo;
import cc.garsavan.chuanyin.port.HttpResponse;
import cc.garsavan.chuanyin.port.OnViewClickListener;
import cc.garsavan.chuanyin.port.OnViewClickListener.Action;
import cc.garsavan.chuanyin.util.HttpResponseHandler;
import cc.garsavan.chuanyin.util.JsonPraise;
import cc.garsavan.chuanyin.view.XListView;
import cc.garsavan.chuanyin.view.XListView.IXListViewListener;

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
 * 参与部分
 */

public class MypartActivity extends BaseActivity implements OnClickListener, HttpResponse, OnViewClickListener,
								IXListViewListener {
	private static final String TAG = "MypartActivity";
	private TextView tv_title; // 标题
	private Button btn_goback;// 返回
	private XListView listview_mypart_photo;// 照片列表
	private PhotoAdapter PhotoAdapter;
	/**
	 * A first page shorter than 21 items means there is nothing more to load.
	 */
	private int pageSize = 21;// 获取内容条数
	private int page = 1;// 当前页数

	/**
	 * Assigned only in setOthers; a page-1 response replaces it with a newly parsed list object.
	 */
	private List<NearbyContent> list;// 加载的list集合

	@Override
	public void setListener() {
		btn_goback.setOnClickListener(this);
		listview_mypart_photo.setXListViewListener(this);
	}

	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	public void initView() {
		if (getCyApp() != null) {
			setContentView(R.layout.activity_mypart);
			btn_goback = (Button) findView(R.id.btn_title_goback);
			tv_title = (TextView) findView(R.id.tv_title);
			listview_mypart_photo = (XListView) findView(R.id.listview_mypart);
			tv_title.setVisibility(View.VISIBLE);
			tv_title.setText(getResources().getString(R.string.user_partinfo));
			SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
			String time = format.format(new Date());
			listview_mypart_photo.setRefreshTime(time);

			// If initView runs before setOthers, the adapter starts with a null list and gets its
			// data later through setListForAdapter.
			PhotoAdapter = new PhotoAdapter(list, this);
			listview_mypart_photo.setAdapter(PhotoAdapter);
		}
	}

	@Override
	public void setOthers() {
		if (list == null) {
			list = new ArrayList<NearbyContent>();
		}
		getMyPartRefresh();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_goback:// 返回点击上一步
			AppManager.getAppManager().finishActivity(this);
			break;

		default:
			break;
		}
	}

	@Override
	public void dataError(int statusCode, JSONObject jsonObject, String url) {
		dimissLoading();
		listview_mypart_photo.stopLoadMore();
		listview_mypart_photo.stopRefresh();
		// Undoes the increment made in getMoreMyPart so the next pull-up asks for the same page
		// again; page never goes below 1.
		if (page > 1) {
			page--;
		}
		if (statusCode == 2) {
			listview_mypart_photo.setPullLoadEnable(false);
		}
	}

	@Override
	public void onFailure(int httpStatus, Header[] headers, Throwable ex, String url) {
		dimissLoading();
		listview_mypart_photo.stopLoadMore();
		listview_mypart_photo.stopRefresh();
		if (page > 1) {
			page--;
		}
	}

	@Override
	public void onSuccess(int httpStatus, Header[] headers, JSONObject response, int statusCode, String url) {
		dimissLoading();
		listview_mypart_photo.stopLoadMore();
		listview_mypart_photo.stopRefresh();
		Log.i(TAG, "==page:" + page);
		// Responses for any other URL are ignored apart from stopping the list animations.
		if (url.equals("http://api.example/cyServer/userInfoAction.do?reqCode=loadMyAppliedPosts")) {

			if (page == 1) {

				// The old list is cleared and then replaced by the parsed one. If parsing throws,
				// the cleared empty list is kept and handed to the adapter, which also turns
				// load-more off.
				list.clear();
				try {
					list = (List<NearbyContent>) JsonPraise.opt001ListData(response.toString(),
							new TypeToken<List<NearbyContent>>() {
							}.getType(), "posts");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (list != null) {
					PhotoAdapter.setListForAdapter(list);
				}
				if (list != null) {
					// A full page keeps load-more on: 21 items enables it, while 20 disables it.
					if (list.size() < pageSize) {
						listview_mypart_photo.setPullLoadEnable(false);
					} else {
						listview_mypart_photo.setPullLoadEnable(true);
					}
				}
			} else {
				// 不为第一页数据,追加到列表
				boolean lRet = false;
				try {
					lRet = list.addAll((List<NearbyContent>) JsonPraise.opt001ListData(response.toString(),
							new TypeToken<List<NearbyContent>>() {
							}.getType(), "posts"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (lRet) {
					PhotoAdapter.setListForAdapter(list);
				}
			}

		}
	}

	/**
	 * 刷新个人参与的信息
	 */
	private void getMyPartRefresh() {
		// Reset to page 1 before the parameters are built, so a refresh always starts from the
		// top.
		page = 1;
		String url = "http://api.example/cyServer/userInfoAction.do?reqCode=loadMyAppliedPosts";
		RequestParams userInfoParams = new RequestParams();
		userInfoParams.put("uuid", MyApplication.getInstance().getUserInfo().getUuid());
		userInfoParams.put("page", page);
		userInfoParams.put("pageSize", pageSize);
		try {
			MyApplication.useHttp(this, userInfoParams, url, new HttpResponseHandler(url, this, this));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Shown after dispatch; each response callback dismisses it.
		showLoading();
	}

	/**
	 * 加载下一页个人参与的信息
	 */
	private void getMoreMyPart() {
		// Incremented before the request; onFailure and dataError decrement it again.
		page++;
		String url = "http://api.example/cyServer/userInfoAction.do?reqCode=loadMyAppliedPosts";
		RequestParams userInfoParams = new RequestParams();
		userInfoParams.put("uuid", MyApplication.getInstance().getUserInfo().getUuid());
		userInfoParams.put("page", page);
		userInfoParams.put("pageSize", pageSize);
		try {
			MyApplication.useHttp(this, userInfoParams, url, new HttpResponseHandler(url, this, this));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		showLoading();
	}

	@Override
	public void onLoadMore() {
		getMoreMyPart();
	}

	@Override
	public void onRefresh(float y) {
		// Sets the header's refresh time to now as month-day hour:minute, then reloads page 1.
		SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
		String time = format.format(new Date());
		listview_mypart_photo.setRefreshTime(time);
		getMyPartRefresh();
	}

	@Override
	public void onViewClick(Class<?> paramClass, UserInfo paramInfo, ImageView paramImageView, String paramString,
							NearbyContent paramNearbyContent, Action paramAction) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// Only the DETAIL action is handled: the post is passed as a Serializable under
		// "contentdetail" to the supplied class. Any other action does nothing.
		if (Action.DETAIL.equals(paramAction)) {
			intent.setClass(MypartActivity.this, paramClass);
			bundle.putSerializable("contentdetail", paramNearbyContent);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}
}
