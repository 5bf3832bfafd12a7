/*
 * Binds each nearby post in the inherited list to an item_listview_main row, showing the poster's
 * nickname, age, voice length, time, device name and place, and loading the full-width photo and
 * the avatar through MyApplication. Each row view and its ViewHolder are created once and reused
 * through the view tag. Taps on the voice length, the avatar and the photo all go to the inherited
 * listener, with an OnViewClickListener.Action that says which part was hit.
 */
package cc.garsavan.chuanyin.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.garsavan.chuanyin.R;
import cc.garsavan.chuanyin.activity.RecordDetailActivity;
import cc.garsavan.chuanyin.activity.UserinfoActivity;
import cc.garsavan.chuanyin.app.MyApplication;
import cc.garsavan.chuanyin.entity.NearbyContent;
import cc.garsavan.chuanyin.port.OnViewClickListener;
import cc.garsavan.chuanyin.util.Utils;

import java.util.List;

public class MainListViewAdapter extends BasicAdapter<NearbyContent>
{
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		if(list == null)
		{
			convertView = null;
		
		}
		else
		{
		  final ViewHolder holder;
		  // A null convertView means there is no row to recycle, so a new one is inflated and its
		  // holder is stored as the tag. Otherwise the holder stored earlier is read back.
		  if(convertView == null)
		  {
		   holder = new ViewHolder();
		   convertView = LayoutInflater.from(context).inflate(R.layout.item_listview_main,null);
		   convertView.setTag(holder);
		  }
		  else
		  {
		   holder = (ViewHolder)convertView.getTag();
		  }
		  
		holder.textView_item_name.setText(list.get(position).getUserInfo().getNickName());
		holder.textView_item_age.setText(""+list.get(position).getUserInfo().getAge());
		holder.text_item_voicelength.setText("    "+list.get(position).getVoiceDuration()+"”");
		holder.textView_item_time.setText(Utils.getDateChage(list.get(position).getSaveTime(),1));
		// A missing or empty device name falls back to a fixed text, so a recycled row never keeps
		// the previous post's device.
		String tel = list.get(position).getDeviceName();
		if(tel != null && ! tel.equals(""))
		{
			holder.text_item_phone.setText(tel);
		}
		else
		{
			holder.text_item_phone.setText("暂无手机型号");
		}
		
		String item_position = list.get(position).getLocationName();
		// The place is shown only when it is non-empty and matches neither the literal placeholder
		// nor the tv_getposition string. Otherwise the view goes INVISIBLE, which keeps its space
		// so the row layout does not shift.
		if((item_position != null && !item_position.equals(""))&&(item_position.length()>0)&&(!item_position.equals("地理位置"))&&!item_position.equals(context.getResources().getString(R.string.tv_getposition)))
		{
			holder.text_item_position.setText(item_position);
			holder.text_item_position.setVisibility(View.VISIBLE);		
			
		}
		else
		{
			holder.text_item_position.setVisibility(View.INVISIBLE);
		}
		 // The audio image starts hidden on every bind; it only reaches the listener when the
		 // voice length is tapped.
		 holder.imageView_item_audio.setVisibility(View.INVISIBLE);
		 int screnWidth = context.getResources().getDisplayMetrics().widthPixels;
		 // square photo as wide as the screen
		 RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, screnWidth);

		 // The height equals the screen width in pixels, so a 1080 px wide screen gives a 1080 by
		 // 1080 photo, with 50 dp above it and 4 dp below.
		 rlp.setMargins(0, Utils.dp2Px(context, 50.0F),0,Utils.dp2Px(context, 4.0F));
		 holder.imageView_item_photo.setLayoutParams(rlp);
		 MyApplication.setMainItemImage(Utils.getBigPic(list.get(position).getPicAddr()), holder.imageView_item_photo);
		 MyApplication.setAvatarImage(list.get(position).getUserInfo().getHeadPicAddr(), holder.imageView_item_avatar, true, null);

		 holder.imageView_item_audio.setImageResource(R.anim.play_anim);
		 
		 // Listeners are set again on every bind and capture this call's position, so a recycled
		 // row reports the post it shows now rather than the one it showed before.
		 holder.text_item_voicelength.setOnClickListener(new View.OnClickListener()
		 {			
			@Override
			public void onClick(View v)
			{
				Log.i(TAG, "==position:"+list.get(position).getVoiceAddr());
				listener.onViewClick(null, null, holder.imageView_item_audio, list.get(position).getVoiceAddr(), null, OnViewClickListener.Action.AUDIO);
				
			}
		 });
		 holder.imageView_item_avatar.setOnClickListener(new View.OnClickListener()
		 {
			
			@Override
			public void onClick(View v)
			{
				listener.onViewClick(UserinfoActivity.class, list.get(position).getUserInfo(), null, null, null, OnViewClickListener.Action.AVATAR);
			}
		  });

		  holder.imageView_item_photo.setOnClickListener(new View.OnClickListener()
		  {
			
			  @Override
			  public void onClick(View v)
			  {
				// The whole NearbyContent goes with RecordDetailActivity here, while the avatar
				// tap passes only the user info.
				listener.onViewClick(RecordDetailActivity.class, null, null, null, list.get(position), OnViewClickListener.Action.DETAIL);
			  }
				  
			});
				
		}
		return convertView;
				
	}

	  class ViewHolder
	  {
	   private TextView textView_item_name;
	   private TextView textView_item_age;
	   private TextView text_item_voicelength;
	   private TextView text_item_phone;
	   private TextView text_item_position;
	   
	   private TextView textView_item_time;
	   private ImageView imageView_item_photo;
	   private ImageView imageView_item_avatar;
	   ImageView imageView_item_audio;
	  }
       private static final String TAG = "MainListViewAdapter";
	
	public MainListViewAdapter(List<NearbyContent>list, Context context)
	{
		super(list, context);
	}

}
