/*
 * Shows a centered, slightly transparent confirmation dialog with a title, a message and
 * submit/cancel buttons, and passes taps on those buttons to an UpdataOnclickListenner. The title,
 * message, listener and cancel-button visibility are plain fields that onCreate copies into the
 * views once, so set them before the dialog is first shown.
 */
package cc.garsavan.chuanyin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cc.garsavan.chuanyin.R;
import cc.garsavan.chuanyin.port.UpdataOnclickListenner;

public class DeteleDialog extends Dialog implements android.view.View.OnClickListener {

	private TextView mTextView = null;
	private String mText = null;

	private TextView mTextTitle = null;
	private String mTitle = null;

	private Button submit = null;
	private Button cancel = null;
	/**
	 * When null, button taps are ignored and the dialog stays open, since neither branch of
	 * onClick dismisses it.
	 */
	private UpdataOnclickListenner onLintener = null;

	/**
	 * 用于设置是否显示取消按钮
	 */
	private boolean isCancelable;

	public DeteleDialog(Context context) {
		super(context, 2131296271);
	}

	public DeteleDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	public void onClick(View v) {
		if (onLintener != null) {
			switch (v.getId()) {
			case R.id.update_submit:
				onLintener.onSubmit();
				break;
			case R.id.update_cancel:
				onLintener.onCancel();
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_update);
		this.getWindow().setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// An alpha of 0.8 makes the whole dialog window, content included, partly see-through.
		lp.alpha = 0.8f;
		getWindow().setAttributes(lp);
		mTextView = (TextView) findViewById(R.id.update_name);
		mTextView.setText(mText);
		mTextTitle = (TextView) findViewById(R.id.update_title);
		mTextTitle.setText(mTitle);

		submit = (Button) findViewById(R.id.update_submit);
		cancel = (Button) findViewById(R.id.update_cancel);
		submit.setOnClickListener(this);
		cancel.setOnClickListener(this);

		// isCancelable starts false, so the cancel button stays hidden unless setCancelable(true)
		// ran before the first show.
		if (!isCancelable)
			cancel.setVisibility(View.GONE);
	}

	public void setActivityHighlight(boolean isHighlight) {
		if (isHighlight) {
			Window window = this.getWindow();
			WindowManager.LayoutParams windowLayoutParams = window
					.getAttributes();
			// A dim amount of 0 stops the screen behind the dialog from darkening; passing false
			// leaves the current dim unchanged.
			windowLayoutParams.dimAmount = 0.0f;
			window.setAttributes(windowLayoutParams);
		}
	}

	/**
	 * @param flag 设置是否显示取消按钮
	 */
	@Override
	public void setCancelable(boolean flag) {
		super.setCancelable(flag);
		// Beyond the back-key behaviour set by super, this flag is read only in onCreate.
		this.isCancelable = flag;
	}

	public void setLinstener(UpdataOnclickListenner linstener) {
		this.onLintener = linstener;
	}

	/**
	 * Only read in onCreate, so calling this after the dialog was first shown does not change the
	 * displayed text.
	 */
	public void setmText(String txt) {
		this.mText = txt;
	}

	public void setmTextTitle(String txt) {
		this.mTitle = txt;
	}
}
