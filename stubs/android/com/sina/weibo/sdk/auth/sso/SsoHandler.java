/* Stand-in for the Weibo SDK's sign-in: plain, no client. */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.util.UUID;

/**
 * Answers as the account in the system property cyAuthAccount (the Weibo uid, so digits: the caller parses it as a
 * long); unset, the sign-in is cancelled. The answer comes on the main thread, not through onActivityResult.
 */
public class SsoHandler {
	public SsoHandler(Activity activity, AuthInfo authInfo) {
	}

	public void authorize(final WeiboAuthListener listener) {
		final String account = System.getProperty("cyAuthAccount");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (account == null || account.isEmpty()) {
					listener.onCancel();
					return;
				}
				Bundle values = new Bundle();
				values.putString("uid", account);
				values.putString("access_token", UUID.randomUUID().toString());
				values.putString("expires_in", "86400");
				listener.onComplete(values);
			}
		});
	}

	/** The answer comes without an activity result, so there is nothing to hand on. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
