/* Stand-in for the Weibo SDK's shared picture (plain: nothing is sent, so the picture isn't kept). */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject extends BaseMediaObject {
	public void setImageObject(Bitmap bitmap) {
	}
}
