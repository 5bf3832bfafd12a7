/*
 * Renders each Notice as a record row with the sender's avatar, a time, a thumbnail, and either
 * video or voice controls, chosen by the notice's way. Playback is not done here: the click
 * handlers cast the adapter's context to RecordActivity and call its playVideo, playVoice and
 * stopAll. The adapter therefore must be built with a RecordActivity as its context. Rows are
 * recycled through a ViewHolder, so every bind first resets the progress indicator and voice icon
 * left over from the row's previous notice.
 */
package cc.garsavan.chuanyin.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.garsavan.chuanyin.R;
import cc.garsavan.chuanyin.activity.RecordActivity;
import cc.garsavan.chuanyin.activity.UserinfoActivity;
import cc.garsavan.chuanyin.app.MyApplication;
import cc.garsavan.chuanyin.camera.ui.record.widget.VideoView;
import cc.garsavan.chuanyin.entity.Notice;
import cc.garsavan.chuanyin.entity.UserInfo;
import cc.garsavan.chuanyin.util.Utils;

import java.util.List;

/**
 * 记录界面的数据适配器
 */
public class RecordFragmentAdapter extends BasicAdapter<Notice> {

    public RecordFragmentAdapter(List<Notice> list, Context context) {
        super(list, context);
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_fragment_record, null);
            holder.vv_alert_video = (VideoView) convertView.findViewById(R.id.vv_alert_video);
            holder.progress_alert_item = (ImageView) convertView.findViewById(R.id.iv_main_item_progress);
            holder.iv_alert_voice_photo = (ImageView) convertView.findViewById(R.id.iv_alert_voice_photo);
            holder.iv_alert_video_play = (ImageView) convertView.findViewById(R.id.iv_alert_video_play);
            holder.iv_alert_voice_play = (ImageView) convertView.findViewById(R.id.iv_alert_voice_play);
            holder.layout_item_alert_user = convertView.findViewById(R.id.layout_item_alert_user);
            holder.iv_alert_avatar = (ImageView) convertView.findViewById(R.id.iv_alert_avatar);
            holder.iv_alert_ring = (ImageView) convertView.findViewById(R.id.iv_alert_ring);
            holder.tv_alert_time = (TextView) convertView.findViewById(R.id.tv_alert_time);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Resetting these two views is needed because a recycled row may still show the playing
        // state of another notice. The voice click handler reads this visibility as its play flag.
        holder.progress_alert_item.setVisibility(View.GONE);
        holder.iv_alert_voice_play.setBackgroundResource(R.drawable.voice_big);
        // The media area is a square whose side is the display width minus 20dp. For example, on a
        // 1080px-wide screen where 20dp converts to 60px, the video and thumbnail are each 1020 by
        // 1020 pixels.
        int screenWeight = Utils.getDisplayWidth(context) - Utils.dip2px(20, context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWeight, screenWeight);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);// 左对齐
        // The same params object is applied to both the video view and the thumbnail, so they
        // overlap at the same size in the left-aligned area.
        holder.vv_alert_video.setLayoutParams(params);
        holder.iv_alert_voice_photo.setLayoutParams(params);

        // Each notice is expected to carry a UserInfo. The avatar, the click target and the
        // sex-based background all read it without a null check.
        final Notice notice = list.get(position);
        final UserInfo userInfo = notice.getUserInfo();
        // Sex 1 and 2 select the boy or girl background for the user strip. Any other value leaves
        // the background unchanged.
        MyApplication.setAvatarImage(userInfo.getHeadPicAddr(), holder.iv_alert_avatar, true, null);
        holder.tv_alert_time.setText(notice.getNoticeTime());
        if (userInfo.getSex() == 1) {
            holder.layout_item_alert_user.setBackgroundResource(R.drawable.my_alert_boy);
        } else if (userInfo.getSex() == 2) {
            holder.layout_item_alert_user.setBackgroundResource(R.drawable.my_alert_girl);
        }

        // 判断是否为视频 1-视频 other-音频
        if (notice.getNoticeWay().equals("1")) {
            // 视频和图片都显示出来
            holder.iv_alert_voice_photo.setVisibility(View.VISIBLE);
            // For video, the thumbnail stays visible under the video view and the video play
            // button, while the voice button is hidden. INVISIBLE is used rather than GONE, so the
            // layout keeps its space.
            holder.vv_alert_video.setVisibility(View.VISIBLE);
            holder.iv_alert_video_play.setVisibility(View.VISIBLE);
            holder.iv_alert_voice_play.setVisibility(View.INVISIBLE);
        } else {
            holder.iv_alert_voice_photo.setVisibility(View.VISIBLE);
            holder.vv_alert_video.setVisibility(View.INVISIBLE);
            holder.iv_alert_video_play.setVisibility(View.INVISIBLE);
            holder.iv_alert_voice_play.setVisibility(View.VISIBLE);
        }

        // 显示缩略图
        MyApplication.setImage(Utils.getBigPic(notice.getPicAddr()), holder.iv_alert_voice_photo, true, null);

        // 播放视频
        holder.iv_alert_video_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click does nothing when the hosting activity is finishing, which avoids
                // starting playback on a closing screen.
                if (context != null && !((RecordActivity) context).isFinishing()) {
                    ((RecordActivity) context).playVideo(notice.getVideoAddr(), holder.vv_alert_video,
                            holder.iv_alert_video_play, holder.iv_alert_voice_photo, null);
                }
            }
        });

        // 播放音频
        holder.iv_alert_voice_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context != null && !((RecordActivity) context).isFinishing()) {
                    // The visibility of the progress indicator serves as the row's playing flag. A
                    // click flips it and switches the icon between voice_big and pause_big, and
                    // only then hands the progress view and icon to playVoice.
                    if (holder.progress_alert_item.getVisibility() == View.VISIBLE) {
                        holder.progress_alert_item.setVisibility(View.GONE);
                        holder.iv_alert_voice_play.setBackgroundResource(R.drawable.voice_big);
                    } else {
                        holder.progress_alert_item.setVisibility(View.VISIBLE);
                        holder.iv_alert_voice_play.setBackgroundResource(R.drawable.pause_big);
                    }
                    ((RecordActivity) context).playVoice(holder.progress_alert_item, notice.getVoiceAddr(),
                            notice.getVoiceDuration(), null, null, null, holder.iv_alert_voice_play);
                }
            }
        });

        // 查看用户信息
        holder.iv_alert_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens UserinfoActivity with the sender's UserInfo passed as a Serializable extra
                // under the key "userinfo".
                Intent intent = new Intent();
                intent.setClass(context, UserinfoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("userinfo", userInfo);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        // 停止播放视频
        holder.iv_alert_ring.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks RecordActivity to stop playback, passing "video" as the kind to stop.
                if (context != null && !((RecordActivity) context).isFinishing()) {
                    ((RecordActivity) context).stopAll("video");
                }
            }
        });
        return convertView;
    }

    /**
     * Caches the row's child views so that a recycled row can be rebound without looking them up
     * again.
     */
    class ViewHolder {
        VideoView vv_alert_video;
        ImageView progress_alert_item;
        ImageView iv_alert_voice_photo;
        ImageView iv_alert_video_play;
        ImageView iv_alert_voice_play;
        private View layout_item_alert_user;
        private ImageView iv_alert_avatar;
        private ImageView iv_alert_ring;
        private TextView tv_alert_time;
    }
}
