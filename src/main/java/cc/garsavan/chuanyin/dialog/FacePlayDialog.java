/*
 * Shows a centered, non-cancelable dialog with a FaceInfo's picture and one play button, for video
 * when its face way is "1" or for voice when it is "2". A video tap hides the picture and hands
 * the path to the VideoView, and the inner VideoObject takes that view's prepared, error, click,
 * completion and play-state callbacks. A voice tap toggles a MediaPlayer on or off with a wave
 * animation. When either kind of playback completes, the dialog is dismissed, and dismiss calls
 * releaseAll to free the player and the video view. Fields are nulled once released, so later
 * calls and callbacks skip them.
 */
package cc.garsavan.chuanyin.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import cc.garsavan.chuanyin.R;
import cc.garsavan.chuanyin.app.MyApplication;
import cc.garsavan.chuanyin.camera.ui.record.widget.SurfaceVideoView;
import cc.garsavan.chuanyin.camera.ui.record.widget.VideoView;
import cc.garsavan.chuanyin.entity.FaceInfo;
import cc.garsavan.chuanyin.util.Utils;

import com.yixia.camera.util.DeviceUtils;

/**
* @ClassName: FacePlayDialog
* @Description: 播放视频或音频详情的对话框
*/
public class FacePlayDialog extends Dialog implements MediaPlayer.OnCompletionListener,View.OnClickListener{

	//自定义实体类
	private FaceInfo mFaceInfo;

	//布局控件
	private ImageView iv_play_video;
	private ImageView iv_play_voice;
	private ImageView iv_play_anim;
	VideoView vv_dialog_video;
	private ImageView iv_dialog_pic;

	//播放对象
	private MediaPlayer mPlayer;

	/**
	 * Tracks only the voice toggle; playVoice flips it on each call, and onCreate and stopPlay
	 * reset it to false.
	 */
	private boolean isPlaying;

	/**
	 * One listener instance serves all of the video view's callbacks, so they share the dialog's
	 * fields.
	 */
	private VideoObject mVideoObject = new VideoObject();

	/**
	 * @Description 构造方法
	 * @param context
	 * @param info
	 */
	public FacePlayDialog(Context context, FaceInfo info) {
		// Only the data is stored here; the views do not exist until onCreate, so every view field
		// is null before then.
		super(context, R.style.CommonDialog);
		this.mFaceInfo = info;
	}

	/**
	 * @Title: playVideo
	 * @Description: 播放视频
	 * @return void
	 */
	private void playVideo(String path) {

		// The button and the picture are hidden so that the video view, made visible below, is
		// what the user sees.
		if (iv_play_video != null) {
			iv_play_video.setVisibility(View.INVISIBLE);
		}

		if (iv_dialog_pic != null) {
			iv_dialog_pic.setVisibility(View.INVISIBLE);
		}

		// The field is null after releaseAll, stopPlay or onError, so a video tap after any of
		// these does nothing.
		if (vv_dialog_video != null) {
			vv_dialog_video.setVisibility(View.VISIBLE);
			// Listeners are attached before the path is set; playback itself starts only in
			// VideoObject.onPrepared.
			vv_dialog_video.setOnPreparedListener(mVideoObject);
			vv_dialog_video.setOnErrorListener(mVideoObject);
			vv_dialog_video.setOnClickListener(mVideoObject);
			vv_dialog_video.setOnCompletionListener(mVideoObject);
			vv_dialog_video.setOnPlayStateListener(mVideoObject);
			vv_dialog_video.setVideoPath(path);
		}

	}

	/**
	 * The layout must give iv_play_anim an animation-list background, or the cast in playVoice
	 * throws ClassCastException.
	 */
	private AnimationDrawable mAnimWave;

