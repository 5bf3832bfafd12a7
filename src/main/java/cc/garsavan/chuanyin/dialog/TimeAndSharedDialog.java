/*
 * A bottom-anchored dialog offering either a share menu or a choice of one, two or three times.
 * Both show methods build their buttons, attach listeners, then position and show the window.
 * Share taps call the matching OnSelectorShared method and then dismiss. Time taps pass a Bundle
 * to OnSelectorTimeClick and leave the dialog open.
 */
package cc.garsavan.chuanyin.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import cc.garsavan.chuanyin.R;
import cc.garsavan.chuanyin.port.OnSelectorShared;
import cc.garsavan.chuanyin.port.OnSelectorTimeClick;
import cc.garsavan.chuanyin.util.Utils;

@SuppressLint("CutPasteId")
public class TimeAndSharedDialog extends Dialog {

	/** context */
	private Activity mContext = null;

	
	/** share dialog */
	private LinearLayout sharedView = null;


	/**
	 * 构造方法
	 * 
	 * @param context
	 */
	public TimeAndSharedDialog(Activity context) {
		super(context, R.style.transparentFrameWindowStyle);
		mContext = context;
	}

	

	/**
	 * 设置对话框显示在屏幕底部
	 */
	private void setShowPosition() {
		Window dialogWindow = getWindow();
		dialogWindow.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0;
		// A y equal to the display height pushes the full-width window to the bottom of the
		// screen.
		lp.y = mContext.getWindowManager().getDefaultDisplay().getHeight();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		onWindowAttributesChanged(lp);
		setCanceledOnTouchOutside(true);
	}

	
	/**
	 * 展示分享对话框
	 */
	public void showDialogForShared(final OnSelectorShared callback) {
		// Inflated once and reused on later calls, so the layout params and listeners are set again each time.
		if (null == sharedView) {
			sharedView = (LinearLayout) getLayoutInflater().inflate(
					R.layout.dialog_shared, null);
		}
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.btn_share_qq) {
					callback.onSharedQQ();
				} else if (v.getId() == R.id.btn_share_sina) {
					callback.onSharedSina();
				} else if (v.getId() == R.id.btn_share_circle) {
					callback.onSharedCircle();
				} else if (v.getId() == R.id.btn_share_wx) {
					callback.onSharedWeixin();
				}
				// Runs for every listed button, including cancel, which matches none of the ids
				// above and so only closes the dialog.
				dismiss();
			}
		};
		int[] ids = { R.id.btn_share_qq, R.id.btn_share_sina, R.id.btn_share_circle, R.id.btn_share_wx, R.id.btn_share_cancel };
		for (int id : ids) {
			// The cancel button shares the same listener as the four share buttons.
			sharedView.findViewById(id).setOnClickListener(listener);
		}
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, Utils.dip2px(300, mContext));
		lp.gravity = Gravity.CENTER_VERTICAL;
		sharedView.setLayoutParams(lp);
		setContentView(sharedView);
		setShowPosition();
		show();
	}


	/**
	 * 展示次数选择对话框：按钮回调的Bundle中"time"为"1"、"2"或"3"
	 */
	public void showDialogForTime(final OnSelectorTimeClick callback) {
		// Inflated anew on every call, unlike the cached share view.
		View view = getLayoutInflater().inflate(R.layout.dialog_cycle_layout, null);
		int[] ids = { R.id.button_cycle_one, R.id.button_cycle_two, R.id.button_cycle_three };
		String[] labels = { "一次", "二次", "三次" };
		for (int i = 0; i < ids.length; i++) {
			// Each button keeps its own value, so index 0 sends "1", index 1 sends "2" and index 2
			// sends "3".
			final String time = String.valueOf(i + 1);
			Button button = (Button) view.findViewById(ids[i]);
			button.setText(labels[i]);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle b = new Bundle();
					b.putString("time", time);
					// The dialog stays open after a selection; the callback must dismiss it if
					// needed.
					callback.onSelector(b);
				}
			});
		}
		setContentView(view);
		setShowPosition();
		show();
	}

}
