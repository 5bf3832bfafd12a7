/* Stand-in for the Weibo SDK's shared voice. */
package com.sina.weibo.sdk.api;

public class VoiceObject extends BaseMediaObject {
	public String dataUrl;
	public String dataHdUrl;
	public int duration;
}
