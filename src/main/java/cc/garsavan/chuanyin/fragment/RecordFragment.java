/*
 * Loads the user's notices from the server in pages of 20 and shows them in a pull-to-refresh
 * XListView inside RecordActivity. onCreateView sets up the list and sends the first request;
 * onRefresh resets to page 1, and onLoadMore advances the page before calling getLists, which
 * posts uuid, page and pageSize and shows the activity's loading indicator. The response handler
 * calls onSuccess, dataError or onFailure, each of which hides the indicator and stops both list
 * animations. Page 1 replaces the notice list, later pages append to it, and a long press hands
 * the chosen notice to RecordActivity.showDelete.
 */
package cc.garsavan.chuanyin.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cc.garsavan.chuanyin.activity.RecordActivity;
import cc.garsavan.chuanyin.adapter.RecordFragmentNewAdapter;
import cc.garsavan.chuanyin.app.MyApplication;
import cc.garsavan.chuanyin.entity.Notice;
import cc.garsavan.chuanyin.port.HttpResponse;
import cc.garsavan.chuanyin.util.HttpResponseHandler;
import cc.garsavan.chuanyin.util.JsonPraise;
import cc.garsavan.chuanyin.util.Utils;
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

public class RecordFragment extends Fragment implements
		AdapterView.OnItemLongClickListener, HttpResponse, IXListViewListener {
	private static final String TAG = "RecordFragment";
	private static RecordFragment mFragment;
	private XListView listview_fragment_record;
	private RecordFragmentNewAdapter newAdapter;
	/**
	 * Notices shown in the list; onItemLongClick also reads it to turn a row position into a
	 * notice, so it has to stay in step with the adapter's data.
	 */
	private List<Notice> lists;
	/**
	 * 1-based number of the page last requested; load-more raises it before sending, and a failed
	 * request lowers it again.
	 */
	private int page = 1;
	/**
	 * Sent as the request's page size and also used as the threshold that turns load-more on.
	 */
	private int pageSize = 20;

	public RecordFragment() {
	}

	public static RecordFragment getRecordFragment() {
		if (mFragment == null) {
			mFragment = new RecordFragment();
		}
		return mFragment;
	}

	@Override
	public void dataError(int errorCode, JSONObject data, String url) {

		if (getActivity() != null) {
			((RecordActivity) getActivity()).dimissLoading();
		}
		listview_fragment_record.stopLoadMore();
		listview_fragment_record.stopRefresh();

		// Undoes onLoadMore's increment so the next load-more asks for the same page again; page
		// never drops below 1.
		if (page > 1) {
			page--;
		}
		Log.e(TAG, "==RecordFragment:" + errorCode);
		// Only error code 2 turns load-more off; other codes leave it as it was.
		if (errorCode == 2) {
			listview_fragment_record.setPullLoadEnable(false);
		}

	}

	/**
	 * Sends nothing while the fragment is detached, because both the user info and the host
	 * activity come from getActivity.
	 */
	public void getLists() {
		if (getActivity() != null) {
			Log.i(TAG, "==page:" + page);

			RequestParams params = new RequestParams();
			params.put(
					"uuid",
					Utils.getUserInfo(getActivity()).getUuid());
			params.put("page", page);
			params.put("pageSize", pageSize);
			try {

				MyApplication
						.useHttp(
								getActivity(),
								params,
								"http://server.example/cyServer/userInfoAction.do?reqCode=loadMyNotices",
								new HttpResponseHandler(
										"http://server.example/cyServer/userInfoAction.do?reqCode=loadMyNotices",
										this, getActivity()));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The indicator is shown after the request is dispatched; each of the three callbacks
			// hides it again.
			if (getActivity() != null) {
				((RecordActivity) getActivity()).showLoading();
			}
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here so long presses and appends have a list to work with before the first
		// response arrives.
		lists = new ArrayList<Notice>();
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(TAG, "==recordFragment.onCreateView");
		View view = inflater.inflate(cc.garsavan.chuanyin.R.layout.fragment_record, container,
				false);
		listview_fragment_record = (XListView) view
				.findViewById(cc.garsavan.chuanyin.R.id.listview_fragment_record);
		listview_fragment_record.setXListViewListener(this);
		SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
		String date = format.format(new Date());
		listview_fragment_record.setRefreshTime(date);
		// Load-more stays off until a first page comes back full.
		listview_fragment_record.setPullLoadEnable(false);
		// The adapter starts with no data; onSuccess fills it through setListForAdapter.
		newAdapter = new RecordFragmentNewAdapter(null, getActivity());
		listview_fragment_record.setAdapter(newAdapter);
		listview_fragment_record.setOnItemLongClickListener(this);
		getLists();
		return view;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable error, String message) {
		if (getActivity() != null) {
			((RecordActivity) getActivity()).dimissLoading();
		}
		listview_fragment_record.stopLoadMore();
		listview_fragment_record.stopRefresh();
		if (page > 1) {
			page--;
		}
		if (getActivity() != null && !getActivity().isFinishing()) {
			Utils.toastError(getActivity(),
					cc.garsavan.chuanyin.R.string.http_failure);// 服务器响应失败的回调执行
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.i(TAG, "==position:" + position);
		// position 0 is the list header, so items start at 1
		if (lists != null && position > 0 && lists.size() > position - 1) {
			Log.i(TAG, "==onItemLongClick:" + position);

			((RecordActivity) getActivity()).showDelete(lists.get(position - 1));
		}
		// Returning false leaves the long press unconsumed, so the list's normal click handling
		// can still run.
		return false;
	}

	@Override
	public void onLoadMore() {
		// Advances the page first; if the request fails, the callbacks roll it back.
		page++;
		getLists();
	}

	@Override
	public void onRefresh(float y) {
		SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
		String date = format.format(new Date());
		listview_fragment_record.setRefreshTime(date);
		// A refresh always starts again from page 1, which makes onSuccess replace the list
		// instead of appending.
		page = 1;
		getLists();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject data, int resultCode,
			String url) {

		Log.d("RecordFragment", "==服务器响应成功的回调执行"); // 服务器响应成功的回调执行

		if (getActivity() != null) {
			((RecordActivity) getActivity()).dimissLoading();
		}
		listview_fragment_record.stopLoadMore();
		listview_fragment_record.stopRefresh();
		// Only responses to the notices request are handled; any other URL is ignored apart from
		// stopping the indicators.
		if (url
				.equals("http://server.example/cyServer/userInfoAction.do?reqCode=loadMyNotices")) {

			// Page 1 replaces the list with the parsed notices array, and the adapter is handed
			// the new list object.
			if (page == 1) {
				if (lists != null) {
					lists.clear();
				}

				try {
					lists = (List<Notice>) JsonPraise.opt001ListData(data
							.toString(), new TypeToken<List<Notice>>() {
					}.getType(), "notices");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (lists != null && lists.size() > 0) {
					newAdapter.setListForAdapter(lists);
				}

				// A full page means more notices may follow: exactly 20 turns load-more on, while
				// 7 turns it off.
				if (lists != null
						&& lists.size() >= pageSize) {
					listview_fragment_record.setPullLoadEnable(true);
				} else {
					listview_fragment_record.setPullLoadEnable(false);
				}

			} else {
				// Later pages are appended to the existing list; the adapter is notified only when
				// addAll reports that the list changed.
				boolean boolflag = false;
				try {
					boolflag = lists.addAll((List<Notice>) JsonPraise
							.opt001ListData(data.toString(),
									new TypeToken<List<Notice>>() {
									}.getType(), "notices"));
				} catch (JSONException e) {
					e.printStackTrace();
				}

				if (boolflag) {
					newAdapter.notifyDataSetChanged();
				}

			}

		}

	}

}
