/*
 * Lets the user schedule a reminder made of text plus a voice recording, and uploads it. The date
 * and time pickers keep the set* fields and the formatted remindTime in step. The record button's
 * stop callback swaps in the newest audio file. The submit button checks the chosen moment against
 * the clock reading taken at setup, then posts the reminder through MyApplication.useHttp with
 * this activity as the response callback. Only a success for the save URL stores the Remind built
 * in submint into the local database and closes the screen. setListener depends on the views
 * assigned in initView.
 */
package cc.garsavan.chuanyin.activity;

import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.TimePicker.OnTimeChangedListener;

import cc.garsavan.chuanyin.R;
import cc.garsavan.chuanyin.app.AppManager;
import cc.garsavan.chuanyin.app.MyApplication;
import cc.garsavan.chuanyin.database.MySqLite;
import cc.garsavan.chuanyin.entity.Remind;
import cc.garsavan.chuanyin.entity.UserInfo;
import cc.garsavan.chuanyin.port.HttpResponse;
import cc.garsavan.chuanyin.port.RecorderStopLinstener;
import cc.garsavan.chuanyin.util.HttpResponseHandler;
import cc.garsavan.chuanyin.util.Utils;
import cc.garsavan.chuanyin.view.RecordButton;

import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建一个定时提醒
 */
