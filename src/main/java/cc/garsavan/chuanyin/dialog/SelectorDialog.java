/*
 * A bottom-anchored selection dialog that can show a delete prompt, a two-button choice, a
 * birthday date picker or a two-wheel province/city picker. In the city picker, choosing a
 * province sends message 2 to the handler. The handler clears the current city and calls
 * getCityStart, which posts a loadCities request. dialogHttpResponseHandler parses the reply into
 * lists and sends message 1, which fills the city wheel. MyOnclick reports the province and city
 * to linstener. Every show method sets the content view first, then calls setShowPosition, then
 * show().
 */
package cc.garsavan.chuanyin.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import cc.garsavan.chuanyin.R;
import cc.garsavan.chuanyin.app.MyApplication;
import cc.garsavan.chuanyin.entity.Place;
import cc.garsavan.chuanyin.port.HttpResponse;
import cc.garsavan.chuanyin.port.OngetcitysLinstener;
import cc.garsavan.chuanyin.util.HttpResponseHandler;
import cc.garsavan.chuanyin.util.Utils;
import cc.garsavan.chuanyin.view.WheelView;

import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectorDialog extends Dialog {
	/**
	 * Receives the combined province and city text plus the city id from MyOnclick; while it is
	 * null, the confirm button reports nothing.
	 */
	private OngetcitysLinstener linstener=null;
	public enum SelectorTag {
		SEX, BIRTHDAY, CITY, CAMERA
	}

	private Activity mContext = null;
	private LinearLayout cityView = null;
	private LinearLayout birthdayView = null;
	/**
	 * Holds the cities of the current province and is refilled by every loadCities reply. Each
	 * city's id and name are stored in Place's province fields. It is a different list from the
	 * provinces passed to showDialogForCity.
	 */
	ArrayList<Place> lists = null;
	WheelView mWheelViewCity = null;

	private WheelView mWheelView = null;
	/**
	 * Provinces, ProvincesId, city and cityId hold the current wheel choices. city and cityId go
	 * back to null and 0 whenever a new province's cities are requested.
	 */
	String Provinces = null;
	String city = null;
	int ProvincesId;
	int cityId;
	/**
	 * Chooses which MyApplication request helper getCityStart uses: useHttp when true,
	 * useHttpForReg otherwise.
	 */
	private boolean isEditUserinfo=false;
	/**
	 * 构造方法
	 * 
	 * @param context
	 */
	public SelectorDialog(Activity context) {
		super(context, R.style.transparentFrameWindowStyle);
		mContext = context;

	}

	/**
	 * 
	 *             方法描述：找到当前view 里面的所有numberpicker控件
	 */
	private List<NumberPicker> findNumberPicker(ViewGroup viewGroup) {
		// Searches depth-first through LinearLayout children only. The first nested LinearLayout
		// that yields pickers returns its list at once, in place of any pickers gathered so far at
		// this level.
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

	/**
	 * 
	 * @param provinceId
	 *            省份id
	 *            方法描述：请求该省份下的城市列表
	 */
	
	
	final void getCityStart(int provinceId) {
		// Called from the handler's GET_CITY_START case. The reply comes back through
		// dialogHttpResponseHandler.onSuccess, matched by the same URL string that is passed as
		// the request URL here.
		RequestParams params = new RequestParams();
		params
				.put("provinceId",provinceId);
		try {
			if(isEditUserinfo==true){
				MyApplication.useHttp(mContext,
						params,
						"http://203.0.113.5/cyServer/authAction.do?reqCode=loadCities",
						new HttpResponseHandler("http://203.0.113.5/cyServer/authAction.do?reqCode=loadCities",
								new dialogHttpResponseHandler(), mContext));
			}else{
			MyApplication.useHttpForReg(mContext,
					params,
					"http://203.0.113.5/cyServer/authAction.do?reqCode=loadCities",
					new HttpResponseHandler("http://203.0.113.5/cyServer/authAction.do?reqCode=loadCities",
							new dialogHttpResponseHandler(), mContext));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 方法描述：重置NumberPick 控件大小
	 */
	private void resizeNumberPicker(NumberPicker np) {
		// Converts dp to pixels for the current density and truncates. At density 2.0, for
		// example, each picker becomes 100 px wide with 12 px margins on both sides.
		int size50 = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 50, mContext.getResources()
						.getDisplayMetrics());
		int margin6 = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 6, mContext.getResources()
						.getDisplayMetrics());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				size50, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(margin6, 0, margin6, 0);
		np.setLayoutParams(params);
	}

	/**
	 * 
	 * @param tp
	 *            方法描述：重置DataPicker 及其子控件大小
	 */
	private void resizePikcer(FrameLayout tp) {
		List<NumberPicker> npList = findNumberPicker(tp);
		for (NumberPicker np : npList) {
			resizeNumberPicker(np);
		}
	}

	/**
	 * 设置对话框显示的位置
	 */
	private void setShowPosition() {
		Window dialogWindow = getWindow();
		dialogWindow.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0;
		// Setting y to the full display height, with full width and wrapped height, pushes the
		// window to the bottom edge of the screen.
		lp.y = mContext.getWindowManager().getDefaultDisplay().getHeight();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		onWindowAttributesChanged(lp);
		setCanceledOnTouchOutside(true);
	}

	
	
	public void setEditUserinfo(boolean isEditUserinfo){
		this.isEditUserinfo=isEditUserinfo;
	}
	public void setLinstener(OngetcitysLinstener linstener){
		this.linstener=linstener;
	}
	
	
	/**
	 * 
	 * @param onClickListener 删除按钮的监听
	 * @param on2 取消按钮的监听
	 * @param resid 删除按钮的文字
	 *            方法描述：展示删除Dialog对话框
	 */
	private LinearLayout deleteView = null;

	public void showDialogDelete(android.view.View.OnClickListener onClickListener,View.OnClickListener on2,int resid) {
		if (null == deleteView) {
			// Inflated once and reused, so the button text and listeners are set again on every
			// call.
			deleteView = (LinearLayout) getLayoutInflater().inflate(
					R.layout.dialog_delete, null);
		}
	
		Button bt_delete_all = (Button) deleteView
				.findViewById(R.id.btn_delete_all);
		// resid is a string resource id, not literal text.
		bt_delete_all.setText(resid);
		Button bt_cancel = (Button) deleteView
				.findViewById(R.id.btn_delete_cancel);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, Utils.dip2px(300, mContext));
		lp.gravity = Gravity.CENTER_VERTICAL;
		deleteView.setLayoutParams(lp);
		setContentView(deleteView);
		if (null != bt_delete_all) {
			bt_delete_all.setOnClickListener(onClickListener);
		}
		if (null != bt_cancel) {
			bt_cancel.setOnClickListener(on2);
		}
		
		setShowPosition();
		show();
	}

	
	/**
	 * 展示两个按钮的选择框（CAMERA：相册、拍照）；按钮的监听自行关闭对话框
	 */
	public void showDialog(SelectorTag tag, View.OnClickListener first, View.OnClickListener second) {
		// A fresh layout is inflated on every call. Tags other than CAMERA keep the layout's own
		// button labels.
		View view = getLayoutInflater().inflate(R.layout.dialog_sex, null);
		Button btnFirst = (Button) view.findViewById(R.id.btn_dialog_boy);
		Button btnSecond = (Button) view.findViewById(R.id.btn_dialog_girl);
		if (tag == SelectorTag.CAMERA) {
			btnFirst.setText(R.string.tp_album);
			btnSecond.setText(R.string.camera_photo);
		}
		btnFirst.setOnClickListener(first);
		btnSecond.setOnClickListener(second);
		setContentView(view);
		setShowPosition();
		show();
	}

	/**
	 * 
	 * @param callback
	 *            方法描述：展示时间选择器
	 */
	public void showDialogForBirthday(DatePicker.OnDateChangedListener callback) {
		if (null == birthdayView) {
			birthdayView = (LinearLayout) getLayoutInflater().inflate(
					R.layout.dialog_birthday, null);
		}
		DatePicker datepim = (DatePicker) birthdayView
				.findViewById(R.id.dpPicker);
		// Shrinks the DatePicker's inner NumberPickers to 50 dp each so they fit side by side.
		resizePikcer(datepim);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		// set(year, month, day) keeps the current time of day, so value is the present moment and
		// setMaxDate blocks any future date.
		calendar.set(year, month, day);
		long value = calendar.getTimeInMillis();

		datepim.setMaxDate(value);
		// Month is zero-based, so the picker opens on 1 January 1990, and callback receives each
		// change.
		datepim.init(1990, 0, 1, callback);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, Utils.dip2px(300, mContext));
		lp.gravity = Gravity.CENTER_VERTICAL;
		birthdayView.setLayoutParams(lp);
		setContentView(birthdayView);
		setShowPosition();

		show();
	}
	/**
	 * 
	 * @param lists
	 *            方法描述：展示地址选择器
	 */
	public void showDialogForCity(List<Place> lists) {
		// Each of the two wheels takes half the display width. On a 1080 px wide screen, for
		// example, each wheel is 540 px.
		LinearLayout.LayoutParams pam = new LinearLayout.LayoutParams(
				Utils.getDisplayWidth(mContext) / 2, LinearLayout.LayoutParams.WRAP_CONTENT);

		if (null == cityView) {
			cityView = (LinearLayout) getLayoutInflater().inflate(
					R.layout.dialog_city, null);
		}
		if (null == mWheelView) {
			mWheelView = (WheelView) cityView
					.findViewById(R.id.view_whellview);
			mWheelView.setLayoutParams(pam);
		}
		if (null == mWheelViewCity) {
			mWheelViewCity = (WheelView) cityView
					.findViewById(R.id.view_whellview_city);
			mWheelViewCity.setLayoutParams(pam);
		}
		View  btn_getcity=cityView
				.findViewById(R.id.btn_getcity);
		// A new click handler is attached on every show; it reads the fields current at tap time.
		btn_getcity.setOnClickListener(new MyOnclick());
		mWheelView.setOffset(1);
		mWheelView.setItems(lists);
		mWheelView.scrollTop();
		// Each province selection triggers a new city request through the handler. The listener is
		// replaced on every call.
		mWheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, Place item) {
				Provinces = item.getProvinceName();
				ProvincesId = item.getProvinceId();
				Log.i("Provinces", "Provinces====>" + Provinces);
				handler.sendEmptyMessage(2);
			}
		});
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, Utils.dip2px(300, mContext));
		lp.gravity = Gravity.CENTER_VERTICAL;
		cityView.setLayoutParams(lp);
		setContentView(cityView);
		setShowPosition();
		show();
		// The first province is chosen by default, so lists must hold at least one entry. Its
		// cities are requested right after the dialog is shown.
		Provinces = lists.get(0).getProvinceName();
		ProvincesId = lists.get(0).getProvinceId();
		Log.i("Provinces", "Provinces====>" + Provinces);
		handler.sendEmptyMessage(2);
	}

	
	/**
	 * Reports "province-city" and cityId to linstener; for example, province "A" and city "B" give
	 * "A-B". It does not dismiss the dialog.
	 */
	public class MyOnclick implements android.view.View.OnClickListener{

		@Override
		public void onClick(View v) {
			if (linstener!=null) {
				// Nothing is reported until a city of the selected province is known.
				if (city != null) {
					linstener.getcity(Provinces+"-"+city, cityId);
				}
			} 
		}
	}

	public class dialogHttpResponseHandler implements HttpResponse {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response, int response_code, String url) {
			// Only the loadCities reply is handled; replies for any other URL are ignored.
			if (url.equals("http://203.0.113.5/cyServer/authAction.do?reqCode=loadCities")) {
				Log.i("lists", "lists====>" + response.toString());
				// The same list object is reused, so the city wheel's next setItems call receives
				// the refreshed contents.
				if (lists != null) {
					lists.clear();
				} else {
					lists = new ArrayList<Place>();
				}
				Place item = null;
				JSONArray jsonArray = response.optJSONArray("cities");
				if (jsonArray != null && jsonArray.length() > 0) {
					for (int j = 0; j < jsonArray.length(); j++) {
						JSONObject obj2 = (JSONObject) jsonArray.optJSONObject(j);
						// optInt and optString give 0 and an empty string when a field is missing,
						// so incomplete entries still produce a Place.
						int cityId = obj2.optInt("cityId");
						String cityName = obj2.optString("cityName");
						item = new Place();
						item.setProvinceId(cityId);
						item.setProvinceName(cityName);
						lists.add(item);
					}
				}
			
				// An empty reply clears city and cityId; the city wheel is refreshed either way.
				if (lists != null && lists.size() > 0) {
					city = lists.get(0).getProvinceName();
					cityId = lists.get(0).getProvinceId();
				} else {
					city = null;
					cityId = 0;
				}
				// Message 1 (SUCCESS) loads lists into the city wheel on the handler's thread.
				handler.sendEmptyMessage(1);
			}

		}

		/**
		 * A failed request leaves city null, so the confirm button reports nothing until a later
		 * reply arrives.
		 */
		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, String url) {

		}

		@Override
		public void dataError(int response_code, JSONObject response, String url) {

		}

	}

	protected static final int SUCCESS = 0x1;
	protected static final int GET_CITY_START = 0x2;
	/**
	 * Built with the looper of the thread that constructs the dialog, so wheel updates run there.
	 * showDialogForCity and the province listener send the literal 2, which equals GET_CITY_START.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUCCESS:
				mWheelViewCity.setOffset(1);
				mWheelViewCity.setItems(lists);
				mWheelViewCity.scrollTop();
				// Later scrolls of the city wheel replace the default first city chosen in
				// onSuccess.
				mWheelViewCity.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
					@Override
					public void onSelected(int selectedIndex, Place item) {
						city = item.getProvinceName();
						cityId = item.getProvinceId();
					}
				});
				break;
			case GET_CITY_START:
				// The city is cleared before the request, so a tap on confirm during the request
				// reports nothing.
				city = null;
				cityId = 0;
				getCityStart(ProvincesId);
			default:
				break;
		}
	}
	};
}