	/**
	 * @Title: playVoice
	 * @Description: 播放音频
	 * @param FilePath
	 *            void
	 */
	private void playVoice(String FilePath) {

		// A second tap while playing takes this branch, which stops the audio and releases the
		// player instead of starting it again.
		if (isPlaying) {// 结束语音播放
			if (mPlayer != null) {
				// pause and stop throw IllegalStateException when the player is not in a playable
				// state, for example after a failed prepare; release still runs afterwards.
				try {
					mPlayer.pause();
					mPlayer.stop();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
				mPlayer.release();
				mPlayer = null;
			}

			isPlaying = false;
			if (iv_play_anim != null) {
				iv_play_anim.setVisibility(View.GONE);
			}

			if(iv_play_voice!=null){
				iv_play_voice.setImageResource(R.drawable.alarm_voice);
			}
			
		} else {// 开始播放语音
			// The flag is set before preparing. If setDataSource or prepare throws, the flag stays
			// true, and the next tap goes down the stop branch and releases the partly built
			// player.
			isPlaying = true;

			if (iv_play_anim != null) {
				iv_play_anim.setVisibility(View.VISIBLE);
				mAnimWave = (AnimationDrawable) iv_play_anim.getBackground();
				mAnimWave.start();
			}
			
			if(iv_play_voice!=null){
				iv_play_voice.setImageResource(R.drawable.alarm_pause);
			}

			try {
				mPlayer = new MediaPlayer();
				mPlayer.setDataSource(FilePath);
				mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				// The dialog is its own completion listener, so when the audio finishes the dialog
				// is dismissed.
				mPlayer.setOnCompletionListener(this);
				// prepare is synchronous and blocks until the file is ready, which is why start
				// can follow it directly.
				mPlayer.prepare();
				mPlayer.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Dialog#dismiss()
	 */
	@Override
	public void dismiss() {
		// Closes the window first, then frees both the audio player and the video view.
		super.dismiss();
		releaseAll();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// Only the two play buttons are given this listener in onCreate, so the ids below are the
		// only cases that reach here.
		switch (v.getId()) {
		case R.id.iv_play_video:// 播放视频
			playVideo(mFaceInfo.getVideoAddr());
			break;
		case R.id.iv_play_voice:// 播放音频
			playVoice(mFaceInfo.getVoiceAddr());
			break;

		default:
			break;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.media.MediaPlayer.OnCompletionListener#onCompletion(android.media
	 * .MediaPlayer)
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		dismiss();
	}

	/* (non-Javadoc)
	 * @see android.app.Dialog#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.dialog_play_face);
		getWindow().setGravity(Gravity.CENTER);
		
		// The height is the display width minus 40 dp. For example, on a display 1080 px wide
		// where 40 dp converts to 120 px, the height becomes 960 px.
		getWindow().getAttributes().height = Utils
				.getDisplayWidth(getContext())-Utils.dip2px(40, getContext());
		
		
		vv_dialog_video = (VideoView) findViewById(R.id.vv_dialog_video);
		iv_dialog_pic = (ImageView) findViewById(R.id.iv_dialog_pic);
		iv_play_video = (ImageView) findViewById(R.id.iv_play_video);
		iv_play_voice = (ImageView) findViewById(R.id.iv_play_voice);
		iv_play_anim = (ImageView) findViewById(R.id.iv_play_anim);

		iv_play_video.setOnClickListener(this);
		iv_play_voice.setOnClickListener(this);

		// Loads the large version of the picture; it stays visible until video playback hides it.
		MyApplication.setImage(Utils.getBigPic(mFaceInfo.getPicAddr()),
				iv_dialog_pic, true, null);

		// equals is called on the face way itself, so the value must be non-null. Values other
		// than "1" and "2" leave both buttons as the layout sets them.
		if (mFaceInfo.getFaceWay().equals("1")) {
			iv_play_video.setVisibility(View.VISIBLE);
			iv_play_voice.setVisibility(View.INVISIBLE);
		} else if (mFaceInfo.getFaceWay().equals("2")) {
			iv_play_video.setVisibility(View.INVISIBLE);
			iv_play_voice.setVisibility(View.VISIBLE);
		}

		// Both the wave animation and the video view start hidden, so only the picture and a play
		// button show at first.
		iv_play_anim.setVisibility(View.INVISIBLE);
		vv_dialog_video.setVisibility(View.INVISIBLE);

		// Back presses and outside taps cannot close the dialog; it closes through dismiss, which
		// runs on playback completion or when called by the owner.
		setCancelable(false);
		setCanceledOnTouchOutside(false);

		isPlaying = false;

	}

	/**
	 * @Title: releaseAll
	 * @Description: 释放资源
	 * @return void
	 */
	public void releaseAll() {

		// Wrapped in a try block because isPlaying and stop can throw for a player in an error
		// state; the video view is released outside the try block either way.
		try {
			// A player that is still playing is stopped; any player is released here.
			if (mPlayer != null) {
				if (mPlayer.isPlaying()) {
					mPlayer.stop();
				}
				mPlayer.release();
				mPlayer = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Nulling the field makes stopPlay, playVideo and the delayed background runnable skip the
		// released view.
		if (vv_dialog_video != null) {
			vv_dialog_video.release();
			vv_dialog_video = null;
		}

	}

	/**
	 * @Title: stopPlay
	 * @Description: 停止视频或音频播放
	 * @return void
	 */
	public void stopPlay() {
		// Branches on the face way to undo whichever kind of playback this dialog offers. A null
		// mFaceInfo makes this call do nothing.
		if (mFaceInfo != null && mFaceInfo.getFaceWay().equals("1")) {

			// After this branch vv_dialog_video is null, so a later playVideo call has no view to
			// play in.
			if (vv_dialog_video != null) {
				vv_dialog_video.pause();
				vv_dialog_video.release();
				vv_dialog_video.setVisibility(View.INVISIBLE);
				vv_dialog_video = null;
			}

			if (iv_play_video != null) {
				iv_play_video.setVisibility(View.VISIBLE);
			}

			if (iv_dialog_pic != null) {
				iv_dialog_pic.setVisibility(View.VISIBLE);
			}

		} else if (mFaceInfo != null && mFaceInfo.getFaceWay().equals("2")) {
			// The voice branch releases the player and hides the wave, but leaves the pause icon
			// that playVoice set on the voice button.
			if (mPlayer != null) {
				mPlayer.pause();
				mPlayer.stop();
				mPlayer.release();
				mPlayer = null;
			}

			// Resetting the flag makes the next playVoice call start playback instead of stopping
			// it.
			isPlaying = false;
			if (iv_play_anim != null) {
				iv_play_anim.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * @ClassName: VideoObject
	 * @Description: 视频播放对象
	 */
	@SuppressLint("InlinedApi")
	class VideoObject implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
			MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, View.OnClickListener,
			SurfaceVideoView.OnPlayStateListener {

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * android.media.MediaPlayer.OnCompletionListener#onCompletion(android
		 * .media.MediaPlayer)
		 */
		public void onCompletion(MediaPlayer mp) {
			// Finishing the video dismisses the dialog, which also releases the view through
			// releaseAll.
			dismiss();
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * android.media.MediaPlayer.OnErrorListener#onError(android.media.
		 * MediaPlayer, int, int)
		 */
		public boolean onError(MediaPlayer mp, int what, int extra) {

			// On an error, the play button and the picture are restored, the view is released and
			// nulled, and a "playback failed" toast is shown.
			if (iv_play_video != null) {
				iv_play_video.setVisibility(View.VISIBLE);
			}

			if (iv_dialog_pic != null) {
				iv_dialog_pic.setVisibility(View.VISIBLE);
			}

			vv_dialog_video.release();
			vv_dialog_video = null;
			Utils.toastError(getContext(), "播放失败");
			return false;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * android.media.MediaPlayer.OnInfoListener#onInfo(android.media.MediaPlayer
		 * , int, int)
		 */
		public boolean onInfo(MediaPlayer mp, int what, int extra) {
			// Shows a toast when buffering starts or ends, and removes the view's background once
			// the first video frame renders.
			switch (what) {

			case MediaPlayer.MEDIA_INFO_BUFFERING_START:// 开始缓冲
				Utils.toastError(getContext(), "START");
				break;
			case MediaPlayer.MEDIA_INFO_BUFFERING_END:// 结束缓冲
				Utils.toastError(getContext(), "END");
				break;

			case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:// 视频开始渲染
				// setBackground exists only from API 16, so older devices use the deprecated
				// setBackgroundDrawable instead.
				if (DeviceUtils.hasJellyBean()) {
					vv_dialog_video.setBackground(null);
				} else {
					vv_dialog_video.setBackgroundDrawable(null);
				}
				break;

			default:
				break;
			}
			return false;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * android.media.MediaPlayer.OnPreparedListener#onPrepared(android.media
		 * .MediaPlayer)
		 */
		public void onPrepared(MediaPlayer mp) {
			// Playback starts at the system volume, and the view's background is cleared 300 ms
			// later so the first frames are not covered.
			vv_dialog_video.setVolume(SurfaceVideoView
					.getSystemVolumn(getContext()));
			vv_dialog_video.start();

			// 稍后清除视频控件的背景
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					// The view may be released and nulled within the 300 ms delay, for example by
					// dismiss, so the runnable checks for null before touching it.
					if (vv_dialog_video == null) {
						return;
					}

					if (DeviceUtils.hasJellyBean()) {
						vv_dialog_video.setBackground(null);
					} else {
						vv_dialog_video.setBackgroundDrawable(null);
					}

				}
			}, 300);

		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.view.View.OnClickListener#onClick(android.view.View)
		 */
		public void onClick(View v) {
			// A tap on the current view pauses it. A tap on any other view pauses the current one,
			// then makes the tapped view, cast to VideoView, current and starts it.
			if (vv_dialog_video == v) {
				vv_dialog_video.pause();
			} else if (vv_dialog_video != null) {
				vv_dialog_video.pause();
				vv_dialog_video = (VideoView) v;
				vv_dialog_video.start();
			}
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see cc.garsavan.chuanyin.camera.ui.record.widget.SurfaceVideoView.
		 * OnPlayStateListener#onStateChanged(boolean)
		 */
		@Override
		public void onStateChanged(boolean isPlaying) {

			// The play button hides while the video plays and shows when it stops. The voice
			// button is toggled only when the face way is not "1".
			if (iv_play_video != null) {
				iv_play_video.setVisibility(isPlaying ? View.GONE : View.VISIBLE);
			}

			if (iv_play_voice != null && !"1".equals(mFaceInfo.getFaceWay())) {
				iv_play_voice.setVisibility(isPlaying ? View.INVISIBLE : View.VISIBLE);
			}

		}

	}

}
