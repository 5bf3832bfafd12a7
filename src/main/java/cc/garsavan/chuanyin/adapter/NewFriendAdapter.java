/*
 * Lists phone book contacts in item_listview_newfriend rows, with one look for contacts who have
 * registered and another for those who have not. A registered contact shows a nickname colored by
 * sex, an avatar, the phone book name and an add button, and its avatar tap goes to the inherited
 * listener. An unregistered contact shows the plain name, a stock head picture and an invite
 * button. In both cases the right button hands the PhonebookUser to the
 * OnItemForNewFriendsListener, if one has been set through the setter.
 */
package cc.garsavan.chuanyin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cc.garsavan.chuanyin.R;
import cc.garsavan.chuanyin.activity.UserinfoActivity;
import cc.garsavan.chuanyin.app.MyApplication;
import cc.garsavan.chuanyin.entity.PhonebookUser;
import cc.garsavan.chuanyin.port.OnItemForNewFriendsListener;
import cc.garsavan.chuanyin.port.OnViewClickListener;

import java.util.List;

public class NewFriendAdapter extends BasicAdapter<PhonebookUser>
{
	/**
	 * This stays null until setmOnItemForNewFriendsListener is called, and while it is null, taps
	 * on the right button do nothing.
	 */
	OnItemForNewFriendsListener mOnItemForNewFriendsListener = null;
	
	public NewFriendAdapter(List<PhonebookUser>list, Context context)
	{
		
		super(list, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		final ViewHolder holder;
		if(convertView == null)
		{
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_listview_newfriend,null);
			holder.imageView_newfriend_avatar = (ImageView)convertView.findViewById(R.id.imageView_newfriend_avatar);
			holder.text_newfriend_name = (TextView)convertView.findViewById(R.id.text_newfriend_name);
			holder.text_newfriend_right = (Button)convertView.findViewById(R.id.text_newfriend_right);
			holder.text_newfriend_telname = (TextView)convertView.findViewById(R.id.text_newfriend_telname);		
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder)convertView.getTag();
		}
		final PhonebookUser user = list.get(position);
		//用户已注册，显示头像性别等信息。未注册则显示name。
		if(user.getHasRegistered() == 1)
		{
			holder.text_newfriend_name.setText(user.getUserInfo().getNickName());
			// Sex 1 uses the friend_boy color and every other value uses friend_girl.
			if(user.getUserInfo().getSex() == 1)
			{
				 holder.text_newfriend_name.setTextColor(context.getResources().getColor(R.color.friend_boy));				
			}
			else
			{
				 holder.text_newfriend_name.setTextColor(context.getResources().getColor(R.color.friend_girl));		
			}
			MyApplication.setImage(user.getUserInfo().getHeadPicAddr(), holder.imageView_newfriend_avatar, true, null);
			holder.text_newfriend_right.setText(context.getResources().getString(R.string.add));
			holder.text_newfriend_telname.setVisibility(View.VISIBLE);
			holder.text_newfriend_telname.setText("通讯录好友: "+user.getName());

			holder.text_newfriend_right.setBackgroundResource(R.drawable.add_selector);
			holder.imageView_newfriend_avatar.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					listener.onViewClick(UserinfoActivity.class, user.getUserInfo(), null, null, null, OnViewClickListener.Action.AVATAR);
					
				}
			});
		}
		// Only the values 1 and 0 are handled; any other value leaves the row as the recycled view
		// last showed it.
		if(user.getHasRegistered() == 0)
		{
			holder.text_newfriend_name.setText(user.getName());
			holder.text_newfriend_name.setTextColor(context.getResources().getColor(R.color.time_gray));
			holder.imageView_newfriend_avatar.setImageResource(R.drawable.detail_head);
			// Clearing the listener stops a recycled row from still opening the profile of the
			// registered user it showed before.
			holder.imageView_newfriend_avatar.setOnClickListener(null);
			holder.text_newfriend_right.setText(context.getResources().getString(R.string.invite));
			// GONE, unlike INVISIBLE, gives up the space of the phone book name line.
			holder.text_newfriend_telname.setVisibility(View.GONE);
			holder.text_newfriend_right.setTextColor(context.getResources().getColor(R.color.friend_boy));
			holder.text_newfriend_right.setBackgroundResource(R.drawable.invite_selector);
		}
		
		holder.text_newfriend_right.setOnClickListener(new View.OnClickListener()
		{		
			@Override
			public void onClick(View v)
			{
				//点击按钮后：通知监听器并更换按钮背景。
				if(mOnItemForNewFriendsListener!=null){
					mOnItemForNewFriendsListener.onClick(user);
					// The background changes only after a set listener has been told. The next
					// bind resets it through add_selector or invite_selector.
					holder.text_newfriend_right.setBackgroundResource(R.drawable.btn_refuse_ok);
				}
				
			}
		});
		
		return convertView;
		
	}
	public void setmOnItemForNewFriendsListener(
			OnItemForNewFriendsListener mOnItemForNewFriendsListener)
	{
		this.mOnItemForNewFriendsListener = mOnItemForNewFriendsListener;
	}

  class ViewHolder
  {
	  private ImageView imageView_newfriend_avatar;
	  private TextView text_newfriend_name;
	  private TextView text_newfriend_telname;
	  Button text_newfriend_right;
  }

}
