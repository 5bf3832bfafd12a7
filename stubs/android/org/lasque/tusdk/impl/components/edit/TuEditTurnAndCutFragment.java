/* Stand-in for TuSdk's crop editor: once shown, it cuts the middle of the image to the cut size's shape, scales it and hands it to the delegate. */
package org.lasque.tusdk.impl.components.edit;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.struct.TuSdkSize;
import org.lasque.tusdk.core.utils.sqllite.ImageSqlInfo;
import org.lasque.tusdk.impl.activity.TuFragment;

public class TuEditTurnAndCutFragment extends TuFragment {
	TuSdkSize cutSize;
	private Bitmap image;
	private ImageSqlInfo imageSqlInfo;
	private TuEditTurnAndCutFragmentDelegate delegate;

	public void setImage(Bitmap image) {
		this.image = image;
	}

	public void setImageSqlInfo(ImageSqlInfo imageSqlInfo) {
		this.imageSqlInfo = imageSqlInfo;
	}

	public View getCutRegionView() {
		return getView();
	}

	public void setDelegate(TuEditTurnAndCutFragmentDelegate delegate) {
		this.delegate = delegate;
	}

	public boolean isShowResultPreview() {
		return false;
	}

	@Override
	protected void viewDidLoad(ViewGroup view) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (getActivity() != null && delegate != null)
					cut();
			}
		});
	}

	private void cut() {
		Bitmap src = image != null ? image : imageSqlInfo != null ? BitmapFactory.decodeFile(imageSqlInfo.path) : null;
		if (src == null) {
			delegate.onComponentError(this, null, new Error("no image to cut"));
			return;
		}
		TuSdkResult result = new TuSdkResult();
		result.image = src;
		if (cutSize != null) {
			float scale = Math.min(src.getWidth() / (float) cutSize.width, src.getHeight() / (float) cutSize.height);
			int w = Math.round(cutSize.width * scale), h = Math.round(cutSize.height * scale);
			Bitmap region = Bitmap.createBitmap(src, (src.getWidth() - w) / 2, (src.getHeight() - h) / 2, w, h);
			result.image = Bitmap.createScaledBitmap(region, cutSize.width, cutSize.height, true);
		}
		delegate.onTuEditTurnAndCutFragmentEdited(this, result);
	}

	public interface TuEditTurnAndCutFragmentDelegate {
		void onTuEditTurnAndCutFragmentEdited(TuEditTurnAndCutFragment fragment, TuSdkResult result);

		boolean onTuEditTurnAndCutFragmentEditedAsync(TuEditTurnAndCutFragment fragment, TuSdkResult result);

		void onComponentError(TuFragment lastFragment, TuSdkResult result, Error error);
	}
}
