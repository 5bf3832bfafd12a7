/*
 * Lets the user tick friends as recipients of a scheduled notice and then uploads it. initView
 * reads the notice time, the notice way and the media paths from the launching intent's extras.
 * setOthers loads the first page of friends, and pull-to-refresh, load-more and every search-text
 * change reload through requestFriends using the shared page counter. Taps on a row's selector
 * toggle the Friend's flag and keep userSelectorLists in step, and the confirm button posts that
 * list with the media in sendTimingToFriends. Both requests report to onSuccess, onFailure and
 * dataError, which tell them apart by the URL passed back.
 */
package cc.garsavan.chuanyin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SearchView;
import android.widget.TextView;

import cc.garsavan.chuanyin.R;
import cc.garsavan.chuanyin.adapter.SelectorFriendAdapter;
import cc.garsavan.chuanyin.app.AppManager;
import cc.garsavan.chuanyin.app.MyApplication;
import cc.garsavan.chuanyin.camera.ui.record.VideoPlayerActivity;
import cc.garsavan.chuanyin.camera.ui.record.VideoPreviewActivity;
import cc.garsavan.chuanyin.camera.ui.record.VideoRecorderActivity;
import cc.garsavan.chuanyin.entity.Friend;
import cc.garsavan.chuanyin.entity.UserInfo;
import cc.garsavan.chuanyin.port.HttpResponse;
import cc.garsavan.chuanyin.port.OnHeadAndSelectorListener;
import cc.garsavan.chuanyin.util.HttpResponseHandler;
import cc.garsavan.chuanyin.util.JsonPraise;
import cc.garsavan.chuanyin.util.Utils;
import cc.garsavan.chuanyin.view.XListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 定时发送选择好友界面
 */