public class CreateMeRemindActivity extends BaseActivity implements OnClickListener, OnDateChangedListener,
		OnTimeChangedListener, HttpResponse, RecorderStopLinstener {

	private static final String TAG = "CreateMeRemindActivity";

	// 一个备忘录
	private Remind rem = null;

	// 格式化后的提醒时间
	private String remindTime = null;

	// 选择的时间
	private int setYear = 0;
	/**
	 * Month is zero-based, as both Calendar.MONTH and DatePicker use it, so January is 0.
	 */
	private int setMonth = 0;
	private int setDay = 0;
	private int setMinute = 0;
	private int setHour = 0;

	// 退出
	private ImageButton btn_goback = null;

	// 录音时长
	private String fileLength = null;
	// 提交
	private ImageButton btn_submint = null;

	// 录音按钮
	private RecordButton mRecord = null;

	// 时间选择控件
	private DatePicker datePicker = null;
	private TimePicker timePicker = null;

	// 录音文件
	private File recordFile = null;

	// 录音时长
	private TextView recordLength = null;
	// 提醒文字内容
	private EditText ed_RemindText = null;

	// 当前时间 日期
	private int mNowYear = 0;
	/**
	 * Snapshot of the clock taken once in setListener; submit validation compares against these
	 * values, not the time of the tap.
	 */
	private int mNowMonth = 0;
	private int mNowDay = 0;
	// 当前时间 时间
	private int mNowHour = 0;
	private int mNowMinute = 0;

	@Override
	public void setListener() {
		// 设置退出点击事件
		btn_goback.setOnClickListener(this);
		// 设置提交时间点击事件
		btn_submint.setOnClickListener(this);
		// 设置时间时时
		timePicker.setCurrentHour(8);
		// The default 08:00 matches setHour and setMinute below, so the picker and remindTime
		// agree before the user changes anything.
		timePicker.setCurrentMinute(00);
		timePicker.setOnTimeChangedListener(this);
		// 设置时分
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		int year = c.get(Calendar.YEAR);
		// 初始化
		setYear = year;
		mNowYear = year;

		int month = c.get(Calendar.MONTH);
		// 初始化
		setMonth = month;
		mNowMonth = month;
		// 初始化 默认设置为明天 8点
		int day = c.get(Calendar.DAY_OF_MONTH);
		mNowDay = day;
		// Default is tomorrow. Calendar.set below normalises a day past the month's end, so when
		// today is the 31st, remindTime shows the 1st of the next month.
		setDay = day + 1;

		mNowHour = c.get(Calendar.HOUR_OF_DAY);
		mNowMinute = c.get(Calendar.MINUTE);
		
		setHour = 8;
		setMinute = 00;
		c.set(setYear, setMonth, setDay, 8, 00);
		// remindTime has minute precision; submint appends ":00" seconds when sending it.
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		remindTime = df.format(c.getTime());
		Log.i(TAG, remindTime.toString());
		// 默认时间
		datePicker.init(year, month, day + 1, this);

		// 录音按钮停止监听
		mRecord.setStopRecordLinstener(this);

	}

	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	public void initView() {
		// When getCyApp() returns null nothing is inflated and every view field stays null.
		if (getCyApp() != null) {
			// requestWindowFeature has to be called before setContentView, or Android throws.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_createmeremind);

			// 录音按钮
			mRecord = (RecordButton) findView(R.id.createmeremind_record);
			mRecord.setMoyin(false);
			// 退出
			btn_goback = (ImageButton) findView(R.id.btn_title_goback);
			// 提交
			btn_submint = (ImageButton) findView(R.id.btn_createmeremind_submint);
			// 日期控件
			datePicker = (DatePicker) findView(R.id.createmeremind_datePicker);
			// 时间控件
			timePicker = (TimePicker) findView(R.id.createmeremind_timePicker);
			// 录音文件时长
			recordLength = (TextView) findView(R.id.createmeremind_recordlength);
			// 提醒内容编辑框
			ed_RemindText = (EditText) findView(R.id.createmeremind_ed_remindText);
			timePicker.setIs24HourView(true);
			// 调整时间控件大小
			resizePikcer(datePicker);
			resizePikcer(timePicker);
		}
	}

	// 递归查询所有的numberpicker
	private List<NumberPicker> findNumberPicker(ViewGroup viewGroup) {
		// Depth-first search. NumberPickers directly under viewGroup are collected. As soon as a
		// nested LinearLayout yields any picker, that nested list is returned alone, without the
		// ones gathered so far at this level. Child ViewGroups of other types are not searched.
		List<NumberPicker> npList = new ArrayList<NumberPicker>();
		View child = null;
		if (null != viewGroup) {
			for (int i = 0; i < viewGroup.getChildCount(); i++) {
				child = viewGroup.getChildAt(i);
				if (child instanceof NumberPicker) {
					npList.add((NumberPicker) child);
				} else if (child instanceof LinearLayout) {
					List<NumberPicker> result = findNumberPicker((ViewGroup) child);
					if (result.size() > 0) {
						return result;
					}
				}
			}
		}
		return npList;
	}

	private void resizeNumberPicker(NumberPicker np) {
		// Each spinner is fixed at 50dp wide with 6dp left and right margins, converted to pixels
		// for the screen density; height wraps its content.
		int widthPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources()
				.getDisplayMetrics());
		int horizontalMaginPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources()
				.getDisplayMetrics());

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(widthPixels,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		// 左、上、右、下
		params.setMargins(horizontalMaginPixels, 0, horizontalMaginPixels, 0);
		np.setLayoutParams(params);
	}

	/**
	 * Used for both the DatePicker and the TimePicker, which are both FrameLayout subclasses.
	 */
	private void resizePikcer(FrameLayout tp) {
		List<NumberPicker> npList = findNumberPicker(tp);
		for (NumberPicker np : npList) {
			resizeNumberPicker(np);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.btn_title_goback:
			finish();
			break;
		// 发送
		case R.id.btn_createmeremind_submint:
			// Validation compares field by field from year down to minute. The first smaller field
			// shows a toast and break leaves the switch without submitting. A larger field at any
			// level skips the finer checks. For example, with now at 10:30 today and 10:15 chosen
			// today, year, month, day and hour all tie, and minute 15 < 30 is rejected.
			int rYear = Integer.valueOf(setYear);
			int rMonth = Integer.valueOf(setMonth);
			int rDay = Integer.valueOf(setDay);
			int rMinute = Integer.valueOf(setMinute);
			int rHour = Integer.valueOf(setHour);

			if (rYear < mNowYear) {
				Utils.toastError(this, "选择年份不可小于当前");
				break;
			} else if (rYear == mNowYear) {
				// 当年时间
				if (rMonth < mNowMonth) {
					Utils.toastError(this, "选择月份不可小于当前");
					break;
				} else if (rMonth == mNowMonth) {
					// 当前月份
					if (rDay < mNowDay) {
						Utils.toastError(this, "选择日期不可小于当前");
						break;
					} else if (rDay == mNowDay) {
						// 今天的话
						if (rHour < mNowHour) {
							Utils.toastError(this, "选择小时不可小于当前");
							break;
						} else if (rHour == mNowHour) {
							// 当前小时 分钟小于当前的 不可以
							if (rMinute < mNowMinute) {
								Utils.toastError(this, "选择分钟不可小于当前");
								break;
							}

						}

					}

				}

			}

			// 检查输入的文字 和录音文件
			submint();
			break;
		}
	}

	/**
	 * Needs non-empty text and an existing recording. The Remind is built before the request so
	 * that onSuccess saves exactly what was sent.
	 */
	private void submint() {
		String remtext = Utils.getText(ed_RemindText);
		// 输入内容合法 获得了録音文件
		if (remtext != null && remtext.length() > 0) {
			// 检查录音文件 录音文件
			if (recordFile != null && recordFile.exists()) {
				// 创建一个备忘录
				rem = new Remind(remindTime, remtext, recordFile.getAbsolutePath(), fileLength);
				// onSuccess matches this exact string to recognise the reply.
				String url = "http://api.example/cyServer/noticeAction.do?reqCode=saveLocalNotice";
				try {

					UserInfo user = Utils.getUserInfo(this);
					RequestParams param = new RequestParams();
					param.put("uuid", user.getUuid());
					// The server gets seconds as well, so a remindTime ending in 08:00 is sent
					// ending in 08:00:00.
					param.put("noticeTime", remindTime + ":00");
					Log.i("CreateMeRemindActivity", "time====>" + remindTime);
					param.put("content", remtext);
					param.put("voiceDuration", fileLength);

					try {
						// A FileNotFoundException here is only logged, and the request is still
						// sent.
						param.put("file", recordFile, "audio/amr");
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}

					// The handler carries the url so the callbacks can tell which request
					// answered; this activity receives onSuccess, onFailure or dataError.
					HttpResponseHandler handler = new HttpResponseHandler(url, this, this);
					MyApplication.useHttp(this, param, url, handler);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// 网络加载中
				showLoading();
			} else {
				Utils.toastError(this, R.string.app_msg_errormustnotnull_recordfile);
			}

		} else {
			Utils.toastError(this, R.string.app_msg_errormustnotnull_textremind);
		}
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		// Rebuilds remindTime from the new date with the hour and minute already chosen.
		setYear = year;
		setMonth = monthOfYear;
		setDay = dayOfMonth;

		Calendar c = Calendar.getInstance();
		c.set(setYear, setMonth, setDay, setHour, setMinute);
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		remindTime = df.format(c.getTime());
	}

	@Override
	public void onFailure(int httpStatus, Header[] headers, Throwable ex, String url) {
		// Every response callback dismisses the loading indicator shown in submint.
		dimissLoading();
		Utils.toastError(this, R.string.app_msg_errorhttp);

	}

	@Override
	public void onSuccess(int httpStatus, Header[] headers, JSONObject jsonObject, int statusCode, String url) {
		dimissLoading();

		if (url.equals("http://api.example/cyServer/noticeAction.do?reqCode=saveLocalNotice")) {
			MySqLite db = new MySqLite(this);
			// 保存成功
			if (rem != null) {
				// The reminder is stored locally only after the server accepts it, then the screen
				// closes. If rem is null, the activity stays open.
				db.addremindToRemind(rem);
				this.finish();
				Log.i("CreateMeRemindActivity", "数据库存成功");
			}

		}

	}

	@Override
	public void dataError(int statusCode, JSONObject jsonObject, String url) {
		// Only hides the indicator; the text, times and recording stay as entered, so the user can
		// submit again.
		dimissLoading();
	}

	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		setHour = hourOfDay;
		setMinute = minute;

		Calendar c = Calendar.getInstance();
		// Uses the new hour and minute with the stored date fields.
		c.set(setYear, setMonth, setDay, hourOfDay, minute);
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		remindTime = df.format(c.getTime());

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		// A touch on an area outside the child views hides the soft keyboard; the event is still
		// passed to the superclass.
		case MotionEvent.ACTION_DOWN:
			hideKeyboard();
			break;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void stop(Bundle bundle) {
		// A new recording replaces the previous one, and the old file is deleted first so that
		// only the latest stays on disk.
		if (recordFile != null && recordFile.exists()) {
			recordFile.delete();
		}

		// The path and duration arrive as strings under these keys; the duration is displayed
		// followed by a ” mark.
		String recordPath = bundle.getString("record");
		Log.i("CreateMeRemindActivity", "==录音文件地址:" + recordPath);
		recordFile = new File(recordPath);
		fileLength = bundle.getString("duration");
		recordLength.setText(fileLength + "”");
	}

	@Override
	public void setOthers() {

	}

}
