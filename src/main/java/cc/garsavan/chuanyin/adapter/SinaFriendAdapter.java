/*
 * Binds a list of Weibo SDK users to list rows. Each row is inflated from item_sinafriend once,
 * and a ViewHolder kept in the row's tag caches its child views. The holder also caches the
 * layout's default sex icon, avatar mask and nickname colors. Every getView call then overwrites
 * each gender-dependent view, so a recycled row never keeps the previous user's styling.
 */
package cc.garsavan.chuanyin.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.garsavan.chuanyin.R;
import cc.garsavan.chuanyin.app.MyApplication;

import com.sina.weibo.sdk.openapi.User;

import java.util.List;

public class SinaFriendAdapter extends BasicAdapter<User> {

	public SinaFriendAdapter(List<User> list, Context context) {
		super(list, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A null convertView means a new row must be built; otherwise the recycled row already
		// carries its holder as its tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_sinafriend, null);
			viewHolder.imageView_friend_avatar = (ImageView) convertView
					.findViewById(R.id.friend_avatar);
			viewHolder.imageView_friend_circle = (ImageView) convertView
					.findViewById(R.id.friend_circle);
			viewHolder.text_friend_nickname = (TextView) convertView
					.findViewById(R.id.friend_nickname);
			viewHolder.text_friend_age = (TextView) convertView
					.findViewById(R.id.friend_age);
			viewHolder.imageView_friend_sex = (ImageView) convertView
					.findViewById(R.id.friend_sex);
			viewHolder.line_friend = (TextView) convertView
					.findViewById(R.id.line_friend);
			// The defaults are read here, before any gender-specific image or color is applied, so
			// they hold the layout's own values that the fallback branch restores.
			viewHolder.default_friend_sex = viewHolder.imageView_friend_sex.getDrawable();
			viewHolder.default_friend_circle = viewHolder.imageView_friend_circle.getDrawable();
			viewHolder.default_nickname_colors = viewHolder.text_friend_nickname.getTextColors();
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Age is hidden on every bind, since no User field is shown in it.
		viewHolder.text_friend_age.setVisibility(View.GONE);
		User user = list.get(position);
		viewHolder.text_friend_nickname.setText(user.name);
		MyApplication.setImage(user.avatar_large,
				viewHolder.imageView_friend_avatar, true, null);
		// Only "m" and "f" set the sex icon, avatar mask and name color; other values restore the
		// layout defaults.
		if (user.gender.equals("m")) {
			// user.gender must be non-null here, because equals is called on it directly.
			viewHolder.imageView_friend_sex
					.setImageResource(R.drawable.male);
			viewHolder.imageView_friend_circle
					.setImageResource(R.drawable.avatar_male_mask);
			viewHolder.text_friend_nickname.setTextColor(context
					.getResources().getColor(R.color.male_name_text));
		} else if (user.gender.equals("f")) {
			viewHolder.imageView_friend_sex
					.setImageResource(R.drawable.female);
			viewHolder.imageView_friend_circle
					.setImageResource(R.drawable.avatar_female_mask);
			viewHolder.text_friend_nickname.setTextColor(context
					.getResources().getColor(R.color.female_name_text));
		} else {
			viewHolder.imageView_friend_sex.setImageDrawable(viewHolder.default_friend_sex);
			viewHolder.imageView_friend_circle.setImageDrawable(viewHolder.default_friend_circle);
			viewHolder.text_friend_nickname.setTextColor(viewHolder.default_nickname_colors);
		}
		// the last item has no divider line
		if (list.size() - 1 == position) {
			// Both branches set visibility explicitly, because a recycled row keeps whatever state
			// its previous position left.
			viewHolder.line_friend.setVisibility(View.GONE);
		} else {
			viewHolder.line_friend.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	/**
	 * One holder is created per inflated row and reused for every position that row later shows.
	 */
	class ViewHolder {
		ImageView imageView_friend_avatar;
		ImageView imageView_friend_circle;
		ImageView imageView_friend_sex;
		TextView line_friend;
		TextView text_friend_age;
		TextView text_friend_nickname;
		Drawable default_friend_sex;
		Drawable default_friend_circle;
		ColorStateList default_nickname_colors;
	}
}
