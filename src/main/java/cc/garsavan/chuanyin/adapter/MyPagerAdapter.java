package cc.garsavan.chuanyin.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.ArrayList;

/**
 * Pages of prebuilt grids (the expression panels); each grid is its own page key.
 */
public class MyPagerAdapter extends PagerAdapter {
	private ArrayList<GridView> grids;

	public MyPagerAdapter(ArrayList<GridView> grids) {
		this.grids = grids;
	}

	@Override
	public int getCount() {
		return grids == null ? 0 : grids.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(grids.get(position));
		return grids.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
