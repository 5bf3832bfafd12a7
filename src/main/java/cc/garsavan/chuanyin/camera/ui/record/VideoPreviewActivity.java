package cc.garsavan.chuanyin.camera.ui.record;

import android.media.MediaPlayer;

import cc.garsavan.chuanyin.R;
import cc.garsavan.chuanyin.activity.BaseActivity;
import cc.garsavan.chuanyin.app.AppManager;
import cc.garsavan.chuanyin.camera.ui.record.widget.VideoView;

/**
 * 视频预览：播放extra "path"指向的视频
 */
public class VideoPreviewActivity extends BaseActivity implements MediaPlayer.OnPreparedListener {
	private VideoView mVideoView;

	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_video_preview);
		mVideoView = (VideoView) findView(R.id.videoview);
	}

	@Override
	public void setListener() {
		mVideoView.setOnPreparedListener(this);
	}

	@Override
	public void setOthers() {
		mVideoView.setVideoPath(getIntent().getStringExtra("path"));
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mVideoView.start();
	}

	@Override
	protected void onDestroy() {
		mVideoView.release();
		super.onDestroy();
	}
}
