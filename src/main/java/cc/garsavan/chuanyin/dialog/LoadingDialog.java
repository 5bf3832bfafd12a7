/*
 * Shows a centered, 80% opaque loading dialog whose image spins with the meet_rotate animation. A
 * linear interpolator keeps the speed constant, and the dialog restarts the animation itself each
 * time it ends, so the spin continues while the dialog is shown.
 */
package cc.garsavan.chuanyin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import cc.garsavan.chuanyin.R;

/** 
* @ClassName: LoadingDialog 
* @Description: 屏幕中间加载对话框 
*/
public class LoadingDialog extends Dialog implements AnimationListener {

	private Context context = null;
	private ImageView mAnimImageView = null;
	Animation animation ;
	
	/**
	 * @Description 构造方法
	 * @param context
	 */
	public LoadingDialog(Context context) {
		// The context is kept so onCreate can load the animation resource.
		super(context,R.style.CommonDialog);
		this.context = context;
	}

	/* (non-Javadoc)
	 * @see android.app.Dialog#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.dialog_loading);
		getWindow().setGravity(Gravity.CENTER);
		WindowManager.LayoutParams  lp =  getWindow().getAttributes();
		// An alpha of 0.8 makes the whole window slightly see-through.
		lp.alpha = 0.8f;
		getWindow().setAttributes(lp);
		
		mAnimImageView = (ImageView) findViewById(R.id.img_animation);
		
		animation = AnimationUtils.loadAnimation(context,
				R.anim.meet_rotate);
		
		// The linear interpolator keeps the rotation speed even, with no easing at the start or
		// end of each turn.
		LinearInterpolator lir = new LinearInterpolator();		
		animation.setInterpolator(lir);
		// The listener is what allows onAnimationEnd to restart the spin.
		animation.setAnimationListener(this);
		animation.start();
		mAnimImageView.startAnimation(animation);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Restarting the same animation on end keeps the image spinning, whatever repeat count the
		// resource sets.
		mAnimImageView.startAnimation(animation);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
