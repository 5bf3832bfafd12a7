/*
 * Hosts two radio tabs that swap a record-list fragment and an alert-list fragment into one
 * container, and acts as the shared player for the voice clips and videos in those lists.
 * Fragments call playVideo and playVoice with the views of the tapped row. The activity keeps
 * these views in fields, so it tracks at most one voice clip and one video at a time. Tapping the
 * same path again stops it. Tapping a different path first stops the old one through stopAll,
 * which resets the tracked row's views. VideoObject listens to whichever VideoView is active. The
 * delete button clears every entry of the checked tab, and showDelete removes a single notice on
 * the server.
 */
package cc.garsavan.chuanyin.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;

import cc.garsavan.chuanyin.R;
import cc.garsavan.chuanyin.app.AppManager;
import cc.garsavan.chuanyin.app.MyApplication;
import cc.garsavan.chuanyin.camera.ui.record.widget.SurfaceVideoView;
import cc.garsavan.chuanyin.camera.ui.record.widget.VideoView;
import cc.garsavan.chuanyin.dialog.NewSelectorDialog;
import cc.garsavan.chuanyin.entity.Notice;
import cc.garsavan.chuanyin.fragment.MyAlertFragment;
import cc.garsavan.chuanyin.fragment.RecordFragment;
import cc.garsavan.chuanyin.fragment.SwapRecordFragment;
import cc.garsavan.chuanyin.port.HttpResponse;
import cc.garsavan.chuanyin.util.HttpResponseHandler;
import cc.garsavan.chuanyin.util.Utils;

import com.loopj.android.http.RequestParams;
import com.yixia.camera.util.DeviceUtils;

import org.apache.http.Header;
import org.json.JSONObject;

public class RecordActivity extends BaseActivity implements MediaPlayer.OnCompletionListener, View.OnClickListener {
    private final static String TAG = "RecordActivity";

    /**
     * Its visibility is set from outside through setDeleteViewVisible.
     */
    private ImageView btn_delete;

    RadioButton btn_my_alert;

    RadioButton btn_swap_record;

    /**
     * The voice player. It is non-null only while a clip is loaded, and it is released and set to
     * null by stopAll, by onPause, or by a failed start in playVoice.
     */
    private MediaPlayer mPlayer;

    /**
     * This field and the view fields below belong to the row that is playing now. They are handed
     * in by playVideo or playVoice and replaced on the next call.
     */
    private ImageView pbPause;
    /**
     * Path of the tracked video, or null when none. playVideo and VideoObject.onClick compare
     * against it to decide whether a tap stops playback or switches to another video.
     */
    private String video_path;
    /**
     * Path of the voice clip playing now, or null. playVoice compares against it to toggle the
     * same clip off.
     */
    private String voice_path;
    private View mPlayerStatus;
    VideoView mVideoView;
    private ImageView mCover;
    /**
     * When this is "1", stopAll swaps the row's cover for the burn_after_read drawable and hides
     * its status view. It then clears the flag, so the swap happens once.
     */
    private String isOpenDestroy;
    private ImageView pb_voice;
    /**
     * One listener instance is shared by every VideoView that playVideo sets up.
     */
    private VideoObject mVideoObject = new VideoObject();
    NewSelectorDialog mDeleteDialog;
    AnimationDrawable anim;
    /**
     * Set to null after each commit, because a FragmentTransaction can be committed only once and
     * every tab switch must begin a new one.
     */
    FragmentTransaction transaction;

