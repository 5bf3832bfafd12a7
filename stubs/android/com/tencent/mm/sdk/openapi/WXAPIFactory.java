/* Stand-in for the WeChat SDK: plain, no client. */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

/**
 * sendReq answers as WeChat does, by starting the app's &lt;package&gt;.wxapi.WXEntryActivity with the response in
 * extras; handleIntent reads it back. A sign-in's code is the account in the system property cyAuthAccount
 * (unset: ERR_USER_CANCEL); a share succeeds. App ids are ignored.
 */
public class WXAPIFactory {
	private static final String ERR_CODE = "wx_errCode";
	private static final String AUTH = "wx_auth";
	private static final String AUTH_CODE = "wx_authCode";
	private static final String STATE = "wx_state";

	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			public boolean registerApp(String appId) {
				return true;
			}

			public boolean isWXAppInstalled() {
				return true;
			}

			/** A client that shares to the timeline. */
			public int getWXAppSupportAPI() {
				return 0x21020001;
			}

			public boolean sendReq(BaseReq req) {
				final Intent intent = new Intent().setClassName(context.getPackageName(),
						context.getPackageName() + ".wxapi.WXEntryActivity").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				if (req instanceof SendAuth.Req) {
					String account = System.getProperty("cyAuthAccount");
					boolean signed = account != null && !account.isEmpty();
					intent.putExtra(AUTH, true)
							.putExtra(ERR_CODE, signed ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_USER_CANCEL)
							.putExtra(AUTH_CODE, signed ? account : null).putExtra(STATE, ((SendAuth.Req) req).state);
				} else {
					intent.putExtra(ERR_CODE, BaseResp.ErrCode.ERR_OK);
				}
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						context.startActivity(intent);
					}
				});
				return true;
			}

			public void handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (!intent.hasExtra(ERR_CODE))
					return;
				BaseResp resp;
				if (intent.getBooleanExtra(AUTH, false)) {
					SendAuth.Resp auth = new SendAuth.Resp();
					auth.code = intent.getStringExtra(AUTH_CODE);
					auth.state = intent.getStringExtra(STATE);
					resp = auth;
				} else {
					resp = new SendMessageToWX.Resp();
				}
				resp.errCode = intent.getIntExtra(ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
				handler.onResp(resp);
			}
		};
	}
}
