/*
 * Pager adapter that shows one center-cropped image per reply, creating a new ImageView for each
 * page and removing it when the pager destroys that page. Each created page is also registered
 * with the MyViewPager through setObjectForPosition under its position. The ImageView itself is
 * returned as the page key, which isViewFromObject relies on.
 */
package cc.garsavan.chuanyin.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cc.garsavan.chuanyin.app.MyApplication;
import cc.garsavan.chuanyin.entity.ContentDetailForNearby;
import cc.garsavan.chuanyin.util.Utils;
import cc.garsavan.chuanyin.view.MyViewPager;

import java.util.List;

/**
 * 底牌图片适配器
 *
 */
public class JazzyAdapter extends PagerAdapter {
	private Context mContext;
	private List<ContentDetailForNearby.Replay> replyList;
	private MyViewPager mViewPager;

	public JazzyAdapter(Context mContext, MyViewPager mViewPager,
			List<ContentDetailForNearby.Replay> replyList) {
		this.replyList = replyList;
		this.mContext = mContext;
		this.mViewPager = mViewPager;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		// A null reply list counts as zero pages.
		return replyList == null ? 0 : replyList.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View mCurrentView = null;
		// When the list is null, nothing is added and null is returned as the page key.
		if (replyList != null) {
			ImageView mImageView = new ImageView(mContext);
			mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			MyApplication.setImage(Utils.getBigPic(replyList.get(position)
					.getPicPath()), mImageView, true, null);
			container.addView(mImageView);
			mViewPager.setObjectForPosition(mImageView, position);
			mCurrentView = mImageView;
		}
		return mCurrentView;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Holds because instantiateItem returns the added ImageView itself as the key object.
		return view == object;
	}

}
