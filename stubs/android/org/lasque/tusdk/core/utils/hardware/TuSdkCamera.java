/* Stand-in for TuSdk's camera: no device camera; a capture while started hands over a generated 1280x960 image. */
package org.lasque.tusdk.core.utils.hardware;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;

import org.lasque.tusdk.core.TuSdkResult;

public class TuSdkCamera {
	private TuSdkCameraListener listener;
	private boolean started;

	public void setCameraListener(TuSdkCameraListener listener) {
		this.listener = listener;
	}

	public void setEnableCaptureSound(boolean enable) {
	}

	public boolean isAutoReleaseAfterCaptured() {
		return false;
	}

	public void setFocusTouchView(int layoutId) {
	}

	/** The stand-in has no device camera, so no parameters. */
	public Camera.Parameters getCameraParameters() {
		return null;
	}

	public void start() {
		started = true;
		if (listener != null)
			listener.onCameraStateChanged(this, CameraState.StateStarted);
	}

	/** Resumes the preview after a capture; the stand-in shows none. */
	public void resume() {
	}

	public void release() {
		started = false;
	}

	public void captureImage() {
		if (!started || listener == null)
			return;
		TuSdkResult result = new TuSdkResult();
		result.image = Bitmap.createBitmap(1280, 960, Bitmap.Config.ARGB_8888);
		result.image.eraseColor(Color.rgb(70, 110, 160));
		listener.onCameraTakedPicture(this, result);
	}

	public enum CameraState {
		StateStarted
	}

	public interface TuSdkCameraListener {
		void onCameraStateChanged(TuSdkCamera camera, CameraState state);

		void onCameraTakedPicture(TuSdkCamera camera, TuSdkResult result);
	}
}
