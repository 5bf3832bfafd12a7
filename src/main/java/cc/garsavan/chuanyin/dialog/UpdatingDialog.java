/*
 * A centred, 80% opaque dialog showing a progress bar and a percentage label. Its views are looked
 * up in onCreate, so setProgress works only after show() has created the dialog.
 */
package cc.garsavan.chuanyin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import cc.garsavan.chuanyin.R;

public class UpdatingDialog extends Dialog {
	private TextView mTextView = null;
	private ProgressBar mProgressBar = null;

	public UpdatingDialog(Context context, int theme) {
		super(context, theme);
	}

	public UpdatingDialog(Context context) {
		super(context, R.style.CommonDialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.updata_dialog);

		getWindow().setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// 0.8 makes the whole window 80% opaque.
		lp.alpha = 0.8f;

		getWindow().setAttributes(lp);
		
		mTextView = (TextView) findViewById(R.id.dialog_status_edittext);
		mProgressBar = (ProgressBar) findViewById(R.id.status_progressBar);
		// With a maximum of 100, the value passed to setProgress reads as a percentage.
		mProgressBar.setMax(100);
		
	}

	/**
	 * For example, 42 shows "42%" and fills the bar to 42 of 100. Before onCreate runs, both
	 * fields are still null.
	 */
	public void setProgress(int value) {
		mTextView.setText(value + "%");
		mProgressBar.setProgress(value);
	}
}
