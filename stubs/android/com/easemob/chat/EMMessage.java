/* Replacement of Easemob's message: type, body, sender, receiver, time, string attributes, direction and status; JSON for the SQLite store and the relay. */
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

public class EMMessage {
	public enum Type {
		TXT, IMAGE, VOICE
	}

	public enum Direct {
		SEND, RECEIVE
	}

	public enum Status {
		SUCCESS, FAIL, INPROGRESS, CREATE
	}

	public Direct direct;
	public Status status;
	private final Type type;
	private String msgId, from, to;
	private long msgTime;
	private MessageBody body;
	private final Map<String, String> attributes = new Hashtable<String, String>();
	/** A received message not yet seen; counted by its conversation. */
	boolean unread;

	private EMMessage(Type type) {
		this.type = type;
	}

	/** A new message from the logged-in account, to be given a receiver and a body. */
	public static EMMessage createSendMessage(Type type) {
		EMMessage message = new EMMessage(type);
		message.direct = Direct.SEND;
		message.status = Status.CREATE;
		message.msgId = UUID.randomUUID().toString();
		message.from = EMChatManager.getInstance().owner;
		message.msgTime = System.currentTimeMillis();
		return message;
	}

	public void setReceipt(String to) {
		this.to = to;
	}

	public void addBody(MessageBody body) {
		this.body = body;
	}

	public void setAttribute(String key, String value) {
		attributes.put(key, value);
	}

	public String getStringAttribute(String key) throws EaseMobException {
		String value = attributes.get(key);
		if (value == null) {
			throw new EaseMobException("attribute " + key + " not found");
		}
		return value;
	}

	public String getStringAttribute(String key, String defaultValue) {
		String value = attributes.get(key);
		return value == null ? defaultValue : value;
	}

	public String getMsgId() {
		return msgId;
	}

	public Type getType() {
		return type;
	}

	public MessageBody getBody() {
		return body;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public long getMsgTime() {
		return msgTime;
	}

	JSONObject toJson() {
		try {
			JSONObject o = new JSONObject().put("id", msgId).put("from", from).put("to", to)
					.put("type", type.name()).put("time", msgTime).put("direct", direct.name())
					.put("status", status.name()).put("attrs", new JSONObject(attributes));
			if (body instanceof TextMessageBody) {
				o.put("text", ((TextMessageBody) body).getMessage());
			} else {
				FileMessageBody file = (FileMessageBody) body;
				o.put("fileName", file.fileName).put("localUrl", file.localUrl).put("remoteUrl", file.remoteUrl);
				if (body instanceof VoiceMessageBody) {
					o.put("length", ((VoiceMessageBody) body).getLength());
				}
			}
			return o;
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	static EMMessage fromJson(String json) {
		try {
			JSONObject o = new JSONObject(json);
			EMMessage m = new EMMessage(Type.valueOf(o.getString("type")));
			m.msgId = o.getString("id");
			m.from = o.getString("from");
			m.to = o.getString("to");
			m.msgTime = o.getLong("time");
			m.direct = Direct.valueOf(o.getString("direct"));
			m.status = Status.valueOf(o.getString("status"));
			JSONObject attrs = o.getJSONObject("attrs");
			for (Iterator<String> i = attrs.keys(); i.hasNext();) {
				String key = i.next();
				m.attributes.put(key, attrs.getString(key));
			}
			if (m.type == Type.TXT) {
				m.body = new TextMessageBody(o.getString("text"));
			} else {
				File file = new File(o.optString("localUrl", o.getString("fileName")));
				FileMessageBody b = m.type == Type.IMAGE ? new ImageMessageBody(file)
						: new VoiceMessageBody(file, o.getInt("length"));
				b.remoteUrl = o.optString("remoteUrl", null);
				m.body = b;
			}
			return m;
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
