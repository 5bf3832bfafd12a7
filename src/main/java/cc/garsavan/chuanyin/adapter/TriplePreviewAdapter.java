/*
 * Loops a fixed set of ImageViews in a ViewPager by reporting Integer.MAX_VALUE pages and mapping
 * each position onto the list. Views are reused, not created, so destroyItem leaves them attached
 * and instantiateItem detaches each one from its old parent first.
 */
package cc.garsavan.chuanyin.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import java.util.List;

public class TriplePreviewAdapter extends PagerAdapter{
	private List<ImageView> list;

	public TriplePreviewAdapter(List<ImageView> list) {
		this.list = list;
	}
	
	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// With three views, position 7 maps to index 1; an empty list throws ArithmeticException.
		int index = position%list.size();
		if(index<0){
			index=index+list.size();
		}
		ImageView view = list.get(index);
		ViewParent vp =view.getParent();
		if(vp!=null){
			ViewGroup parent = (ViewGroup)vp;
			parent.removeView(view);
		}
		container.addView(view);
		return view;
	}
}
