package cc.garsavan.chuanyin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AdapterView;

/**
 * An XListView whose rows are deleted by a sideways swipe over a third of the list's width: the
 * callback gets the row's list position (the header counts, so rows start at 1).
 */
public class DeleteListView extends XListView {

	public interface OnDeleteCallback {
		void onDelete(AdapterView<?> parent, int position);
	}

	private OnDeleteCallback mCallback;
	private float mDownX;
	private float mDownY;
	private int mDownPosition = INVALID_POSITION;

	public DeleteListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnItemDeleteCallback(OnDeleteCallback callback) {
		mCallback = callback;
	}

	/** Watches every touch, also those that a row's clickable children take. */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDownPosition = pointToPosition((int) mDownX, (int) mDownY);
		} else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
			float dx = Math.abs(ev.getX() - mDownX);
			int position = mDownPosition;
			if (mCallback != null && dx > getWidth() / 3 && dx > 2 * Math.abs(ev.getY() - mDownY)
					&& position >= getHeaderViewsCount() && position < getCount() - getFooterViewsCount()) {
				ev.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(ev);
				mCallback.onDelete(this, position);
				return true;
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