    @Override
    public void addActivity() {
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    public void initView() {
        if (getCyApp() == null) {
            return;
        }

        setContentView(R.layout.activity_record);

        btn_delete = (ImageView) findView(R.id.btn_delete);
        btn_my_alert = (RadioButton) findView(R.id.btn_my_alert);
        btn_swap_record = (RadioButton) findView(R.id.btn_swap_record);

        // The checked-change listeners are only registered in setListener, so the record tab's
        // fragment is put in place by the explicit transaction below.
        btn_swap_record.setChecked(true);
        if (transaction == null) {
            transaction = getFragmentManager().beginTransaction();
        }
        transaction.replace(R.id.layout_record_fragment, SwapRecordFragment.getRecordFragment(), "record_swap_fragment");
        transaction.commit();
        transaction = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                AppManager.getAppManager().finishActivity(this);
                break;

            case R.id.btn_delete:
                if (mDeleteDialog == null) {
                    mDeleteDialog = new NewSelectorDialog(this);
                }
                // Only one tab is checked at a time, because each tab's listener unchecks the
                // other. deleteAll therefore runs on the visible fragment only.
                mDeleteDialog.showDeleteAllRecordDialog(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (btn_my_alert.isChecked()) {
                            MyAlertFragment.getLetterFragment().deleteAll();
                        }
                        if (btn_swap_record.isChecked()) {
                            SwapRecordFragment.getRecordFragment().deleteAll();
                        }
                        mDeleteDialog.dismiss();
                    }
                });

