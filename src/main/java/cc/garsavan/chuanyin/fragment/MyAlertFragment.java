/*
 * Shows the current user's notices in a paged, swipe-to-delete list and keeps their voice and
 * video files on local storage. getLists posts the current page to the notices endpoint, and the
 * reply comes back through onSuccess, onFailure or dataError. Those callbacks tell list loads from
 * deletes by URL, and a list load either replaces the list (page 1) or appends to it. After a list
 * load, when Utils.isWifiConnection returns 1, a Handler message starts a download for each notice
 * whose file is not yet in the app's voice or video folder, and each download's listener points
 * its notice at the local file. Deletes drop entries and their local files right away, then send
 * the notice IDs to the delete endpoint; the list, page counter and adapter are state shared by
 * all these paths.
 */
package cc.garsavan.chuanyin.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import cc.garsavan.chuanyin.R;
import cc.garsavan.chuanyin.activity.BaseActivity;
import cc.garsavan.chuanyin.activity.RecordActivity;
import cc.garsavan.chuanyin.adapter.RecordFragmentAdapter;
import cc.garsavan.chuanyin.app.MyApplication;
import cc.garsavan.chuanyin.download.DownloadListener;
import cc.garsavan.chuanyin.download.DownloadManager;
import cc.garsavan.chuanyin.download.HttpDownloader;
import cc.garsavan.chuanyin.entity.Notice;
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
import java.lang.reflect.Type;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的通知
 */
