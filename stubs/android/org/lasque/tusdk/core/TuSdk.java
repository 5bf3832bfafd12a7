/* Stand-in for the TuSdk entry point: plain camera and album; the album hands over a generated image file. */
package org.lasque.tusdk.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.lasque.tusdk.core.utils.hardware.TuSdkCamera;
import org.lasque.tusdk.core.utils.sqllite.ImageSqlInfo;
import org.lasque.tusdk.impl.components.base.TuSdkComponent;

public class TuSdk {

	public static void enableDebugLog(boolean enable) {
	}

	/** The stand-in needs no set-up and checks no key. */
	public static void init(Context context, String appKey) {
	}

	public static TuSdkCamera camera(Activity activity, int cameraPosition, ViewGroup holderView) {
		return new TuSdkCamera();
	}

	/** The album "picks" a generated 800x600 green JPEG and hands its path over on the main thread. */
	public static TuSdkComponent albumCommponent(final Activity activity, final TuSdkComponent.TuSdkComponentDelegate delegate) {
		return new TuSdkComponent() {
			@Override
			public void showComponent() {
				final TuSdkResult result = new TuSdkResult();
				result.imageSqlInfo = new ImageSqlInfo();
				result.imageSqlInfo.path = new File(activity.getCacheDir(), "tusdk_album.jpg").getAbsolutePath();
				Bitmap image = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
				image.eraseColor(Color.rgb(90, 150, 90));
				try {
					FileOutputStream out = new FileOutputStream(result.imageSqlInfo.path);
					image.compress(Bitmap.CompressFormat.JPEG, 90, out);
					out.close();
				} catch (IOException e) {
					Log.e("TuSdk", "album", e);
					return;
				}
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						delegate.onComponentFinished(result, null, null);
					}
				});
			}
		};
	}
}