                break;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The voice clip has finished. The row's animation and indicator are reset, then stopAll
        // releases the player. anim is set in playVoice before the player starts.
        anim.stop();
        pb_voice.setVisibility(View.GONE);
        pbPause.setBackgroundResource(R.drawable.voice_big);
        stopAll("voice");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mVideoView != null) {
            // The video view is released here because onPause only pauses it.
            mVideoView.release();
            mVideoView = null;
        }
        // Pairs with addActivity.
        AppManager.getAppManager().killActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mPlayer != null) {
            // isPlaying can throw when the player is in an error state. The finally block still
            // releases it and clears voice_path, so a resumed screen starts with no player and a
            // tap on any clip starts fresh.
            try {
                if (mPlayer.isPlaying()) {
                    mPlayer.pause();
                    mPlayer.stop();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                mPlayer.release();
                mPlayer = null;
                voice_path = null;
            }
        }

        // A playing video is paused and the reference is dropped. video_path is left as it is.
        if (mVideoView != null && mVideoView.isPlaying()) {
            mVideoView.pause();
            mVideoView = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Receives the events of the active VideoView and keeps the row's status icon and cover in
     * step with playback.
     */
    class VideoObject implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
            MediaPlayer.OnPreparedListener, View.OnClickListener, SurfaceVideoView.OnPlayStateListener {
        @Override
        public void onClick(View v) {
            // A tap on the tracked view while a path is set pauses it and clears the path. A tap
            // on any other view while one is tracked pauses the old view and starts the tapped one
            // in its place.
            if (video_path != null && mVideoView == v) {
                mVideoView.pause();
                video_path = null;
            } else if (mVideoView != null) {
                mVideoView.pause();
                mVideoView = (VideoView) v;
                mVideoView.start();
            }
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            stopAll("video");
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            if (mPlayerStatus != null) {
                mPlayerStatus.setVisibility(View.VISIBLE);
            }
            if (mCover != null) {
                mCover.setVisibility(View.VISIBLE);
            }
            video_path = null;
            // Returning false below makes MediaPlayer also call onCompletion, which then runs
            // stopAll("video") with the view already null.
            mVideoView.release();
            mVideoView = null;
            Utils.toastError(RecordActivity.this, "播放失败");
            return false;
        }

        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            switch (what) {
                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                    Utils.toastError(RecordActivity.this, "START");
                    break;
                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                    Utils.toastError(RecordActivity.this, "END");
                    break;
                // When the first frame is drawn, the placeholder background is removed so the
                // video shows. setBackground needs API 16, hence the hasJellyBean check.
                case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    if (DeviceUtils.hasJellyBean()) {
                        mVideoView.setBackground(null);
                    } else {
                        mVideoView.setBackgroundDrawable(null);
                    }
                    break;
            }
            return false;
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            if (mVideoView != null) {
                int volumn = SurfaceVideoView.getSystemVolumn(RecordActivity.this);
                mVideoView.setVolume(volumn);
                mVideoView.start();

                // The background is cleared again 300 ms after start. The null check covers a
                // video that was stopped in that time.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (mVideoView == null) {
                            return;
                        }
                        if (DeviceUtils.hasJellyBean()) {
                            mVideoView.setBackground(null);
                        } else {
                            mVideoView.setBackgroundDrawable(null);
                        }
                    }
                }, 300);
            }
        }

        @Override
        public void onStateChanged(boolean isPlaying) {
            // While playing, the status icon and cover are hidden. When paused, they are shown
            // over the video.
            mPlayerStatus.setVisibility(isPlaying ? View.GONE : View.VISIBLE);
            mCover.setVisibility(isPlaying ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * 播放视频
     *
     * @param mVideoPath
     * @param mVideoView
     * @param mPlayerStatus
     * @param mCover
     * @param isOpenDestroy
     */
    public void playVideo(String mVideoPath, VideoView mVideoView, View mPlayerStatus, ImageView mCover, String isOpenDestroy) {
        // This is a toggle. Tapping A with nothing tracked starts A, tapping A again stops it, and
        // tapping B while A plays stops A and then starts B.
        if (video_path != null && mVideoPath.equals(video_path)) {
            stopAll("video");
        } else {
            if (this.mVideoView != null && video_path != null) {
                stopAll("video");
            }
            this.isOpenDestroy = isOpenDestroy;
            Log.e(TAG, "==video播放:" + mVideoPath);
            this.mPlayerStatus = mPlayerStatus;
            this.mVideoView = mVideoView;
            this.mCover = mCover;
            video_path = mVideoPath;
            // The row's status and cover are hidden until playback ends. stopAll or onStateChanged
            // shows them again.
            mPlayerStatus.setVisibility(View.INVISIBLE);
            mCover.setVisibility(View.INVISIBLE);
            this.mVideoView.setVisibility(View.VISIBLE);
            this.mVideoView.setOnPreparedListener(mVideoObject);
            this.mVideoView.setOnErrorListener(mVideoObject);
            this.mVideoView.setOnClickListener(mVideoObject);
            this.mVideoView.setOnCompletionListener(mVideoObject);
            this.mVideoView.setOnPlayStateListener(mVideoObject);
            // The path is set last, after every listener is attached, so that onPrepared, which
            // starts playback, reaches mVideoObject.
            this.mVideoView.setVideoPath(video_path);
        }
    }

    /**
     * 同一时间只能一个音频在播放
     *
     * @param mVoicepath
     * @param duration
     * @param mPlayerStatus
     * @param mCover
     * @param isOpenDestroy
     */
    public void playVoice(ImageView pb_voice, String mVoicepath, int duration, View mPlayerStatus, ImageView mCover, String isOpenDestroy,
            ImageView pbPause) {

        // The same toggle as playVideo, keyed on voice_path.
        if (voice_path != null && voice_path.equals(mVoicepath)) {
            stopAll("voice");
            Log.e(TAG, "==点击了同一个，当前正在播放的停止播放..");
        } else {
            if (mPlayer != null && voice_path != null) {
                stopAll("voice");
            }

            this.isOpenDestroy = isOpenDestroy;
            this.mPlayerStatus = mPlayerStatus;
            this.mCover = mCover;
            this.pb_voice = pb_voice;
            this.pbPause = pbPause;
            this.pb_voice.setVisibility(View.VISIBLE);
            voice_path = mVoicepath;
            // The background of pb_voice must be an AnimationDrawable. This cast is outside the
            // try block.
            anim = (AnimationDrawable) pb_voice.getBackground();
            anim.start();
            try {
                mPlayer = new MediaPlayer();
                mPlayer.setDataSource(voice_path);
                mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

                mPlayer.setOnCompletionListener(this);
                // prepare is synchronous, so the file is loaded on the calling thread before
                // start.
                mPlayer.prepare();
                mPlayer.start();

            } catch (Exception e) {
                // On any failure the row is reset, the player is released, and voice_path is
                // cleared, so the next tap tries again.
                e.printStackTrace();
                anim.stop();
                this.pb_voice.setVisibility(View.GONE);
                if (mPlayer != null) {
                    mPlayer.release();
                    mPlayer = null;
                }
                voice_path = null;
                Utils.toastError(RecordActivity.this, "播放失败");
            }
        }
    }

    /**
     * 停止播放
     *
     * @param type
     */
    public void stopAll(String type) {
        // "voice" acts only while a player exists. "video" always resets the tracked row's views.
        // Any other string reaches only the isOpenDestroy step below.
        if (type.equals("voice") && mPlayer != null) {
            if (anim != null) {
                anim.stop();
            }
            if (pb_voice != null) {
                pb_voice.setVisibility(View.GONE);
            }
            if (pbPause != null) {
                pbPause.setBackgroundResource(R.drawable.voice_big);
            }
            mPlayer.pause();
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
            voice_path = null;
            Log.e(TAG, "==音频结束播放...");
        }
        if (type.equals("video")) {
            if (mVideoView != null) {
                mVideoView.pause();
                mVideoView.release();
                mVideoView.setVisibility(View.INVISIBLE);
                mVideoView = null;
            }
            if (mPlayerStatus != null) {
                mPlayerStatus.setVisibility(View.VISIBLE);
            }
            if (mCover != null) {
                mCover.setVisibility(View.VISIBLE);
            }
            video_path = null;
        }
        // This runs after either type of stop and applies to the row that was stored last, by
        // playVideo or by playVoice.
        if (isOpenDestroy != null && isOpenDestroy.equals("1") && mCover != null) {
            mCover.setImageResource(R.drawable.burn_after_read);
            isOpenDestroy = null;
            if (mPlayerStatus != null) {
                mPlayerStatus.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void setDeleteViewVisible(int isVisible) {
        // The value must be a View visibility constant such as View.VISIBLE or View.GONE.
        btn_delete.setVisibility(isVisible);
    }

    /**
     * RecordFragment 长按的一条提醒：确认后从服务器删除，再重新加载列表
     */
    public void showDelete(final Notice notice) {
        if (mDeleteDialog == null) {
            mDeleteDialog = new NewSelectorDialog(this);
        }
        // The same confirmation dialog as delete-all is used for the single notice.
        mDeleteDialog.showDeleteAllRecordDialog(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDeleteDialog.dismiss();
                String url = "http://203.0.113.5/api/userInfoAction.do?reqCode=deleteMyNotices";
                RequestParams params = new RequestParams();
                params.put("uuid", Utils.getUserInfo(RecordActivity.this).getUuid());
                // The id is sent as a one-element JSON array, so notice id 42 is sent as "[42]".
                params.put("noticeIdListData", "[" + notice.getNoticeId() + "]");
                try {
                    MyApplication.useHttp(RecordActivity.this, params, url, new HttpResponseHandler(url, new HttpResponse() {

                        @Override
                        public void onSuccess(int code, Header[] headers, JSONObject response, int resCode, String url) {
                            // Reloads the record list so the deleted notice disappears.
                            RecordFragment.getRecordFragment().onRefresh(0);
                        }

                        @Override
                        public void dataError(int code, JSONObject response, String url) {
                            Utils.toastError(RecordActivity.this, R.string.server_exception);
                        }

                        @Override
                        public void onFailure(int code, Header[] headers, Throwable errorResponse, String url) {
                            Utils.toastError(RecordActivity.this, R.string.server_exception);
                        }
                    }, RecordActivity.this));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void setListener() {
        btn_delete.setOnClickListener(this);
        findView(R.id.btn_back).setOnClickListener(this);
        btn_my_alert.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Unchecking the other tab fires its listener with isChecked false, which does
                    // nothing, so the two listeners do not loop.
                    btn_swap_record.setChecked(!isChecked);
                    if (transaction == null) {
                        FragmentManager fragmentManager = getFragmentManager();
                        transaction = fragmentManager.beginTransaction();
                    }
                    transaction.replace(R.id.layout_record_fragment, MyAlertFragment.getLetterFragment(), "my_alert_fragment");
                    transaction.commit();
                    transaction = null;
                }
            }
        });
        btn_swap_record.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    btn_my_alert.setChecked(!isChecked);
                    if (transaction == null) {
                        FragmentManager fragmentManager = getFragmentManager();
                        transaction = fragmentManager.beginTransaction();
                    }
                    transaction.replace(R.id.layout_record_fragment, SwapRecordFragment.getRecordFragment(), "record_swap_fragment");
                    transaction.commit();
                    transaction = null;
                }
            }
        });
    }

    @Override
    public void setOthers() {

    }
}
