/* Replacement of Easemob's chat options: the notification settings EMChatManager applies to arriving messages. */
package com.easemob.chat;

import android.net.Uri;

public class EMChatOptions {
	boolean notify = true, sound = true, vibrate = true;
	Uri ringUri;
	OnNotificationClickListener clickListener;
	OnMessageNotifyListener notifyListener;

	/** Whether arriving messages are notified at all. */
	public void setNotifyBySoundAndVibrate(boolean notify) {
		this.notify = notify;
	}

	public void setNoticeBySound(boolean sound) {
		this.sound = sound;
	}

	public void setNoticedByVibrate(boolean vibrate) {
		this.vibrate = vibrate;
	}

	public void setNotifyRingUri(Uri ringUri) {
		this.ringUri = ringUri;
	}

	/** Voice messages play on the player's default stream, the speaker, either way. */
	public void setUseSpeaker(boolean useSpeaker) {
	}

	public void setOnNotificationClickListener(OnNotificationClickListener listener) {
		clickListener = listener;
	}

	public void setNotifyText(OnMessageNotifyListener listener) {
		notifyListener = listener;
	}
}
