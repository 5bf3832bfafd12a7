package cc.garsavan.chuanyin.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cc.garsavan.chuanyin.entity.Place;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker of place names: offset blank rows above and below, so the row in the middle
 * is the selected one. Scrolling snaps to a row when it settles; tapping a row selects it too.
 * The listener hears of each new selection.
 */
public class WheelView extends ScrollView {

	public interface OnWheelViewListener {
		void onSelected(int selectedIndex, Place item);
	}

	private final LinearLayout mRows;
	private final int mItemHeight;
	private List<Place> mItems = new ArrayList<Place>();
	private int mOffset = 1;
	private int mSelected;
	private int mLastScrollY;
	private OnWheelViewListener mListener;

	private final Runnable mSettle = new Runnable() {
		@Override
		public void run() {
			if (getScrollY() != mLastScrollY) {
				mLastScrollY = getScrollY();
				postDelayed(this, 50);
			} else {
				select(Math.round((float) mLastScrollY / mItemHeight));
			}
		}
	};

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVerticalScrollBarEnabled(false);
		mItemHeight = (int) (40 * getResources().getDisplayMetrics().density);
		mRows = new LinearLayout(context);
		mRows.setOrientation(LinearLayout.VERTICAL);
		addView(mRows);
	}

	/** The number of blank rows above and below the items. */
	public void setOffset(int offset) {
		mOffset = offset;
	}

	/** Shows the names of the places; the list is copied, so the caller may refill it later. */
	public void setItems(List<Place> items) {
		mItems = new ArrayList<Place>(items);
		mRows.removeAllViews();
		for (int i = -mOffset; i < mItems.size() + mOffset; i++) {
			TextView row = new TextView(getContext());
			row.setGravity(Gravity.CENTER);
			row.setTextSize(16);
			if (i >= 0 && i < mItems.size()) {
				row.setText(mItems.get(i).getProvinceName());
				final int index = i;
				row.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						select(index);
					}
				});
			}
			mRows.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mItemHeight));
		}
		mSelected = 0;
		highlight();
		requestLayout();
	}

	/** Back to the first item, without telling the listener. */
	public void scrollTop() {
		scrollTo(0, 0);
		mSelected = 0;
		highlight();
	}

	public void setOnWheelViewListener(OnWheelViewListener listener) {
		mListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(mItemHeight * (mOffset * 2 + 1), MeasureSpec.EXACTLY));
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
			mLastScrollY = -1;
			postDelayed(mSettle, 50);
		}
		return super.onTouchEvent(ev);
	}

	private void select(int index) {
		if (mItems.isEmpty()) {
			return;
		}
		index = Math.max(0, Math.min(index, mItems.size() - 1));
		smoothScrollTo(0, index * mItemHeight);
		if (index != mSelected) {
			mSelected = index;
			highlight();
			if (mListener != null) {
				mListener.onSelected(index, mItems.get(index));
			}
		}
	}

	private void highlight() {
		for (int i = 0; i < mRows.getChildCount(); i++) {
			((TextView) mRows.getChildAt(i)).setTextColor(i == mSelected + mOffset ? Color.BLACK : Color.GRAY);
		}
	}
}
