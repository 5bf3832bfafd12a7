/*
 * Confirmation dialog with a title, a message, and submit and cancel buttons. Callers set the
 * text, title, cancelable flag and listener before the dialog is first shown. onCreate copies
 * mText and mTitle into the views at that point and hides the cancel button when the dialog is not
 * cancelable. Submit calls the listener's onSubmit and then dismisses the dialog. okClickListener
 * forwards that callback to onClickComPlete.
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
import cc.garsavan.chuanyin.port.UpdateOnclickListener;

/**
 * 删除确认对话框
 */
public class DeleteDialog extends Dialog implements View.OnClickListener {
	/**
	 * Defaults to false, so the cancel button is hidden unless setCancelable(true) is called
	 * before onCreate.
	 */
	private boolean isCancelable;
	private TextView mTextView = null;
	private String mText = null;
	private TextView mTextTitle = null;
	private String mTitle = null;
	private Button submit = null;
	private Button cancel = null;
	private UpdateOnclickListener onListener = null;

	public DeleteDialog(Context context) {
		super(context, R.style.CommonDialog);
	}

	public DeleteDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Cancel dismisses without a callback, submit calls onSubmit and then dismisses, and any other
	 * id returns without dismissing.
	 */
	@Override
	public void onClick(View v) {
		// 未设置监听时点击不做任何处理
		if (onListener != null) {
			switch (v.getId()) {
			case R.id.btn_dialog_cancel:
				break;
			case R.id.btn_dialog_submit:
				onListener.onSubmit();
				break;
			default:
				return;
			}
			dismiss();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_updata);
		getWindow().setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// An alpha of 0.8 makes the whole dialog window partly transparent.
		lp.alpha = 0.8f;
		getWindow().setAttributes(lp);
		mTextView = (TextView) findViewById(R.id.tv_dialog_content);
		mTextView.setText(mText);
		mTextTitle = (TextView) findViewById(R.id.tv_dialog_title);
		mTextTitle.setText(mTitle);
		submit = (Button) findViewById(R.id.btn_dialog_submit);
		cancel = (Button) findViewById(R.id.btn_dialog_cancel);
		submit.setOnClickListener(this);
		cancel.setOnClickListener(this);
		// 不可取消时隐藏取消按钮
		if (!isCancelable) {
			cancel.setVisibility(View.GONE);
		}
	}

	public void setActivityHighlight(boolean isGray) {
		if (isGray) {
			Window mWindow = getWindow();
			WindowManager.LayoutParams params = mWindow.getAttributes();
			params.dimAmount = 0.0f;
			mWindow.setAttributes(params);
		}
	}

	/**
	 * Besides the base behaviour, the flag is recorded so that onCreate can decide whether to show
	 * the cancel button.
	 */
	@Override
	public void setCancelable(boolean isCancelable) {
		super.setCancelable(isCancelable);
		this.isCancelable = isCancelable;
	}

	public void setListener(UpdateOnclickListener onListener) {
		this.onListener = onListener;
	}

	/**
	 * The text only reaches the view in onCreate, so setting it after the dialog has been created
	 * does not change what is shown.
	 */
	public void setmText(String mText) {
		this.mText = mText;
	}

	public void setmTextTitle(String mTitle) {
		this.mTitle = mTitle;
	}

	/** 确认回调：提交按钮调用 onClickComPlete */
	public static abstract class okClickListener implements UpdateOnclickListener {
		public abstract void onClickComPlete();

		@Override
		public void onSubmit() {
			onClickComPlete();
		}
	}
}
