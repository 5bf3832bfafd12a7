/* Stand-in for Baidu push's receiver base: turns push broadcasts into the callbacks. */
package com.baidu.frontia.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

/**
 * Broadcasts (to the app's package; PushManager.startWork sends the bind result, tests send the rest):
 * <ul>
 * <li>{@link #ACTION_MESSAGE}: String extras "message", "custom_content" → onMessage.</li>
 * <li>{@link #ACTION_RECEIVE}: String extra "method" ("bind", "unbind", "set_tags", "del_tags", "list_tags"),
 * int "error_code", String "request_id"; bind adds "app_id", "user_id", "channel_id" → onBind; unbind → onUnbind;
 * set_tags/del_tags add string lists "success_tags", "fail_tags"; list_tags adds string list "tags".</li>
 * <li>{@link #ACTION_CLICK}: String extras "title", "description", "custom_content" → onNotificationClicked.</li>
 * </ul>
 */
public abstract class FrontiaPushMessageReceiver extends BroadcastReceiver {
	public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";
	public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
	public static final String ACTION_CLICK = "com.baidu.android.pushservice.action.notification.CLICK";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		String custom = intent.getStringExtra("custom_content");
		if (ACTION_MESSAGE.equals(action)) {
			onMessage(context, intent.getStringExtra("message"), custom);
		} else if (ACTION_CLICK.equals(action)) {
			onNotificationClicked(context, intent.getStringExtra("title"), intent.getStringExtra("description"), custom);
		} else if (ACTION_RECEIVE.equals(action)) {
			String method = intent.getStringExtra("method");
			int error = intent.getIntExtra("error_code", 0);
			String requestId = intent.getStringExtra("request_id");
			if ("bind".equals(method)) {
				onBind(context, error, intent.getStringExtra("app_id"), intent.getStringExtra("user_id"),
						intent.getStringExtra("channel_id"), requestId);
			} else if ("unbind".equals(method)) {
				onUnbind(context, error, requestId);
			} else if ("set_tags".equals(method)) {
				onSetTags(context, error, intent.getStringArrayListExtra("success_tags"), intent.getStringArrayListExtra("fail_tags"), requestId);
			} else if ("del_tags".equals(method)) {
				onDelTags(context, error, intent.getStringArrayListExtra("success_tags"), intent.getStringArrayListExtra("fail_tags"), requestId);
			} else if ("list_tags".equals(method)) {
				onListTags(context, error, intent.getStringArrayListExtra("tags"), requestId);
			}
		}
	}

	public abstract void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId);

	public abstract void onUnbind(Context context, int errorCode, String requestId);

	public abstract void onSetTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags, String requestId);

	public abstract void onDelTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags, String requestId);

	public abstract void onListTags(Context context, int errorCode, List<String> tags, String requestId);

	public abstract void onMessage(Context context, String message, String customContentString);

	public abstract void onNotificationClicked(Context context, String title, String description, String customContentString);
}
