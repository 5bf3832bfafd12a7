/*
 * Supplies the images of a Gallery, one per reply in the inherited list, reusing the offered
 * ImageView or creating a plain one when none is recycled. Each call loads the reply's picture
 * center-cropped and sizes the view as a square.
 */
package cc.garsavan.chuanyin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;

import cc.garsavan.chuanyin.app.MyApplication;
import cc.garsavan.chuanyin.entity.ContentDetailForNearby;
import cc.garsavan.chuanyin.util.Utils;

import java.util.List;

/**
 * 描述：默认画廊样式adapter
 */
public class GalleryImageAdapter extends BasicAdapter<ContentDetailForNearby.Replay> {
	
	public GalleryImageAdapter(List<ContentDetailForNearby.Replay> list, Context context) {
		super(list, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    ImageView imageView = null;  
	    if (convertView == null) {  
	    	imageView = new ImageView(context);  
	    } else {  
	    	imageView = (ImageView)convertView;  
	    }  
	    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
	    MyApplication.setImage(list.get(position).getPicPath(), imageView, true, null);
	    // The side is the display width minus 20 dp on each side; e.g. a 1080 px display where 20
	    // dp is 40 px gives 1080 - 80 = 1000 px.
	    int screenWidth = Utils.getDisplayWidth(context) - Utils.dip2px(20,context) * 2;
	    Gallery.LayoutParams params = new Gallery.LayoutParams(screenWidth, screenWidth);
	    imageView.setLayoutParams(params);
	    return imageView;  
	}

}
