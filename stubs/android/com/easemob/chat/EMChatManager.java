/* Replacement of Easemob's chat manager: the logged-in account's conversations (in memory, kept in SQLite), sending through the replacement server's relay (system property cyServer, path /easemob/; unset: messages stay local) and polling it every second for new ones. */
package com.easemob.chat;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;

import com.easemob.util.PathUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EMChatManager {
	private static final EMChatManager instance = new EMChatManager();
	private final EMChatOptions options = new EMChatOptions();
	private final Hashtable<String, EMConversation> conversations = new Hashtable<String, EMConversation>();
	private final List<EMConnectionListener> connectionListeners = new ArrayList<EMConnectionListener>();
	private Context context;
	private Handler handler;
	private SQLiteDatabase db;
	/** The logged-in account, "" before login. */
	String owner = "";
	private volatile Thread poller;
	private final LinkedList<Intent> broadcasts = new LinkedList<Intent>();
	private final ExecutorService sender = Executors.newSingleThreadExecutor(runnable -> {
		Thread thread = new Thread(runnable);
		thread.setDaemon(true);
		return thread;
	});

	public static EMChatManager getInstance() {
		return instance;
	}

	void init(Context context) {
		logout();
		this.context = context.getApplicationContext();
		handler = new Handler(Looper.getMainLooper());
		if (db != null) {
			db.close();
			db = null;
		}
	}

	public EMChatOptions getChatOptions() {
		return options;
	}

	public void addConnectionListener(EMConnectionListener listener) {
		connectionListeners.add(listener);
	}

	public Hashtable<String, EMConversation> getAllConversations() {
		return conversations;
	}

	public EMConversation getConversation(String username) {
		EMConversation conversation = conversations.get(username);
		if (conversation == null) {
			conversation = new EMConversation(username);
			conversations.put(username, conversation);
		}
		return conversation;
	}

	public String getNewMessageBroadcastAction() {
		return "easemob.newmsg." + context.getPackageName();
	}

	public EMMessage getMessage(String msgId) {
		for (EMConversation conversation : conversations.values()) {
			for (EMMessage message : conversation.getAllMessages()) {
				if (message.getMsgId().equals(msgId)) {
					return message;
				}
			}
		}
		return null;
	}

	public int getUnreadMsgsCount() {
		int count = 0;
		for (EMConversation conversation : conversations.values()) {
			count += conversation.getUnreadMsgCount();
		}
		return count;
	}

	/**
	 * Makes user the own account, loads its stored conversations (the latest 20 messages each) and starts
	 * polling the relay. The relay keeps no accounts, so the password is not checked.
	 */
	public void login(String user, String pwd, EMCallBack callback) {
		logout();
		owner = user;
		Cursor c = db().rawQuery("select peer, sum(unread) from em_msg where owner = ? group by peer",
				new String[] { user });
		while (c.moveToNext()) {
			EMConversation conversation = getConversation(c.getString(0));
			conversation.unread = c.getInt(1);
			conversation.getAllMessages().addAll(load(c.getString(0), "", 20));
		}
		c.close();
		poller = new Thread() {
			@Override
			public void run() {
				poll(this, owner);
			}
		};
		poller.setDaemon(true);
		poller.start();
		callback.onSuccess();
	}

	public void logout() {
		poller = null;
		owner = "";
		conversations.clear();
	}

	/** Posts the message (a file's bytes with it) to the relay, in sending order; status and callback follow on the main thread. */
	public void sendMessage(final EMMessage message, final EMCallBack callback) {
		message.status = EMMessage.Status.INPROGRESS;
		final String base = System.getProperty("cyServer");
		sender.execute(new Runnable() {
			@Override
			public void run() {
				String error = null;
				if (base != null) {
					try {
						JSONObject json = message.toJson();
						if (message.getBody() instanceof FileMessageBody) {
							FileMessageBody body = (FileMessageBody) message.getBody();
							json.put("file", Base64.encodeToString(readAll(new FileInputStream(body.localUrl)), Base64.NO_WRAP));
							body.remoteUrl = new JSONObject(new String(http(base + "/easemob/send", json), "UTF-8"))
									.getString("remoteUrl");
						} else {
							http(base + "/easemob/send", json);
						}
					} catch (Exception e) {
						error = e.toString();
					}
				}
				final String err = error;
				handler.post(new Runnable() {
					@Override
					public void run() {
						message.status = err == null ? EMMessage.Status.SUCCESS : EMMessage.Status.FAIL;
						update(message);
						if (err == null) {
							callback.onSuccess();
						} else {
							callback.onError(-1, err);
						}
					}
				});
			}
		});
	}

	/** Fetches the account's new messages every second while this thread is the poller; downloads their files. */
	private void poll(Thread me, String user) {
		boolean connected = false;
		while (poller == me) {
			try {
				Thread.sleep(1000);
				String base = System.getProperty("cyServer");
				if (base == null) {
					continue;
				}
				JSONArray list = new JSONArray(new String(http(base + "/easemob/fetch?user="
						+ URLEncoder.encode(user, "UTF-8"), null), "UTF-8"));
				for (int i = 0; i < list.length(); i++) {
					final EMMessage message = EMMessage.fromJson(list.getString(i));
					message.direct = EMMessage.Direct.RECEIVE;
					message.status = EMMessage.Status.SUCCESS;
					message.unread = true;
					if (message.getBody() instanceof FileMessageBody) {
						download((FileMessageBody) message.getBody(), message.getType() == EMMessage.Type.IMAGE
								? PathUtil.getInstance().getImagePath() : PathUtil.getInstance().getVoicePath());
					}
					handler.post(new Runnable() {
						@Override
						public void run() {
							receive(message);
						}
					});
				}
				if (!connected) {
					connected = true;
					postConnection(true);
				}
			} catch (InterruptedException e) {
				return;
			} catch (Exception e) {
				if (connected) {
					connected = false;
					postConnection(false);
				}
			}
		}
	}

	private void postConnection(final boolean connected) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (EMConnectionListener listener : connectionListeners) {
					if (connected) {
						listener.onConnected();
					} else {
						listener.onDisconnected(-1);
					}
				}
			}
		});
	}

	private void download(FileMessageBody body, File dir) {
		File file = new File(dir, body.fileName);
		body.localUrl = file.getPath();
		try {
			OutputStream out = new FileOutputStream(file);
			out.write(http(body.remoteUrl, null));
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Stores a fetched message in its conversation, then announces it as an ordered broadcast and a notification. */
	private void receive(EMMessage message) {
		if (!message.getTo().equals(owner)) {
			return; // fetched for an account that has logged out since
		}
		getConversation(message.getFrom()).addMessage(message);
		broadcasts.add(new Intent(getNewMessageBroadcastAction()).putExtra("msgid", message.getMsgId())
				.putExtra("from", message.getFrom()));
		if (broadcasts.size() == 1) {
			broadcastNext();
		}
		notify(message);
	}

	/** Queued broadcasts go out one looper turn apart, so that no receiver has two ordered broadcasts at once. */
	private void broadcastNext() {
		context.sendOrderedBroadcast(broadcasts.peek(), null);
		handler.post(new Runnable() {
			@Override
			public void run() {
				broadcasts.remove();
				if (!broadcasts.isEmpty()) {
					broadcastNext();
				}
			}
		});
	}

	/** The click intent is asked for on arrival; the notification shows when the options allow it. */
	private void notify(EMMessage message) {
		Intent intent = options.clickListener.onNotificationClick(message);
		if (!options.notify) {
			return;
		}
		int users = 0;
		for (EMConversation conversation : conversations.values()) {
			users += conversation.getUnreadMsgCount() > 0 ? 1 : 0;
		}
		OnMessageNotifyListener texts = options.notifyListener;
		Notification.Builder builder = new Notification.Builder(context).setSmallIcon(texts.onSetSmallIcon(message))
				.setTicker(texts.onNewMessageNotify(message)).setContentTitle(texts.onSetNotificationTitle(message))
				.setContentText(texts.onLatestMessageNotify(message, users, getUnreadMsgsCount()))
				.setWhen(message.getMsgTime()).setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(context, 0, intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
						PendingIntent.FLAG_UPDATE_CURRENT));
		if (options.sound && options.ringUri != null) {
			builder.setSound(options.ringUri);
		}
		if (options.vibrate) {
			builder.setDefaults(Notification.DEFAULT_VIBRATE);
		}
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(341, builder.build());
	}

	private SQLiteDatabase db() {
		if (db == null) {
			db = context.openOrCreateDatabase("easemob.db", Context.MODE_PRIVATE, null);
			db.execSQL("create table if not exists em_msg (seq integer primary key autoincrement, msgid text,"
					+ " owner text, peer text, unread integer, json text)");
		}
		return db;
	}

	void insert(String peer, EMMessage message) {
		ContentValues values = new ContentValues();
		values.put("msgid", message.getMsgId());
		values.put("owner", owner);
		values.put("peer", peer);
		values.put("unread", message.unread ? 1 : 0);
		values.put("json", message.toJson().toString());
		db().insert("em_msg", null, values);
	}

	private void update(EMMessage message) {
		ContentValues values = new ContentValues();
		values.put("json", message.toJson().toString());
		db().update("em_msg", values, "owner = ? and msgid = ?", new String[] { owner, message.getMsgId() });
	}

	/** Marks the message msgId with peer read, or all of them when msgId is null. */
	void markRead(String peer, String msgId) {
		ContentValues values = new ContentValues();
		values.put("unread", 0);
		if (msgId == null) {
			db().update("em_msg", values, "owner = ? and peer = ?", new String[] { owner, peer });
		} else {
			db().update("em_msg", values, "owner = ? and msgid = ?", new String[] { owner, msgId });
		}
	}

	/** Up to count stored messages with peer before the message beforeId (all when not found), oldest first. */
	List<EMMessage> load(String peer, String beforeId, int count) {
		Cursor c = db().rawQuery("select json from em_msg where owner = ? and peer = ? and seq < ifnull((select seq"
				+ " from em_msg where owner = ? and msgid = ?), 9223372036854775807) order by seq desc limit ?",
				new String[] { owner, peer, owner, beforeId, String.valueOf(count) });
		List<EMMessage> list = new ArrayList<EMMessage>();
		while (c.moveToNext()) {
			list.add(0, EMMessage.fromJson(c.getString(0)));
		}
		c.close();
		return list;
	}

	/** GET, or POST of a JSON body; the answer's bytes. */
	private static byte[] http(String url, JSONObject post) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(20000);
		if (post != null) {
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = connection.getOutputStream();
			out.write(post.toString().getBytes("UTF-8"));
			out.close();
		}
		if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException(url + ": HTTP " + connection.getResponseCode());
		}
		byte[] answer = readAll(connection.getInputStream());
		connection.disconnect();
		return answer;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
