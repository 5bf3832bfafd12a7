/* Stand-in for the Weibo SDK's base of shared objects (plain: the share stand-in sends nothing, so pictures aren't kept). */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public abstract class BaseMediaObject {
	public String identify;
	public String title;
	public String description;
	public String actionUrl;
	public String defaultText;

	public void setThumbImage(Bitmap bitmap) {
	}
}
