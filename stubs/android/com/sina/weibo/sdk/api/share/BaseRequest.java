/* Stand-in for the Weibo SDK's base of share requests. */
package com.sina.weibo.sdk.api.share;

public abstract class BaseRequest {
	public String transaction;
}
