/* Replacement of Easemob's conversation: the messages exchanged with one account, the latest ones in memory, all in EMChatManager's SQLite table. */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
	private final String userName;
	private final List<EMMessage> messages = new ArrayList<EMMessage>();
	int unread;

	EMConversation(String userName) {
		this.userName = userName;
	}

	/** Appends and stores the message; a received unread one counts as unread. */
	public void addMessage(EMMessage message) {
		messages.add(message);
		if (message.unread) {
			unread++;
		}
		EMChatManager.getInstance().insert(userName, message);
	}

	public List<EMMessage> getAllMessages() {
		return messages;
	}

	/** The message at position, which counts as read from then on, as with the real SDK. */
	public EMMessage getMessage(int position) {
		EMMessage message = messages.get(position);
		if (message.unread) {
			message.unread = false;
			unread = Math.max(0, unread - 1);
			EMChatManager.getInstance().markRead(userName, message.getMsgId());
		}
		return message;
	}

	public EMMessage getLastMessage() {
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}

	public int getMsgCount() {
		return messages.size();
	}

	public int getUnreadMsgCount() {
		return unread;
	}

	public void resetUnsetMsgCount() {
		unread = 0;
		for (EMMessage message : messages) {
			message.unread = false;
		}
		EMChatManager.getInstance().markRead(userName, null);
	}

	public String getUserName() {
		return userName;
	}

	/** Loads up to pageSize stored messages older than startMsgId to the front of the list and returns them. */
	public List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
		List<EMMessage> older = EMChatManager.getInstance().load(userName, startMsgId, pageSize);
		messages.addAll(0, older);
		return older;
	}
}
