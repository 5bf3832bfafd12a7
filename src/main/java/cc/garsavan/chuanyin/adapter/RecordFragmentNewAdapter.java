/*
 * Builds each row of a notice list, inflating the row layout only for new views and caching its
 * children in a ViewHolder kept as the view's tag. For each position, getView first hides the
 * optional receiver and audio views, then fills the time, text and voice button from the Notice
 * and picks colours and backgrounds from the sender's sex value. The receiver type then switches
 * the layout: types 1 and 2 keep the sender avatar, type 2 also shows up to two receiver avatars,
 * and type 3 hides the avatar block. Taps on avatars and the voice button go to the inherited
 * listener with Action.AVATAR or Action.AUDIO.
 */
package cc.garsavan.chuanyin.adapter;

import android.annotation.SuppressLint;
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
import cc.garsavan.chuanyin.activity.UserinfoActivity;
import cc.garsavan.chuanyin.app.MyApplication;
import cc.garsavan.chuanyin.entity.Notice;
import cc.garsavan.chuanyin.entity.UserInfo;
import cc.garsavan.chuanyin.port.OnViewClickListener.Action;
import cc.garsavan.chuanyin.util.Utils;

import java.util.List;

/**发声录音频界面分页适配器
 *
 *
 */
@SuppressWarnings("unused")
public class RecordFragmentNewAdapter  extends BasicAdapter<Notice>{

	/**
	 * Hands the notice list and context to the base adapter; getView reads them back through the
	 * inherited list and context fields.
	 */
	public RecordFragmentNewAdapter(List<Notice> list, Context context) {
		super(list, context);
	}

