/* Stand-in for the WeChat SDK's interface (made by WXAPIFactory). */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	int getWXAppSupportAPI();

	boolean sendReq(BaseReq req);

	void handleIntent(Intent intent, IWXAPIEventHandler handler);
}
