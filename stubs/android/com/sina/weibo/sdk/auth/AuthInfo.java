/* Stand-in for the Weibo SDK's app data for sign-in (key, redirect URL and scope are ignored). */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
	public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
	}
}
