/*
 * Shows a bottom dialog with a date picker and a 24-hour time picker that both write into one
 * shared Calendar, time. The date callback sets year, month and day, the time callback sets hour
 * and minute, and getDateString formats the result as "yyyy-MM-dd HH:mm". setDate can seed time
 * before showTimePickerDialog. That method stores the Activity, inflates the layout once, narrows
 * each picker's inner NumberPickers, wires the listeners, loads both pickers from time and shows
 * the dialog. The caller's listener on the confirm button decides what to do with getDateString.
 */
package cc.garsavan.chuanyin.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import cc.garsavan.chuanyin.R;

public class SelectTimeDialog extends Dialog{
	private LinearLayout mPickerView;
	private Activity context;
	private TimePicker timePicker_dialog;
	private DatePicker datePicker_dialog;
	private Button button_dialog_sure;
	/**
	 * The same pattern is used both to parse setDate input and to format getDateString output, so
	 * a string from one is accepted by the other.
	 */
	private static final SimpleDateFormat FORMAT = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm");
	
	/**
	 * Starts at the moment of construction; seconds and milliseconds stay in it but the format
	 * never shows them.
	 */
	Calendar time = Calendar.getInstance(Locale.CHINA);

	public SelectTimeDialog(Context context) {
		super(context, R.style.my_dialog);
	}
	
	public SelectTimeDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}
	
	/**
	 * Each NumberPicker gets a width of 50dp with 6dp margins on each side. At density 3.0 that is
	 * a width of 150 px and margins of 18 px. Needs context, which is set by showTimePickerDialog
	 * before any resize.
	 */
	private void resizeNumberPicker(NumberPicker np) {
		int dp50 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, context.getResources().getDisplayMetrics()); 
		int dp6 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, context.getResources().getDisplayMetrics());
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp50, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.setMargins(dp6, 0, dp6, 0);
		np.setLayoutParams(params);
	}
	
	/**
	 * This depth-first search adds any NumberPicker children of this group to a list. It descends
	 * only into LinearLayout children, and the first such child whose subtree holds any pickers
	 * has its list returned at once, dropping pickers already gathered and siblings not yet
	 * visited. A null or empty group yields an empty list.
	 */
	private List<NumberPicker> findNumberPicker(ViewGroup viewGroup){
		List<NumberPicker> npList = new ArrayList<NumberPicker>();
		if(viewGroup != null){
			for (int i = 0; i < viewGroup.getChildCount(); i++) {
				View child = viewGroup.getChildAt(i);
				if(child instanceof NumberPicker){
					npList.add((NumberPicker) child);
				}
				else if(child instanceof LinearLayout){
					List<NumberPicker> result = findNumberPicker((ViewGroup)child);
					if(result.size()>0){
						return result;
					}
				}
			}
		}
		return npList;
	}
	
	/**
	 * DatePicker and TimePicker are FrameLayout subclasses, so both can be passed here.
	 */
	private void resizePicker(FrameLayout tp) {
		List<NumberPicker> npList = findNumberPicker(tp);
		for (NumberPicker np : npList) {
			resizeNumberPicker(np);
		}
	}
	
	private void setDialogShowPosition() {
		Window dialogWindow = this.getWindow();
		// 设置出现和退出时候的动画
		dialogWindow.setWindowAnimations(R.style.dialog_anim);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0;
		lp.y = context.getWindowManager().getDefaultDisplay().getHeight();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		this.onWindowAttributesChanged(lp);
		// 设置是否可触屏取消
		setCanceledOnTouchOutside(false);
	}
	
	public String getDateString() {
		// If neither picker was touched, this reflects the starting or setDate value of time.
		return FORMAT.format(time.getTime());
	}
	
	/**
	 * 设置背景是否透明，默认：false
	 * 
	 * @param flag
	 */
	public void setActivityHighlight(boolean flag) {
		if (flag) {
			Window window = this.getWindow();
			WindowManager.LayoutParams windowLayoutParams = window
					.getAttributes();
			windowLayoutParams.dimAmount = 0f;
			window.setAttributes(windowLayoutParams);
		}
	}
	
	public void setDate(String data){
		try {
			// On a parse failure the stack trace is printed and time keeps its previous value.
			time.setTime(FORMAT.parse(data));
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
	
	public void showTimePickerDialog(Activity context,View.OnClickListener sureLinstener) {
		this.context = context;
		// The view is inflated once and reused, so repeated calls rebind listeners on the same
		// pickers.
		if (mPickerView == null) {
			LayoutInflater inflater = getLayoutInflater();
			mPickerView = (LinearLayout) inflater.inflate(
					R.layout.dialog_timepicker_layout, null);
		}
		button_dialog_sure = (Button) mPickerView.findViewById(R.id.button_dialog_sure);
		datePicker_dialog = (DatePicker) mPickerView.findViewById(R.id.datePicker_dialog);
		
		timePicker_dialog = (TimePicker) mPickerView.findViewById(R.id.timePicker_dialog);
		WindowManager.LayoutParams windowLayoutParams = getWindow()
				.getAttributes();
		windowLayoutParams.alpha = 1.0f;
		windowLayoutParams.gravity = Gravity.CENTER_VERTICAL;
		mPickerView.setLayoutParams(windowLayoutParams);
		
		button_dialog_sure.setOnClickListener(sureLinstener);
		// In 24-hour mode the hour runs 0 to 23, matching the Calendar.HOUR_OF_DAY field it is
		// written to.
		timePicker_dialog.setIs24HourView(true);
		//时间选择器默认大小有问题，拉伸下
		resizePicker(datePicker_dialog);
		resizePicker(timePicker_dialog);
		
		TimePicker.OnTimeChangedListener hourlistener = new TimePicker.OnTimeChangedListener() {
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				time.set(Calendar.HOUR_OF_DAY, hourOfDay);
				time.set(Calendar.MINUTE, minute);

			}
		};
		
		timePicker_dialog.setOnTimeChangedListener(hourlistener);
		
		DatePicker.OnDateChangedListener datelistener = new DatePicker.OnDateChangedListener() {

			@Override
			public void onDateChanged(DatePicker view, int year,
					int monthOfYear, int dayOfMonth) {
				time.set(Calendar.YEAR, year);
				// DatePicker months are zero-based like Calendar.MONTH, so monthOfYear is stored
				// unchanged.
				time.set(Calendar.MONTH, monthOfYear);
				time.set(Calendar.DAY_OF_MONTH, dayOfMonth);

			}
		};
		
		// The minimum is one second before now, so days earlier than today cannot be chosen in the
		// picker.
		datePicker_dialog.setMinDate(System.currentTimeMillis()-1000);
		// init sets the shown date from time and attaches the listener in one call.
		datePicker_dialog.init(time.get(Calendar.YEAR),
				time.get(Calendar.MONTH), time.get(Calendar.DAY_OF_MONTH),
				datelistener);
		
		timePicker_dialog.setCurrentHour(time.get(Calendar.HOUR_OF_DAY));
		timePicker_dialog.setCurrentMinute(time.get(Calendar.MINUTE));
		
		this.setContentView(mPickerView);
		// This must come after context is assigned, because positioning reads that Activity's
		// display height.
		setDialogShowPosition();
		show();
	}
}
