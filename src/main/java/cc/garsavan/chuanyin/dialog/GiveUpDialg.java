/*
 * Builds a confirmation dialog with a message and two buttons. The content is inflated once in the
 * constructor, and each showDialog call fills in the text and button listeners and then shows the
 * dialog. A tap outside the dialog cancels it.
 */
package cc.garsavan.chuanyin.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cc.garsavan.chuanyin.R;

/** 
* @ClassName: GiveUpDialg 
* @Description: 放弃确认对话框 
*/
public class GiveUpDialg extends Dialog {

	private Activity mContext = null;
	private View view = null;
	private TextView et =  null;
	
	
	/**
	 * The activity is kept because it is used as the context for inflating the layout in init.
	 */
	public GiveUpDialg(Activity context) {
		super(context, R.style.transparentFrameWindowStyle);
		this.mContext = context;
		init();
	}

	/**   
	 * @Title: init   
	 * @Description: 初始化对话框    
	 */
	private void init() {
		view = View.inflate(mContext, R.layout.dialog_give_up, null);
		// requestWindowFeature must come before setContentView, or Android throws
		// AndroidRuntimeException.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// 点击对话框外部可取消
		this.setCanceledOnTouchOutside(true);
	}
    
	/**   
	 * @Title: showDialog   
	 * @Description: 显示对话框  
	 */
	public void showDialog(String text, String leftText, String rightText,
			View.OnClickListener OnLeftClickListener, View.OnClickListener OnRightClickListener) {

		// Views are looked up again on every call, so repeated calls replace the message and
		// listeners on the same inflated layout.
		et = (TextView) view.findViewById(R.id.give_up_text);
		et.setText(text);
		Button leftButton =  (Button)view.findViewById(R.id.give_up_cancle);
		Button rightButton =  (Button)view.findViewById(R.id.give_up_ok);
		// A null or empty label keeps the button text from the layout.
		if (!TextUtils.isEmpty(leftText)) {
			leftButton.setText(leftText);
		}
		if (!TextUtils.isEmpty(rightText)) {
			rightButton.setText(rightText);
		}
		// The listeners are set as passed, and nothing here dismisses the dialog on a button tap,
		// so the caller's listeners must do that.
		leftButton.setOnClickListener(OnLeftClickListener);
		rightButton.setOnClickListener(OnRightClickListener);
		show();
		
	}

}
