/* Stand-in for the Weibo open API's users/show: plain. */
package com.sina.weibo.sdk.openapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers a profile made from the uid: name = the uid, gender "m", the picture served by the replacement server
 * (system property cyServer; unset: none). The app key and token are ignored.
 */
public class UsersAPI {
	public UsersAPI(Context context, String appKey, Oauth2AccessToken token) {
	}

	public void show(final long uid, final RequestListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				try {
					listener.onComplete(new JSONObject().put("idstr", String.valueOf(uid))
							.put("name", String.valueOf(uid)).put("gender", "m").put("avatar_large", avatar(uid)).toString());
				} catch (JSONException e) {
					throw new IllegalStateException(e);
				}
			}
		});
	}

	private static String avatar(long uid) {
		String server = System.getProperty("cyServer");
		return server == null ? "" : server.replaceFirst("/$", "") + "/sns/avatar?account=" + uid;
	}
}
