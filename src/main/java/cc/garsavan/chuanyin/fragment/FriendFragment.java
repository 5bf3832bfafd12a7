/*
 * Shows the user's friends in a paged, pull-to-refresh list loaded from a server, optionally
 * filtered by the search field. requestFriends builds each request from uuid, page and pageSize
 * and shows a loading indicator. The reply returns through onSuccess, dataError or onFailure, and
 * each of them stops the list's refresh and load-more spinners and dismisses the indicator. The
 * page field is shared state: a refresh or a search edit resets it to 1, load-more raises it, and
 * a failure steps it back. A page-1 reply replaces the list, later pages append to it, and tapping
 * a friend opens a chat.
 */
package cc.garsavan.chuanyin.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;

import cc.garsavan.chuanyin.R;
import cc.garsavan.chuanyin.activity.BaseFragmentActivity;
import cc.garsavan.chuanyin.activity.ChatActivity;
import cc.garsavan.chuanyin.adapter.FriendAdapter;
import cc.garsavan.chuanyin.app.MyApplication;
import cc.garsavan.chuanyin.entity.Friend;
import cc.garsavan.chuanyin.entity.UserInfo;
import cc.garsavan.chuanyin.port.HttpResponse;
import cc.garsavan.chuanyin.util.HXUtils;
import cc.garsavan.chuanyin.util.HttpResponseHandler;
import cc.garsavan.chuanyin.util.JsonPraise;
import cc.garsavan.chuanyin.util.Utils;
import cc.garsavan.chuanyin.view.XListView;

