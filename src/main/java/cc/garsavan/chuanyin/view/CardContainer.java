package cc.garsavan.chuanyin.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

import cc.garsavan.chuanyin.R;
import cc.garsavan.chuanyin.adapter.AlarmAdapter;
import cc.garsavan.chuanyin.camera.ui.record.widget.VideoView;
import cc.garsavan.chuanyin.entity.Remind;
import cc.garsavan.chuanyin.port.OnViewRemoveListener;

import java.util.List;
import java.util.Random;

/**
 * A stack of cards made by a ListAdapter, item 0 on top. The top card follows a drag; dragged
 * further than a third of the width it goes, the next one comes up, and the OnViewRemoveListener
 * hears of it. Attributes: android:gravity places the cards; orientation "disordered" tilts the
 * cards under the top one. For reminders it also plays the top card's voice or video.
 */
public class CardContainer extends FrameLayout implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
	private static final int MAX_CARDS = 4;
	private final int mGravity;
	private final boolean mDisordered;
	private final int mTouchSlop;
	private final Random mRandom = new Random();
	private ListAdapter mAdapter;
	/** Adapter position of the top card. */
	private int mTop;
	private OnViewRemoveListener mRemoveListener;
	private float mDownX;
	private float mDownY;
	private MediaPlayer mPlayer;
	private VideoView mVideo;
	private View mPlayingCard;
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillCards();
		}
	};

	public CardContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CardContainer);
		mGravity = a.getInt(R.styleable.CardContainer_android_gravity, Gravity.CENTER);
		mDisordered = a.getInt(R.styleable.CardContainer_orientation, 0) == 1;
		a.recycle();
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		mTop = 0;
		if (adapter != null) {
			adapter.registerDataSetObserver(mObserver);
		}
		fillCards();
	}

	/** Shows the reminders as cards; a swiped card is reported to the listener. */
	public void setRemindAdapter(List<Remind> reminds, OnViewRemoveListener listener) {
		mRemoveListener = listener;
		setAdapter(new AlarmAdapter(reminds, getContext()));
	}

	/** Plays the reminder's video (way "1") or voice on the top card. */
	public void startPlayRemind(Remind remind) {
		releaseAll();
		if (getChildCount() == 0) {
			return;
		}
		mPlayingCard = getChildAt(getChildCount() - 1);
		if ("1".equals(remind.getNoticeWay())) {
			mPlayingCard.findViewById(R.id.iv_alarm_photo).setVisibility(INVISIBLE);
			mVideo = (VideoView) mPlayingCard.findViewById(R.id.vv_alarm_video);
			mVideo.setVisibility(VISIBLE);
			mVideo.setOnPreparedListener(this);
			mVideo.setOnCompletionListener(this);
			mVideo.setOnErrorListener(this);
			mVideo.setVideoPath(remind.getVideoAddr());
		} else {
			View progress = mPlayingCard.findViewById(R.id.iv_main_item_progress);
			progress.setVisibility(VISIBLE);
			if (progress.getBackground() instanceof AnimationDrawable) {
				((AnimationDrawable) progress.getBackground()).start();
			}
			mPlayer = new MediaPlayer();
			mPlayer.setOnPreparedListener(this);
			mPlayer.setOnCompletionListener(this);
			mPlayer.setOnErrorListener(this);
			try {
				mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mPlayer.setDataSource(remind.getVoiceAddr());
				mPlayer.prepareAsync();
			} catch (Exception e) {
				releaseAll();
			}
		}
	}

	/** Stops and frees what plays, and shows the card as before. */
	public void releaseAll() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		if (mVideo != null) {
			mVideo.release();
			mVideo.setVisibility(INVISIBLE);
			mVideo = null;
		}
		if (mPlayingCard != null) {
			mPlayingCard.findViewById(R.id.iv_alarm_photo).setVisibility(VISIBLE);
			View progress = mPlayingCard.findViewById(R.id.iv_main_item_progress);
			progress.setVisibility(INVISIBLE);
			Drawable background = progress.getBackground();
			if (background instanceof AnimationDrawable) {
				((AnimationDrawable) background).stop();
			}
			mPlayingCard = null;
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		if (mVideo != null) {
			mVideo.start();
		} else {
			mp.start();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		releaseAll();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		releaseAll();
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
		}
		return ev.getActionMasked() == MotionEvent.ACTION_MOVE && getChildCount() > 0
				&& Math.hypot(ev.getX() - mDownX, ev.getY() - mDownY) > mTouchSlop;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (getChildCount() == 0) {
			return false;
		}
		View card = getChildAt(getChildCount() - 1);
		float dx = ev.getX() - mDownX;
		float dy = ev.getY() - mDownY;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			card.setTranslationX(dx);
			card.setTranslationY(dy);
			break;
		case MotionEvent.ACTION_UP:
			if (Math.hypot(dx, dy) > getWidth() / 3f) {
				removeTopCard(card);
				break;
			}
			card.setTranslationX(0);
			card.setTranslationY(0);
			break;
		case MotionEvent.ACTION_CANCEL:
			card.setTranslationX(0);
			card.setTranslationY(0);
			break;
		}
		return true;
	}

	private void removeTopCard(View card) {
		int position = mTop++;
		fillCards();
		if (mRemoveListener != null) {
			mRemoveListener.onViewRemove(card, position);
		}
	}

	/** Rebuilds the stack from the top card down; the top card is the last child. */
	private void fillCards() {
		releaseAll();
		removeAllViews();
		if (mAdapter == null) {
			return;
		}
		for (int i = Math.min(mAdapter.getCount(), mTop + MAX_CARDS) - 1; i >= mTop; i--) {
			View card = mAdapter.getView(i, null, this);
			card.setRotation(mDisordered && i > mTop ? mRandom.nextInt(11) - 5 : 0);
			addView(card, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, mGravity));
		}
	}
}
