package cc.garsavan.chuanyin.camera.ui.record;

import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import cc.garsavan.chuanyin.R;
import cc.garsavan.chuanyin.activity.BaseActivity;
import cc.garsavan.chuanyin.app.AppManager;
import cc.garsavan.chuanyin.util.Utils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 录制视频：点一下开始，再点一下停止，然后带着视频和缩略图进入播放发送页
 */
public class VideoRecorderActivity extends BaseActivity implements View.OnClickListener, SurfaceHolder.Callback {
	private Camera mCamera;
	private MediaRecorder mRecorder;
	private TextView record_controller;
	private File videoFile;
	private long startTime;

	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	public void initView() {
		if (getCyApp() == null) {
			return;
		}
		setContentView(R.layout.activity_video_recorder);
		record_controller = (TextView) findView(R.id.record_controller);
		((SurfaceView) findView(R.id.camera_layout)).getHolder().addCallback(this);
		mCamera = Camera.open();
		mCamera.setDisplayOrientation(90);
	}

	@Override
	public void setListener() {
		findView(R.id.title_back).setOnClickListener(this);
		record_controller.setOnClickListener(this);
	}

	@Override
	public void setOthers() {
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_back) {
			finish();
		} else if (mRecorder == null) {
			startRecord();
		} else {
			stopRecord();
		}
	}

	private void startRecord() {
		videoFile = new File(Utils.getAppVideoFile(), System.currentTimeMillis() + ".mp4");
		mRecorder = new MediaRecorder();
		mCamera.unlock();
		mRecorder.setCamera(mCamera);
		mRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
		mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		mRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		mRecorder.setOrientationHint(90);
		mRecorder.setOutputFile(videoFile.getAbsolutePath());
		try {
			mRecorder.prepare();
			mRecorder.start();
			startTime = SystemClock.elapsedRealtime();
			record_controller.setText("停止");
		} catch (Exception e) {
			e.printStackTrace();
			releaseRecorder();
			Utils.toastError(this, "录制失败");
		}
	}

	private void releaseRecorder() {
		mRecorder.release();
		mRecorder = null;
		mCamera.lock();
	}

	/**
	 * 停止录制，写缩略图，进入VideoPlayerActivity。
	 */
	private void stopRecord() {
		int duration = (int) (SystemClock.elapsedRealtime() - startTime);
		try {
			mRecorder.stop();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		releaseRecorder();
		record_controller.setText("录制");
		try {
			Bitmap thumb = ThumbnailUtils.createVideoThumbnail(videoFile.getAbsolutePath(),
					MediaStore.Images.Thumbnails.MINI_KIND);
			File thumbFile = new File(videoFile.getAbsolutePath().replace(".mp4", ".jpg"));
			FileOutputStream fos = new FileOutputStream(thumbFile);
			try {
				thumb.compress(Bitmap.CompressFormat.JPEG, 80, fos);
			} finally {
				fos.close();
			}
			Intent intent = new Intent(this, VideoPlayerActivity.class);
			intent.setAction(getIntent().getAction());
			intent.putExtras(getIntent());
			intent.putExtra("flag", "video");
			intent.putExtra("path", videoFile.getAbsolutePath());
			intent.putExtra("thumbnail", thumbFile.getAbsolutePath());
			intent.putExtra("duration", duration);
			intent.putExtra("noticeway", "1");
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			Utils.toastError(this, R.string.file_saveerror_text);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			mCamera.setPreviewDisplay(holder);
			mCamera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	@Override
	protected void onDestroy() {
		if (mRecorder != null) {
			releaseRecorder();
		}
		if (mCamera != null) {
			mCamera.release();
		}
		super.onDestroy();
	}
}
