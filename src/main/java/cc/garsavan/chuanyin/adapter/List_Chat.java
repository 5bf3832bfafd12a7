package cc.garsavan.chuanyin.adapter;

import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cc.garsavan.chuanyin.R;
import cc.garsavan.chuanyin.activity.ChatActivity;
import cc.garsavan.chuanyin.app.MyApplication;
import cc.garsavan.chuanyin.listener.VoicePlayClickListener;
import cc.garsavan.chuanyin.util.ExpressionUtils;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.util.DateUtils;

import java.io.File;
import java.io.InputStream;
import java.util.Date;

/**
 * 聊天消息adapter: received messages on the left, sent ones on the right. A sent message still in
 * state CREATE is handed to the chat manager when its row is first shown.
 */
public class List_Chat extends BaseAdapter {

	private EMConversation mConversation = null;
	private ChatActivity mActivity = null;
	private LayoutInflater mInflater = null;
	private Dialog mDialog = null;

	public List_Chat(EMConversation conversation, ChatActivity activity, ListView listView) {
		mConversation = conversation;
		mActivity = activity;
		mInflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return mConversation.getAllMessages().size();
	}

	@Override
	public EMMessage getItem(int position) {
		return mConversation.getMessage(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void changeData() {
		notifyDataSetChanged();
	}

	/** 关闭查看大图的对话框 */
	public void dismissDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_chat, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final EMMessage message = getItem(position);
		boolean send = message.direct == EMMessage.Direct.SEND;
		// The time is shown over the first row and wherever a minute or more passed since the last message.
		if (position == 0 || message.getMsgTime() - getItem(position - 1).getMsgTime() >= 60000) {
			holder.time.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
			holder.time.setVisibility(View.VISIBLE);
		} else {
			holder.time.setVisibility(View.GONE);
		}
		holder.left.root.setVisibility(send ? View.GONE : View.VISIBLE);
		holder.right.root.setVisibility(send ? View.VISIBLE : View.GONE);
		Side side = send ? holder.right : holder.left;
		// The sender's avatar and nickname travel with each message; "null" marks a missing one.
		String head = message.getStringAttribute("headImg", "null");
		MyApplication.setAvatarImage(head.equals("null") ? null : head, side.head, true, null);
		String name = message.getStringAttribute("realName", "null");
		side.name.setText(name.equals("null") ? "" : name);
		side.content.setVisibility(View.GONE);
		side.gif.setVisibility(View.GONE);
		side.pictureLayout.setVisibility(View.GONE);
		side.voiceLayout.setVisibility(View.GONE);
		switch (message.getType()) {
		case TXT:
			setText(side, ((TextMessageBody) message.getBody()).getMessage());
			break;
		case IMAGE:
			ImageMessageBody image = (ImageMessageBody) message.getBody();
			final String uri = uri(image.getLocalUrl(), image.getRemoteUrl());
			side.pictureLayout.setVisibility(View.VISIBLE);
			MyApplication.setImage(uri, side.picture, true, null);
			side.picture.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showPicture(uri);
				}
			});
			break;
		case VOICE:
			side.voiceLayout.setVisibility(View.VISIBLE);
			side.voiceLength.setText(((VoiceMessageBody) message.getBody()).getLength() + "”");
			side.voiceLayout.setOnClickListener(new VoicePlayClickListener(message, side.voiceIv, this, mActivity));
			if (VoicePlayClickListener.isPlaying && message.getMsgId().equals(mActivity.playMsgId)) {
				side.voiceIv.setImageResource(send ? R.anim.voice_to_icon : R.anim.voice_from_icon);
				((AnimationDrawable) side.voiceIv.getDrawable()).start();
			} else {
				side.voiceIv.setImageResource(send ? R.drawable.chatto_voice_playing_f3 : R.drawable.chatfrom_voice_playing_f3);
			}
			break;
		}
		if (send) {
			if (message.status == EMMessage.Status.CREATE) {
				sendMsg(message);
			}
			holder.sending.setVisibility(message.status == EMMessage.Status.INPROGRESS
					|| message.status == EMMessage.Status.CREATE ? View.VISIBLE : View.GONE);
			holder.state.setVisibility(message.status == EMMessage.Status.FAIL ? View.VISIBLE : View.GONE);
			// 发送失败，点击重发
			holder.state.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					sendMsg(message);
					notifyDataSetChanged();
				}
			});
		}
		return convertView;
	}

	/** Text with small emoji; a lone big emoji tag is drawn large, a GIF one ("[exp_5NN]") from its raw file. */
	private void setText(Side side, String text) {
		if (text.matches("\\[exp_5\\d{2}\\]")) {
			try {
				int id = R.raw.class.getField(text.substring(1, 8) + "g").getInt(null);
				InputStream in = mActivity.getResources().openRawResource(id);
				try {
					side.gif.setImageDrawable(Drawable.createFromStream(in, null));
				} finally {
					in.close();
				}
				side.gif.setVisibility(View.VISIBLE);
				return;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		side.content.setVisibility(View.VISIBLE);
		side.content.setText(text.matches("\\[exp_[2-5]\\d{2}\\]") ? ExpressionUtils.getExpressionString(mActivity, text, 0)
				: ExpressionUtils.getExpressionString(mActivity, text));
	}

	/** The local copy once it exists, else the server's. */
	private String uri(String localUrl, String remoteUrl) {
		return localUrl != null && new File(localUrl).exists() ? "file://" + localUrl : remoteUrl;
	}

	private void sendMsg(EMMessage message) {
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
				refresh();
			}

			@Override
			public void onError(int code, String error) {
				refresh();
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	private void refresh() {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				notifyDataSetChanged();
			}
		});
	}

	/** 查看大图，点击关闭 */
	private void showPicture(String uri) {
		ImageView imageView = new ImageView(mActivity);
		MyApplication.setImage(uri, imageView, true, null);
		mDialog = new Dialog(mActivity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		mDialog.setContentView(imageView);
		imageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissDialog();
			}
		});
		mDialog.show();
	}

	/** One side of a row: the left one for received messages, the right one for sent ones. */
	class Side {
		View root, pictureLayout, voiceLayout;
		ImageView head, picture, gif, voiceIv;
		TextView name, content, voiceLength;

		Side(View v, int... ids) {
			root = v.findViewById(ids[0]);
			head = (ImageView) v.findViewById(ids[1]);
			name = (TextView) v.findViewById(ids[2]);
			content = (TextView) v.findViewById(ids[3]);
			pictureLayout = v.findViewById(ids[4]);
			picture = (ImageView) v.findViewById(ids[5]);
			gif = (ImageView) v.findViewById(ids[6]);
			voiceLayout = v.findViewById(ids[7]);
			voiceIv = (ImageView) v.findViewById(ids[8]);
			voiceLength = (TextView) v.findViewById(ids[9]);
		}
	}

	class ViewHolder {
		TextView time;
		Side left, right;
		ImageView state;
		View sending;

		ViewHolder(View v) {
			time = (TextView) v.findViewById(R.id.chat_send_time);
			left = new Side(v, R.id.chat_left, R.id.chat_left_head, R.id.chat_left_head_text, R.id.chat_left_content,
					R.id.chat_left_picture_layout, R.id.chat_left_picture, R.id.chat_left_gif, R.id.chat_left_voice_layout,
					R.id.chat_left_voice_iv, R.id.chat_left_voice_null);
			right = new Side(v, R.id.chat_right, R.id.chat_right_head, R.id.chat_right_head_text, R.id.chat_right_content,
					R.id.chat_right_picture_layout, R.id.chat_right_picture, R.id.chat_right_gif, R.id.chat_right_voice_layout,
					R.id.chat_right_voice_iv, R.id.chat_right_voice_null);
			state = (ImageView) v.findViewById(R.id.msg_state);
			sending = v.findViewById(R.id.chat_right_sending);
		}
	}
}
