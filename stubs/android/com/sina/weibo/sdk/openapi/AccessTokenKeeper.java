/* Stand-in for the Weibo demo's token store: keeps the token in shared preferences. */
package com.sina.weibo.sdk.openapi;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

public class AccessTokenKeeper {
	public static void writeAccessToken(Context context, Oauth2AccessToken token) {
		context.getSharedPreferences("weibo_token", Context.MODE_PRIVATE).edit()
				.putString("uid", token.getUid()).putString("access_token", token.getToken())
				.putLong("expires_time", token.getExpiresTime()).commit();
	}
}
