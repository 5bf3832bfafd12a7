/* Stand-in for Baidu push's start entry: plain, no push server. Binding answers at once with ids of this install. */
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;

import java.util.UUID;

public class PushManager {
	/**
	 * Binds this install: the app's FrontiaPushMessageReceiver gets onBind(context, 0, apiKey, userId, channelId,
	 * requestId), userId and channelId made once and kept in the preferences "baidu_push". The login type is ignored.
	 */
	public static void startWork(Context context, int loginType, String apiKey) {
		SharedPreferences prefs = context.getSharedPreferences("baidu_push", Context.MODE_PRIVATE);
		if (!prefs.contains("user_id")) {
			prefs.edit().putString("user_id", newId()).putString("channel_id", newId()).commit();
		}
		context.sendBroadcast(new Intent(FrontiaPushMessageReceiver.ACTION_RECEIVE).setPackage(context.getPackageName())
				.putExtra("method", "bind").putExtra("error_code", 0).putExtra("app_id", apiKey)
				.putExtra("user_id", prefs.getString("user_id", null)).putExtra("channel_id", prefs.getString("channel_id", null))
				.putExtra("request_id", newId()));
	}

	private static String newId() {
		return String.valueOf(UUID.randomUUID().getMostSignificantBits() & Long.MAX_VALUE);
	}
}
