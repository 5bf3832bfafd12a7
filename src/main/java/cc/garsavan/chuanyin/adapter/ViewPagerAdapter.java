/*
 * Serves a fixed list of fragments to a ViewPager by position. One transaction is opened in the
 * constructor, and destroyItem records a detach of each removed fragment on it after the
 * superclass has handled the removal.
 */
package cc.garsavan.chuanyin.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import java.util.List;

public class ViewPagerAdapter extends FragmentPagerAdapter {
	private List<Fragment> lists = null;
	private FragmentTransaction mTransaction = null;

	public ViewPagerAdapter(FragmentManager fm, List<Fragment> lists) {
		super(fm);
		if (mTransaction == null) {
			mTransaction = fm.beginTransaction();
		}
		this.lists = lists;
	}

	@Override
	public void destroyItem(ViewGroup container, int position,
			Object object) {
		super.destroyItem(container, position, object);
		mTransaction.detach((Fragment) object);
	}

	@Override
	public int getCount() {
		// The page count follows the list passed in, which is kept by reference.
		return lists.size();
	}

	@Override
	public Fragment getItem(int position) {
		return lists.get(position);
	}

}
