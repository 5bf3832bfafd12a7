/*
 * A bottom-anchored dialog that can show one of several pickers: a province and city wheel pair, a
 * birthday date picker, a date-and-time picker, a delete confirmation, a gender choice, a "more"
 * action menu and a share menu. Each show method inflates its layout once, caches it in a field,
 * wires the buttons to the caller's callbacks, sets it as the content view, then calls
 * setShowPosition and show. The two date pickers share the calendar field: picker listeners write
 * to it and the confirm button formats it. For the area picker, cities are loaded over HTTP per
 * province, and the response handler fills lists and posts to the Handler, which refreshes the
 * city wheel.
 */
package cc.garsavan.chuanyin.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.util.Log;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import cc.garsavan.chuanyin.R;
import cc.garsavan.chuanyin.app.MyApplication;
import cc.garsavan.chuanyin.entity.Place;
import cc.garsavan.chuanyin.port.HttpResponse;
import cc.garsavan.chuanyin.port.OnSelectedListener;
import cc.garsavan.chuanyin.port.OnSelectorMore;
import cc.garsavan.chuanyin.port.OnSelectorShared;
import cc.garsavan.chuanyin.port.OngetcitysLinstener;
import cc.garsavan.chuanyin.util.HttpResponseHandler;
import cc.garsavan.chuanyin.util.Utils;
import cc.garsavan.chuanyin.view.WheelView;

