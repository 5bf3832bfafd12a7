package cc.garsavan.chuanyin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

/**
 * An XListView whose top is a picture header that grows (zooms) while it is pulled down; pulled a
 * quarter of its height further and let go, it refreshes and shows the given progress bar until
 * stopRefresh. Load-more is XListView's footer. XListView's own refresh header stays off.
 */
public class PullZoomListView extends XListView {

	public interface OnHeaderViewScrollListener {
		/** @param currentY the header's current height */
		void onHeaderViewScroll(float currentY);
	}

	public interface PullListViewListener {
		void onPullToRefresh();

		void onPullToLoadMore();
	}

	private final FrameLayout mHeaderContainer;
	private final ImageView mHeaderView;
	private int mHeaderHeight;
	private ProgressBar mProgressBar;
	private PullListViewListener mPullListener;
	private OnHeaderViewScrollListener mScrollListener;
	private boolean mRefreshing;
	private float mLastY = -1;

	public PullZoomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setPullRefreshEnable(false);
		mHeaderContainer = new FrameLayout(context);
		mHeaderView = new ImageView(context);
		mHeaderContainer.addView(mHeaderView, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
	}

	public ImageView getHeaderView() {
		return mHeaderView;
	}

	public FrameLayout getHeaderContainer() {
		return mHeaderContainer;
	}

	/** The header's resting height. */
	public void setmHeaderHeight(int height) {
		mHeaderHeight = height;
		mHeaderContainer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
	}

	/** The bar shown while a refresh runs. */
	public void setProgressBar(ProgressBar progressBar) {
		mProgressBar = progressBar;
		progressBar.setVisibility(INVISIBLE);
	}

	/** Adds the picture header to the list. */
	public void setHeaderView() {
		addHeaderView(mHeaderContainer, null, false);
	}

	public void setPullListViewListener(final PullListViewListener listener) {
		mPullListener = listener;
		setXListViewListener(new IXListViewListener() {
			@Override
			public void onRefresh(float pulled) {
				listener.onPullToRefresh();
			}

			@Override
			public void onLoadMore() {
				listener.onPullToLoadMore();
			}
		});
	}

	public void setOnHeaderViewScrollListener(OnHeaderViewScrollListener listener) {
		mScrollListener = listener;
	}

	@Override
	public void stopRefresh() {
		super.stopRefresh();
		mRefreshing = false;
		if (mProgressBar != null) {
			mProgressBar.setVisibility(INVISIBLE);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		int height = mHeaderHeight > 0 ? mHeaderContainer.getLayoutParams().height : 0;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = (ev.getRawY() - mLastY) / 2;
			mLastY = ev.getRawY();
			if (mHeaderHeight > 0 && getFirstVisiblePosition() <= 1 && mHeaderContainer.getTop() >= 0
					&& (height > mHeaderHeight || dy > 0)) {
				setContainerHeight(Math.max(mHeaderHeight, height + (int) dy));
			}
			break;
		default:
			mLastY = -1;
			if (height > mHeaderHeight) {
				setContainerHeight(mHeaderHeight);
				if (height - mHeaderHeight > mHeaderHeight / 4 && !mRefreshing && mPullListener != null) {
					mRefreshing = true;
					if (mProgressBar != null) {
						mProgressBar.setVisibility(VISIBLE);
					}
					mPullListener.onPullToRefresh();
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void setContainerHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
		lp.height = height;
		mHeaderContainer.setLayoutParams(lp);
		if (mScrollListener != null) {
			mScrollListener.onHeaderViewScroll(height);
		}
	}
}
