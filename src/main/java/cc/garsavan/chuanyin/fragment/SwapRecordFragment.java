/*
 * Shows the user's swap replies as a paged list. It lets the user delete one reply or all of them,
 * and when on Wi-Fi it fetches each reply's voice and video files to local storage. getLists sends
 * a paged query using the shared page counter. onSuccess either replaces the shared lists on page
 * 1 or appends to it, then posts a message whose handler points each reply at a local file or
 * starts a download. Deletes change lists and local files at once, then tell the server; every
 * server reply stops the list's refresh and load-more indicators.
 */
package cc.garsavan.chuanyin.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import cc.garsavan.chuanyin.R;
import cc.garsavan.chuanyin.activity.BaseActivity;
import cc.garsavan.chuanyin.activity.RecordActivity;
import cc.garsavan.chuanyin.adapter.SwapReplyAdapter;
import cc.garsavan.chuanyin.app.MyApplication;
import cc.garsavan.chuanyin.download.DownloadListener;
import cc.garsavan.chuanyin.download.DownloadManager;
import cc.garsavan.chuanyin.download.HttpDownloader;
import cc.garsavan.chuanyin.entity.SwapReply;
import cc.garsavan.chuanyin.port.HttpResponse;
import cc.garsavan.chuanyin.util.HttpResponseHandler;
import cc.garsavan.chuanyin.util.JsonPraise;
import cc.garsavan.chuanyin.util.Utils;
import cc.garsavan.chuanyin.view.DeleteListView;
import cc.garsavan.chuanyin.view.XListView;

