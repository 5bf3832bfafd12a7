/*
 * Shows a full-width bottom dialog with three cycle buttons. Each button highlights itself, puts
 * its choice into a Bundle under "times" as the string "1", "2" or "3" for an OnSelectorTimeClick
 * callback, and closes the dialog. showCycleSelectDialog does all the setup on each call: it
 * stores the Activity, inflates the layout on the first call only, rebinds the button listeners,
 * positions the window and shows it.
 */
package cc.garsavan.chuanyin.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import cc.garsavan.chuanyin.R;
import cc.garsavan.chuanyin.port.OnSelectorTimeClick;

public class SelectCycleDialog extends Dialog {
	private LinearLayout mSelectView;
	/**
	 * Assigned by showCycleSelectDialog before setDialogShowPosition reads the display height from
	 * it.
	 */
	private Activity context;
	
	Button button_cycle_one,button_cycle_two,button_cycle_three;
	
	public SelectCycleDialog(Context context) {
		super(context, R.style.my_dialog);
	}
	
	protected SelectCycleDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}
	
	private void setDialogShowPosition() {
		Window dialogWindow = this.getWindow();
		// 设置出现和退出时候的动画
		dialogWindow.setWindowAnimations(R.style.dialog_anim);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0;
		// y is set to the whole display height, so on a 1920-pixel-tall display the window is
		// offset 1920 pixels downward from its gravity position.
		lp.y = context.getWindowManager().getDefaultDisplay().getHeight();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// lp is the window's own attribute object and has been changed in place; this call applies
		// it to the window.
		this.onWindowAttributesChanged(lp);
		// 设置是否可触屏取消
		setCanceledOnTouchOutside(true);
	}
	
	public void showCycleSelectDialog(Activity context,final OnSelectorTimeClick click) {
		this.context = context;
		// The view is inflated once and reused, so later calls keep the same buttons and their
		// last highlight. Their listeners are replaced on each call, so only the latest callback
		// is used.
		if (mSelectView == null) {
			LayoutInflater inflater = getLayoutInflater();
			mSelectView = (LinearLayout) inflater.inflate(
					R.layout.dialog_cycle_layout, null);
		}
		
		button_cycle_three = (Button) mSelectView.findViewById(R.id.button_cycle_three);
		button_cycle_two = (Button) mSelectView.findViewById(R.id.button_cycle_two);
		button_cycle_one = (Button) mSelectView.findViewById(R.id.button_cycle_one);
		
		button_cycle_one.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The chosen button gets the highlight drawable and the other two are reset to the
				// plain one.
				button_cycle_one.setBackgroundResource(R.drawable.main_top_unreadbg);
				button_cycle_two.setBackgroundResource(R.drawable.round_edittext_bg);
				button_cycle_three.setBackgroundResource(R.drawable.round_edittext_bg);
				
				Bundle mBundle = new Bundle();
				// The value is a string, so receivers must read "times" with getString, not as an
				// int.
				mBundle.putString("times", "1");
				if(click != null){
					click.onSelector(mBundle);
				}
				dismiss();
			}
		});
		
		button_cycle_two.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				button_cycle_one.setBackgroundResource(R.drawable.round_edittext_bg);
				button_cycle_two.setBackgroundResource(R.drawable.main_top_unreadbg);
				button_cycle_three.setBackgroundResource(R.drawable.round_edittext_bg);
				Bundle mBundle = new Bundle();
				mBundle.putString("times", "2");
				if(click != null){
					click.onSelector(mBundle);
					dismiss();
				}
			}
		});
		
		button_cycle_three.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				button_cycle_one.setBackgroundResource(R.drawable.round_edittext_bg);
				button_cycle_two.setBackgroundResource(R.drawable.round_edittext_bg);
				button_cycle_three.setBackgroundResource(R.drawable.main_top_unreadbg);
				Bundle mBundle = new Bundle();
				mBundle.putString("times", "3");
				if(click != null){
					click.onSelector(mBundle);
					dismiss();
				}
			}
		});
		// Passing the same reused view on every call keeps a single layout instance.
		this.setContentView(mSelectView);
		// This must come after context is assigned, because positioning reads that Activity's
		// display.
		setDialogShowPosition();
		show();
	}
}
