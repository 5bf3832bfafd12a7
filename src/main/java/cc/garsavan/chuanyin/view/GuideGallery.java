/*
 * A Gallery in which each fling moves the selection by exactly one item, driven through a
 * simulated D-pad key. If that step lands on item 0, the selection jumps to the count set with
 * setItemCount.
 */
package cc.garsavan.chuanyin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

import cc.garsavan.chuanyin.activity.NewMainActivity;

import java.util.Timer;
import java.util.TimerTask;

public class GuideGallery extends Gallery {

    public GuideGallery(Context context) {
    	super(context);
    }

    public GuideGallery(Context context, AttributeSet attrs) {
    	super(context, attrs);
    }

    public GuideGallery(Context context, AttributeSet attrs, int defStyle) {
    	super(context, attrs, defStyle);
    }

	/**
	 * Returns true when the gesture ends to the right of where it started.
	 */
	private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
		System.out.println(getSelectedItemPosition());
		return e2.getX() > e1.getX();
	}

	private int itemCount;
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		
		int kCode = 0;
		
		if (isScrollingLeft(e1, e2)) {
			kCode = KeyEvent.KEYCODE_DPAD_LEFT;
			System.out.println("AAAA" + getSelectedItemPosition());
		} else {
			kCode = KeyEvent.KEYCODE_DPAD_RIGHT;
			System.out.println("BBB" + getSelectedItemPosition());
		}

		// Sending a D-pad key instead of running the normal fling moves the selection by one item.
		onKeyDown(kCode, null);
		
		// For example, with itemCount 10, flinging back to item 0 selects item 10. setItemCount
		// must be called first; while itemCount is still 0, the jump stays on 0.
		if (getSelectedItemPosition() == 0) {
			setSelection(itemCount);
		}
		System.out.println("DDD" + getSelectedItemPosition());
		
		final Timer mTimer = new Timer();
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				cancel();
				mTimer.cancel();
			}
		}, 3000);
		
		// Returning true consumes the fling, so Gallery's own fling scrolling does not run.
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return super.onScroll(e1, e2, distanceX, distanceY);
	}
	
	public void setImageActivity(NewMainActivity imageActivity) {
		
	}
	
	public void setItemCount(int itemCount) {
		this.itemCount = itemCount;
	}
}
