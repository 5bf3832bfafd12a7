/* Stand-in for the Weibo share SDK: plain, no client. */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * A share succeeds at once: the calling activity is started again (FLAG_ACTIVITY_SINGLE_TOP, so it gets
 * onNewIntent) with the result in extras, which handleWeiboResponse hands to its IWeiboHandler.Response with
 * errCode 0. The app key is ignored.
 */
public class WeiboShareSDK {
	private static final String ERR_CODE = "weibo_errCode";
	private static final String ERR_MSG = "weibo_errMsg";

	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new IWeiboShareAPI() {
			public void registerApp() {
			}

			public boolean isWeiboAppSupportAPI() {
				return true;
			}

			/** A client that takes multi-object messages. */
			public int getWeiboAppSupportAPI() {
				return 10351;
			}

			public boolean sendRequest(Activity activity, BaseRequest request) {
				activity.startActivity(new Intent(activity, activity.getClass())
						.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
						.putExtra(ERR_CODE, 0).putExtra(ERR_MSG, "ok"));
				return true;
			}

			public void handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
				if (intent == null || !intent.hasExtra(ERR_CODE))
					return;
				BaseResponse response = new BaseResponse();
				response.errCode = intent.getIntExtra(ERR_CODE, 2);
				response.errMsg = intent.getStringExtra(ERR_MSG);
				handler.onResponse(response);
			}
		};
	}
}