	@SuppressLint({ "InflateParams", "ResourceAsColor" })
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Child lookups happen only when a row is first inflated; a recycled row reuses the holder
		// stored in its tag, so findViewById runs once per view, not once per bind.
		if(convertView == null){
			holder = new ViewHolder();
			// With a null parent the inflater attaches nothing and ignores the root's XML layout
			// params, which is why the InflateParams lint check is suppressed; relative_info and
			// the voice button get params in code further down.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_chat_list, null);
			holder.container_avatar = convertView.findViewById(R.id.container_avatar);
			holder.relative_info = (RelativeLayout) convertView.findViewById(R.id.relative_info);
			holder.button_item_voice = (TextView) convertView.findViewById(R.id.button_item_voice);
			holder.imageView_avatar_circle = (ImageView) convertView.findViewById(R.id.imageView_avatar_circle);
			holder.imageView_avatar_img = (ImageView) convertView.findViewById(R.id.imageView_avatar_img);
			holder.imageView_avatar_line1 = (ImageView) convertView.findViewById(R.id.imageView_avatar_line1);
			holder.imageView_to_avatar1 = (ImageView) convertView.findViewById(R.id.imageView_to_avatar1);
			holder.imageView_to_img1 = (ImageView) convertView.findViewById(R.id.imageView_to_img1);
			holder.imageView_avatar_line2 = (ImageView) convertView.findViewById(R.id.imageView_avatar_line2);
			holder.imageView_to_avatar2 = (ImageView) convertView.findViewById(R.id.imageView_to_avatar2);
			holder.imageView_to_img2 = (ImageView) convertView.findViewById(R.id.imageView_to_img2);
			holder.text_item_time = (TextView) convertView.findViewById(R.id.text_item_time);
			holder.imageView_item_audio = (ImageView) convertView.findViewById(R.id.imageView_item_audio);
			holder.text_item_content = (TextView) convertView.findViewById(R.id.text_item_content);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Every optional view is reset before binding, because a recycled row may still show
		// receiver avatars or the audio image from the notice it held before; the branches below
		// only turn on what the current notice needs.
		holder.container_avatar.setVisibility(View.VISIBLE);
		holder.imageView_item_audio.setVisibility(View.GONE);
		holder.imageView_avatar_line1.setVisibility(View.GONE);
		holder.imageView_to_avatar1.setVisibility(View.GONE);
		holder.imageView_to_img1.setVisibility(View.GONE);
		holder.imageView_avatar_line2.setVisibility(View.GONE);
		holder.imageView_to_avatar2.setVisibility(View.GONE);
		holder.imageView_to_img2.setVisibility(View.GONE);
		
		// getView relies on position being inside list and on every notice carrying a UserInfo,
		// since getSex and getHeadPicAddr are called on it directly.
		final Notice notice = list.get(position);
		int  voiceDuration = notice.getVoiceDuration();
		final String voiceAddr = notice.getVoiceAddr();
		String content = notice.getContent();
		int toType = notice.getToType();
		final UserInfo userInfo = notice.getUserInfo();
		
		
		/***************  字  voiceDuration  time ****************/
		holder.button_item_voice.setText(voiceDuration+"”");
		// The duration label is always set, so 12 is shown as 12”, but the button is visible only
		// when there is a voice address; INVISIBLE rather than GONE keeps its space in the row.
		if (null != voiceAddr && voiceAddr.length() > 0) {
			holder.button_item_voice.setVisibility(View.VISIBLE);
		}else{ 
			holder.button_item_voice.setVisibility(View.INVISIBLE);
		}
		String noticeTime = notice.getNoticeTime();
		holder.text_item_time.setText(Utils.getMonthToMinute(noticeTime));
		// A null or empty content hides the text view entirely; the same content test later picks
		// the type 1 and type 3 backgrounds and the row's top margin.
		if (null != content && content.length() > 0) {
			holder.text_item_content.setText(notice.getContent());
			holder.text_item_content.setVisibility(View.VISIBLE);
		}else {
			holder.text_item_content.setVisibility(View.GONE);
		}
		
		/***************  头像  用户信息 ****************/
		MyApplication.setAvatarImage(userInfo.getHeadPicAddr(), holder.imageView_avatar_img, true, null);
		// Sex 1 and 2 set the avatar ring, the left or right voice button, the text colour and a
		// content background; any other value sets none of these here, and the receiver-type
		// branches below may replace the background again.
		if (userInfo.getSex() == 1) {
			holder.imageView_avatar_circle.setImageResource(2130837852);
			holder.button_item_voice.setBackgroundResource(R.drawable.btn_voice_left);
			holder.text_item_content.setTextColor(context.getResources().getColor(R.color.chartlet_text_male));
			convertView.setBackgroundResource(R.drawable.bg_chartlet_content_from);
		}else if (userInfo.getSex() == 2) {
			holder.imageView_avatar_circle.setImageResource(2130837853);
			holder.button_item_voice.setBackgroundResource(R.drawable.btn_voice_right);
			holder.text_item_content.setTextColor(context.getResources().getColor(R.color.chartlet_text_female));
			convertView.setBackgroundResource(R.drawable.bg_chartlet_content_from_female);
		}
		
		/***************  接收者  ****************/
		if (toType == 1){
			// In type 1 the text decides the bubble: with text it keeps the content background
			// already set for the sender's sex, and without text it switches to the matching voice
			// background.
			if (notice.getUserInfo().getSex() == 1) {
				if (null != content && content.length() > 0) {
					if(content.length() > 0){
						convertView.setBackgroundResource(R.drawable.bg_chartlet_content_from);
					}
				}else {
					convertView.setBackgroundResource(R.drawable.bg_chartlet_voice_from);
				}
			}else if (notice.getUserInfo().getSex() == 2) {
				if (null != content && content.length() > 0) {
					if(content.length() > 0){
						convertView.setBackgroundResource(R.drawable.bg_chartlet_content_from_female);
					}
				}else {
					convertView.setBackgroundResource(R.drawable.bg_chartlet_voice_from_female);
				}
			}
		} else if (toType == 2){
			// Type 2 always uses the content background for the sender's sex, whether or not the
			// notice has text.
			if (notice.getUserInfo().getSex() == 1) {
				convertView.setBackgroundResource(R.drawable.bg_chartlet_content_from);
			}else if (notice.getUserInfo().getSex() == 2) {
				convertView.setBackgroundResource(R.drawable.bg_chartlet_content_from_female);
			}
			final List<UserInfo> receivers = notice.getReceivers();
			// Exactly one receiver fills only the first slot; two or more fill both slots with the
			// first two receivers, and any further receivers are not shown. An empty list shows no
			// receiver avatars, since the reset above hid them all.
			if (receivers.size() == 1) {
				holder.imageView_avatar_line1.setVisibility(View.VISIBLE);
				holder.imageView_to_avatar1.setVisibility(View.VISIBLE);
				holder.imageView_to_img1.setVisibility(View.VISIBLE);
				holder.imageView_avatar_line2.setVisibility(View.GONE);
				holder.imageView_to_avatar2.setVisibility(View.GONE);
				holder.imageView_to_img2.setVisibility(View.GONE);
				MyApplication.setAvatarImage(receivers.get(0).getHeadPicAddr(), holder.imageView_to_img1, true, null);
				// The receiver's sex picks the small ring image; any other value leaves the image
				// the slot last had.
				if (receivers.get(0).getSex() == 1) {
					holder.imageView_to_avatar1.setImageResource(R.drawable.bg_male_small);
				}else if (receivers.get(0).getSex() == 2) {
					holder.imageView_to_avatar1.setImageResource(R.drawable.bg_female_small);
				}
				
				// 发给别人头像 事件
				holder.imageView_to_img1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						 // The listener is read when tapped, not when bound, so a listener set
						 // after binding still receives the tap along with UserinfoActivity and
						 // the first receiver.
						 if(listener != null){
								listener.onViewClick(UserinfoActivity.class, receivers.get(0), null, null, null,
										Action.AVATAR);
							}
					}
				});
				
			}else if (receivers.size() >= 2) {
				holder.imageView_avatar_line1.setVisibility(View.VISIBLE);
				holder.imageView_to_avatar1.setVisibility(View.VISIBLE);
				holder.imageView_to_img1.setVisibility(View.VISIBLE);
				holder.imageView_avatar_line2.setVisibility(View.VISIBLE);
				holder.imageView_to_avatar2.setVisibility(View.VISIBLE);
				holder.imageView_to_img2.setVisibility(View.VISIBLE);
				MyApplication.setAvatarImage(receivers.get(0).getHeadPicAddr(), holder.imageView_to_img1, true, null);
				if (receivers.get(0).getSex() == 1) {
					holder.imageView_to_avatar1.setImageResource(R.drawable.bg_male_small);
				}else if (receivers.get(0).getSex() == 2) {
					holder.imageView_to_avatar1.setImageResource(R.drawable.bg_female_small);
				}
				MyApplication.setAvatarImage(receivers.get(1).getHeadPicAddr(), holder.imageView_to_img2, true, null);
				if (receivers.get(1).getSex() == 1) {
					holder.imageView_to_avatar2.setImageResource(R.drawable.bg_male_small);
				}else if (receivers.get(1).getSex() == 2) {
					holder.imageView_to_avatar2.setImageResource(R.drawable.bg_female_small);
				}
				// 发给别人头像 事件
				holder.imageView_to_img1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						 if(listener != null){
								listener.onViewClick(UserinfoActivity.class, receivers.get(0), null, null, null,
										Action.AVATAR);
							}
					}
				});
				// Each bind replaces the click handlers left by the previous binding, so a
				// recycled row always opens the profiles of its current receivers.
				holder.imageView_to_img2.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						 if(listener != null){
								listener.onViewClick(UserinfoActivity.class, receivers.get(1), null, null, null,
										Action.AVATAR);
							}
					}
				});
			}
			
		}else if (toType == 3 ){
			// Type 3 hides the whole avatar block and picks the background from text length alone.
			holder.container_avatar.setVisibility(View.GONE);
	// 字长15字以内 下形对话框
			if (null != content && content.length() > 0) {
				// Fewer than 15 characters uses the short public bubble and 15 or more the centred
				// one, e.g. a 20-character text gets bg_public_chartlet_center; no text uses the
				// public voice bubble.
				if(content.length() > 0  && content.length()<15){
					convertView.setBackgroundResource(R.drawable.bg_public_chartlet);
				}else if(content.length() >= 15){
					convertView.setBackgroundResource(R.drawable.bg_public_chartlet_center);
				}
			}else {
				convertView.setBackgroundResource(R.drawable.bg_public_chartlet_voice);
			}
			// This replaces the sex-based text colour set earlier, so every type 3 row uses the
			// same colour.
			holder.text_item_content.setTextColor(context.getResources().getColor(R.color.center_text));
			
		}
		
		// New params objects are built on every bind, so sizes and margins from a recycled row
		// never carry over.
		android.widget.LinearLayout.LayoutParams Params = new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Rows with text, or type 2 rows with receiver avatars, get a 3.7dp top margin on the info
		// block and a 78 by 32dp voice button; voice-only rows get 10dp and an 85 by 37dp button.
		// Both cases align the button to the right edge and centre it vertically.
		if ((null != content && content.length() > 0) || toType == 2) {
			Params.setMargins(0, Utils.dp2Px(context, 3.7f), 0, 0);
			android.widget.RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(Utils.dp2Px(context, 78), Utils.dp2Px(context, 32));
			rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			rlp.addRule(RelativeLayout.CENTER_VERTICAL);
			holder.button_item_voice.setLayoutParams(rlp);
		}else {
			Params.setMargins(0, Utils.dp2Px(context, 10f), 0, 0);
			android.widget.RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(Utils.dp2Px(context, 85), Utils.dp2Px(context, 37));
			rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			rlp.addRule(RelativeLayout.CENTER_VERTICAL);
			holder.button_item_voice.setLayoutParams(rlp);
		}
		holder.relative_info.setLayoutParams(Params);
		
		// A final copy lets the click handler capture the holder, so the tap hands this row's
		// audio image to the listener along with the voice address.
		final ViewHolder mHolder = holder;
		holder.button_item_voice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only a non-empty voice address is sent, with Action.AUDIO; the empty-string test
				// matches the one that made the button visible.
				if (null != voiceAddr && !voiceAddr.equals("")) {
					listener.onViewClick(null, null, mHolder.imageView_item_audio, voiceAddr, null, Action.AUDIO);
				}
			}
		});
		//发声人头像 事件
		holder.imageView_avatar_img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// notice is captured when the row is bound, and its UserInfo is read again at tap
				// time to open the sender's profile.
				if(listener != null){
					listener.onViewClick(UserinfoActivity.class, notice.getUserInfo(), null, null, null,
							Action.AVATAR);
				}
			}
		});
		
		return convertView;
	}
	
	/**
	 * Child views of one row, looked up once at inflation and kept in the row's tag; as a
	 * non-static inner class, each holder also keeps a reference to the adapter.
	 */
	class ViewHolder {
		RelativeLayout relative_info;
		
		TextView button_item_voice;
		TextView text_item_time;
		TextView text_item_content;
		
		ImageView imageView_avatar_circle;
		ImageView imageView_avatar_img;
		ImageView imageView_avatar_line1;
		ImageView imageView_to_avatar1;
		ImageView imageView_to_img1;
		ImageView imageView_avatar_line2;
		ImageView imageView_to_avatar2;
		ImageView imageView_to_img2;
		ImageView imageView_item_audio;

		/**
		 * Held as a plain View because only its visibility changes: type 3 hides it and every
		 * other bind shows it again.
		 */
		View container_avatar;
	}
	
}