import com.b.a.b_2;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendFragment extends Fragment implements TextWatcher,
		AdapterView.OnItemClickListener, HttpResponse, XListView.IXListViewListener {

	/**
	 * Created on the first getInstance call and returned on every later one, so field values
	 * outlive a single view.
	 */
	private static FriendFragment instance;
	private View mLayoutView;

	private List<Friend> list;
	private FriendAdapter adapter;
	private EditText ed_friend_search;
	private XListView listView_friend;
	private ImageView iv_friendf_no;

	/**
	 * One-based page number sent with each request; it goes up by one per load-more and back to 1
	 * on refresh or search.
	 */
	private int page = 1;
	private int pageSize = 10;
	private String uuid;
	/**
	 * Keyword of the most recent page-1 request, stored so later pages use the same filter as the
	 * first.
	 */
	private String lastKeyword;

	public static FriendFragment getInstance() {
		if (instance == null) {
			instance = new FriendFragment();
		}
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UserInfo userInfo = Utils.getUserInfo(getActivity());
		// Sent as the uuid parameter on every friend request.
		uuid = userInfo.getUuid();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mLayoutView = View.inflate(getActivity(), R.layout.fragment_friend,
				null);
		ed_friend_search = (EditText) mLayoutView
				.findViewById(R.id.ed_friend_search);
		listView_friend = (XListView) mLayoutView
				.findViewById(R.id.listView_friendf);
		iv_friendf_no = (ImageView) mLayoutView.findViewById(R.id.iv_friendf_no);
		// the shared instance keeps the list and page of an earlier opening (maybe another account's): start anew
		list = null;
		page = 1;
		// The adapter starts with a null list; the first page-1 reply that parses supplies the
		// rows.
		adapter = new FriendAdapter(list, getActivity());
		listView_friend.setAdapter(adapter);
		ed_friend_search.addTextChangedListener(this);
		// Load-more starts enabled; onSuccess narrows this once it knows how many rows the first
		// page held.
		listView_friend.setPullLoadEnable(true);
		listView_friend.setOnItemClickListener(this);
		listView_friend.setXListViewListener(this);
		// First load has no keyword, so the unfiltered list is requested.
		requestFriends(null);
		return mLayoutView;
	}

	/**
	 * function: 根据搜索关键字从服务器端加载好友
	 * 
	 * @param keyword
	 */
	private void requestFriends(String keyword) {
		RequestParams params = new RequestParams();
		params.put("uuid", uuid);
		params.put("page", page);
		params.put("pageSize", pageSize);
		// Only a page-1 request records its keyword, so load-more calls for pages 2, 3 and so on
		// cannot overwrite it.
		if (page == 1) {
			lastKeyword = keyword;
		}
		// A null or empty keyword leaves the parameter out entirely.
		if (keyword != null && keyword.length() > 0) {
			params.put("keyword", keyword);
		}
		// onSuccess and dataError compare the reply URL against this same string to recognise
		// friend replies, so all three must change together.
		String url = "http://203.0.113.5/cyServer/rosterAction.do?reqCode=loadFriends";
		try {
			MyApplication.useHttp(getActivity(), params, url,
					new HttpResponseHandler(url, this, getActivity()));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The instanceof test is false when the fragment is detached and getActivity returns null,
		// so no indicator is shown then.
		if (getActivity() instanceof BaseFragmentActivity && !getActivity().isFinishing()) {
			((BaseFragmentActivity) getActivity()).showLoading();
		}
	}

	@Override
	public void afterTextChanged(Editable arg0) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void dataError(int statusCode, JSONObject response, String url) {
		listView_friend.stopRefresh();
		listView_friend.stopLoadMore();
		if (getActivity() instanceof BaseFragmentActivity && !getActivity().isFinishing()) {
			((BaseFragmentActivity) getActivity()).dimissLoading();
		}
		// Stepping back lets the next load-more ask for the same page again: if page 3 fails, page
		// becomes 2, and the next onLoadMore requests 3. Page 1 is never lowered.
		if (page > 1) {
			page--;
		}
		// The empty-state image replaces the list only for status code 2 on a friend request while
		// nothing is loaded yet; rows already shown stay.
		if (statusCode == 2) {
			if (url != null
					&& url.equals("http://203.0.113.5/cyServer/rosterAction.do?reqCode=loadFriends")) {
				if ((list == null || list.size() <= 0)) {// 服务器虽然返回了，但是没有数据
					listView_friend.setVisibility(View.GONE);
					iv_friendf_no.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			Throwable throwable, String responseString) {
		listView_friend.stopRefresh();
		listView_friend.stopLoadMore();
		if (getActivity() instanceof BaseFragmentActivity && !getActivity().isFinishing()) {
			((BaseFragmentActivity) getActivity()).dimissLoading();
		}
		if (page > 1) {
			page--;
		}
		// The rows already shown stay; only a toast reports the failure.
		Utils.toastError(getActivity(), R.string.server_exception);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position,
			long arg3) {
		// The list position is shifted down by one before indexing list, so position 1 maps to
		// list.get(0).
		Friend entity = list.get(position - 1);
		UserInfo userInfo = entity.getUserInfo();
		HXUtils.getInstance().ruleEntity(userInfo.getHxAccount(),
				userInfo.getHeadPicAddr(), userInfo.getNickName());
		Intent intent = new Intent();
		intent.setClass(getActivity(), ChatActivity.class);
		Bundle bundle = new Bundle();
		// userId carries the friend's chat account and realName the nickname; FriendLetterFragment
		// opens ChatActivity with the same two keys.
		bundle.putString("userId", userInfo.getHxAccount());
		bundle.putString("realName", userInfo.getNickName());
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void onLoadMore() {
		// Asks for the next page with the keyword of the current results, so load-more continues them.
		page++;
		requestFriends(lastKeyword);
	}

	@Override
	public void onPause() {
		super.onPause();
		b_2.b(FriendFragment.class.getName());
	}

	@Override
	public void onRefresh(float y) {
		// Unlike onLoadMore, a refresh reads the current field text, so it picks up any edit made
		// since the last search.
		page = 1;
		requestFriends(ed_friend_search.getText().toString());
	}

	@Override
	public void onResume() {
		super.onResume();
		b_2.a(FriendFragment.class.getName());
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			JSONObject jsonObject, int which, String url) {
		listView_friend.stopRefresh();
		listView_friend.stopLoadMore();
		if (getActivity() instanceof BaseFragmentActivity && !getActivity().isFinishing()) {
			((BaseFragmentActivity) getActivity()).dimissLoading();
		}
		if (url.equals("http://203.0.113.5/cyServer/rosterAction.do?reqCode=loadFriends")) {
			List<Friend> list2;
			// Page 1 replaces the whole list.
			if (page == 1) {
				if(list!=null){
					list.clear();
				}
				try {
					list = JsonPraise.opt001ListData(jsonObject.toString(),
							new TypeToken<List<Friend>>() {
							}.getType(), "friends");
					if (list != null) {
						adapter.setListForAdapter(list);
						// Load-more stays on only after a full page: with pageSize 10, a first
						// page of 7 rows turns it off, while 10 rows keep it on.
						listView_friend.setPullLoadEnable(list.size() >= pageSize);
					}
					// The empty-state image shows when the first page parsed but held no rows; a
					// null parse leaves visibility as it was.
					if (list != null && list.size() <= 0) {// 服务器虽然返回了，但是没有数据
						listView_friend.setVisibility(View.GONE);
						iv_friendf_no.setVisibility(View.VISIBLE);
					} else if (list != null) {
						listView_friend.setVisibility(View.VISIBLE);
						iv_friendf_no.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				try {
					list2 = JsonPraise.opt001ListData(jsonObject.toString(),
							new TypeToken<List<Friend>>() {
							}.getType(), "friends");
					// An empty later page changes nothing, and page stays at the number just
					// requested.
					if (list2 != null && list2.size() > 0) {
						// A short page is taken as the last one, so pulling for more is disabled.
						if (list2.size() < pageSize) {
							listView_friend.setPullLoadEnable(false);
						}
						// list can still be null here when the page-1 reply did not parse, so this
						// page becomes the whole list.
						if (list == null) {
							list = list2;
							adapter.setListForAdapter(list);
						} else {
							list.addAll(list2);
							adapter.notifyDataSetChanged();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Each edit restarts at page 1 with the text as the keyword. Clearing the field sends no
		// keyword, so the full list is loaded again.
		page = 1;
		requestFriends(s != null ? s.toString() : null);
	}

}
