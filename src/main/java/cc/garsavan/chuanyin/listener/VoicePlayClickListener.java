package cc.garsavan.chuanyin.listener;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cc.garsavan.chuanyin.R;
import cc.garsavan.chuanyin.activity.ChatActivity;

import com.easemob.chat.EMMessage;
import com.easemob.chat.VoiceMessageBody;

/**
 * 播放聊天语音: one voice message at a time; the row's icon animates while it plays.
 */
public class VoicePlayClickListener implements View.OnClickListener {

	public static boolean isPlaying = false;
	public static VoicePlayClickListener currentPlayListener = null;

	private EMMessage message = null;
	private ImageView voiceIconView = null;
	private BaseAdapter adapter = null;
	private ChatActivity activity = null;
	private MediaPlayer mediaPlayer = null;

	public VoicePlayClickListener(EMMessage message, ImageView voiceIconView, BaseAdapter adapter, ChatActivity activity) {
		this.message = message;
		this.voiceIconView = voiceIconView;
		this.adapter = adapter;
		this.activity = activity;
	}

	public void stopPlayVoice() {
		voiceIconView.setImageResource(message.direct == EMMessage.Direct.RECEIVE ? R.drawable.chatfrom_voice_playing_f3
				: R.drawable.chatto_voice_playing_f3);
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		isPlaying = false;
		activity.playMsgId = null;
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		// A tap on the playing message stops it; a tap on another one switches to that one.
		if (isPlaying) {
			boolean same = message.getMsgId().equals(activity.playMsgId);
			currentPlayListener.stopPlayVoice();
			if (same) {
				return;
			}
		}
		mediaPlayer = new MediaPlayer();
		try {
			mediaPlayer.setDataSource(((VoiceMessageBody) message.getBody()).getLocalUrl());
			mediaPlayer.prepare();
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					stopPlayVoice();
				}
			});
			mediaPlayer.start();
		} catch (Exception e) {
			e.printStackTrace();
			mediaPlayer.release();
			mediaPlayer = null;
			return;
		}
		isPlaying = true;
		currentPlayListener = this;
		activity.playMsgId = message.getMsgId();
		voiceIconView.setImageResource(message.direct == EMMessage.Direct.RECEIVE ? R.anim.voice_from_icon : R.anim.voice_to_icon);
		((AnimationDrawable) voiceIconView.getDrawable()).start();
	}
}
