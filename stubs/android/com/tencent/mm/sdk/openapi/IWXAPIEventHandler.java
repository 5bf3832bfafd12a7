/* Stand-in for the WeChat SDK's callback, which the app's wxapi.WXEntryActivity implements. */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
	void onResp(BaseResp resp);
}
