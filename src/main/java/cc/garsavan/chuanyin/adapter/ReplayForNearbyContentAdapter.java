/*
 * Binds reply rows in a detail list: each row shows the replier's avatar, age, name, save time and
 * voice length, styled by sex, and runs an animation on rows whose reply is flagged by
 * isPlyaerOver. Views are inflated once and cached in a ViewHolder that also keeps the layout's
 * original drawables and colours, so a row whose sex is neither 1 nor 2 goes back to that default.
 * Avatar taps go to the inherited listener, voice taps go by position to the listener given to
 * setItemPlayerListener, and the last row hides its divider.
 */
package cc.garsavan.chuanyin.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.garsavan.chuanyin.R;
import cc.garsavan.chuanyin.activity.UserinfoActivity;
import cc.garsavan.chuanyin.app.MyApplication;
import cc.garsavan.chuanyin.entity.ContentDetailForNearby.Replay;
import cc.garsavan.chuanyin.port.OnItemApplayPlayerListener;
import cc.garsavan.chuanyin.port.OnViewClickListener.Action;
import cc.garsavan.chuanyin.util.Utils;

import java.util.List;

public class ReplayForNearbyContentAdapter extends BasicAdapter<Replay>{
	private static final String TAG = "ReplayForNearbyContentAdapter";
	/**
	 * Holds only the animation of the most recently bound flagged row; each bind that starts one
	 * overwrites it.
	 */
	private AnimationDrawable animationDrawable;
	
	/**
	 * Null until setItemPlayerListener is called; voice taps before then do nothing.
	 */
	OnItemApplayPlayerListener itemPlayerListener = null;
	