import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewSelectorDialog extends Dialog {

	private Activity context;
	private View genderView;
	private View birthdayVeiw;
	/**
	 * FORMAT produces the birthday string, such as 1990-01-01 for the untouched picker. TIME stops
	 * at minutes, and callers append ":00" to supply the seconds.
	 */
	static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd");
	static final SimpleDateFormat TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	/**
	 * Shared by the birthday and time selectors. Each of those show methods assigns a fresh
	 * instance before its picker listeners start writing to it, and its confirm button reads it.
	 */
	Calendar calendar;
	private View timeView;
	/**
	 * Set only in getChooseTimeToShow, from the same value that is shown in tv_time_dialog.
	 */
	private String remindTime;
	private TextView tv_time_dialog;
	private View deleteView;
	private View moreView;
	private View shareView;
	private View areaView;
	
	/**
	 * Looked up once from areaView, then refilled with the current province's cities on each
	 * SUCCESS message.
	 */
	WheelView view_whellview_city;
	private WheelView view_whellview_province;
	
	/**
	 * 获取用户省份，城市
	 */
	String provinces;
	/**
	 * The selected province and city. The confirm button passes the names and cityId to the
	 * caller.
	 */
	int provincesId;
	String city;
	int cityId;
	private static final String TAG ="NewSelectorDialog";
	
	/**
	 * Cities of the current province. The response handler rebuilds this list in place, and
	 * SUCCESS hands the same list object to the city wheel.
	 */
	ArrayList<Place> lists;
	// Handler消息类型
	protected static final int SUCCESS = 1;
	/**
	 * GET_CITY_START requests cities for provincesId as it is when the message is handled, not
	 * when it was sent.
	 */
	protected static final int GET_CITY_START = 2;
	/**
	 * 创建Handler
	 */
	Handler handler= new Handler(){
		// The no-argument Handler runs messages on the looper of the thread that built the dialog,
		// so the wheel is updated there rather than on the HTTP callback thread.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case GET_CITY_START:
				getCityStart(provincesId);
				break;
			case SUCCESS:
				view_whellview_city.setOffset(1);
				view_whellview_city.setItems(lists);
				view_whellview_city.scrollTop();
				view_whellview_city.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
					
					@Override
					public void onSelected(int selectedIndex, Place item) {
						// Cities are stored in Place's province fields by the response handler, so
						// the province getters return the city name and id here.
						city=item.getProvinceName();
						cityId=item.getProvinceId();
					}
				});
				break;
			default:
				break;
			}
		};
	};

	/**
	 * The two constructors differ only in theme; the boolean flag is never read.
	 */
	public NewSelectorDialog(Activity context) {
		super(context, R.style.transparentFrameWindowStyle);
		this.context = context;
	}

	public NewSelectorDialog(Activity context, boolean flag) {
		super(context, R.style.dub_dialog_style);
		this.context = context;
	}

	/**
	 * Collects the NumberPicker children of viewGroup and recurses into LinearLayout children
	 * only. The first nested call that returns a non-empty list is returned at once, dropping any
	 * pickers already found at this level. For example, a FrameLayout holding one LinearLayout
	 * with three NumberPickers yields those three. A null group gives an empty list.
	 */
	private List<NumberPicker> findNumberPicker(ViewGroup viewGroup) {
		List<NumberPicker> npList = new ArrayList<NumberPicker>();
		if (viewGroup != null) {
			for (int i = 0; i < viewGroup.getChildCount(); i++) {
				View child = viewGroup.getChildAt(i);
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

	/**
	 * Formats calendar to the minute, appends ":00" and passes the result through
	 * Utils.getYearToMinute. Both calendar and tv_time_dialog must already be set, which
	 * showTimeSelector does before attaching the listeners.
	 */
	final void getChooseTimeToShow() {
		// remindTime is updated only from the picker change listeners, so the label stays as
		// inflated until a picker's value changes.
		remindTime=Utils.getYearToMinute(TIME.format(calendar.getTime())+":00");
	    tv_time_dialog.setText(remindTime);
	}
	
	/**
	 * Sends the province id to the city-loading address. The id is recorded in the response
	 * handler so onSuccess can drop a reply for a province that is no longer selected. Encoding
	 * and JSON exceptions are only printed, and then no city list arrives.
	 */
	final void getCityStart(int id) {
		final RequestParams params=new RequestParams();
		String addrCityStart="http://203.0.113.5/cyServer/authAction.do?reqCode=loadCities";
		params.put("provinceId", id);
		try {
			DialogHttpResponseHandler responseHandler = new DialogHttpResponseHandler();
			responseHandler.requestProvinceId = id;
			MyApplication.useHttp(context, params, addrCityStart,new HttpResponseHandler(addrCityStart, responseHandler, context));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/*
	 * 设置NumberPicker大小
	 * 
	 * @param np
	 */
	@SuppressWarnings("deprecation")
	private void resizeNumberPicker(NumberPicker np) {
		// Each picker column becomes 50dp wide with 6dp side margins, converted with the screen
		// density. At density 2.0 that is 100px wide with 12px margins.
		int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, context.getResources().getDisplayMetrics());
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, context.getResources().getDisplayMetrics());
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(padding, 0, padding, 0);
		np.setLayoutParams(layoutParams);
	}

	/**
	 * 重新调整日期时间控件大小
	 * 
	 * @param picker
	 */
	private void resizePicker(FrameLayout picker) {
		// Applies the fixed column width to every NumberPicker found inside the date or time
		// picker.
		List<NumberPicker> npList = findNumberPicker(picker);
		for (NumberPicker np : npList) {
			resizeNumberPicker(np);
		}
	}

	/**
	 * Setting y to the full display height pushes the window to the bottom edge. The window spans
	 * the full width with wrapped height, and onWindowAttributesChanged applies the edited
	 * attributes.
	 */
	private void setShowPosition() {
		Window window = getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = context.getWindowManager().getDefaultDisplay().getHeight();
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		onWindowAttributesChanged(wl);
		setCanceledOnTouchOutside(true);// 点击外部消失
	}

	/**
	 * data must hold at least one Place: after show, data.get(0) is read, so an empty list throws
	 * IndexOutOfBoundsException. The city chain runs: province selection, GET_CITY_START,
	 * getCityStart, onSuccess, SUCCESS, city wheel. The wheel references are cached, so the
	 * half-width layout params apply only on the first call.
	 */
	public void showAreaSelector(List<Place> data, final OngetcitysLinstener listener) {
		if (areaView == null) {
			areaView = getLayoutInflater().inflate(R.layout.dialog_area, null);
		}
		ImageView btnCancle = (ImageView) areaView.findViewById(R.id.btn_dialog_area_cancel);
		ImageView btnSure = (ImageView) areaView.findViewById(R.id.btn_dialog_area_sure);
		// Each wheel gets half the display width so that the province and city wheels sit side by
		// side.
		LinearLayout.LayoutParams params =new LinearLayout.LayoutParams(Utils.getDisplayWidth(context)/2,LinearLayout.LayoutParams.WRAP_CONTENT);
		if (view_whellview_city == null) {
			view_whellview_city = (WheelView) areaView.findViewById(R.id.view_whellview_city);
			view_whellview_city.setLayoutParams(params);
		}
		if (view_whellview_province == null) {
			view_whellview_province = (WheelView) areaView.findViewById(R.id.view_whellview_province);
			view_whellview_province.setLayoutParams(params);
		}
		// 显示省份
		view_whellview_province.setOffset(1);
		view_whellview_province.setItems(data);
		view_whellview_province.scrollTop();
		view_whellview_province.setOnWheelViewListener(new WheelView.OnWheelViewListener() {

			@Override
			public void onSelected(int selectedIndex, Place item) {
				provinces = item.getProvinceName();
				provincesId=item.getProvinceId();
				// The request is started through the Handler instead of directly, so it runs from
				// the message queue after this callback returns.
				handler.sendEmptyMessage(GET_CITY_START);

			}
		});
		btnCancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NewSelectorDialog.this.dismiss();

			}
		});
		btnSure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					// Passes "province-city" together with the city id. If no city response has
					// arrived yet, city and cityId still hold their earlier values (null and 0
					// before any load). The dialog is dismissed only when a listener was given.
					listener.getcity(provinces+"-"+city, cityId);
					Log.e(TAG, "=="+provinces+"-"+city);
					NewSelectorDialog.this.dismiss();
				}
			}
		});
		// dialog把外层对齐方式设置为垂直居中
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dip2px(300, context));
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		areaView.setLayoutParams(layoutParams);
		// 添加显示所有子布局
		this.setContentView(areaView);
		// 根据当前直接调整位置
		setShowPosition();
		show();
		
		//显示最上面一个省
		provinces=data.get(0).getProvinceName();
		provincesId =  data.get(0).getProvinceId();
		handler.sendEmptyMessage(GET_CITY_START);

	}

	public void showBirthdaySelector(final OnSelectedListener listener) {
		if (birthdayVeiw == null) {
			birthdayVeiw = getLayoutInflater().inflate(R.layout.dialog_new_birthday, null);
		}
		ImageView btnCancle = (ImageView) birthdayVeiw.findViewById(R.id.btn_dialog_birth_cancel);
		TextView tvTitle = (TextView) birthdayVeiw.findViewById(R.id.tv_dialog_birth_title);
		ImageView btnSure = (ImageView) birthdayVeiw.findViewById(R.id.btn_dialog_birth_sure);
		final DatePicker date = (DatePicker) birthdayVeiw.findViewById(R.id.dp_dialog_birth);
		resizePicker(date);
		// DatePicker 最大日期不能超过系统当前日期；
		calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		// Setting the same year, month and day keeps the current time of day, so the latest
		// selectable date is the current instant.
		calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		date.setMaxDate(calendar.getTimeInMillis());
		// The picker opens at 1990-01-01 (month is zero-based). Each change is copied into
		// calendar, which the confirm button formats.
		date.init(1990, 0, 1, new DatePicker.OnDateChangedListener() {

			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				calendar.set(Calendar.YEAR, year);
				calendar.set(Calendar.MONTH, monthOfYear);
				calendar.set(Calendar.DATE, dayOfMonth);
			}
		});
		// 与控件初始显示的日期保持一致
		calendar.set(1990, 0, 1);
		// The title reads "birthday".
		tvTitle.setText("生日");
		btnCancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NewSelectorDialog.this.dismiss();

			}
		});
		btnSure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					// With no scrolling this sends 1990-01-01. The dialog is dismissed whether or
					// not a listener was given.
					listener.onSelected(FORMAT.format(calendar.getTime()));
				}
				NewSelectorDialog.this.dismiss();

			}
		});
		// dialog把外层对齐方式设置为垂直居中
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dip2px(300, context));
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		birthdayVeiw.setLayoutParams(layoutParams);
		// 添加显示所有子布局
		this.setContentView(birthdayVeiw);
		// 根据当前直接调整位置
		setShowPosition();
		show();
	}

	/**
	 * The caller's listener handles the delete button, and the dialog itself dismisses only from
	 * the cancel button. A null listener leaves the delete button without a handler.
	 */
	public void showDeleteAllRecordDialog(android.view.View.OnClickListener listener) {
		if (deleteView == null) {
			deleteView = getLayoutInflater().inflate(R.layout.dialog_delete, null);
		}
		Button btnDeleteAll = (Button) deleteView.findViewById(R.id.btn_delete_all);
		Button btnCancel = (Button) deleteView.findViewById(R.id.btn_delete_cancel);
		// dialog把外层对齐方式设置为水平居中
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		deleteView.setLayoutParams(layoutParams);
		// 添加显示所有子布局
		this.setContentView(deleteView);
		if (listener != null) {
			btnDeleteAll.setOnClickListener(listener);
		}
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NewSelectorDialog.this.dismiss();
			}
		});
		setShowPosition();
		show();
	}

	/**
	 * Each gender button gets the caller's listener if it is non-null; only the cancel button
	 * dismisses from within this class.
	 */
	public void showGenderSelector(android.view.View.OnClickListener men, android.view.View.OnClickListener woman) {
		if (genderView == null) {
			genderView = this.getLayoutInflater().inflate(R.layout.dialog_gender, null);
		}
		Button btnMen = (Button) genderView.findViewById(R.id.btn_select1);
		Button btnWoman = (Button) genderView.findViewById(R.id.btn_select2);
		Button btnCancel = (Button) genderView.findViewById(R.id.btn_select3);
		// dialog把外层对齐方式设置为水平居中
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		genderView.setLayoutParams(layoutParams);
		// 添加显示所有子布局
		this.setContentView(genderView);
		if (men != null) {
			btnMen.setOnClickListener(men);
		}
		if (woman != null) {
			btnWoman.setOnClickListener(woman);
		}
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NewSelectorDialog.this.dismiss();

			}
		});
		setShowPosition();
		show();
	}

	/**
	 * more must not be null, because all three action buttons call it without a check. Each action
	 * calls its callback and then dismisses.
	 */
	public void showMoreSelector(final OnSelectorMore more) {
		if (moreView == null) {
			moreView = LayoutInflater.from(context).inflate(R.layout.dialog_more, null);
		}
		Button btnShield = (Button) moreView.findViewById(R.id.btn_more_shield);
		Button btnReport = (Button) moreView.findViewById(R.id.btn_more_report);
		Button btnCollection = (Button) moreView.findViewById(R.id.btn_more_collection);
		ImageButton btnCancel = (ImageButton) moreView.findViewById(R.id.btn_more_cancel);
		btnShield.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				more.onShieldSelect();
				dismiss();

			}
		});
		btnReport.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				more.onReportSelect();
				dismiss();

			}
		});
		btnCollection.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				more.onCollectionSelect();
				dismiss();

			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();

			}
		});
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		moreView.setLayoutParams(layoutParams);
		// 添加显示所有子布局
		this.setContentView(moreView);
		setShowPosition();
		show();

	}

	/**
	 * The four share buttons each call their matching callback when shared is non-null, then
	 * dismiss. Cancel only dismisses.
	 */
	public void showShareSelector(final OnSelectorShared shared) {
		if (shareView == null) {
			shareView = LayoutInflater.from(context).inflate(R.layout.dialog_shared, null);
		}
		Button btnQQshare = (Button) shareView.findViewById(R.id.btn_share_qq);
		Button btnSinaShare = (Button) shareView.findViewById(R.id.btn_share_sina);
		Button btnCircleShare = (Button) shareView.findViewById(R.id.btn_share_circle);
		Button btnWeixinShare = (Button) shareView.findViewById(R.id.btn_share_wx);
		ImageButton btnCancel = (ImageButton) shareView.findViewById(R.id.btn_share_cancel);
		// QQ分享
		btnQQshare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (shared != null) {
					shared.onSharedQQ();
				}
				dismiss();
			}
		});
		// sina分享
		btnSinaShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (shared != null) {
					shared.onSharedSina();
				}
				dismiss();
			}
		});
		// 微信分享
		btnWeixinShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (shared != null) {
					shared.onSharedWeixin();
				}
				dismiss();
			}
		});
		// circle分享
		btnCircleShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (shared != null) {
					shared.onSharedCircle();
				}
				dismiss();
			}
		});
		// 取消
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		shareView.setLayoutParams(layoutParams);
		// 添加显示所有子布局
		this.setContentView(shareView);
		setShowPosition();
		show();

	}

	/**
	 * The confirm button reports the value but does not dismiss the dialog. Date and time changes
	 * update calendar and the label through getChooseTimeToShow.
	 */
	public void showTimeSelector(final OnSelectedListener listener) {
		if (timeView == null) {
			timeView = getLayoutInflater().inflate(R.layout.dialog_select_time, null);
		}
		tv_time_dialog = (TextView) timeView.findViewById(R.id.tv_time_dialog);
		DatePicker date_dialog = (DatePicker) timeView.findViewById(R.id.dp_dialog);
		TimePicker time_dialog = (TimePicker) timeView.findViewById(R.id.tp_dialog);
		ImageView tv_time_dialog_sure = (ImageView) timeView.findViewById(R.id.btn_time_sure);
		tv_time_dialog_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					// Sends "yyyy-MM-dd HH:mm:00", built from whatever calendar holds when the
					// button is pressed.
					listener.onSelected(TIME.format(calendar.getTime()) + ":00");
				}

			}
		});
		// A fresh calendar at the current moment. The hour and minute pickers are seeded from it
		// in 24-hour mode.
		calendar = Calendar.getInstance(Locale.CHINA);
		time_dialog.setIs24HourView(true);
		time_dialog.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		time_dialog.setCurrentMinute(calendar.get(Calendar.MINUTE));
		resizePicker(date_dialog);
		resizePicker(time_dialog);
		time_dialog.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {

			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
				calendar.set(Calendar.MINUTE, minute);
				getChooseTimeToShow();

			}
		});
		// init seeds the date picker with today's date and attaches the listener in a single call.
		date_dialog.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {

			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				calendar.set(Calendar.YEAR, year);
				calendar.set(Calendar.MONTH, monthOfYear);
				calendar.set(Calendar.DATE, dayOfMonth);
				getChooseTimeToShow();

			}
		});
		// The minimum is one second before now, so today stays selectable and earlier days do not.
		date_dialog.setMinDate(System.currentTimeMillis() - 1000);
		/**
		 * dialog把外层对齐方式设置为垂直居中
		 */
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dip2px(300, context));
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		timeView.setLayoutParams(layoutParams);
		// 添加显示所有子布局
		this.setContentView(timeView);
		// 根据当前直接调整位置
		setShowPosition();
		show();
	}

	/**
	 * Receives city-list responses for getCityStart. requestProvinceId is the province the request
	 * was made for.
	 */
	public class DialogHttpResponseHandler implements HttpResponse {

		int requestProvinceId;

		@Override
		public void onSuccess(int statusCode, Header[] headers,	JSONObject response, int code, final String addrFin) {
			JSONArray ary;
			// Only the city-list response for the still-selected province is handled; replies for
			// earlier selections are ignored.
			if (addrFin.equals("http://203.0.113.5/cyServer/authAction.do?reqCode=loadCities") && requestProvinceId == provincesId) {
				if(lists!=null){
					lists.clear();
				}else{
					lists =new ArrayList<Place>();
				}
				// A missing "cities" array leaves lists empty. An entry without cityId or cityName
				// gets 0 or "" from the opt defaults.
				ary= response.optJSONArray("cities");
				if (ary!=null&&ary.length()>0) {
					for (int i = 0; i < ary.length(); i++) {
						JSONObject cityobj=ary.optJSONObject(i);
						int id =cityobj.optInt("cityId");
						String name = cityobj.optString("cityName");
						Place place = new Place();
						place.setProvinceId(id);
						place.setProvinceName(name);
						lists.add(place);
					}
				}
				// On an empty result, city and cityId keep their previous values and the wheel is
				// not refreshed.
				if (lists!=null&&lists.size()>0) {
					city=lists.get(0).getProvinceName();
					cityId=lists.get(0).getProvinceId();
					handler.sendEmptyMessage(SUCCESS);
				}
			}
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, String jsonString) {
			// Any failed request shows a server-exception toast; the wheels and selection stay
			// unchanged.
			Utils.toastError(context, R.string.server_exception);
		}

		/**
		 * A data error is ignored, leaving the current lists and selection as they were.
		 */
		@Override
		public void dataError(int resultCode, JSONObject response, String targetAddr) {
			
		}
	}
}
