/*
 * Builds the main screen's cards, one per FaceInfo, each showing a picture with a play control for
 * video or voice and, for unanswered faces, a reply button. Views are recycled through a
 * ViewHolder tag, and every call resets size, visibilities and listeners for the current position.
 * Tapping play first runs setFaceIsRead, which deletes the face from MySqLite, reloads
 * MyApplication's face list and redraws badges, then hands the card's views to NewMainActivity to
 * play. The context is cast to NewMainActivity and to Activity, so it must be that activity.
 */
package cc.garsavan.chuanyin.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;

import cc.garsavan.chuanyin.R;
import cc.garsavan.chuanyin.activity.NewMainActivity;
import cc.garsavan.chuanyin.app.MyApplication;
import cc.garsavan.chuanyin.camera.ui.record.widget.VideoView;
import cc.garsavan.chuanyin.database.MySqLite;
import cc.garsavan.chuanyin.entity.FaceInfo;
import cc.garsavan.chuanyin.fragment.DefineCameraBaseFragment;
import cc.garsavan.chuanyin.util.Utils;

import java.util.List;

import org.lasque.tusdk.core.utils.hardware.CameraHelper;
import org.lasque.tusdk.impl.components.base.TuSdkHelperComponent;

public class MainCardAdapter extends CardAdapter<FaceInfo> {

	public MainCardAdapter(List<FaceInfo> list, Context context) {
		super(list, context);
	}

	@Override
	public View getCardView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_cardview, null);
			viewHolder.btn_cardmain_reply = (Button) convertView
					.findViewById(R.id.btn_cardmain_reply);
			viewHolder.iv_cardmain_pic = (ImageView) convertView
					.findViewById(R.id.iv_cardmain_pic);
			viewHolder.vv_cardmain_video = (VideoView) convertView
					.findViewById(R.id.vv_cardmain_video);
			viewHolder.iv_play_video = (ImageView) convertView
					.findViewById(R.id.iv_play_video);
			viewHolder.iv_play_voice = (ImageView) convertView
					.findViewById(R.id.iv_play_voice);
			viewHolder.pb_cardmain_item = (ImageView) convertView
					.findViewById(R.id.iv_main_item_progress);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Width fills the parent while height is the display width minus 10 dp per side; e.g. 1080
		// px with 10 dp as 30 px gives a height of 1020 px.
		int widths = Utils.getDisplayWidth(context)
				- Utils.dip2px(10, context) * 2;
		android.widget.AbsListView.LayoutParams param = new android.widget.AbsListView.LayoutParams(
				android.widget.AbsListView.LayoutParams.FILL_PARENT, widths);
		convertView.setLayoutParams(param);

		final FaceInfo info = list.get(position);

		// Reset to hidden on every bind so a recycled card starts without it.
		viewHolder.pb_cardmain_item.setVisibility(View.INVISIBLE);
		// 加载图片
		MyApplication.setImage(info.getPicAddr(), viewHolder.iv_cardmain_pic,
				true, null);
		// 隐藏视频播放控件
		viewHolder.vv_cardmain_video.setVisibility(View.INVISIBLE);
		
        // Any value other than "1", null included, is treated as voice.
        if("1".equals(info.getFaceWay())){//视频传音
        	viewHolder.iv_play_video.setVisibility(View.VISIBLE);
        	viewHolder.iv_play_voice.setVisibility(View.GONE);
		}else{//声音传音 
			viewHolder.iv_play_video.setVisibility(View.GONE);
			viewHolder.iv_play_voice.setVisibility(View.VISIBLE);
		}

		// Any value other than "0" hides the reply button; equals is called on the FaceInfo value,
		// so it must not be null.
		if (info.getIsReave().equals("0")) {// 0表示未回复
			viewHolder.btn_cardmain_reply.setVisibility(View.VISIBLE);
		} else {
			viewHolder.btn_cardmain_reply.setVisibility(View.GONE);
		}
		// 设置监听事件
		OnClickListener listener=new OnClickListener() {
			@Override
			public void onClick(View v) {
			     // The face is marked read before playback starts.
			     setFaceIsRead(position);
				if (context != null) {// 播放视频或声音
					if("1".equals(info.getFaceWay())){//视频传音
						((NewMainActivity) context).playVideo(
								list.get(position).getVideoAddr(),
								viewHolder.vv_cardmain_video,
								viewHolder.iv_play_video,
								viewHolder.iv_cardmain_pic);
					}else{//声音传音
						((NewMainActivity) context).playVoice(
								viewHolder.pb_cardmain_item,list.get(position).getVoiceAddr(), list.get(position).getVoiceDuration(),viewHolder.iv_play_voice);
					}
				  
				}
			}
		};
		
		viewHolder.iv_play_video.setOnClickListener(listener);
		viewHolder.iv_play_voice.setOnClickListener(listener);
		// 回复：打开相机回复换脸，带上这张脸的id作为senderId
		viewHolder.btn_cardmain_reply.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// The face's senderFaceId is passed under the key senderId, and the fragment is
				// built with the action string action_replay_swapface_picture.
				bundle.putInt("senderId", info.getSenderFaceId());
				DefineCameraBaseFragment fragment = new DefineCameraBaseFragment("action_replay_swapface_picture");
				fragment.setBundle(bundle);
				// The camera screen is opened only when showAlertIfNotSupportCamera returns false.
				if (!CameraHelper.showAlertIfNotSupportCamera(context)) {
					new TuSdkHelperComponent((Activity) context).presentModalNavigationActivity(fragment, true);
				}
			}
		});

		return convertView;
	}

	/**
	 * 更改底牌是否已读
	 */
    protected void setFaceIsRead(int position) {
		// 播放过即已读：移出未读表和应用的小脸列表；卡片留到主界面重新加载，仍可回复
		MySqLite.getInstance(context).delete(String.valueOf(list.get(position).getSenderFaceId()));
		// The app-wide list is reloaded in full from the database after the delete, so it reflects
		// the removal before showBadges runs.
		MyApplication.getInstance().setFaceInfos(MySqLite.getInstance(context).getAllFaceList());
		((NewMainActivity) context).showBadges();
	}
	/**
	 * Caches one card's child views; kept in the view tag so a recycled card skips the lookups.
	 */
	class ViewHolder {
		private Button btn_cardmain_reply;
		ImageView iv_cardmain_pic;
		VideoView vv_cardmain_video;
		ImageView pb_cardmain_item;
		ImageView iv_play_video, iv_play_voice;
	}

}
