/*
 * Binds each reminder in the list to a card row that shows the sender's avatar, the notice time, a
 * cover picture and one of two play icons chosen by the notice way. CardAdapter.getView calls
 * getCardView, passes in any recycled inner view, and wraps the result in a shadowed card frame.
 * Views are looked up once per inflation and cached in the row's tag. Every bind resets
 * visibility, so a recycled row never keeps the previous item's state. Tapping the avatar opens
 * the sender's profile screen.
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
import cc.garsavan.chuanyin.camera.ui.record.widget.VideoView;
import cc.garsavan.chuanyin.entity.Remind;
import cc.garsavan.chuanyin.entity.UserInfo;
import cc.garsavan.chuanyin.util.Utils;

import java.util.List;

/**
 * 消息提醒listView的adapter类
 */
public class AlarmAdapter extends CardAdapter<Remind> {


	public AlarmAdapter(List<Remind> list, Context context) {
		super(list, context);
	}


	@Override
	protected View getCardView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		// A null convertView means there is nothing to reuse: CardAdapter passes null for a new
		// card and the card's existing child otherwise.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate( R.layout.item_listview_alarm, null );
			// 视频播放面板
			holder.vv_alarm_video = (VideoView) convertView.findViewById(R.id.vv_alarm_video);
			holder.iv_alarm_photo = (ImageView) convertView.findViewById(R.id.iv_alarm_photo);
			holder.progress_alarm_item = (ImageView) convertView.findViewById(R.id.iv_main_item_progress); // 视频进度条
			holder.iv_alarm_video_play = (ImageView) convertView.findViewById(R.id.iv_alarm_video_play); // 视频播放小图标
			holder.iv_alarm_voice_play = (ImageView) convertView.findViewById(R.id.iv_alarm_voice_play); // 语音播放小图标
			holder.tv_alarm_time = (TextView) convertView.findViewById(R.id.tv_alarm_time); // 提醒时间
			holder.iv_alarm_avatar = (ImageView) convertView.findViewById(R.id.iv_alarm_avatar); // 发信人头像

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Reset on every bind: a recycled row starts with the cover picture shown and the video
		// panel and progress bar hidden.
		holder.progress_alarm_item.setVisibility(View.INVISIBLE); // 隐藏播放进度条

		holder.vv_alarm_video.setVisibility(View.INVISIBLE); //视频播放画面隐藏
		holder.iv_alarm_photo.setVisibility(View.VISIBLE); //图片显示

		// Declared final so the avatar listener below can capture it and read the sender when
		// tapped.
		final Remind remind = list.get(position);

		//设置头像
		MyApplication.setAvatarImage(remind.getUserInfo().getHeadPicAddr(), holder.iv_alarm_avatar, true, null);

		//设置发送时间
		holder.tv_alarm_time.setText(
				Utils.getDateChage(remind.getNoticeTime(), 2));

		//显示图片
		MyApplication.setImage(Utils.getBigPic(remind.getPicAddr()), holder.iv_alarm_photo, true, null);
		// 根据播放模式显示要播放的媒体类型
		if (remind.getNoticeWay().equals("1")) {
			//设置视频小图标
			holder.iv_alarm_video_play.setVisibility(View.VISIBLE);
			holder.iv_alarm_voice_play.setVisibility(View.INVISIBLE);
		} else {
			// Any notice way other than "1" shows the voice icon instead, so exactly one play icon
			// is visible per row.
			holder.iv_alarm_video_play.setVisibility(View.INVISIBLE);
			holder.iv_alarm_voice_play.setVisibility(View.VISIBLE);
		}
		/**
		 * 头像点击事件
		 */
		holder.iv_alarm_avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The sender's UserInfo is passed as a Serializable under the key "userinfo", and
				// the profile screen must read it with the same key.
				Intent intent = new Intent();
				intent.setClass(context, UserinfoActivity.class);
				UserInfo userInfo = remind.getUserInfo();
				Bundle bundle = new Bundle();
				bundle.putSerializable("userinfo", userInfo); //传递userInfo对象到目标Activity
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
		/**
		 * 播放按钮的点击事件
		 */
		View.OnClickListener onPlayClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		};
		holder.iv_alarm_video_play.setOnClickListener(onPlayClickListener);
		holder.iv_alarm_voice_play.setOnClickListener(onPlayClickListener);

		return convertView;
	}

	/**
	 * Holds the row's child views, found once at inflation and stored as the row's tag.
	 */
	public static class ViewHolder {
		ImageView iv_alarm_photo; // 封面图片
		ImageView progress_alarm_item; // 视频播放进度条
		VideoView vv_alarm_video; // 视频播放面板
		TextView tv_alarm_time; // 信息提醒时间
		ImageView iv_alarm_video_play; // 播放视频按钮
		ImageView iv_alarm_voice_play; // 播放语音按钮
		ImageView iv_alarm_avatar; // 发信人头像
	}

}
