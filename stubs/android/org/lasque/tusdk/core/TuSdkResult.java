/* Stand-in for TuSdk's result: a plain image (Bitmap) or an album entry. */
package org.lasque.tusdk.core;

import android.graphics.Bitmap;

import org.lasque.tusdk.core.utils.sqllite.ImageSqlInfo;

public class TuSdkResult {
	public Bitmap image;
	public ImageSqlInfo imageSqlInfo;
}
