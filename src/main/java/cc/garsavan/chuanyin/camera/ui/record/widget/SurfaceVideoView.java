package cc.garsavan.chuanyin.camera.ui.record.widget;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * A SurfaceView that plays one video file through a MediaPlayer. setVideoPath prepares it in the
 * background and tells the OnPreparedListener, which usually calls start(). The picture goes to
 * the surface once it exists.
 */
public class SurfaceVideoView extends SurfaceView implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

	/** Told when playback starts, pauses, ends or fails. */
	public interface OnPlayStateListener {
		void onStateChanged(boolean isPlaying);
	}

	private MediaPlayer mPlayer;
	private boolean mPrepared;
	private SurfaceHolder mSurface;
	private MediaPlayer.OnPreparedListener mOnPrepared;
	private MediaPlayer.OnCompletionListener mOnCompletion;
	private MediaPlayer.OnErrorListener mOnError;
	private OnPlayStateListener mOnPlayState;

	public SurfaceVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
	}

	/** The current volume of the music stream. */
	public static int getSystemVolumn(Context context) {
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		return am.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		mOnPrepared = l;
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
		mOnCompletion = l;
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
		mOnError = l;
	}

	public void setOnPlayStateListener(OnPlayStateListener l) {
		mOnPlayState = l;
	}

	/** Drops what played before and prepares the file (or URL); a bad source goes to onError. */
	public void setVideoPath(String path) {
		release();
		mPlayer = new MediaPlayer();
		mPlayer.setOnPreparedListener(this);
		mPlayer.setOnCompletionListener(this);
		mPlayer.setOnErrorListener(this);
		try {
			mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mPlayer.setDataSource(path);
			if (mSurface != null) {
				mPlayer.setDisplay(mSurface);
			}
			mPlayer.prepareAsync();
		} catch (Exception e) {
			onError(mPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		}
	}

	/** Starts or resumes once prepared; before that it does nothing. */
	public void start() {
		if (mPlayer != null && mPrepared) {
			mPlayer.start();
			stateChanged(true);
		}
	}

	public void pause() {
		if (isPlaying()) {
			mPlayer.pause();
			stateChanged(false);
		}
	}

	public boolean isPlaying() {
		return mPlayer != null && mPrepared && mPlayer.isPlaying();
	}

	/** Sets the player's volume from a level of the music stream (0 to its maximum). */
	public void setVolume(int volume) {
		if (mPlayer != null) {
			int max = ((AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE))
					.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			float level = max > 0 ? Math.min(1f, (float) volume / max) : 1f;
			mPlayer.setVolume(level, level);
		}
	}

	public void release() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
			mPrepared = false;
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mPrepared = true;
		if (mOnPrepared != null) {
			mOnPrepared.onPrepared(mp);
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		stateChanged(false);
		if (mOnCompletion != null) {
			mOnCompletion.onCompletion(mp);
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		mPrepared = false;
		stateChanged(false);
		return mOnError != null && mOnError.onError(mp, what, extra);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mSurface = holder;
		if (mPlayer != null) {
			mPlayer.setDisplay(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mSurface = null;
		if (mPlayer != null) {
			mPlayer.setDisplay(null);
		}
	}

	private void stateChanged(boolean playing) {
		if (mOnPlayState != null) {
			mOnPlayState.onStateChanged(playing);
		}
	}
}
