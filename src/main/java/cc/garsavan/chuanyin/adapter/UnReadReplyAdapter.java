package cc.garsavan.chuanyin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.garsavan.chuanyin.R;
import cc.garsavan.chuanyin.activity.UnReadReplyActivity;
import cc.garsavan.chuanyin.app.MyApplication;
import cc.garsavan.chuanyin.entity.UnreadReply;
import cc.garsavan.chuanyin.util.Utils;

import java.util.List;

/**
 * List adapter for unread replies. Each row shows the replier's picture, avatar, details and a
 * voice play button.
 */
public class UnReadReplyAdapter extends BasicAdapter<UnreadReply> {

	public UnReadReplyAdapter(List<UnreadReply> list, Context context) {
		super(list, context);

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if(convertView==null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_unreadreply, null);
			holder.iv_unread_pic=(ImageView) convertView.findViewById(R.id.iv_unread_pic);
			holder.btn_unread_play=(ImageView) convertView.findViewById(R.id.btn_unread_play);
			holder.pb_unread_progress=(ImageView) convertView.findViewById(R.id.iv_main_item_progress);
			holder.tv_unread_name = (TextView) convertView.findViewById(R.id.tv_unread_name); //姓名
			holder.tv_unread_age = (TextView) convertView.findViewById(R.id.tv_unread_age); //年龄
			holder.iv_unread_avatar = (ImageView) convertView.findViewById(R.id.iv_unread_avatar);//头像
			holder.iv_unread_sex = (ImageView) convertView.findViewById(R.id.iv_unread_sex);//性别
			holder.layout_unread_pic = (RelativeLayout) convertView.findViewById(R.id.layout_unread_pic);//图片的根布局
			holder.tv_unread_time = (TextView) convertView.findViewById(R.id.tv_unread_time);//时间
			convertView.setTag(holder);
			
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		//按屏幕宽度设置图片区域的高度
		int width = Utils.getDisplayWidth(context) - Utils.dip2px(20, context)*2;
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(  
                LinearLayout.LayoutParams.MATCH_PARENT, width);
		layoutParams.setMargins(0, Utils.dip2px(10, context), 0, 0);
		holder.layout_unread_pic.setLayoutParams(layoutParams);
		final UnreadReply unread = list.get(position);
		// A null entry returns null after the recycled row's layout params were already changed.
		if(unread==null){
			return null;
		}
		// getReplyInfo and its getUserInfo must both be non-null, or binding throws.
		MyApplication.setImage(Utils.getBigPic(unread.getReplyInfo().getPicPath()), holder.iv_unread_pic,
				true, null);
		MyApplication.setImage(unread.getReplyInfo().getUserInfo().getHeadPicAddr(), holder.iv_unread_avatar, true, null);
		// Each bind resets the play state, since a recycled row may still show progress from
		// another item.
		holder.pb_unread_progress.setVisibility(View.INVISIBLE);
		holder.btn_unread_play.setVisibility(View.VISIBLE);
		holder.tv_unread_time.setText(Utils.getDateChage(unread.getReplyInfo().getSaveTime(),2));
		holder.tv_unread_age.setText(""+unread.getReplyInfo().getUserInfo().getAge());
		holder.tv_unread_name.setText(unread.getReplyInfo().getUserInfo().getNickName());
		int sex = unread.getReplyInfo().getUserInfo().getSex();
		// A sex value other than 1 or 2 keeps the icon and text colours from the recycled row.
		if(sex == 1){
			holder.iv_unread_sex.setImageResource(R.drawable.boy);
			holder.tv_unread_age.setTextColor(context.getResources().getColor(R.color.friend_boy));
			holder.tv_unread_name.setTextColor(context.getResources().getColor(R.color.friend_boy));
			holder.tv_unread_time.setTextColor(context.getResources().getColor(R.color.friend_boy));
		}else if(sex == 2){
			holder.iv_unread_sex.setImageResource(R.drawable.girl);
			holder.tv_unread_age.setTextColor(context.getResources().getColor(R.color.friend_girl));
			holder.tv_unread_name.setTextColor(context.getResources().getColor(R.color.friend_girl));
			holder.tv_unread_time.setTextColor(context.getResources().getColor(R.color.friend_girl));
		}
		// Flips the play/pause look before playback. The context must be an UnReadReplyActivity,
		// and the position is passed on with the voice address.
		holder.btn_unread_play.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(holder.pb_unread_progress.getVisibility() == View.VISIBLE){
					holder.btn_unread_play.setBackgroundResource(R.drawable.voice_big);
					holder.pb_unread_progress.setVisibility(View.GONE);
				}else {
					holder.btn_unread_play.setBackgroundResource(R.drawable.pause_big);
					holder.pb_unread_progress.setVisibility(View.VISIBLE);
			}
				((UnReadReplyActivity) context).playVoice(unread.getReplyInfo()
						.getVoiceAddr(), holder.pb_unread_progress, unread
						.getReplyInfo().getVoiceDuration(),
						holder.btn_unread_play, position);
			}
		});
		
		return convertView;
	}
	class ViewHolder{
		ImageView btn_unread_play;
		private ImageView iv_unread_avatar;
		private ImageView iv_unread_pic;
		private ImageView iv_unread_sex;
		private RelativeLayout layout_unread_pic;
		ImageView pb_unread_progress;
		private TextView tv_unread_age;
		private TextView tv_unread_name;
		private TextView tv_unread_time;
		
	}

}
