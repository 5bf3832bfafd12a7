package cc.garsavan.chuanyin.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import cc.garsavan.chuanyin.R;
import cc.garsavan.chuanyin.adapter.SplashPagerAdapter;
import cc.garsavan.chuanyin.app.AppManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页：四张图片，圆点标出当前页，最后一页的按钮进入登录。
 * It needs no signed-in user, and it leads to LoginActivity, never back to LoadingActivity.
 */
public class SplashActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
	private static final int[] PAGES = { R.drawable.launcher_index1, R.drawable.launcher_index2,
			R.drawable.launcher_index3, R.drawable.launcher_index4 };
	private ViewPager launchPager;
	private View container_dot;
	private View btn_launcher_into;
	private ImageView[] dots;

	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_splash);
		launchPager = findView(R.id.launchPager);
		container_dot = findView(R.id.container_dot);
		btn_launcher_into = findView(R.id.btn_launcher_into);
		dots = new ImageView[] { findView(R.id.imageView1), findView(R.id.imageView2), findView(R.id.imageView3),
				findView(R.id.imageView4) };
	}

	@Override
	public void setListener() {
		launchPager.setOnPageChangeListener(this);
		btn_launcher_into.setOnClickListener(this);
	}

	@Override
	public void setOthers() {
		List<ImageView> pages = new ArrayList<ImageView>();
		for (int page : PAGES) {
			ImageView imageView = new ImageView(this);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setImageResource(page);
			pages.add(imageView);
		}
		launchPager.setAdapter(new SplashPagerAdapter(pages));
		onPageSelected(0);
	}

	@Override
	public void onClick(View v) {
		startActivity(new Intent(this, LoginActivity.class));
		finish();
	}

	/** Marks the page's dot; the last page shows the button instead of the dots. */
	@Override
	public void onPageSelected(int position) {
		for (int i = 0; i < dots.length; i++) {
			dots[i].setImageResource(i == position ? R.drawable.dot_1 : R.drawable.dot_0);
		}
		boolean last = position == PAGES.length - 1;
		btn_launcher_into.setVisibility(last ? View.VISIBLE : View.GONE);
		container_dot.setVisibility(last ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
