package cc.garsavan.chuanyin.camera.ui.record.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The video panel the layouts place: a SurfaceVideoView.
 */
public class VideoView extends SurfaceVideoView {

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
