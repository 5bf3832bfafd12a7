package cc.garsavan.chuanyin.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import cc.garsavan.chuanyin.R;
import cc.garsavan.chuanyin.adapter.UnReadReplyAdapter;
import cc.garsavan.chuanyin.app.AppManager;
import cc.garsavan.chuanyin.app.MyApplication;
import cc.garsavan.chuanyin.entity.UnreadReply;
import cc.garsavan.chuanyin.port.HttpResponse;
import cc.garsavan.chuanyin.util.HttpResponseHandler;
import cc.garsavan.chuanyin.util.JsonPraise;
import cc.garsavan.chuanyin.util.Utils;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 未读回复：回复列表，播放回复语音，点击进入帖子详情
 */
public class UnReadReplyActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        MediaPlayer.OnCompletionListener, HttpResponse {
    private static final String URL = "http://203.0.113.5/cyServer/userInfoAction.do?reqCode=loadMyUnreadReplies";
    private ListView listview_unRead;
    private UnReadReplyAdapter adapter;
    private MediaPlayer mPlayer;
    /** 正在播放的行，-1 为无 */
    private int playingPosition = -1;
    private ImageView mProgress, mPlayButton;

    @Override
    public void addActivity() {
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    public void initView() {
        if (getCyApp() == null) {
            return;
        }
        setContentView(R.layout.activity_unreadreply);
        listview_unRead = (ListView) findView(R.id.listview_unRead);
    }

    @Override
    public void setListener() {
        findView(R.id.btn_goback).setOnClickListener(this);
        listview_unRead.setOnItemClickListener(this);
    }

    @Override
    public void setOthers() {
        adapter = new UnReadReplyAdapter(null, this);
        listview_unRead.setAdapter(adapter);
        showLoading();
        RequestParams params = new RequestParams();
        params.put("uuid", Utils.getUserInfo(this).getUuid());
        params.put("page", 1);
        params.put("pageSize", 20);
        try {
            MyApplication.useHttp(this, params, URL, new HttpResponseHandler(URL, this, this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 播放一条回复的语音；再点同一行则停止（图标已由adapter切换）
     */
    public void playVoice(String voiceAddr, ImageView progress, int duration, ImageView playButton, int position) {
        boolean same = position == playingPosition;
        stopVoice();
        if (same) {
            return;
        }
        playingPosition = position;
        mProgress = progress;
        mPlayButton = playButton;
        ((AnimationDrawable) progress.getBackground()).start();
        try {
            mPlayer = new MediaPlayer();
            mPlayer.setDataSource(voiceAddr);
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mPlayer.setOnCompletionListener(this);
            mPlayer.prepare();
            mPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
            stopVoice();
        }
    }

    private void stopVoice() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        if (mProgress != null) {
            ((AnimationDrawable) mProgress.getBackground()).stop();
            mProgress.setVisibility(View.INVISIBLE);
            mPlayButton.setBackgroundResource(R.drawable.voice_big);
            mProgress = null;
        }
        playingPosition = -1;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        stopVoice();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopVoice();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_goback) {
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, RecordDetailActivity.class);
        intent.putExtra("nearbycontent", ((UnreadReply) parent.getItemAtPosition(position)).getPostInfo());
        startActivity(intent);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(int code, Header[] headers, JSONObject response, int resCode, String url) {
        dimissLoading();
        try {
            adapter.setListForAdapter((List<UnreadReply>) JsonPraise.opt001ListData(response.toString(),
                    new TypeToken<List<UnreadReply>>() {
                    }.getType(), "unreadReplies"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dataError(int code, JSONObject response, String url) {
        dimissLoading();
    }

    @Override
    public void onFailure(int code, Header[] headers, Throwable errorResponse, String url) {
        dimissLoading();
        Utils.toastError(this, R.string.server_exception);
    }
}
