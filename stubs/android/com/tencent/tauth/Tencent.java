/* Stand-in for the QQ SDK: plain, no client. */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-in answers {"openid": account} with the account in the system property cyAuthAccount (unset: cancelled);
 * a share succeeds. Callbacks come on the main thread, not through onActivityResult. The app id is ignored.
 */
public class Tencent {
	private final QQToken token = new QQToken();

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public QQToken getQQToken() {
		return token;
	}

	public void login(Activity activity, String scope, final IUiListener listener) {
		final String account = System.getProperty("cyAuthAccount");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (account == null || account.isEmpty()) {
					listener.onCancel();
					return;
				}
				token.openId = account;
				try {
					listener.onComplete(new JSONObject().put("openid", account));
				} catch (JSONException e) {
					throw new IllegalStateException(e);
				}
			}
		});
	}

	public void shareToQQ(Activity activity, Bundle params, final IUiListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onComplete(new JSONObject());
			}
		});
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
