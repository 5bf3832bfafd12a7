/*
 * Shows each praise entry in an item_listview_praise row, with the praising user's avatar,
 * nickname and time, a line saying what was praised, and the name colored by sex. Tapping the
 * avatar opens UserinfoActivity directly instead of going through a listener.
 */
package cc.garsavan.chuanyin.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.garsavan.chuanyin.R;
import cc.garsavan.chuanyin.activity.UserinfoActivity;
import cc.garsavan.chuanyin.app.MyApplication;
import cc.garsavan.chuanyin.entity.PraiseInfo;
import cc.garsavan.chuanyin.entity.UserInfo;
import cc.garsavan.chuanyin.util.Utils;

import java.util.List;

public class PraiseAdapter extends BasicAdapter<PraiseInfo>
{

	public PraiseAdapter(List<PraiseInfo> list, Context context)
	{
		super(list, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		
		ViewHolder holder = null;
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_listview_praise, null);
			holder.iv_praise_avatar = (ImageView) convertView.findViewById(R.id.iv_praise_avatar);
			holder.tv_praise_name = (TextView) convertView.findViewById(R.id.tv_praise_name);
			holder.tv_praise_info = (TextView) convertView.findViewById(R.id.tv_praise_info);
			holder.tv_praise_time = (TextView) convertView.findViewById(R.id.tv_praise_time);
			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		final PraiseInfo info = list.get(position);
		// A null entry makes the method return null in place of a row view.
		if (info == null)
		{
			convertView = null;
		} else
		{
			MyApplication.setImage(info.getRefUserHeadPicPath(), holder.iv_praise_avatar, true,null);
			
			holder.tv_praise_name.setText(info.getRefUserNickName());
			holder.tv_praise_time.setText(Utils.getDateChage(info.getSaveTime(),1));
			// Only the types "0" and "1" set this text; any other type keeps whatever the recycled
			// row last showed.
			if (info.getPraiseType().equals("0"))
			{
				holder.tv_praise_info.setText("赞了你");
			} else if (info.getPraiseType().equals("1"))
			{
				holder.tv_praise_info.setText("赞了你的动态回复");
			}
			// Sex 1 uses the friend_boy color and every other value uses friend_girl.
			if (info.getSex() == 1)
			{
				holder.tv_praise_name.setTextColor(context.getResources().getColor(R.color.friend_boy));
			} else
			{
				holder.tv_praise_name.setTextColor(context.getResources().getColor(R.color.friend_girl));
			}
			holder.iv_praise_avatar.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent();
					intent.setClass(context, UserinfoActivity.class);
					// The profile screen gets a UserInfo that carries only the praising user's id,
					// under the key "userinfo" in the extras bundle; nothing else from the praise
					// entry is passed on.
					UserInfo userInfo = new UserInfo();
					userInfo.setUserId(info.getRefUserId());
					Bundle bundle = new Bundle();
					bundle.putSerializable("userinfo", userInfo);
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			});

		}
		return convertView;

	}

	class ViewHolder
	{
		ImageView iv_praise_avatar;
		TextView tv_praise_name;
		TextView tv_praise_info;
		TextView tv_praise_time;
	}
}
