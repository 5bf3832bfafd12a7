/* Stand-in for the Weibo SDK's share interface (made by WeiboShareSDK). */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

public interface IWeiboShareAPI {
	void registerApp();

	boolean isWeiboAppSupportAPI();

	int getWeiboAppSupportAPI();

	boolean sendRequest(Activity activity, BaseRequest request);

	void handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);
}
