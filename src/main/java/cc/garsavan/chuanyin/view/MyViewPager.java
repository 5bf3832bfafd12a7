package cc.garsavan.chuanyin.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import java.util.HashMap;

/**
 * A ViewPager that keeps the page object its adapter made for each position.
 */
public class MyViewPager extends ViewPager {
	private final HashMap<Integer, Object> mObjects = new HashMap<Integer, Object>();

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setObjectForPosition(Object object, int position) {
		mObjects.put(position, object);
	}
}
