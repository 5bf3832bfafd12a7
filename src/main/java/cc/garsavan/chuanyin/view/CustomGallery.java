/*
 * A Gallery that reorders child drawing so the selected item is drawn last and so appears on top
 * of its neighbours.
 */
package cc.garsavan.chuanyin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

public class CustomGallery extends Gallery {

	public CustomGallery(Context context) {
		super(context);
	}

	public CustomGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	protected int getChildDrawingOrder(int childCount, int i) {
		int pos = getSelectedItemPosition() - getFirstVisiblePosition();

		if (pos < 0) {
			return i;
		}

		// Children after the selection are drawn in reverse; e.g. 5 children and pos 2 give the
		// order 0,1,4,3,2.
		if (i >= pos && i >= pos) {
			return childCount - 1 - i + pos;
		}

		return i;
	}

}
