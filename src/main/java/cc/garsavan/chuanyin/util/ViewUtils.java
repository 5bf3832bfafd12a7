/*
 * Sets a ListView's height to the full height of all its items so that every row shows at once.
 * Both methods measure each adapter view, sum the heights, add one divider between each pair of
 * items, and write the total into the layout params. The second method also returns that height.
 */
package cc.garsavan.chuanyin.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 对加载的组件的长度进行设置
 *
 */
public class ViewUtils {
	/**
	 * 重新设置ListView的长度
	 * 
	 * @param listView
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView){
		// 获取ListView对应的Adapter

		ListAdapter listAdapter = listView.getAdapter();

		if (listAdapter == null) {

			// pre-condition

			return;

		}

		int totalHeight = 0;

		// measure(0, 0) passes an unspecified spec of size 0, so each item reports its own
		// preferred height.
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
			// listAdapter.getCount()是数据的绝对数量

			View listItem = listAdapter.getView(i, null, listView);

			// 获取listview的每一个item

			listItem.measure(0, 0);

			// 获取item的高度和

			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();

		// For example, three items of 50px with a 2px divider give 150 + 2*2 = 154; Math.max keeps
		// the divider term at 0 when the adapter is empty.
		params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));

		// Setting the params again is what makes the ListView request a new layout with the new
		// height.
		listView.setLayoutParams(params);

	}
	
	/**
	 * Returns 0 when there is no adapter; otherwise it returns the height it just applied.
	 */
	public static int setListViewHeightBasedOnChildrenWithReturn (ListView listView) {
		int height = 0;

			ListAdapter listAdapter = listView.getAdapter();
	
			if(listAdapter == null){
				// pre-condition
				return height;
			}
	
			int totalHeight = 0;
			for(int i = 0, len = listAdapter.getCount(); i < len; i++){ 
				View listItem = listAdapter.getView(i, null, listView);
				
				listItem.measure(0,0); // 计算子项View的宽度高度
	
				totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
			}
	
			ViewGroup.LayoutParams params = listView.getLayoutParams();
	
			// Uses the same sum as above: item heights plus (count - 1) dividers, never negative.
			params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
	
			listView.setLayoutParams(params);
			height = params.height;
		

		// params.height最后得到整个ListView完整显示需要的高度
		return height;

	}
}
