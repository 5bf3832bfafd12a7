package cc.garsavan.chuanyin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cc.garsavan.chuanyin.R;

/**
 * A ListView with a pull-to-refresh header (list position 0, so rows start at 1) and a load-more
 * footer. Pulling the header down past the trigger and letting go refreshes; pulling up at the end
 * of the list or tapping the footer loads more. Both stay busy until stopRefresh/stopLoadMore.
 */
public class XListView extends ListView {

	/** Told when the user asks for a refresh or for the next page. */
	public interface IXListViewListener {
		/** @param pulled how far the header was pulled down, in pixels */
		void onRefresh(float pulled);

		void onLoadMore();
	}

	private final View mHeaderContent;
	private final TextView mHeaderHint;
	private final TextView mHeaderTime;
	private final ProgressBar mHeaderProgress;
	private final View mFooter;
	private final TextView mFooterHint;
	private final ProgressBar mFooterProgress;
	/** Pull distance that starts a refresh or a load. */
	private final int mTrigger;
	private IXListViewListener mListener;
	private boolean mEnableRefresh = true;
	private boolean mEnableLoad = true;
	private boolean mRefreshing;
	private boolean mLoading;
	private float mLastY = -1;
	private int mFooterPull;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTrigger = (int) (60 * getResources().getDisplayMetrics().density);
		View header = LayoutInflater.from(context).inflate(R.layout.vw_header, null);
		mHeaderContent = header.findViewById(R.id.header_content);
		mHeaderHint = (TextView) header.findViewById(R.id.header_hint_text);
		mHeaderTime = (TextView) header.findViewById(R.id.header_hint_time);
		mHeaderProgress = (ProgressBar) header.findViewById(R.id.header_progressbar);
		addHeaderView(header, null, false);
		mFooter = LayoutInflater.from(context).inflate(R.layout.vw_footer, null);
		mFooterHint = (TextView) mFooter.findViewById(R.id.footer_hint_text);
		mFooterProgress = (ProgressBar) mFooter.findViewById(R.id.footer_progressbar);
		mFooter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(mFooter, null, false);
		setHeader(0);
		updateFooter();
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnableRefresh = enable;
		if (!enable) {
			mRefreshing = false;
			setHeader(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mEnableLoad = enable;
		updateFooter();
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(getContext().getString(R.string.header_hint_refresh_time) + time);
	}

	public void stopRefresh() {
		mRefreshing = false;
		setHeader(0);
	}

	public void stopLoadMore() {
		mLoading = false;
		updateFooter();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		int height = mHeaderContent.getLayoutParams().height;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = (ev.getRawY() - mLastY) / 2;
			mLastY = ev.getRawY();
			if (mEnableRefresh && !mRefreshing && getFirstVisiblePosition() == 0 && (height > 0 || dy > 0)) {
				setHeader(Math.max(0, height + (int) dy));
				setSelection(0);
			} else if (mEnableLoad && !mLoading && getLastVisiblePosition() == getCount() - 1
					&& (mFooterPull > 0 || dy < 0)) {
				mFooterPull = Math.max(0, mFooterPull - (int) dy);
				updateFooter();
				setSelection(getCount() - 1);
			}
			break;
		default:
			mLastY = -1;
			if (!mRefreshing && height > 0) {
				if (height > mTrigger) {
					mRefreshing = true;
					setHeader(mTrigger);
					if (mListener != null) {
						mListener.onRefresh(height);
					}
				} else {
					setHeader(0);
				}
			}
			if (mFooterPull > 0) {
				boolean load = mFooterPull > mTrigger;
				mFooterPull = 0;
				updateFooter();
				if (load) {
					startLoadMore();
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void startLoadMore() {
		if (mEnableLoad && !mLoading) {
			mLoading = true;
			updateFooter();
			if (mListener != null) {
				mListener.onLoadMore();
			}
		}
	}

	/** Shows the header at the given height, with the hint for that height or for a refresh. */
	private void setHeader(int height) {
		ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
		lp.height = height;
		mHeaderContent.setLayoutParams(lp);
		mHeaderProgress.setVisibility(mRefreshing ? VISIBLE : GONE);
		mHeaderHint.setText(mRefreshing ? R.string.header_hint_refresh_loading
				: height > mTrigger ? R.string.header_hint_refresh_ready : R.string.header_hint_refresh_normal);
	}

	/** The footer is empty when load-more is off, a spinner while loading, else a hint. */
	private void updateFooter() {
		mFooterProgress.setVisibility(mEnableLoad && mLoading ? VISIBLE : GONE);
		mFooterHint.setVisibility(mEnableLoad && !mLoading ? VISIBLE : GONE);
		mFooterHint.setText(mFooterPull > mTrigger ? R.string.footer_hint_load_ready : R.string.footer_hint_load_normal);
		mFooter.setPadding(0, 0, 0, mFooterPull);
	}
}
