package cc.garsavan.chuanyin.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cc.garsavan.chuanyin.R;
import cc.garsavan.chuanyin.activity.LoginActivity;
import cc.garsavan.chuanyin.util.Utils;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信回调：授权成功后带着换取token的地址回到登录页；分享后提示结果
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true).handleIntent(getIntent(), this);
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp instanceof SendAuth.Resp) {
			if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
				Utils.toastError(this, "取消授权...");
				return;
			}
			Intent intent = new Intent(this, LoginActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("url_to_get_wx_token", "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WX_APP_ID&secret=YOUR_WX_APP_SECRET&code="
					+ ((SendAuth.Resp) resp).code + "&grant_type=authorization_code");
			startActivity(intent);
		} else if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
			Utils.toastError(this, R.string.share_success);
		} else {
			Utils.toastError(this, resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? R.string.share_cancel : R.string.share_fail);
		}
	}
}
