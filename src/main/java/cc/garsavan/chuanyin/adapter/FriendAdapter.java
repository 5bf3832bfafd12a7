/*
 * Binds each friend to a row showing avatar, display name, age and a sex icon, with name and age
 * tinted by sex. The divider is hidden on the last row. Tapping the avatar starts UserinfoActivity
 * with the friend's UserInfo stored in the extras under "userinfo". The holder records the
 * layout's own icon and text colors when the row is inflated, so a recycled row can be reset when
 * the sex value is neither 1 nor 2.
 */
package cc.garsavan.chuanyin.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.garsavan.chuanyin.R;
import cc.garsavan.chuanyin.activity.UserinfoActivity;
import cc.garsavan.chuanyin.app.MyApplication;
import cc.garsavan.chuanyin.entity.Friend;
import cc.garsavan.chuanyin.entity.UserInfo;

import java.util.List;

public class FriendAdapter extends BasicAdapter<Friend> {

    public FriendAdapter(List<Friend> list, Context context) {
        super(list, context);
    }

    class ViewHolder {
        private ImageView imageView_friend_sex;
        private ImageView imageView_friend_avatar;
        private TextView text_friend_nickname;
        private TextView text_friend_age;
        private View line_friend;
        /**
         * These three defaults are captured once at inflation, before any friend is bound, so they
         * hold the layout's values and not a previous friend's.
         */
        private Drawable sex_default;
        private ColorStateList nickname_default;
        private ColorStateList age_default;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(
                    R.layout.item_listview_friend, null);
            holder.imageView_friend_avatar = (ImageView) view
                    .findViewById(R.id.imageView_friend_avatar);
            holder.text_friend_nickname = (TextView) view
                    .findViewById(R.id.text_friend_nickname);
            holder.text_friend_age = (TextView) view
                    .findViewById(R.id.text_friend_age);
            holder.imageView_friend_sex = (ImageView) view
                    .findViewById(R.id.imageView_friend_sex);
            holder.line_friend = (View) view.findViewById(R.id.line_friend);
            holder.sex_default = holder.imageView_friend_sex.getDrawable();
            holder.nickname_default = holder.text_friend_nickname.getTextColors();
            holder.age_default = holder.text_friend_age.getTextColors();
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final Friend friend = list.get(i);
        // Only the last row drops its divider. With 5 friends that is i = 4, and every other row
        // shows it again after recycling.
        if (list.size() - 1 == i) {
            holder.line_friend.setVisibility(View.GONE);
        } else {
            holder.line_friend.setVisibility(View.VISIBLE);
        }
        MyApplication.setImage(friend.getUserInfo().getHeadPicAddr(),
                holder.imageView_friend_avatar, true, null);
        // A non-null, non-empty remark takes precedence. Otherwise the friend's own nickname is
        // shown.
        String nickRemark = friend.getNickRemark();
        if (nickRemark != null && nickRemark.length() > 0) {
            holder.text_friend_nickname.setText(nickRemark);
        } else {
            holder.text_friend_nickname
                    .setText(friend.getUserInfo().getNickName());
        }
        // The age is converted to text first, because TextView.setText with an int argument treats
        // it as a string resource id.
        holder.text_friend_age.setText(new StringBuilder(String.valueOf(friend
                .getUserInfo().getAge())).toString());
        // Sex 1 gets boy styling and 2 gets girl styling. Any other value restores the layout's
        // original icon and colors, because rows are recycled.
        if (friend.getUserInfo().getSex() == 1) {
            holder.imageView_friend_sex
                    .setImageResource(R.drawable.boy);
            holder.text_friend_nickname.setTextColor(context.getResources()
                    .getColor(R.color.friend_boy));
            holder.text_friend_age.setTextColor(context.getResources()
                    .getColor(R.color.friend_boy));
        } else if (friend.getUserInfo().getSex() == 2) {
            holder.imageView_friend_sex
                    .setImageResource(R.drawable.girl);
            holder.text_friend_nickname.setTextColor(context.getResources()
                    .getColor(R.color.friend_girl));
            holder.text_friend_age.setTextColor(context.getResources()
                    .getColor(R.color.friend_girl));
        } else {
            holder.imageView_friend_sex.setImageDrawable(holder.sex_default);
            holder.text_friend_nickname.setTextColor(holder.nickname_default);
            holder.text_friend_age.setTextColor(holder.age_default);
        }
        // A new listener is attached on each bind and captures this row's friend, so a recycled
        // row opens the friend it currently shows.
        holder.imageView_friend_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                UserInfo info = friend.getUserInfo();
                intent.setClass(context, UserinfoActivity.class);
                bundle.putSerializable("userinfo", info);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        return view;
    }

}