import com.b.a.b_2;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SwapRecordFragment extends Fragment implements HttpResponse,
		DeleteListView.OnDeleteCallback, XListView.IXListViewListener {
	private static final String TAG = "RecordFragment";
	/**
	 * Message code the handler switches on to start resolving each reply's media after a list
	 * query succeeds.
	 */
	protected static final int RECORD_DOWN_START = 0x444444;
	/**
	 * Single instance handed out by getRecordFragment, created on its first call.
	 */
	private static SwapRecordFragment mFragment;
	private DeleteListView listview_fragment_record;
	/**
	 * Page number sent with each list query, starting at 1; refresh resets it, load-more
	 * increments it, and a failed load-more query steps it back.
	 */
	private int page = 1;
	/**
	 * Entries requested per page; a first page with at least this many entries enables load-more,
	 * e.g. 20 entries enable it and 19 disable it.
	 */
	private int pageSize = 20;
	private SwapReplyAdapter newAdapter;
	private ImageView iv_no_face;

	public SwapRecordFragment() {
	}

	/**
	 * The delete callback's position is offset by one, so position 1 maps to lists index 0; the
	 * same shifted index is used for both the server id and the local removal.
	 */
	private void deleteItemOnPosition(int position) {
		if (getActivity() != null && getActivity() instanceof BaseActivity)
			((BaseActivity) getActivity()).showLoading();

		Log.e(TAG,
				"==deletePosition:" + position + ";size:" + lists.size());

		RequestParams params = new RequestParams();
		params.put("uuid", Utils.getUserInfo(getActivity()).getUuid());
		JSONArray jsonArray = new JSONArray();
		// Only this entry's receiver face id is sent, wrapped in a one-element array, the same
		// parameter deleteAll fills with many ids.
		jsonArray.put(lists.get(position - 1).getReceiverFaceId());
		params.put("faceReplyIdListData", jsonArray);
		try {
			String url = "http://203.0.113.5/cyServer/"
					+ "changeFaceAction.do?reqCode=deleteMyChangeFaceReply";
			MyApplication.useHttp(getActivity(), params, url,
					new HttpResponseHandler(url, this, getActivity()));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The entry and its file are removed right after the request is queued, without waiting
		// for the server; onSuccess later refreshes the adapter and shows the empty image if
		// nothing is left.
		deleteFileAtPosition(position - 1);
	}

	/**
	 * Returns the cached instance, creating it only when none exists yet.
	 */
	public static SwapRecordFragment getRecordFragment() {
		if (mFragment == null) {
			mFragment = new SwapRecordFragment();
		}
		return mFragment;
	}

	/**
	 * Handles a server error reply: it dismisses loading, stops both indicators and may roll the
	 * page back. A reqCode of 2 disables load-more; for a list query with no entries it also swaps
	 * the list for the empty image and hides the activity's delete control.
	 */
	@Override
	public void dataError(int reqCode, JSONObject jo, String requestUrl) {
		if (getActivity() != null)
			((RecordActivity) getActivity()).dimissLoading();
		listview_fragment_record.stopLoadMore();
		listview_fragment_record.stopRefresh();
		// Only a failed load-more query rolls the page back, so the next load-more asks for the
		// same page again; e.g. page 3 failing returns to 2, and onLoadMore makes it 3 once more.
		if (page > 1 && ("http://203.0.113.5/cyServer/"
				+ "changeFaceAction.do?reqCode=queryChangeRecevierFace").equals(requestUrl)) {
			page--;
		}
		if (reqCode == 2)
			// 没有数据
			listview_fragment_record.setPullLoadEnable(false);
		if (reqCode == 2
				&& requestUrl != null
				&& requestUrl
						.equals("http://203.0.113.5/cyServer/"
								+ "changeFaceAction.do?reqCode=queryChangeRecevierFace")
				&& (lists == null || lists.size() <= 0)) {
			listview_fragment_record.setVisibility(View.GONE);
			iv_no_face.setVisibility(View.VISIBLE);
			((RecordActivity) getActivity()).setDeleteViewVisible(View.INVISIBLE);
		}
	}

	/**
	 * Collects every receiver face id while removing each entry and its local file, then sends one
	 * delete request, so lists is already empty before the server answers.
	 */
	public void deleteAll() {
		if (getActivity() != null && getActivity() instanceof BaseActivity)
			((BaseActivity) getActivity()).showLoading();

		RequestParams params = new RequestParams();
		params.put("uuid", Utils.getUserInfo(getActivity()).getUuid());
		JSONArray jsonArray = new JSONArray();
		// iterate backwards since deleteFileAtPosition removes the entry
		for (int i = lists.size() - 1; i >= 0; i--) {
			jsonArray.put(lists.get(i).getReceiverFaceId());
			deleteFileAtPosition(i);
		}
		lists.clear();
		params.put("faceReplyIdListData", jsonArray);
		try {
			String url = "http://203.0.113.5/cyServer/"
					+ "changeFaceAction.do?reqCode=deleteMyChangeFaceReply";
			MyApplication.useHttp(getActivity(), params, url,
					new HttpResponseHandler(url, this, getActivity()));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Picks the file by faceWay: "1" means the video address checked against the app video folder,
	 * and "2" means the voice address checked against the voice folder. For any other value no
	 * file is deleted, but the entry is still removed from lists.
	 */
	protected void deleteFileAtPosition(int position) {
		SwapReply reply = lists.get(position);
		File file = null;
		File base = null;
		if (reply.getFaceWay().equals("1")) {
			file = new File(reply.getVideoAddr());
			base = new File(String.valueOf(Utils.getAppVideoFile()));
		}
		if (reply.getFaceWay().equals("2")) {
			file = new File(reply.getVoiceAddr());
			base = new File(String.valueOf(Utils.getAppVoiceFile()));
		}
		// The file is deleted only when it exists and its path lies inside the matching app
		// folder.
		if (file != null && file.exists() && isInsideFolder(base, file))
			file.delete();
		lists.remove(position);
	}

	/**
	 * Compares canonical paths with a trailing separator added, so a sibling folder is not
	 * matched. For example, /x/voice2/a.amr fails against base /x/voice because "/x/voice/" is not
	 * its prefix. An IOException yields false, so no file is deleted.
	 */
	private static boolean isInsideFolder(File base, File file) {
		try {
			String basePath = base.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(basePath);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Does nothing when the fragment is detached; otherwise it queues the query and then shows
	 * loading.
	 */
	public void getLists() {
		if (getActivity() != null) {
			RequestParams params = new RequestParams();
			params.put("uuid",
					Utils.getUserInfo(getActivity()).getUuid());
			params.put("page", page);
			params.put("pageSize", pageSize);
			try {
				String url = "http://203.0.113.5/cyServer/"
						+ "changeFaceAction.do?reqCode=queryChangeRecevierFace";
				MyApplication.useHttp(getActivity(), params, url,
						new HttpResponseHandler(url, this, getActivity()));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (getActivity() != null && getActivity() instanceof BaseActivity)
				((BaseActivity) getActivity()).showLoading();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The list exists before onCreateView sends the first query.
		this.lists = new ArrayList<SwapReply>();
	}

	/**
	 * Shared reply list: replaced by page-1 results, appended to by later pages, shrunk by deletes
	 * and read by index in the handler and download listeners.
	 */
	List<SwapReply> lists;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_record, container, false);
		listview_fragment_record = (DeleteListView) view
				.findViewById(R.id.listview_fragment_record);
		iv_no_face = (ImageView) view.findViewById(R.id.iv_no_face);
		listview_fragment_record.setXListViewListener(this);
		// The adapter starts with no data and receives the list through setListForAdapter once a
		// first page has entries.
		newAdapter = new SwapReplyAdapter(null, getActivity(), this);
		listview_fragment_record.setAdapter(newAdapter);
		listview_fragment_record.setOnItemDeleteCallback(this);
		iv_no_face.setVisibility(View.GONE);
		// The first page is requested as soon as the view is built.
		getLists();
		return view;
	}

	@Override
	public void onDelete(AdapterView<?> listview, int position) {
		deleteItemOnPosition(position);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable error, String requestUrl) {
		if (getActivity() != null)
			((RecordActivity) getActivity()).dimissLoading();
		listview_fragment_record.stopLoadMore();
		listview_fragment_record.stopRefresh();
		if (page > 1 && ("http://203.0.113.5/cyServer/"
				+ "changeFaceAction.do?reqCode=queryChangeRecevierFace").equals(requestUrl)) {
			page--;
		}
		if (getActivity() != null && !getActivity().isFinishing())
			Utils.toastError(getActivity(), R.string.server_exception);
	}

	/**
	 * Advances the page before querying; onFailure or dataError step it back if the query fails.
	 */
	@Override
	public void onLoadMore() {
		page++;
		getLists();
	}

	@Override
	public void onPause() {
		super.onPause();
		b_2.b(SwapRecordFragment.class.getName());
	}

	/**
	 * The pull offset is unused; the query restarts at page 1, which onSuccess treats as a
	 * replacement.
	 */
	@Override
	public void onRefresh(float offset) {
		page = 1;
		getLists();
	}

	@Override
	public void onResume() {
		super.onResume();
		b_2.a(SwapRecordFragment.class.getName());
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response,
			int reqCode, String requestUrl) {
		if (getActivity() != null)
			((RecordActivity) getActivity()).dimissLoading();
		listview_fragment_record.stopLoadMore();
		listview_fragment_record.stopRefresh();
		if (requestUrl
				.equals("http://203.0.113.5/cyServer/"
						+ "changeFaceAction.do?reqCode=queryChangeRecevierFace")) {
			// Page 1 replaces lists with the array under "changeRecevierFaces"; if parsing throws,
			// lists stays as the cleared, empty list.
			if (page == 1) {
				if (lists != null)
					lists.clear();
				try {
					lists = (List<SwapReply>) JsonPraise.opt001ListData(
							response.toString(),
							new TypeToken<List<SwapReply>>() {
							}.getType(), "changeRecevierFaces");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The adapter is handed the list only when it has entries.
				if (lists != null && lists.size() > 0) {
					newAdapter.setListForAdapter(lists);
				}
				if (lists != null && lists.size() >= pageSize) {
					listview_fragment_record.setPullLoadEnable(true);
				} else
					listview_fragment_record.setPullLoadEnable(false);
			} else {
				// Later pages are appended; the adapter is notified only when addAll reports a
				// change, so an empty page or a parse error leaves the view as it was.
				boolean flag;
				try {
					flag = lists
							.addAll((List<SwapReply>) JsonPraise.opt001ListData(
									response.toString(),
									new TypeToken<List<SwapReply>>() {
									}.getType(), "changeRecevierFaces"));
				} catch (JSONException e) {
					e.printStackTrace();
					flag = false;
				}
				if (flag)
					newAdapter.notifyDataSetChanged();
			}
			// Media resolution runs only when isWifiConnection returns 1.
			if (Utils.isWifiConnection(getActivity()) == 1)
				handler.sendEmptyMessage(RECORD_DOWN_START);
		}
		// After a successful delete the adapter is refreshed, and an empty list swaps the list for
		// the empty image.
		if (requestUrl
				.equals("http://203.0.113.5/cyServer/"
						+ "changeFaceAction.do?reqCode=deleteMyChangeFaceReply")) {
			Utils.toastError(getActivity(), "删除成功!");
			newAdapter.notifyDataSetChanged();
			if (lists == null || (lists != null && lists.size() <= 0)) {
				listview_fragment_record.setVisibility(View.GONE);
				iv_no_face.setVisibility(View.VISIBLE);
				((RecordActivity) getActivity())
						.setDeleteViewVisible(View.INVISIBLE);
			}
		}
		if (requestUrl
				.equals("http://203.0.113.5/cyServer/"
						+ "changeFaceAction.do?reqCode=updateFaceReplyHadRead")) {

		}
	}

	/**
	 * 下载成功后回调方法内部类
	 */
	class SwapDownloadListener implements DownloadListener {
		/**
		 * The reply is captured at construction, so onCompleted updates that object even if
		 * deletions later shift indices in lists.
		 */
		private String type;
		private int position;
		private String fileName;
		private SwapReply reply;

		public SwapDownloadListener(String type, int position,
				String fileName) {
			this.type = type;
			this.position = position;
			this.fileName = fileName;
			this.reply = lists.get(position);
		}

		@Override
		public void onProgress(Data data) {
		}

		@Override
		public void onError(Exception e) {
		}

		/**
		 * Progress and errors are ignored; on completion the matching address is set to the local
		 * path, by type "video" or "voice".
		 */
		@Override
		public void onCompleted() {
			if (type.equals("video"))
				reply.setVideoAddr(fileName);
			if (type.equals("voice"))
				reply.setVoiceAddr(fileName);
		}
	}

	private Handler handler = new Handler() {

		// Handles only RECORD_DOWN_START; other codes are ignored.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RECORD_DOWN_START:
				if (getActivity() != null
						&& getActivity() instanceof BaseActivity)
					((BaseActivity) getActivity()).dimissLoading();
				// For each reply, voice is handled first, then video.
				if (lists != null && lists.size() > 0) {
					for (int i = 0; i < lists.size(); i++) {
						{
							String addr = lists.get(i).getVoiceAddr();
							if (addr != null && addr.length() > 0) {
								// The file name is the text after the last '/', e.g.
								// ".../abc/v1.amr" gives "v1.amr", which is looked up in the app's
								// voice folder.
								String voiceName = addr.substring(
										addr.lastIndexOf("/") + 1, addr.length());
								File localVoice = new File(
										Utils.getAppVoiceFile(), voiceName);
								// A non-empty local copy replaces the remote address; an empty or
								// missing file starts a download whose listener sets the address
								// when it finishes.
								if (localVoice.exists()
										&& localVoice.length() != 0) {
									lists.get(i).setVoiceAddr(
											localVoice.getAbsolutePath());
									if (i == lists.size() - 1
											&& getActivity() != null
											&& getActivity() instanceof BaseActivity) {
										((BaseActivity) getActivity())
												.dimissLoading();
									}
								} else {
									HttpDownloader downloader;
									try {
										downloader = new HttpDownloader(lists
												.get(i).getVoiceAddr(),
												localVoice);
										new DownloadManager(downloader,
												new SwapDownloadListener(
														"voice", i, localVoice
																.getAbsolutePath()))
												.download();
									} catch (Exception e) {
										// Any exception while starting the voice download is
										// printed and skipped, so later entries are still
										// processed.
										e.printStackTrace();
									}
								}
							}
						}
						{
							// Video follows the same steps with the app's video folder; only
							// FileNotFoundException and MalformedURLException are caught here.
							String addr = lists.get(i).getVideoAddr();
							if (addr != null && addr.length() > 0) {
								String videoName = addr.substring(
										addr.lastIndexOf("/") + 1, addr.length());
								Log.e(TAG, "==视频地址:" + videoName);
								File localVideo = new File(
										Utils.getAppVideoFile(), videoName);
								if (localVideo.exists()
										&& localVideo.length() != 0) {
									lists.get(i).setVideoAddr(
											localVideo.getAbsolutePath());
									if (i == lists.size() - 1
											&& getActivity() != null
											&& getActivity() instanceof BaseActivity)
										((BaseActivity) getActivity())
												.dimissLoading();
								} else {
									try {
										HttpDownloader downloader = new HttpDownloader(
												lists.get(i).getVideoAddr(),
												localVideo);
										new DownloadManager(downloader,
												new SwapDownloadListener(
														"video", i, localVideo
																.getAbsolutePath()))
												.download();
									} catch (FileNotFoundException e) {
										e.printStackTrace();
									} catch (MalformedURLException e) {
										e.printStackTrace();
									}
								}
							}
						}
					}
				}
				break;

			default:
				break;
			}

		}
	};

}
