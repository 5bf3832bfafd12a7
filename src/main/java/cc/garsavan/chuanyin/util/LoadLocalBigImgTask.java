/*
 * Decodes a local image file scaled to the given width and height on a background thread, then
 * shows it in a PhotoView. A successful bitmap is stored in ImageCache under its path.
 * onPreExecute hides the view while the file reports a nonzero rotation, and onPostExecute always
 * makes it visible again.
 */
package cc.garsavan.chuanyin.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import cc.garsavan.chuanyin.R;

import uk.co.senab.photoview.PhotoView;

public class LoadLocalBigImgTask extends AsyncTask<Void, Void, Bitmap>{

	private String path;
	private PhotoView photoView;
	private Context context;
	private int width;
	private int height;

	public LoadLocalBigImgTask(Context context,String path, PhotoView photoView,
			ProgressBar pb, int width, int height) {
		this.context = context;
		this.path = path;
		this.photoView = photoView;
		this.width = width;
		this.height = height;
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		//缩放大小
		return com.easemob.util.ImageUtils.decodeScaleImage(path, width, height);
	}
	
	@Override
	protected void onPostExecute(Bitmap result) {
		super.onPostExecute(result);
		// Visibility is restored before the branch, so both success and failure leave the view
		// shown.
		photoView.setVisibility(View.VISIBLE);
		if(result != null) {
			ImageCache.getInstance().put(path, result);
		} else {
			// When decoding fails, a colour resource is shown and nothing is cached.
			photoView.setImageResource(R.color.background_register);
			return;
		}
		photoView.setImageBitmap(result);
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// A nonzero degree means the file is rotated, so the view stays hidden until the decoded
		// bitmap arrives.
		if(com.easemob.util.ImageUtils.readPictureDegree(path) != 0) {
			photoView.setVisibility(View.INVISIBLE);
		} else {
			photoView.setVisibility(View.VISIBLE);
		}
	}

}