	public ReplayForNearbyContentAdapter(List<Replay> list, Context context) {
		super(list, context);
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		ViewHolder holder = null;
		// When list is null no row is built and null is returned.
		if(list != null){
			if(convertView == null){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_location_detail_to_list_, null);
				holder.imageView_detailitem_avatar = (ImageView) convertView
						.findViewById(R.id.imageView_detailitem_avatar);
				holder.imageView_detailitem_circle = (ImageView) convertView
						.findViewById(R.id.imageView_detailitem_circle);
				holder.imageView_detailitem_sex = (ImageView) convertView
						.findViewById(R.id.imageView_detailitem_sex);
				holder.text_detailitem_age = (TextView) convertView
						.findViewById(R.id.text_detailitem_age);
				holder.text_detailitem_name = (TextView) convertView
						.findViewById(R.id.text_detailitem_name);
				holder.text_detailitem_time = (TextView) convertView
						.findViewById(R.id.text_detailitem_time);
				holder.text_detailitem_voicelength = (TextView) convertView
						.findViewById(R.id.text_detailitem_voicelength);
				holder.imageView_detailitem_audio = (ImageView) convertView
						.findViewById(R.id.imageView_detailitem_audio);
				holder.liner = convertView
						.findViewById(R.id.liner);
				// The layout's own drawables and colours are captured right after inflation,
				// before any binding restyles the views; a recycled view would already carry
				// another row's styling.
				holder.circleDefault = holder.imageView_detailitem_circle.getDrawable();
				holder.sexDefault = holder.imageView_detailitem_sex.getDrawable();
				holder.ageColorsDefault = holder.text_detailitem_age.getTextColors();
				holder.nameColorsDefault = holder.text_detailitem_name.getTextColors();
				holder.voiceBgDefault = holder.text_detailitem_voicelength.getBackground();
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			Log.i(TAG, "==position:"+position);
			
			final Replay replay = list.get(position);
			// Prefixing an empty string turns the int age into text; passing the int alone would
			// call setText(int) and look it up as a string resource.
			holder.text_detailitem_age.setText(""+replay.getUserInfo().getAge());
			holder.text_detailitem_name.setText(replay.getUserInfo().getNickName());
			holder.text_detailitem_time.setText(Utils.getDateChage(replay.getSaveTime(), 1));
			// Leading spaces pad the label, so 8 is shown as four spaces then 8”.
			holder.text_detailitem_voicelength.setText("    "+replay.getVoiceDuration()+"”");
			// The background is set before getBackground so the cast sees the anim_voice_nearby
			// drawable; rows without the flag hide the image, so a recycled row never keeps a
			// previous animation visible.
			if(replay.isPlyaerOver()){
				holder.imageView_detailitem_audio.setVisibility(View.VISIBLE);
				holder.imageView_detailitem_audio.setBackgroundResource(R.drawable.anim_voice_nearby);
				animationDrawable = (AnimationDrawable) holder.imageView_detailitem_audio.getBackground();
				animationDrawable.start();
			}else{
				holder.imageView_detailitem_audio.setVisibility(View.INVISIBLE);
			}
			
			if(replay.getUserInfo().getSex() == 2){
				holder.imageView_detailitem_circle.setImageResource(R.drawable.avatar_female_circle);
				holder.imageView_detailitem_sex.setImageResource(2130837759);
				holder.text_detailitem_age.setTextColor(context.getResources().getColor(R.color.friend_text_female));
				holder.text_detailitem_name.setTextColor(context.getResources().getColor(R.color.friend_text_female));
				holder.text_detailitem_voicelength.setBackgroundResource(R.drawable.btn_voice_right);
			}else if(replay.getUserInfo().getSex() == 1){
				holder.imageView_detailitem_circle.setImageResource(R.drawable.avatar_male_circle);
				holder.imageView_detailitem_sex.setImageResource(2130837562);
				holder.text_detailitem_age.setTextColor(context.getResources().getColor(R.color.friend_text_male));
				holder.text_detailitem_name.setTextColor(context.getResources().getColor(R.color.friend_text_male));
				holder.text_detailitem_voicelength.setBackgroundResource(R.drawable.btn_voice_left);
			}else{
				// Any other sex value restores the defaults captured at inflation, so a recycled
				// row does not keep the previous row's colours or icons.
				holder.imageView_detailitem_circle.setImageDrawable(holder.circleDefault);
				holder.imageView_detailitem_sex.setImageDrawable(holder.sexDefault);
				holder.text_detailitem_age.setTextColor(holder.ageColorsDefault);
				holder.text_detailitem_name.setTextColor(holder.nameColorsDefault);
				holder.text_detailitem_voicelength.setBackgroundDrawable(holder.voiceBgDefault);
			}
			
			MyApplication.setAvatarImage(replay.getUserInfo().getHeadPicAddr(), holder.imageView_detailitem_avatar, true, null);
			
			// replay is captured per bind, so a recycled row opens the profile of the reply it
			// currently shows.
			holder.imageView_detailitem_avatar.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					listener.onViewClick(UserinfoActivity.class, replay.getUserInfo(), null, null,
							null,Action.AVATAR);
				}
			});
			// The handler captures the position this row was bound with; rebinding the view
			// replaces it with the new position.
			holder.text_detailitem_voicelength.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(itemPlayerListener != null){
						itemPlayerListener.startPlayer(position);
					}
				}
			});
			
			// The divider is set both ways on every bind, since a view last used for the final row
			// arrives with it hidden.
			if (position == list.size()-1){
				holder.liner.setVisibility(View.GONE);
			}else {
				holder.liner.setVisibility(View.VISIBLE);
			}
		}else {
			convertView = null;
		}
		
		return convertView;
	}
	
	/**
	 * Read at tap time, so it can be set or replaced after rows are bound; passing null turns
	 * voice taps off.
	 */
	public void setItemPlayerListener(OnItemApplayPlayerListener itemPlayerListener) {
		this.itemPlayerListener = itemPlayerListener;
	}
	
	//Location_Detail_To 的Item
	class ViewHolder{
		ImageView imageView_detailitem_avatar;
		ImageView imageView_detailitem_circle;
		ImageView imageView_detailitem_sex;
		TextView text_detailitem_age;
		TextView text_detailitem_name;
		TextView text_detailitem_time;
		TextView text_detailitem_voicelength;
		ImageView imageView_detailitem_audio;
		/**
		 * Layout defaults captured once per inflated row, used to restore rows whose sex is
		 * neither 1 nor 2.
		 */
		Drawable circleDefault;
		Drawable sexDefault;
		ColorStateList ageColorsDefault;
		ColorStateList nameColorsDefault;
		Drawable voiceBgDefault;
		
		/**
		 * Divider below the row, hidden only at the last position.
		 */
		View liner;
	}
	
}
