/* Replacement of LitePal's application class: holds the context its database opens with. */
package org.litepal;

import android.app.Application;
import android.content.Context;

import org.litepal.exceptions.GlobalException;

public class LitePalApplication extends Application {
	private static Context context;

	public static void initialize(Context context) {
		LitePalApplication.context = context.getApplicationContext();
	}

	public static Context getContext() {
		if (context == null) {
			throw new GlobalException("LitePal is not initialized: call LitePalApplication.initialize(Context)");
		}
		return context;
	}
}
