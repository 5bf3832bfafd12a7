/* Stand-in for the QQ SDK's profile call: plain. */
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers a profile made from the signed-in openid: nickname = the openid, gender "男", the picture served by the
 * replacement server (system property cyServer; unset: none); no province or city, which read as "".
 */
public class UserInfo {
	private final QQToken token;

	public UserInfo(Context context, QQToken token) {
		this.token = token;
	}

	public void getUserInfo(final IUiListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				try {
					listener.onComplete(new JSONObject().put("nickname", token.openId).put("gender", "男")
							.put("figureurl_qq_2", avatar(token.openId)));
				} catch (JSONException e) {
					throw new IllegalStateException(e);
				}
			}
		});
	}

	private static String avatar(String account) {
		String server = System.getProperty("cyServer");
		return server == null ? "" : server.replaceFirst("/$", "") + "/sns/avatar?account=" + account;
	}
}
