/*
 * Fills a grid with square expression cells, each size pixels on a side. A cell shows the
 * expression's drawable and, when the expression has a name, a caption under a shrunk image.
 * Tapping a cell reports the adapter's item value and the cell position to the click listener.
 */
package cc.garsavan.chuanyin.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.garsavan.chuanyin.R;
import cc.garsavan.chuanyin.entity.Expression;
import cc.garsavan.chuanyin.port.OnEXPClickListener;

import java.util.ArrayList;

public class ExpressinGridAdapter extends BaseAdapter {

	/**
	 * Side length in pixels of every cell. It is also the basis for the shrunk image size.
	 */
	private int size = 0;

	private ArrayList<Expression> exs = null;

	private Context context = null;

	private OnEXPClickListener listener;
	/**
	 * Passed back unchanged as the first argument of every click report.
	 */
	private int item;

	public ExpressinGridAdapter(ArrayList<Expression> exs, int size,
			Context c, OnEXPClickListener listener, int item) {
		this.size = size;
		this.exs = exs;
		this.context = c;
		this.listener = listener;
		this.item = item;
	}
	@SuppressWarnings("unchecked")
	private <T extends View> T findview(View v, int ids) {
		return (T) v.findViewById(ids);
	}

	@Override
	public int getCount() {
		return (exs != null) ? exs.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the Expression.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_expression, null);
			holder.iv = findview(convertView, R.id.expression_iv);
			holder.tv = findview(convertView, R.id.expression_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		convertView.setLayoutParams(new AbsListView.LayoutParams(size, size));
		

		// Expression.getId is used as a drawable resource id.
		holder.iv.setBackgroundResource(exs.get(position).getId());
		holder.iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		if (exs.get(position).isHasName()) {
			holder.tv.setVisibility(View.VISIBLE);
			holder.tv.setText(exs.get(position).getName());
			// A named cell shrinks the image to two thirds of the cell, centered, leaving room for
			// the caption. With size 90 the image is 60 by 60.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					size * 2 / 3, size * 2 / 3);
			lp.gravity = Gravity.CENTER_HORIZONTAL;
			holder.iv.setLayoutParams(lp);
		} else {
			// Unnamed cells let the image fill the whole cell. The caption is made INVISIBLE
			// rather than GONE, so it still takes layout space.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			holder.iv.setLayoutParams(lp);
			holder.tv.setVisibility(View.INVISIBLE);
		}

		// A new listener is attached on every bind, so a recycled cell reports its current
		// position.
		convertView.setOnClickListener(new EXPClick(position));

		return convertView;
	}

	class EXPClick implements View.OnClickListener {

		int position;

		EXPClick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			listener.onExpressionClick(item, position);
		}

	}

	class ViewHolder {
		private ImageView iv;
		private TextView tv;
	}

}
