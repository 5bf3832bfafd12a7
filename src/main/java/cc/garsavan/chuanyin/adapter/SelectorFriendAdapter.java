/*
 * Shows a list of friends with their avatar, nickname, age, sex icon and a selection button. The
 * adapter never changes selection itself: it draws the button from Friend.isSelector(), and it
 * forwards avatar and button clicks to the OnHeadAndSelectorListener given through
 * setHeadListener. The selector button is passed to that listener so it can update the icon or the
 * data. Recycled rows keep the layout's original text colours in their ViewHolder so that rows for
 * other sex values can be restored.
 */
package cc.garsavan.chuanyin.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cc.garsavan.chuanyin.R;
import cc.garsavan.chuanyin.app.MyApplication;
import cc.garsavan.chuanyin.entity.Friend;
import cc.garsavan.chuanyin.port.OnHeadAndSelectorListener;

import java.util.List;

/**
 * 选择好友的适配器
 */
public class SelectorFriendAdapter extends BasicAdapter<Friend> {

	public SelectorFriendAdapter(List<Friend> list, Context context) {
		super(list, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_listview_friend, null);
			holder.imageView_friend_avatar = (ImageView) convertView.findViewById(R.id.imageView_friend_avatar);
			holder.text_friend_nickname = (TextView) convertView.findViewById(R.id.text_friend_nickname);
			holder.text_friend_age = (TextView) convertView.findViewById(R.id.text_friend_age);
			holder.imageView_friend_sex = (ImageView) convertView.findViewById(R.id.imageView_friend_sex);
			holder.line_friend = convertView.findViewById(R.id.line_friend);
			holder.btn_selector = (ImageButton) convertView.findViewById(R.id.btn_selector);
			// The default colour lists are captured only at inflation, before any sex-specific
			// colour is applied, so they always reflect the layout's own colours.
			holder.defaultNicknameColors = holder.text_friend_nickname.getTextColors();
			holder.defaultAgeColors = holder.text_friend_age.getTextColors();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The selector button is made visible on every bind, whatever state the recycled row was
		// left in.
		holder.btn_selector.setVisibility(View.VISIBLE);

		final Friend friend = list.get(position);
		// The divider is hidden only on the last row. With three friends, positions 0 and 1 show
		// it and position 2 does not.
		if ((list.size() - 1) == position) {
			holder.line_friend.setVisibility(View.GONE);
		} else {
			holder.line_friend.setVisibility(View.VISIBLE);
		}
		MyApplication.setImage(friend.getUserInfo().getHeadPicAddr(), holder.imageView_friend_avatar, true, null);
		holder.text_friend_nickname.setText(friend.getUserInfo().getNickName());
		// Appending "" turns the int age into a String, so TextView.setText takes it as text
		// instead of reading it as a resource ID.
		holder.text_friend_age.setText(friend.getUserInfo().getAge() + "");
		// Sex 1 and 2 set the icon and text colour; other values restore the layout defaults.
		if (friend.getUserInfo().getSex() == 1) {
			holder.imageView_friend_sex.setImageResource(R.drawable.boy);
			holder.text_friend_nickname.setTextColor(context.getResources().getColor(R.color.friend_boy));
			holder.text_friend_age.setTextColor(context.getResources().getColor(R.color.friend_boy));
		} else if (friend.getUserInfo().getSex() == 2) {
			holder.imageView_friend_sex.setImageResource(R.drawable.girl);
			holder.text_friend_nickname.setTextColor(context.getResources().getColor(R.color.friend_girl));
			holder.text_friend_age.setTextColor(context.getResources().getColor(R.color.friend_girl));
		} else {
			// Clearing the drawable keeps a recycled row from showing the previous friend's sex
			// icon.
			holder.imageView_friend_sex.setImageDrawable(null);
			holder.text_friend_nickname.setTextColor(holder.defaultNicknameColors);
			holder.text_friend_age.setTextColor(holder.defaultAgeColors);
		}

		// Listeners are rebuilt on each bind so that they capture this position's friend. A click
		// with no listener set does nothing.
		holder.imageView_friend_avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(headListener != null){
					headListener.onHeadListener(friend);
				}
			}
		});
		
		holder.btn_selector.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 if(headListener != null){
					 headListener.onSelector(friend,holder.btn_selector);
				 }
			}
		});
		
		// The icon mirrors the friend's stored selection flag. For a change to appear, the
		// listener must update that flag, or refresh the list, or change the button it receives.
		if(friend.isSelector()){
			holder.btn_selector.setImageResource(R.drawable.friend_selctor);
		}else{
			holder.btn_selector.setImageResource(R.drawable.friend_unselctor);
		}
		return convertView;
	}
	
	/**
	 * Stays null until setHeadListener is called. Until then, avatar and selector clicks are
	 * ignored.
	 */
	OnHeadAndSelectorListener headListener = null;
	public void setHeadListener(OnHeadAndSelectorListener headListener){
		this.headListener = headListener;
	}
	
	class ViewHolder {
		private ImageView imageView_friend_avatar;
		private TextView text_friend_nickname;
		private TextView text_friend_age;
		private ImageView imageView_friend_sex;
		private View line_friend;
		ImageButton btn_selector;
		private ColorStateList defaultNicknameColors;
		private ColorStateList defaultAgeColors;
	}
}
