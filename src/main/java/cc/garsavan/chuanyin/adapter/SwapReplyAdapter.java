/*
 * Builds the list rows for a set of SwapReply items. Each row shows the receiver's avatar, name
 * and an age badge styled by sex, above a square media area. That area shows a photo with a video
 * or voice play button, or a burn-after-read image once the reply is marked destroyed. Tapping a
 * play button first calls setReplyIsRead, which updates the list item, the shared unread count in
 * MyApplication and the server. It then hands playback to the hosting context, which must be a
 * RecordActivity.
 */
package cc.garsavan.chuanyin.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.garsavan.chuanyin.R;
import cc.garsavan.chuanyin.activity.RecordActivity;
import cc.garsavan.chuanyin.activity.UserinfoActivity;
import cc.garsavan.chuanyin.app.MyApplication;
import cc.garsavan.chuanyin.camera.ui.record.widget.VideoView;
import cc.garsavan.chuanyin.entity.SwapReply;
import cc.garsavan.chuanyin.entity.UserInfo;
import cc.garsavan.chuanyin.port.HttpResponse;
import cc.garsavan.chuanyin.util.HttpResponseHandler;
import cc.garsavan.chuanyin.util.Utils;

import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class SwapReplyAdapter extends BasicAdapter<SwapReply> {
	/**
	 * Target for the server reply to the read report; when it is null (two-argument constructor),
	 * setReplyIsRead does nothing and taps only start playback.
	 */
	private HttpResponse response;

	public SwapReplyAdapter(List<SwapReply> list, Context context) {
		super(list, context);
	}

	public SwapReplyAdapter(List<SwapReply> list, Context context,
			HttpResponse response) {
		this(list, context);
		this.response = response;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Child views are looked up once per inflated row and kept in the row's tag; recycled rows
		// reuse them, so any state not set below stays from the item the row last showed.
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_fragment_swapreply, null);
			holder.vv_item_video = (VideoView) convertView
					.findViewById(R.id.vv_item_video);
			holder.iv_item_photo = (ImageView) convertView
					.findViewById(R.id.iv_item_photo);
			holder.iv_video_play = (ImageView) convertView
					.findViewById(R.id.iv_video_play);
			holder.iv_voice_play = (ImageView) convertView
					.findViewById(R.id.iv_voice_play);
			holder.iv_reply_avatar = (ImageView) convertView
					.findViewById(R.id.iv_reply_avatar);
			holder.iv_reply_face = (ImageView) convertView
					.findViewById(R.id.iv_reply_face);
			holder.tv_reply_name = (TextView) convertView
					.findViewById(R.id.tv_reply_name);
			holder.tv_reply_age = (TextView) convertView
					.findViewById(R.id.tv_reply_age);
			holder.progress_record_item = (ImageView) convertView
					.findViewById(R.id.iv_main_item_progress);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Hidden on every bind so a recycled row does not show the voice progress of its previous
		// item.
		holder.progress_record_item.setVisibility(View.INVISIBLE);
		// The media area is a square as wide as the screen less a 20dp margin: if dip2px(20)
		// returns 60 on a 1080-pixel-wide screen, both views get 1020 by 1020.
		int width = Utils.getDisplayWidth(context)
				- Utils.dip2px(20, context);
		int height = width;
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				width, height);
		// The video and photo views share these params, so they overlap at the same left-aligned
		// spot and the photo can act as the video's cover.
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		holder.vv_item_video.setLayoutParams(layoutParams);
		holder.iv_item_photo.setLayoutParams(layoutParams);
		final SwapReply reply = list.get(position);
		final UserInfo userinfo = reply.getReceiverUserInfo();

		if (userinfo != null) {
			MyApplication.setAvatarImage(userinfo.getHeadPicAddr(),
					holder.iv_reply_avatar, true, null);
			holder.tv_reply_name.setText(userinfo.getNickName());
			holder.tv_reply_age.setText("" + userinfo.getAge());
			// setCompoundDrawables draws with the drawable's own bounds, so each icon needs
			// setBounds first or it would have zero size.
			Drawable manDrawable = context.getResources().getDrawable(
					R.drawable.swap_boy);
			manDrawable.setBounds(0, 0, manDrawable.getMinimumWidth(),
					manDrawable.getMinimumHeight());
			Drawable girlDrawable = context.getResources().getDrawable(
					R.drawable.swap_girl);
			girlDrawable.setBounds(0, 0, girlDrawable.getMinimumWidth(),
					girlDrawable.getMinimumHeight());
			// Sex 1 gets the boy icon and background, 2 the girl ones; any other value leaves the
			// badge's icon and background as they were.
			if (userinfo.getSex() == 1) {
				holder.tv_reply_age.setCompoundDrawables(manDrawable, null,
						null, null);
				holder.tv_reply_age.setCompoundDrawablePadding(Utils.dip2px(5,
						context));
				holder.tv_reply_age.setBackgroundResource(R.drawable.swap_boy_bg);
			} else if (userinfo.getSex() == 2) {
				holder.tv_reply_age.setCompoundDrawables(girlDrawable, null,
						null, null);
				holder.tv_reply_age.setCompoundDrawablePadding(Utils.dip2px(5,
						context));
				holder.tv_reply_age.setBackgroundResource(R.drawable.swap_girl_bg);
			}

			// Set after setBackgroundResource because applying a background can replace the view's
			// padding with the drawable's.
			holder.tv_reply_age.setPadding(Utils.dip2px(5, context),
					0, Utils.dip2px(5, context), 0);

		}
		// equals is called on isDestroy, getFaceWay and getIsRead values, so these must never be
		// null for any item.
		final String isDestroy = reply.getIsDestroy();
		
		Log.e(isDestroy, "==isRead:" + reply.getIsRead() + ";" + "isDestroy"
				+ isDestroy);
		final String isOpenDestroy = reply.getIsOpenDestroy();

		// "0" means the reply is not yet burned: face way "1" shows video, cover photo and video
		// button; "2" shows the photo with the voice button. Other face ways keep the recycled
		// visibility.
		if (isDestroy.equals("0"))  {
			if (reply.getFaceWay().equals("1")) {
				holder.vv_item_video.setVisibility(View.VISIBLE);
				holder.iv_item_photo.setVisibility(View.VISIBLE);
				holder.iv_video_play.setVisibility(View.VISIBLE);
				holder.iv_voice_play.setVisibility(View.INVISIBLE);
			} else if (reply.getFaceWay().equals("2")) {
				holder.vv_item_video.setVisibility(View.INVISIBLE);
				holder.iv_item_photo.setVisibility(View.VISIBLE);
				holder.iv_video_play.setVisibility(View.INVISIBLE);
				holder.iv_voice_play.setVisibility(View.VISIBLE);
			}
			MyApplication.setImage(Utils.getBigPic(reply.getPicAddr()), holder.iv_item_photo,
					true, null);

		} else {// 开启阅后即焚，视频、语音设置不可点击，显示火焰

			holder.iv_video_play.setVisibility(View.INVISIBLE);
			holder.vv_item_video.setVisibility(View.INVISIBLE);
			holder.iv_voice_play.setVisibility(View.INVISIBLE);
			holder.iv_item_photo.setImageResource(R.drawable.burn_after_read);

		}
		 if (reply.getIsRead().equals("1") && isDestroy.equals("1")) {
			 holder.iv_video_play.setVisibility(View.INVISIBLE);
				holder.vv_item_video.setVisibility(View.INVISIBLE);
				holder.iv_voice_play.setVisibility(View.INVISIBLE);
				holder.iv_item_photo.setImageResource(R.drawable.burn_after_read);
		}

		// One listener serves both play buttons; it picks video or voice from the reply's face
		// way, not from which button was tapped.
		OnClickListener onClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Marking read comes first, so the item's flags are already "1" while it plays and
				// the next bind of this row shows the burned image.
				setReplyIsRead(position);
				if (reply.getFaceWay().equals("1")) {
					if (context == null
							|| ((RecordActivity) context).isFinishing()) {

					} else {
						((RecordActivity) context).playVideo(
								reply.getVideoAddr(), holder.vv_item_video,
								holder.iv_video_play, holder.iv_item_photo,
								isOpenDestroy);
					}
				} else if (reply.getFaceWay().equals("2")) {
					// 播放录音
					if (context == null
							|| ((RecordActivity) context).isFinishing()) {
					} else {
						// The progress view's visibility serves as the play state: if it is
						// visible, the tap hides it and restores the voice icon; otherwise it
						// shows it with the pause icon. playVoice is called in both cases.
						if (holder.progress_record_item.getVisibility() == View.VISIBLE) {
							holder.progress_record_item
									.setVisibility(View.GONE);
							holder.iv_voice_play
									.setBackgroundResource(R.drawable.voice_big);
						} else {
							holder.progress_record_item
									.setVisibility(View.VISIBLE);
							holder.iv_voice_play
									.setBackgroundResource(R.drawable.pause_big);
						}
						((RecordActivity) context).playVoice(
								holder.progress_record_item,
								reply.getVoiceAddr(),
								reply.getVoiceDuration(), null,holder.iv_item_photo,
								isOpenDestroy,holder.iv_voice_play);
					}
				}
			}
		};
		holder.iv_voice_play.setOnClickListener(onClickListener);
		holder.iv_video_play.setOnClickListener(onClickListener);

		// Opens UserinfoActivity with the receiver's info passed as a Serializable under
		// "userinfo"; it may be null if the reply had none.
		holder.iv_reply_avatar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, UserinfoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("userinfo", userinfo);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
		holder.iv_reply_face.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		return convertView;
	}

	/**
	 * Holds the child views of one inflated row and is stored as that row's tag.
	 */
	class ViewHolder {
		VideoView vv_item_video;
		ImageView iv_item_photo;
		ImageView iv_video_play;
		ImageView iv_voice_play;
		private ImageView iv_reply_avatar;
		private ImageView iv_reply_face;
		private TextView tv_reply_name;
		private TextView tv_reply_age;
		ImageView progress_record_item;

	}

	/**
	 * Sets both flags to "1", lowers the global unread count by one if the reply was unread and
	 * reports the id to the server. The flags and report happen on every call, including repeat
	 * taps on a reply that is already read.
	 */
	protected void setReplyIsRead(int position) {
		if (response != null) {
			// "1".equals also counts a null flag as unread, so the shared count drops by one for
			// it.
			if (!"1".equals(list.get(position).getIsRead())) {
				MyApplication.getInstance().setUnReadReplyFace(
						MyApplication.getInstance().getUnReadReplyFace() - 1);
			}
			list.get(position).setIsRead("1");
			list.get(position).setIsDestroy("1");//查看即为阅后即焚
			RequestParams params = new RequestParams();
			// The request carries the current user's uuid and a JSON array that holds only this
			// reply's receiver face id.
			params.put("uuid", Utils.getUserInfo(context).getUuid());
			JSONArray array = new JSONArray();
			array.put(list.get(position).getReceiverFaceId());
			params.put("faceReplyIdListData", array);

			// Encoding or JSON failures are only printed; the local flags and the lowered unread
			// count stay changed.
			try {
				MyApplication
						.useHttp(context,
								params,
								"http://203.0.113.5/cyServer/changeFaceAction.do?reqCode=updateFaceReplyHadRead",
								new HttpResponseHandler(
										"http://203.0.113.5/cyServer/changeFaceAction.do?reqCode=updateFaceReplyHadRead",
										response, context));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}
}