public class MyAlertFragment extends Fragment implements HttpResponse, DeleteListView.OnDeleteCallback,
        XListView.IXListViewListener {

    /**
     * Message code the handler below matches to start downloading notice files.
     */
    protected static final int RECORD_DOWN_START = 0x444444;

    private static final String LOAD_MY_NOTICES = "http://203.0.113.5/api/userInfoAction.do?reqCode=loadMyNotices";

    private static final String DELETE_NOTICES = "http://203.0.113.5/api/userInfoAction.do?reqCode=deleteMyNotices";

    private View mLayoutView = null;

    protected DeleteListView mListView = null;

    private ImageView iv_no_face;

    /**
     * One-based page number sent with each list request: onRefresh resets it, onLoadMore advances
     * it, and onFailure steps a failed load-more back.
     */
    private int page = 1;

    /**
     * Page size sent to the server; on a page-1 reply, a page with at least this many notices
     * turns on pull-to-load-more.
     */
    private int pageSize = 20;

    private RecordFragmentAdapter adapter;

    /**
     * Backing field for getLetterFragment; onDestroy clears it only while it still points at the
     * instance being destroyed.
     */
    private static MyAlertFragment mFragment = null;

    /**
     * Notices shown by the adapter. onSuccess replaces this reference on a page-1 load and hands
     * the new list to the adapter; the delete paths and downloads index into it.
     */
    List<Notice> lists;

    /**
     * Returns one shared instance, so every caller using it gets the same fragment. The
     * constructor is public only so the framework can re-create the fragment on restore.
     */
    public static MyAlertFragment getLetterFragment() {
        if (mFragment == null) {
            mFragment = new MyAlertFragment();
        }

        return mFragment;
    }

    public MyAlertFragment() {

    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here so onCreateView can hand it to the adapter; the shared instance starts again at the first page.
        lists = new ArrayList<>();
        page = 1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mLayoutView = View.inflate(getActivity(), R.layout.fragment_record, null);
        mListView = (DeleteListView) mLayoutView.findViewById(R.id.listview_fragment_record);

        iv_no_face = (ImageView) mLayoutView.findViewById(R.id.iv_no_face);

        mListView.setXListViewListener(this);

        adapter = new RecordFragmentAdapter(lists, getActivity());
        mListView.setAdapter(adapter);
        mListView.setOnItemDeleteCallback(this);

        // The empty-state image starts hidden and is shown only when a list load or a delete
        // leaves no notices.
        iv_no_face.setVisibility(View.GONE);
        getLists();

        return mLayoutView;
    }

    private void getLists() {
        // Returns when not attached, because the request needs the activity for the user info and
        // the HTTP call.
        if (getActivity() == null) {
            return;
        }

        if (getActivity() != null && getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showLoading();
        }

        RequestParams params = new RequestParams();
        params.put("uuid", Utils.getUserInfo(getActivity()).getUuid());
        params.put("page", page);
        params.put("pageSize", pageSize);

        try {
            // The handler gets the URL and this fragment; the callbacks compare their url argument
            // with the constants to tell list loads from deletes.
            MyApplication.useHttp(getActivity(), params, LOAD_MY_NOTICES,
                    new HttpResponseHandler(LOAD_MY_NOTICES,
                            this,
                            getActivity()));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response, int useTime, String url) {

        // The host is cast to RecordActivity here and in the other callbacks, so this fragment
        // must be attached to one.
        if (getActivity() != null) {
            ((RecordActivity) getActivity()).dimissLoading();
        }

        // Both stop calls run for every reply, whether the request came from a refresh, a
        // load-more or a delete.
        mListView.stopLoadMore();
        mListView.stopRefresh();

        /**
         * 加载消息成功
         */
        if (url.equals(LOAD_MY_NOTICES)) {
            boolean result = false;
            if (page == 1) {
                // A first page replaces the list: the old rows are cleared and the empty list is
                // shown before the parsed page arrives.
                if (lists != null) {
                    lists.clear();
                    adapter.notifyDataSetChanged();
                }

                try {
                    Type type = new TypeToken<List<Notice>>() {
                    }.getType();
                    // Reads the "notices" array of the reply into a new list, which replaces the
                    // old reference.
                    lists = (List<Notice>) JsonPraise.opt001ListData(
                            response.toString(),
                            type, "notices");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (lists != null && lists.size() > 0) {
                    // The adapter was built with the old list object, so it must be given the new
                    // reference.
                    adapter.setListForAdapter(lists);
                    if (getActivity() != null) {
                        ((RecordActivity) getActivity()).setDeleteViewVisible(View.VISIBLE);
                    }
                }

                // Example: with pageSize 20, a page of 20 notices enables load-more and a page of
                // 7 disables it.
                if (lists != null && lists.size() >= pageSize) {
                    mListView.setPullLoadEnable(true);
                } else {
                    mListView.setPullLoadEnable(false);
                }

            } else {
                try {
                    Type type = new TypeToken<List<Notice>>() {
                    }
                            .getType();
                    // Later pages are appended. result stays false if parsing throws or the page
                    // adds nothing, and then the adapter is not notified.
                    result = lists.addAll((List<Notice>) JsonPraise.opt001ListData(
                            response.toString(),
                            type, "notices"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (result) {
                    adapter.notifyDataSetChanged();
                }

            }

            /**
             * 判断网络是否为wifi
             */
            if (Utils.isWifiConnection(getActivity()) == 1) {
                // Downloads are started after both first and later pages, always scanning the
                // whole list.
                handler.sendEmptyMessage(RECORD_DOWN_START);
            }

        }

        /**
         * 删除成功回调
         */
        if (url.equals(DELETE_NOTICES)) {
            Utils.toastError(getActivity(), "删除成功");
            // The entries were already removed from lists before the request went out, so this
            // refresh shows the list without them. If no notices are left, the list is swapped for
            // the empty-state image.
            adapter.notifyDataSetChanged();
            if (lists == null || lists.size() <= 0) {
                mListView.setVisibility(View.GONE);
                iv_no_face.setVisibility(View.VISIBLE);
                ((RecordActivity) getActivity()).setDeleteViewVisible(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String url) {

        if (getActivity() != null) {
            ((RecordActivity) getActivity()).dimissLoading();
        }

        mListView.stopLoadMore();
        mListView.stopRefresh();

        if (LOAD_MY_NOTICES.equals(url) && page > 1) {
            // Undoes the increment made by onLoadMore, so the next load-more asks for the same
            // page again. For example, a failed page 3 leaves page at 2.
            page--;
        }

        if (getActivity() != null && !getActivity().isFinishing()) {
            Utils.toastError(getActivity(), R.string.server_exception);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void dataError(int resultCd, JSONObject data, String strUrl) {

        if (getActivity() != null) {
            ((RecordActivity) getActivity()).dimissLoading();
        }
        mListView.stopLoadMore();
        mListView.stopRefresh();
        // 如果消息列表返回 无更多就显示无更多
        if (resultCd == 2) {
            mListView.setPullLoadEnable(false);
        }

        // 列表为空时显示空视图
        if (resultCd == 2
                && strUrl != null
                && strUrl.equals(LOAD_MY_NOTICES)) {
            // The empty view appears only when no notices are held, so a "no more" reply on a
            // later page keeps the list on screen.
            if (lists == null || lists.size() <= 0) {
                mListView.setVisibility(View.GONE);
                iv_no_face.setVisibility(View.VISIBLE);

                ((RecordActivity) getActivity()).setDeleteViewVisible(View.GONE);
            }
        }
    }

    /**
     * Removes every notice and its local file at once, before the server replies, then sends all
     * their IDs in one delete request. The adapter is refreshed in onSuccess when the delete
     * succeeds.
     */
    public void deleteAll() {
        if (getActivity() != null && getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showLoading();
        }

        RequestParams params = new RequestParams();
        params.put("uuid", Utils.getUserInfo(getActivity()).getUuid());
        JSONArray jsonarrary = new JSONArray();
        // deleteFileAtPosition removes the entry, so always take the first one
        while (lists.size() > 0) {
            jsonarrary.put(lists.get(0).getNoticeId());
            deleteFileAtPosition(0);
        }
        lists.clear();
        params.put("noticeIdListData", jsonarrary);
        try {
            MyApplication.useHttp(getActivity(), params, DELETE_NOTICES,
                    new HttpResponseHandler(DELETE_NOTICES,
                            this,
                            getActivity()));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * The callback's position is one above the index into lists, so position 3 maps to lists index
     * 2. The request is built before the entry is removed, because the notice ID is read from the
     * list.
     */
    private void deleteItemOnPosition(int position) {
        if (getActivity() != null && getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showLoading();
        }

        RequestParams params = new RequestParams();
        params.put("uuid", Utils.getUserInfo(getActivity()).getUuid());
        JSONArray jsonarrary = new JSONArray();
        jsonarrary.put(lists.get(position - 1).getNoticeId());
        params.put("noticeIdListData", jsonarrary);
        try {
            MyApplication.useHttp(getActivity(), params, DELETE_NOTICES,
                    new HttpResponseHandler(DELETE_NOTICES,
                            this, getActivity()));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        deleteFileAtPosition(position - 1);
    }

    //删除本地文件
    private void deleteFileAtPosition(int position) {
        // A noticeWay of "1" picks the video address and the app video folder, and "2" picks the
        // voice address and folder. For any other value no file is touched, yet the entry is still
        // removed from lists.
        Notice notice = lists.get(position);
        File delFile = null;
        String folder = null;
        if (notice.getNoticeWay().equals("1")) {
            delFile = new File(notice.getVideoAddr());
            folder = String.valueOf(Utils.getAppVideoFile());
        }
        if (notice.getNoticeWay().equals("2")) {
            delFile = new File(notice.getVoiceAddr());
            folder = String.valueOf(Utils.getAppVoiceFile());
        }
        // The file is deleted only when its canonical path lies under the chosen app folder.
        if (delFile != null && isInsideFolder(delFile, folder) && delFile.exists()) {
            delFile.delete();
        }
        lists.remove(position);
    }

    /**
     * Compares canonical paths, which resolve "..", so a path like folder/../x is judged by where
     * it really points. The trailing separator keeps a sibling folder with the same prefix from
     * matching: with base /a/voice, /a/voice2/x.amr is rejected and /a/voice/x.amr is accepted. A
     * null folder or an I/O error gives false.
     */
    private boolean isInsideFolder(File file, String folder) {
        if (folder == null) {
            return false;
        }
        try {
            String base = new File(folder).getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void onDelete(AdapterView<?> parent, int position) {
        deleteItemOnPosition(position);
    }

    @Override
    public void onRefresh(float posY) {
        // Pull-to-refresh reloads from the first page, which then replaces the whole list in
        // onSuccess.
        page = 1;
        getLists();
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request; onFailure steps it back if the load-more
        // fails.
        page++;
        getLists();
    }

    /**
     * Created with no explicit Looper, so it runs on the thread that creates the fragment. It
     * handles the message sent after a list load.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {

                case RECORD_DOWN_START:
                    // Hides the loading indicator before the scan, since the downloads run without
                    // blocking the screen.
                    if (getActivity() != null && getActivity() instanceof BaseActivity) {
                        ((BaseActivity) getActivity()).dimissLoading();
                    }
                    /**
                     * 下载视频和音频文件
                     */
                    if (lists != null && lists.size() > 0) {
                        for (int i = 0; i < lists.size(); i++) {
                            String strVoice = lists.get(i).getVoiceAddr();

                            if (strVoice != null && strVoice.length() > 0) {
                                // The local file name is the text after the last "/", so
                                // .../x/a1.amr gives a1.amr; an address with no "/" is used whole.
                                String fileNameVoice = strVoice.substring(strVoice.lastIndexOf("/") + 1, strVoice.length());
                                File fileVoice = new File(Utils.getAppVoiceFile(), fileNameVoice);
                                // A missing or zero-length local copy is downloaded again.
                                // Otherwise the notice is pointed at the existing local file right
                                // away.
                                if (!fileVoice.exists() || fileVoice.length() == 0) {
                                    HttpDownloader _Downloader;
                                    try {
                                        _Downloader = new HttpDownloader(lists.get(i).getVoiceAddr(), fileVoice);
                                        // The listener keeps the notice at index i, so its result
                                        // lands on that notice even if lists changes before the
                                        // download completes.
                                        DownloadManager manager = new DownloadManager(_Downloader, new AlertDownloadListener("voice", i, fileVoice.getAbsolutePath()));
                                        manager.download();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    lists.get(i).setVoiceAddr(fileVoice.getAbsolutePath());

                                    // Loading is dismissed again here only when the last notice
                                    // already has its file locally.
                                    if (i == lists.size() - 1) {
                                        if (getActivity() != null && getActivity() instanceof BaseActivity) {
                                            ((BaseActivity) getActivity()).dimissLoading();
                                        }
                                    }
                                }
                            }

                            String strVideo = lists.get(i).getVideoAddr();
                            if (strVideo != null && strVideo.length() > 0) {
                                String fileNameVideo = strVideo.substring(strVideo.lastIndexOf("/") + 1, strVideo.length());
                                // Same check as for voice, but against the app video folder.
                                File fileVideo = new File(Utils.getAppVideoFile(), fileNameVideo);
                                if (!fileVideo.exists() || fileVideo.length() == 0) {
                                    HttpDownloader _Downloader;
                                    try {
                                        _Downloader = new HttpDownloader(lists.get(i).getVideoAddr(), fileVideo);
                                        DownloadManager manager = new DownloadManager(_Downloader, new AlertDownloadListener("video", i, fileVideo.getAbsolutePath()));
                                        manager.download();
                                    } catch (FileNotFoundException e) {
                                        e.printStackTrace();
                                    } catch (MalformedURLException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    lists.get(i).setVideoAddr(fileVideo.getAbsolutePath());

                                    if (i == lists.size() - 1) {
                                        if (getActivity() != null && getActivity() instanceof BaseActivity) {
                                            ((BaseActivity) getActivity()).dimissLoading();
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

    /**
     * Receives the result of one voice or video download. The type string ("voice" or "video")
     * selects which address of the captured notice is replaced. Progress and errors are ignored,
     * so a failed download leaves the remote address in place.
     */
    class AlertDownloadListener implements DownloadListener {

        private String type;

        private int position;

        private String fileName;

        private Notice notice;

        public AlertDownloadListener(String type, int postion, String fileName) {
            this.type = type;
            this.position = postion;
            this.fileName = fileName;
            this.notice = lists.get(postion);
        }

        @Override
        public void onProgress(Data data) {
        }

        @Override
        public void onError(Exception e) {
        }

        @Override
        public void onCompleted() {
            // Swaps the notice's address for the local path given at construction.
            if (type.equals("video")) {
                notice.setVideoAddr(fileName);
            }
            if (type.equals("voice")) {
                notice.setVoiceAddr(fileName);
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only clears the shared instance if it is this one, so a newer instance created by
        // getLetterFragment is kept.
        if (mFragment == this) {
            mFragment = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        b_2.a(MyAlertFragment.class.getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        b_2.b(MyAlertFragment.class.getName());
    }
}
