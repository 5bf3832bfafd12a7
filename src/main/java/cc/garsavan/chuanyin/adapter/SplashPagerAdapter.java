/*
 * Pages a fixed list of ImageViews, for example on a splash screen. Each page object is the
 * ImageView itself: instantiateItem adds it to the container and returns it, and destroyItem
 * removes it.
 */
package cc.garsavan.chuanyin.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

public class SplashPagerAdapter extends PagerAdapter {
	private List<ImageView> list;

	public SplashPagerAdapter(List<ImageView> list){
		this.list = list;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The view removed is the one at this position in the list, the same one instantiateItem
		// added.
		container.removeView(list.get(position));
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(list.get(position));
		return list.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// An identity comparison is enough because instantiateItem returns the page's view itself
		// as its key.
		return view == object;
	}
}
