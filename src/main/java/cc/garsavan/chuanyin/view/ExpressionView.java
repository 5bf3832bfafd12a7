/*
 * Builds an emoji picker as a vertical stack: a ViewPager of GridView pages, a thin black divider
 * and a row of five group buttons. Nothing is created by the constructors; setListener builds and
 * attaches all of it, so it must be called before any page change or button click reaches this
 * view, since the fields stay null until then. Pages are split into five groups. Selecting a page
 * highlights its group's button, and tapping a button jumps to that group's first page.
 */
package cc.garsavan.chuanyin.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import cc.garsavan.chuanyin.R;
import cc.garsavan.chuanyin.adapter.MyPagerAdapter;
import cc.garsavan.chuanyin.port.OnEXPClickListener;
import cc.garsavan.chuanyin.util.ExpressionUtils;
import cc.garsavan.chuanyin.util.Utils;

import java.util.ArrayList;

/**
 * 表情自定义组件
 */
public class ExpressionView extends LinearLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {

	/**
	 * Created in setListener; the pager and button row are read by the page and click callbacks.
	 */
	private ViewPager mViewPager = null;
	private LinearLayout mButtonLayout = null;
	/**
	 * One grid per pager page, built by ExpressionUtils with the click listener passed to
	 * setListener.
	 */
	private ArrayList<GridView> gridViews = null;
	
	@SuppressLint("NewApi")
	public ExpressionView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public ExpressionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ExpressionView(Context context) {
		super(context);
		init();
	}
	
	/**
	 * 初始化
	 */
	private void init() {
		
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float arg1, int arg2) {
		
	}

	/**
	 * Page ranges map to buttons: 0–1 to button 0, 2–4 to 1, 5–6 to 2, 7–10 to 3, and 11 and up to
	 * 4. For example, page 6 gives button 2 the pressed drawable e3_p and resets the other four.
	 */
	@Override
	public void onPageSelected(int position) {
		// Every branch sets all five buttons, so only one ever shows the pressed image. The button
		// row must hold at least five Button children.
		if (position < 2) {
			((Button) mButtonLayout.getChildAt(0)).setBackgroundResource(R.drawable.e1_p);
			((Button) mButtonLayout.getChildAt(1)).setBackgroundResource(R.drawable.e2);
			((Button) mButtonLayout.getChildAt(2)).setBackgroundResource(R.drawable.e3);
			((Button) mButtonLayout.getChildAt(3)).setBackgroundResource(R.drawable.e4);
			((Button) mButtonLayout.getChildAt(4)).setBackgroundResource(R.drawable.e5);
		} else if (position >= 2 && position < 5) {
			((Button) mButtonLayout.getChildAt(1)).setBackgroundResource(R.drawable.e2_p);
			((Button) mButtonLayout.getChildAt(0)).setBackgroundResource(R.drawable.e1);
			((Button) mButtonLayout.getChildAt(2)).setBackgroundResource(R.drawable.e3);
			((Button) mButtonLayout.getChildAt(3)).setBackgroundResource(R.drawable.e4);
			((Button) mButtonLayout.getChildAt(4)).setBackgroundResource(R.drawable.e5);
		} else if (position >= 5 && position < 7) {
			((Button) mButtonLayout.getChildAt(2)).setBackgroundResource(R.drawable.e3_p);
			((Button) mButtonLayout.getChildAt(0)).setBackgroundResource(R.drawable.e1);
			((Button) mButtonLayout.getChildAt(1)).setBackgroundResource(R.drawable.e2);
			((Button) mButtonLayout.getChildAt(3)).setBackgroundResource(R.drawable.e4);
			((Button) mButtonLayout.getChildAt(4)).setBackgroundResource(R.drawable.e5);
		} else if (position >= 7 && position < 11) {
			((Button) mButtonLayout.getChildAt(3)).setBackgroundResource(R.drawable.e4_p);
			((Button) mButtonLayout.getChildAt(0)).setBackgroundResource(R.drawable.e1);
			((Button) mButtonLayout.getChildAt(1)).setBackgroundResource(R.drawable.e2);
			((Button) mButtonLayout.getChildAt(2)).setBackgroundResource(R.drawable.e3);
			((Button) mButtonLayout.getChildAt(4)).setBackgroundResource(R.drawable.e5);
		} else {
			((Button) mButtonLayout.getChildAt(4)).setBackgroundResource(R.drawable.e5_p);
			((Button) mButtonLayout.getChildAt(0)).setBackgroundResource(R.drawable.e1);
			((Button) mButtonLayout.getChildAt(1)).setBackgroundResource(R.drawable.e2);
			((Button) mButtonLayout.getChildAt(2)).setBackgroundResource(R.drawable.e3);
			((Button) mButtonLayout.getChildAt(3)).setBackgroundResource(R.drawable.e4);
		}
	}
	
	public void setListener(OnEXPClickListener exPClickListener) {
		// 设置垂直显示
		setOrientation(VERTICAL);
		ExpressionUtils mExpressionUtils = new ExpressionUtils();
		
		mViewPager = new ViewPager(getContext());
		// The pager height comes from ExpressionUtils rather than from the content.
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, mExpressionUtils.getHeight(getContext()));
		mViewPager.setLayoutParams(lp);
		LayoutParams lp2 = new LayoutParams(LayoutParams.MATCH_PARENT, Utils.dip2px(0.5F, getContext()));
		View view = new View(getContext());
		view.setBackgroundResource(android.R.color.black);
		view.setLayoutParams(lp2);
		mViewPager.setLayoutParams(lp);
		
		gridViews = mExpressionUtils.setExpGrids(getContext(), exPClickListener);
		MyPagerAdapter myPagerAdapter = new MyPagerAdapter(gridViews);
		mViewPager.setAdapter(myPagerAdapter);
		// Registers this view so onPageSelected keeps the button highlight in step with swipes.
		mViewPager.setOnPageChangeListener(this);
		
		mButtonLayout = (LinearLayout) View.inflate(getContext(), R.layout.expression_btn_layout, null);
		LayoutParams lp3 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mButtonLayout.setLayoutParams(lp3);
		
		// The order of the adds sets the vertical stacking: pages on top, then the divider, then
		// the buttons.
		addView(mViewPager);
		addView(view);
		addView(mButtonLayout);

		// Each child of the inflated row gets this view as click handler; onClick tells them apart
		// by id.
		for (int i = 0; i < mButtonLayout.getChildCount(); i++) {
			mButtonLayout.getChildAt(i).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		// Each target is the first page of the group that onPageSelected maps to that button. The
		// resulting page change reaches onPageSelected, which moves the highlight.
		switch (v.getId()) {
		case R.id.exp_one:
			// false jumps straight to the page without the smooth-scroll animation.
			mViewPager.setCurrentItem(0, false);
			break;
		case R.id.exp_two:
			mViewPager.setCurrentItem(2, false);
			break;
		case R.id.exp_three:
			mViewPager.setCurrentItem(5, false);
			break;
		case R.id.exp_four:
			mViewPager.setCurrentItem(7, false);
			break;
		case R.id.exp_five:
			mViewPager.setCurrentItem(11, false);
			break;
		default:
			break;
		}
	}
	
	
}
