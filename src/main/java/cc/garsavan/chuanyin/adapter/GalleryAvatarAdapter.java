/*
 * Supplies the avatar cells of a Gallery, one per reply in the inherited list, each showing the
 * replying user's head picture center-cropped. Cells are inflated from item_gallery_avatar and
 * recycled via a ViewHolder kept in the view tag. Every call resizes the cell, hides the circle
 * view and reloads the avatar, so a reused cell never keeps the previous reply's look.
 */
package cc.garsavan.chuanyin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;

import cc.garsavan.chuanyin.R;
import cc.garsavan.chuanyin.app.MyApplication;
import cc.garsavan.chuanyin.entity.ContentDetailForNearby;
import cc.garsavan.chuanyin.util.Utils;

import java.util.List;

/**
 * 描述：评论头像画廊adapter
 *
 */
public class GalleryAvatarAdapter extends BasicAdapter<ContentDetailForNearby.Replay> {

	public GalleryAvatarAdapter(List<ContentDetailForNearby.Replay> list, Context context) {
		super(list, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder = null;
		if (convertView == null) {
			viewholder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_gallery_avatar, null);
			viewholder.circle = (ImageView) convertView.findViewById(R.id.iv_gl_circle);
			viewholder.avatar = (ImageView) convertView.findViewById(R.id.iv_gl_avatar);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		// Each cell is a fixed 42 by 42 dp square, converted to pixels and applied as
		// Gallery.LayoutParams, the params type the Gallery lays its children out with.
		Gallery.LayoutParams params = new Gallery.LayoutParams(Utils.dip2px(42, context), Utils.dip2px(42, context));
		convertView.setLayoutParams(params);
		viewholder.circle.setVisibility(View.INVISIBLE);
		viewholder.avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
		MyApplication.setAvatarImage(list.get(position).getUserInfo().getHeadPicAddr(), viewholder.avatar, true,null);
		return convertView;
	}

	class ViewHolder {
		ImageView circle;
		ImageView avatar;
	}
}
