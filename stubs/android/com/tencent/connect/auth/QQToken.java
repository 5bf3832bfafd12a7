/* Stand-in for the QQ SDK's token: the openid that sign-in set. */
package com.tencent.connect.auth;

public class QQToken {
	public String openId;
}
