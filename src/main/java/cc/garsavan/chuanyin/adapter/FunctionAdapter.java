/*
 * Binds each Function in the inherited list to a row inflated from item_listview_function, showing
 * its content text and, when a picture path is present, an image loaded from the path passed
 * through Utils.getBigPic. Rows are recycled through a ViewHolder stored as the view's tag, so the
 * findViewById lookups run once per inflated row and later binds of that row reuse them.
 */
package cc.garsavan.chuanyin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.garsavan.chuanyin.R;
import cc.garsavan.chuanyin.app.MyApplication;
import cc.garsavan.chuanyin.entity.Function;
import cc.garsavan.chuanyin.util.Utils;

import java.util.List;

public class FunctionAdapter extends BasicAdapter<Function> {

	public FunctionAdapter(List<Function> list, Context context) {
		super(list, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A null convertView means no recycled row is offered, so a new one is inflated and its
		// children cached; otherwise the holder saved in the tag is reused.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_listview_function, null);
			viewHolder.iv_function_content = (ImageView) convertView
					.findViewById(R.id.iv_function_content);
			viewHolder.tv_function_content = (TextView) convertView
					.findViewById(R.id.tv_function_content);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Function function = list.get(position);
		viewHolder.tv_function_content.setText(function.getContent());
		// Visibility is set in both branches because a recycled row may still carry the state of
		// an earlier item that did or did not have a picture.
		if (function.getPicPath() == null || function.getPicPath().length() <= 0) {
			viewHolder.iv_function_content.setVisibility(View.INVISIBLE);//隐藏图片控件，用来空出一副大小
		} else {
			viewHolder.iv_function_content.setVisibility(View.VISIBLE);
			MyApplication.setImage(Utils.getBigPic(function.getPicPath()), viewHolder.iv_function_content, true, null);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView iv_function_content;
		TextView tv_function_content;
	}

}