public class SelectUserToSendActivity extends BaseActivity implements View.OnClickListener, SearchView.OnQueryTextListener, HttpResponse,
        OnHeadAndSelectorListener, XListView.IXListViewListener {

    protected static final String TAG = "SelectUserToSendActivity";

    /**
     * Friends shown in the list; null until the first page arrives, replaced on page 1 and
     * appended to on later pages.
     */
    private List<Friend> list;
    private SelectorFriendAdapter adapter;
    private XListView listView_friend;

    private Bundle bundle = null;

    private File recordFile = null;// 语音文件
    private File pictureFile = null;// 图片文件
    private File videoFile = null;// 视频

    private String noticeWay;

    private Button btn_submint = null;
    private TextView tv_title = null;
    private SearchView mSearchView = null;

    private int voiceDuration;// 语音时间
    private int videoDuration;// 视频时间

    private String remindTime = null;// 定时

    /**
     * UserInfo of every friend currently ticked; created on the first selection, so it stays null
     * while nothing has been chosen.
     */
    private List<UserInfo> userSelectorLists = null;

    /**
     * Sent to the server as the page size and also used to decide whether more pages exist: a page
     * with fewer rows than this turns load-more off.
     */
    private int pageSize = 10;
    /**
     * 1-based page number shared by refresh, load-more and search; onFailure rolls it back when a
     * later friend page fails.
     */
    private int page = 1;

    @Override
    public void onLoadMore() {
        // Advanced before the request so the server returns the next page; the current search text
        // is kept as the keyword.
        page++;
        requestFriends(mSearchView.getQuery().toString());

    }

    @Override
    public void onRefresh(float percent) {
        // Resetting to 1 makes onSuccess replace the list instead of appending to it.
        page = 1;
        requestFriends(mSearchView.getQuery().toString());
    }

    @Override
    public void addActivity() {
        AppManager.getAppManager().addActivity(this);

    }

    @Override
    public void initView() {
        // Returns before any layout is set when the application object is unavailable.
        if (getCyApp() == null) {
            return;
        }
        setContentView(R.layout.activity_friend);

        bundle = this.getIntent().getExtras();
        if (bundle != null) {
            remindTime = bundle.getString("remindTime");
            noticeWay = bundle.getString("noticeway");

            // The notice way picks which extras carry media: way "1" reads the video path, its
            // duration and a thumbnail kept as the picture, way "2" reads an optional voice path,
            // its length and an optional picture stored under key "0".
            if (noticeWay.equals("1")) {
                // noticeWay 1 是视频
                videoFile = new File(bundle.getString("path"));
                videoDuration = bundle.getInt("duration");
                pictureFile = new File(bundle.getString("thumbnail"));

            } else if (noticeWay.equals("2")) {
                // noticeWay 2 是语音（提醒页发来的可以没有图片，定时页的也可以只有文字）
                if (bundle.getString("voicepath") != null)
                    recordFile = new File(bundle.getString("voicepath"));
                voiceDuration = bundle.getInt("voicelength");
                if (bundle.getString("0") != null)
                    pictureFile = new File(bundle.getString("0"));
            }
        }

        tv_title = (TextView) findView(R.id.tv_title);
        tv_title.setText(R.string.text_timingsendvoice);

        btn_submint = (Button) findView(R.id.btn_right);
        btn_submint.setVisibility(View.VISIBLE);
        btn_submint.setText(R.string.btn_ok);

        mSearchView = (SearchView) findView(R.id.searchView_friend_search);
        listView_friend = (XListView) findView(R.id.listView_friend);

        // list may still be null here; rows reach the adapter later through setListForAdapter.
        adapter = new SelectorFriendAdapter(list, SelectUserToSendActivity.this);
        listView_friend.setAdapter(adapter);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // A touch on the window background hides the soft keyboard.
            hideKeyboard();
            break;
        }

        return super.onTouchEvent(event);
    }

    @Override
    public void setListener() {
        adapter.setHeadListener(this);
        // Load-more starts off and is switched on in onSuccess only when a full first page
        // arrives.
        listView_friend.setPullLoadEnable(false);
        listView_friend.setXListViewListener(this);
        findView(R.id.btn_goback).setOnClickListener(this);
        btn_submint.setOnClickListener(this);
        mSearchView.setOnQueryTextListener(this);
    }

    @Override
    public void setOthers() {
        // First load with no keyword, at page 1.
        requestFriends(null);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_goback:
            SelectUserToSendActivity.this.finish();

            break;
        case R.id.btn_right://发送 如果没有选中发送对象会提示
            sendTimingToFriends();
            break;
        default:
            break;
        }

    }

    /**
     * 发送视频、图文(定时)给好友
     */
    private void sendTimingToFriends() {
        try {
            // With no friend ticked, nothing is sent and no loading indicator is shown.
            if (userSelectorLists == null || userSelectorLists.size() == 0) {
                Utils.toastError(SelectUserToSendActivity.this, "请选择好友!");

                return;
            }
            showLoading();

            List<Integer> userIdList = new ArrayList<Integer>();

            for (int i = 0; i < userSelectorLists.size(); i++) {
                // Ids are collected as Integers so Gson writes them as a JSON number array, e.g.
                // ids 12 and 7 become [12,7].
                userIdList.add(Integer.valueOf(userSelectorLists.get(i).getUserId()));
            }

            RequestParams params = new RequestParams();

            params.put("uuid", MyApplication.getInstance().getUserInfo().getUuid());

            params.put("userIdListData", new Gson().toJson(userIdList).toString());

            params.put("noticeTime", remindTime);

            params.put("noticeWay", noticeWay);

            params.put("content", bundle.getString("content"));


            if (noticeWay.equals("1")) {
                // 视频
                try {
                    // Each media file is attached only when it exists and is non-empty, so a
                    // notice without a file still posts.
                    if (videoFile != null && videoFile.exists() && videoFile.length() > 0) {
                        params.put("videoFile", videoFile, "video/mp4");
                        // Sent as the stored duration divided by 1000 with truncation, e.g. 15300
                        // becomes 15.
                        params.put("videoDuration", videoDuration / 1000);
                    }

                    if (pictureFile != null && pictureFile.exists() && pictureFile.length() > 0)
                        params.put("picFile", pictureFile, "image/jpeg");
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

            } else if (noticeWay.equals("2")) {
                // 语音+图文
                try {
                    if (pictureFile != null && pictureFile.exists() && pictureFile.length() > 0)
                        params.put("picFile", pictureFile, "image/jpeg");

                    if (recordFile != null && recordFile.exists()) {
                        // The voice file is attached when it exists, without the non-empty check
                        // used for pictures, and its length is sent unchanged.
                        params.put("file", recordFile, "audio/amr");
                        params.put("voiceDuration", voiceDuration);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }

            // The handler is given the same URL so the callbacks can tell the save result apart
            // from friend loads.
            MyApplication.useHttp(SelectUserToSendActivity.this, params, "http://203.0.113.5/cyServer/noticeAction.do?reqCode=saveNotice", new HttpResponseHandler("http://203.0.113.5/cyServer/noticeAction.do?reqCode=saveNotice",
                    SelectUserToSendActivity.this, SelectUserToSendActivity.this));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String url) {
        dimissLoading();
        listView_friend.stopRefresh();
        listView_friend.stopLoadMore();
        // Undoes the load-more increment only for friend-list failures past page 1, so the next
        // pull asks for the same page again.
        if (page > 1 && url.equals("http://203.0.113.5/cyServer/rosterAction.do?reqCode=loadFriends")) {
            page--;
        }
        Utils.toastError(SelectUserToSendActivity.this, R.string.server_exception);

    }

    @Override
    public void onHeadListener(Friend friend) {
        // Tapping a friend's head opens that friend's profile screen.
        Intent intent = new Intent(SelectUserToSendActivity.this, UserinfoActivity.class);
        intent.putExtra("userinfo", friend.getUserInfo());
        startActivity(intent);

    }

    @Override
    public void onSelector(Friend friend, ImageButton imageView) {

        // Toggles the selection; the Friend flag decides the direction, so a friend is added once
        // per tick and removed on untick.
        if (friend.isSelector()) {
            if (userSelectorLists != null && userSelectorLists.contains(friend.getUserInfo())) {
                userSelectorLists.remove(friend.getUserInfo());
            }
            friend.setSelector(false);
            imageView.setImageResource(R.drawable.friend_unselctor);
        } else {
            if (userSelectorLists == null) {
                userSelectorLists = new ArrayList<UserInfo>();
            }
            userSelectorLists.add(friend.getUserInfo());
            friend.setSelector(true);
            imageView.setImageResource(R.drawable.friend_selctor);
        }

    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response, int optint, String url) {
        // Both indicators stop whichever request finished.
        listView_friend.stopRefresh();
        listView_friend.stopLoadMore();
        dimissLoading();

        if (url.equals("http://203.0.113.5/cyServer/rosterAction.do?reqCode=loadFriends")) {
            // A first page replaces the data; load-more is enabled only for a full page, e.g. 10
            // rows with pageSize 10 enable it, 7 rows do not.
            if (page == 1) {
                if (list != null)
                    list.clear();
                try {
                    list = (List<Friend>) JsonPraise.opt001ListData(response.toString(), new TypeToken<List<Friend>>() {
                    }.getType(), "friends");
                    if (list != null) {
                        adapter.setListForAdapter(list);
                        listView_friend.setPullLoadEnable(list.size() >= pageSize);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    // Later pages are appended; fewer rows than pageSize marks the last page,
                    // while an empty page leaves load-more unchanged.
                    List<Friend> listAddFriend = (List<Friend>) JsonPraise.opt001ListData(response.toString(), new TypeToken<List<Friend>>() {
                    }.getType(), "friends");
                    if (listAddFriend != null && listAddFriend.size() > 0) {
                        if (listAddFriend.size() < pageSize) {
                            listView_friend.setPullLoadEnable(false);
                        }
                        list.addAll(listAddFriend);
                        adapter.notifyDataSetChanged();
                    }

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        } else if (url.equals("http://203.0.113.5/cyServer/noticeAction.do?reqCode=saveNotice")) {
            // After the notice is saved, the local picture, voice and video files are deleted.
            if (pictureFile != null && pictureFile.exists()) {
                pictureFile.delete();
            }
            if (recordFile != null && recordFile.exists()) {
                recordFile.delete();
            }
            if (videoFile != null && videoFile.exists()) {
                videoFile.delete();
            }
            dimissLoading();
            Utils.toastError(SelectUserToSendActivity.this, getResources().getString(R.string.timing_send_success));

            // Returns to the main screen and closes the recording, preview, player and audio
            // screens along with this one.
            Intent intent = new Intent();
            intent.setClass(SelectUserToSendActivity.this, NewMainActivity.class);
            startActivity(intent);
            AppManager.getAppManager().finishActivity(VideoRecorderActivity.class);
            AppManager.getAppManager().finishActivity(VideoPreviewActivity.class);
            AppManager.getAppManager().finishActivity(VideoPlayerActivity.class);
            AppManager.getAppManager().finishActivity(AddAudioActivity.class);
            AppManager.getAppManager().finishActivity(SelectUserToSendActivity.this);

        }
    }

    @Override
    public void dataError(int statusCode, JSONObject response, String url) {
        // Only clears the indicators; no message is shown here.
        dimissLoading();
        listView_friend.stopRefresh();
        listView_friend.stopLoadMore();

    }

    /**
     * 获取好友列表
     * 
     * @param keyword 搜索条件
     */
    private void requestFriends(String keyword) {
        RequestParams params = new RequestParams();
        // The uuid comes from Utils.getUserInfo here, while sending reads it from MyApplication.
        params.put("uuid", Utils.getUserInfo(SelectUserToSendActivity.this).getUuid());
        params.put("page", page);
        params.put("pageSize", pageSize);
        // An empty keyword is left out so the server returns the unfiltered list.
        if (keyword != null && keyword.length() > 0) {
            params.put("keyword", keyword);
        }
        try {
            MyApplication.useHttp(
                    SelectUserToSendActivity.this,
                    params,
                    "http://203.0.113.5/cyServer/rosterAction.do?reqCode=loadFriends",
                    new HttpResponseHandler("http://203.0.113.5/cyServer/rosterAction.do?reqCode=loadFriends", SelectUserToSendActivity.this, SelectUserToSendActivity.this));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The loading indicator is shown right after the request is dispatched.
        showLoading();
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to the default handling; searching already happens on each
        // text change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Every text change, including clearing the box, restarts at page 1; empty text sends no
        // keyword.
        if (newText != null && newText.length() > 0) {
            page = 1;
            requestFriends(newText.toString());
        } else {
            page = 1;
            requestFriends(null);
        }
        return true;
    }

}
