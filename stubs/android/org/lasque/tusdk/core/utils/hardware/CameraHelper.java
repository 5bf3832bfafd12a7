/* Stand-in for TuSdk's camera helper: the stand-in camera needs no device camera, so it is always supported. */
package org.lasque.tusdk.core.utils.hardware;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;

public class CameraHelper {

	/** Shows an alert and returns true when there is no camera; the stand-in camera always works. */
	public static boolean showAlertIfNotSupportCamera(Context context) {
		return false;
	}

	public static void logParameters(Camera.Parameters parameters) {
		Log.d("CameraHelper", "parameters: " + (parameters == null ? null : parameters.flatten()));
	}
}
