/*
 * Binds each Replay in the inherited list to a small Gallery cell inflated from item_gallery_posts
 * and loads its picture into the cell. Inflated cells are reused through a ViewHolder stored as
 * the view's tag.
 */
package cc.garsavan.chuanyin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cc.garsavan.chuanyin.R;
import cc.garsavan.chuanyin.app.MyApplication;
import cc.garsavan.chuanyin.entity.ContentDetailForNearby.Replay;
import cc.garsavan.chuanyin.util.Utils;

import java.util.List;

/**
 * 周边推荐的图片适配器
 */
public class RecommendAdapter extends BasicAdapter<Replay> {

	public RecommendAdapter(List<Replay> list, Context context) {
		super(list, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means no cell can be recycled, so a new one is inflated and its child
		// views are cached once in the holder. Later calls reuse that holder and skip the
		// findViewById lookups.
		if(convertView==null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_gallery_posts, null);
			holder.iv_glitem_post = (ImageView) convertView.findViewById(R.id.iv_glitem_post);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.LinearLayout1);
			convertView.setTag(holder);
		}else{
			holder = (RecommendAdapter.ViewHolder)convertView.getTag();
		}

		Replay replay = position < list.size() ? list.get(position) : null;
		if (replay == null) {
			convertView = null;
		} else {
			// The cell is a 40dp by 40dp square, converted to pixels for the current screen
			// density.
			int width = Utils.dip2px(40, context);
			int height = Utils.dip2px(40, context);
			// 设置item的大小
			holder.layout.setLayoutParams(new Gallery.LayoutParams(width, height));
			
			if (replay != null && replay.getPicPath() != null) {
				// The large variant of the picture path, taken from Utils.getBigPic, is what gets
				// loaded into the cell.
				MyApplication.setMainItemImage(Utils.getBigPic(replay.getPicPath()), holder.iv_glitem_post);
			} else {
				holder.layout.setVisibility(View.GONE);
			}
			// 设置图片的大小
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			holder.iv_glitem_post.setLayoutParams(params);
			// FIT_XY stretches the image to fill the cell's width, ignoring the picture's aspect
			// ratio.
			holder.iv_glitem_post.setScaleType(ImageView.ScaleType.FIT_XY);
		}
		return convertView;
	}
	private class ViewHolder{
		LinearLayout layout;
		ImageView iv_glitem_post;
	}

}
