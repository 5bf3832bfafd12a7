/*
 * Screen for setting a reminder to oneself, which pairs a text of up to 30 characters with a voice
 * recording and a chosen time. The user fills the panel in any order. The RecordButton callback
 * stop stores the recording, the time dialog fills time, and the slide-in edit panel fills text.
 * showAnimation swaps the button row and the edit panel according to whether text and a recording
 * exist. submit checks all three, uploads them with the audio file, and the success callback saves
 * the same Remind in the local SQLite store before closing. One MediaPlayer is shared by playback,
 * pause, completion and destroy.
 */
package cc.garsavan.chuanyin.activity;

import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.garsavan.chuanyin.R;
import cc.garsavan.chuanyin.app.AppManager;
import cc.garsavan.chuanyin.app.MyApplication;
import cc.garsavan.chuanyin.database.MySqLite;
import cc.garsavan.chuanyin.dialog.SelectTimeDialog;
import cc.garsavan.chuanyin.entity.Remind;
import cc.garsavan.chuanyin.port.HttpResponse;
import cc.garsavan.chuanyin.port.RecorderStopLinstener;
import cc.garsavan.chuanyin.util.HttpResponseHandler;
import cc.garsavan.chuanyin.util.Utils;
import cc.garsavan.chuanyin.view.RecordButton;

import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提醒自己
 */
public class RemindMyselfActivity extends BaseActivity implements
		MediaPlayer.OnCompletionListener, TextWatcher, View.OnClickListener, HttpResponse,
		RecorderStopLinstener {
	private static final String TAG = "RemindMyselfActivity";
	private Button btn_goback, btn_right;
	private TextView tv_title;
	private RecordButton recordButton_remind_myself;
	/**
	 * Four row buttons: the edit and record buttons are shown until text or a recording exists,
	 * then the read buttons take their place.
	 */
	Button button_editText, button_readText, button_recordVoice,
			button_readVoice;
	/**
	 * Built in submit just before upload; onSuccess writes it to the local database, so it must be
	 * set before any response arrives.
	 */
	private Remind rem;
	private EditText editText_remind_myself;
	private Button button_remind_edittext_sure, button_remind_edittext_close;
	private TextView text_remind_count;
	private Button button_remind_myself_time;
	private ImageView imageView_audio;
	private MediaPlayer mPlayer;
	/**
	 * Reminder time string taken from the dialog; submit sends it with ":00" appended.
	 */
	private String time;
	/**
	 * Latest reminder text; showAnimation reads it to decide between the read and edit buttons.
	 */
	String text;
	private SelectTimeDialog mDialog;
	View container_remindMyself_edit;
	private TextView textView_remindMyself_info;
	/**
	 * Current recording; its existence decides which voice button is shown and whether submit
	 * proceeds.
	 */
	File recordFile;

	/**
	 * Flags accepted by showAnimation: open the panel from the edit button, open it from the read
	 * button, or close it.
	 */
	private static final int EDITTEXTVIEW = 0x111;
	private static final int READTEXTVIEW = 0x222;
	private static final int CLOSEEDITVIEW = 0x333;
	/**
	 * Duration string from the recorder bundle, shown on the play button and sent as
	 * voiceDuration.
	 */
	private String fileLength;
	private int sex;

	@Override
	public void initView() {
		// All setup is skipped when getCyApp() returns null.
		if (getCyApp() != null) {
			setContentView(R.layout.activity_remind_and_message);

			btn_goback = (Button) findView(R.id.btn_goback);
			tv_title = (TextView) findView(R.id.tv_title);
			btn_right = (Button) findView(R.id.btn_right);
			button_editText = (Button) findView(R.id.button_editText);
			button_readText = (Button) findView(R.id.button_readText);
			button_recordVoice = (Button) findView(R.id.button_recordVoice);
			button_readVoice = (Button) findView(R.id.button_readVoice);
			recordButton_remind_myself = (RecordButton) findView(R.id.recordButton_remind_myself);
			button_remind_myself_time = (Button) findView(R.id.button_remind_myself_time);
			container_remindMyself_edit = findView(R.id.container_remindMyself_edit);
			editText_remind_myself = (EditText) findView(R.id.editText_remind_myself);
			button_remind_edittext_sure = (Button) findView(R.id.button_remind_edittext_sure);
			button_remind_edittext_close = (Button) findView(R.id.button_remind_edittext_close);
			text_remind_count = (TextView) findView(R.id.text_remind_count);
			imageView_audio = (ImageView) findView(R.id.imageView_audio);
			textView_remindMyself_info = (TextView) findView(R.id.textView_remindMyself_info);
			// 设置view的属性
			setViewAttribute();
			tv_title.setText(getResources().getString(R.string.remind_myself));
			tv_title.setTextColor(getResources().getColor(R.color.white));
			tv_title.setVisibility(View.VISIBLE);
			btn_right.setBackgroundResource(R.drawable.ic_ok_btn);
			btn_right.setVisibility(View.VISIBLE);
			// The alarm flag is set on the RecordButton before any recording starts.
			this.recordButton_remind_myself.setSetForAlerm(true);
			// 获取用户的性别
			sex = Utils.getUserInfo(this).getSex();
			// Sex 1 and 2 select themed read buttons; any other value keeps the layout defaults.
			if (sex == 1) {
				this.button_readText.setBackgroundResource(R.drawable.boy_bg);
				this.button_readText.setTextColor(getResources().getColor(
						R.color.boy_text));
				this.button_readVoice
						.setBackgroundResource(R.drawable.boy_voice_bg);
				this.button_readVoice.setTextColor(getResources().getColor(
						R.color.boy_text));
			} else if (sex == 2) {
				this.button_readText.setBackgroundResource(R.drawable.girl_bg);
				this.button_readText.setTextColor(getResources().getColor(
						R.color.girl_text));
				this.button_readVoice
						.setBackgroundResource(R.drawable.girl_voice_bg);
				this.button_readVoice.setTextColor(getResources().getColor(
						R.color.girl_text));
			}
			// The read buttons and the edit panel start hidden because no text or recording exists
			// yet.
			imageView_audio.setVisibility(View.INVISIBLE);
			this.button_readText.setVisibility(View.GONE);
			this.button_readVoice.setVisibility(View.GONE);
			this.container_remindMyself_edit.setVisibility(View.GONE);
			// 初始化播放器
			if (mPlayer == null) {
				mPlayer = new MediaPlayer();
			}
			mPlayer.setOnCompletionListener(this);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		/** 文本内容改变的时候调用 */
		text_remind_count.setText(s.toString().length() + "/30");
		button_remind_edittext_close.setVisibility(View.GONE);
		button_remind_edittext_sure.setVisibility(View.VISIBLE);
		// An empty box shows close instead of sure; both buttons lead to the same save-and-close
		// handling.
		if (s.toString().length() == 0) {
			button_remind_edittext_close.setVisibility(View.VISIBLE);
			button_remind_edittext_sure.setVisibility(View.GONE);
		}
		;
	}

	@Override
	public void afterTextChanged(Editable s) {
		/** 文本内容改变之后调用 */
		if (s != null && s.length() > 0) {
			text = s.toString();
		}
		;

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		/** 监听触摸事件 */
		switch (event.getAction()) {
		// A press that reaches the activity, meaning no view consumed it, hides the soft keyboard.
		case MotionEvent.ACTION_DOWN: {
			hideKeyboard();
			break;
		}
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void setOthers() {

	}

	@Override
	public void setListener() {
		this.btn_goback.setOnClickListener(this);
		this.btn_right.setOnClickListener(this);
		this.button_editText.setOnClickListener(this);
		this.button_readText.setOnClickListener(this);
		this.button_readVoice.setOnClickListener(this);
		this.button_remind_myself_time.setOnClickListener(this);
		this.button_remind_edittext_sure.setOnClickListener(this);
		this.button_remind_edittext_close.setOnClickListener(this);
		// The recorder reports a finished recording through stop(Bundle).
		this.recordButton_remind_myself.setStopRecordLinstener(this);
		this.editText_remind_myself.addTextChangedListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_goback: {
			// 返回
			AppManager.getAppManager().finishActivity(this);
			break;
		}
		case R.id.btn_right: {
			// 发送
			this.submit();
			break;
		}
		case R.id.button_editText: {
			// 输入文字
			this.showAnimation(RemindMyselfActivity.EDITTEXTVIEW);
			break;
		}
		case R.id.button_readText: {
			// 显示文字
			this.showAnimation(RemindMyselfActivity.READTEXTVIEW);
			break;
		}
		case R.id.button_readVoice: {
			// 播放语音

			if (this.imageView_audio.getVisibility() != View.VISIBLE) {
				this.imageView_audio.setVisibility(View.VISIBLE);
				this.imageView_audio
						.setBackgroundResource(R.anim.audio_animation);
				// 播放动画
				AnimationDrawable aniDrawable = (AnimationDrawable) imageView_audio
						.getBackground();
				aniDrawable.start();
			} else {
				this.imageView_audio.setVisibility(View.INVISIBLE);
			}

			playVoice();
			break;
		}
		case R.id.button_remind_edittext_sure:
		case R.id.button_remind_edittext_close: {
			// 保存文字
			text = Utils.getText(this.editText_remind_myself);

			this.showAnimation(RemindMyselfActivity.CLOSEEDITVIEW);
			this.hideKeyboard();
			break;
		}
		case R.id.button_remind_myself_time: {
			// 选择时间
			if (mDialog == null) {
				mDialog = new SelectTimeDialog(this);
			}
			// When a time is already chosen, it is loaded into the dialog so the picker reopens on
			// it.
			mDialog.showTimePickerDialog(this, this);
			if (time != null && time.length() > 0) {
				mDialog.setDate(time);
			}
			break;
		}
		// The dialog's confirm button id is handled in this same switch.
		case R.id.button_dialog_sure: {
			// 设置时间
			time = this.mDialog.getDateString();
			// 截取时间
			this.button_remind_myself_time.setText(time.substring(time
					.indexOf("-") + 1));
			this.mDialog.dismiss();
			break;
		}
		default:
			break;
		}

	}

	// 显示效果
	private void showAnimation(int showFlag) {
		// Fresh Animation objects are loaded on every call, so listeners set below never pile up
		// on a shared instance.
		Animation rightOut = AnimationUtils.loadAnimation(
				RemindMyselfActivity.this, R.anim.right_out);
		Animation leftIn = AnimationUtils.loadAnimation(
				RemindMyselfActivity.this, R.anim.left_in);
		Animation leftOut = AnimationUtils.loadAnimation(
				RemindMyselfActivity.this, R.anim.left_out);
		Animation rightIn = AnimationUtils.loadAnimation(
				RemindMyselfActivity.this, R.anim.right_in);
		// This listener is attached only in the two opening branches. It reveals the panel as the
		// voice button slides out, then hides all four row buttons when the slide ends.
		rightOut.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				if (container_remindMyself_edit.getVisibility() == View.GONE) {
					container_remindMyself_edit.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (button_editText.getVisibility() == View.VISIBLE) {
					button_editText.setVisibility(View.GONE);
				}
				if (button_readText.getVisibility() == View.VISIBLE) {
					button_readText.setVisibility(View.GONE);
				}
				if (button_recordVoice.getVisibility() == View.VISIBLE) {
					button_recordVoice.setVisibility(View.GONE);
				}
				if (button_readVoice.getVisibility() == View.VISIBLE) {
					button_readVoice.setVisibility(View.GONE);
				}
			}
		});
		switch (showFlag) {
		case RemindMyselfActivity.EDITTEXTVIEW: {
			this.button_editText.startAnimation(leftOut);
			// The voice button that is on screen is the one animated: play if a recording exists,
			// otherwise record.
			if (recordFile != null && recordFile.exists()) {
				this.button_readVoice.startAnimation(rightOut);
			} else {
				this.button_recordVoice.startAnimation(rightOut);
			}
			this.container_remindMyself_edit.startAnimation(leftIn);
			break;
		}
		case RemindMyselfActivity.READTEXTVIEW: {
			this.button_readText.startAnimation(leftOut);
			if (recordFile != null && recordFile.exists()) {
				this.button_readVoice.startAnimation(rightOut);
			} else {
				this.button_recordVoice.startAnimation(rightOut);
			}
			this.container_remindMyself_edit.startAnimation(leftIn);
			break;
		}
		case RemindMyselfActivity.CLOSEEDITVIEW: {
			// On close, making the right buttons visible at the start of the slide-in ensures they
			// animate in rather than staying GONE.
			rightIn.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					if (text != null && text.length() > 0) {
						button_readText.setVisibility(View.VISIBLE);
					} else {
						button_editText.setVisibility(View.VISIBLE);
					}
					if (recordFile != null && recordFile.exists()) {
						button_readVoice.setVisibility(View.VISIBLE);
					} else {
						button_recordVoice.setVisibility(View.VISIBLE);
					}
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {

				}
			});

			// The panel's slide-out starts the buttons' slide-in at the same moment. The panel is
			// only set GONE once its slide ends.
			leftOut.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					if (text != null && text.length() > 0) {
						button_readText.startAnimation(leftIn);
					} else {
						button_editText.startAnimation(leftIn);
					}
					if (recordFile != null && recordFile.exists()) {
						button_readVoice.startAnimation(rightIn);
					} else {
						button_recordVoice.startAnimation(rightIn);
					}
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					if (container_remindMyself_edit.getVisibility() == View.VISIBLE) {
						container_remindMyself_edit.setVisibility(View.GONE);
					}
				}
			});
			this.container_remindMyself_edit.startAnimation(leftOut);
			break;
		}
		default:
			break;
		}

	}

	// 播放语音
	private void playVoice() {

		if (mPlayer != null) {

			try {
				// A second tap on the play button while playing stops playback and returns.
				if (mPlayer.isPlaying()) {
					Log.i(TAG, "filePath===" + recordFile.getAbsolutePath());
					mPlayer.stop();
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// reset puts the player back to the idle state, which setDataSource requires, after a
			// previous play or stop.
			mPlayer.reset();
		}

		try {
			mPlayer.setDataSource(recordFile.getAbsolutePath());
			mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			// prepare blocks until the local file is ready, after which start begins playback.
			mPlayer.prepare();
			mPlayer.start();

		} catch (Exception e) {
			// After any failure the player is reset so the next tap can start again from idle.
			mPlayer.reset();
			e.printStackTrace();
		}
	}

	// 录音完成
	@Override
	public void stop(Bundle bundle) {
		// 删除旧的录音文件
		if (recordFile != null && recordFile.exists()) {
			// Only one recording is kept: the previous file is deleted before the new path is
			// taken.
			recordFile.delete();
		}
		// The bundle carries the file path under "record" and the length under "duration".
		String recordPath = bundle.getString("record");
		Log.i(TAG, "==录音文件地址:" + recordPath);
		recordFile = new File(recordPath);
		this.fileLength = bundle.getString("duration");
		// If the edit panel is open, closing it brings back the row, and because recordFile now
		// exists the play button appears.
		if (container_remindMyself_edit.getVisibility() == View.VISIBLE) {
			// 关闭编辑图层
			this.showAnimation(RemindMyselfActivity.CLOSEEDITVIEW);
		} else {
			// 显示按钮
			this.button_readVoice.setVisibility(View.VISIBLE);
			// 隐藏录音按钮
			this.button_recordVoice.setVisibility(View.GONE);
		}
		// The duration is followed by a seconds mark, e.g. "5" shows as 5”.
		button_readVoice.setText(fileLength + "”");

	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			// The player is stopped only if it is playing at pause time.
			if (mPlayer != null && mPlayer.isPlaying()) {
				mPlayer.stop();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mPlayer != null) {
			// Release frees the native player; nulling it keeps playVoice from using a released
			// instance.
			mPlayer.release();
			mPlayer = null;
		}
	}

	@Override
	public void onCompletion(MediaPlayer arg0) {
		// 播放完成，重置播放
		mPlayer.reset();
		imageView_audio.setVisibility(View.INVISIBLE);

	}

	@Override
	public void onSuccess(int arg0, Header[] arg1, JSONObject arg2, int arg4,
			String url) {
		dimissLoading();
		// Only the reminder upload is acted on: the local copy is stored and the screen closes
		// only when rem is set.
		if (url
				.equals("http://api.example/cyServer/noticeAction.do?reqCode=saveLocalNotice")) {
			// 存储本地一份
			MySqLite mSqLite = new MySqLite(this);
			if (rem != null) {
				mSqLite.addremindToRemind(rem);
				this.finish();
				Log.i(TAG, "数据库存成功");
			}
		}

	}

	@Override
	public void dataError(int b, JSONObject arg1, String url) {
		// Both error callbacks only remove the loading indicator, leaving the form as it was so
		// the user can retry.
		this.dimissLoading();
	}

	@Override
	public void onFailure(int arg0, Header[] arg1, Throwable arg2, String arg3) {
		this.dimissLoading();
		Utils.toastError(this, R.string.network_error);
	}

	// 提交
	private void submit() {
		// 判断是否有时间
		if (time == null || time.length() <= 0) {
			Utils.toastError(this, getResources().getString(R.string.time_null));
			return;
		}

		// 判断文字
		text = Utils.getText(editText_remind_myself);
		if (text == null || text.length() <= 0) {
			Utils.toastError(this, getResources().getString(R.string.txt_null));
			return;
		}
		// 判断是否有录音文件
		if (recordFile != null && recordFile.exists()) {
			// A non-empty message from the time check is shown as the error and blocks submission.
			String str = Utils.judgeTimeWithNow(time);
			if (str != null && str.length() > 0) {
				Utils.toastError(this, str);
				return;
			}
			rem = new Remind(time, text, recordFile.getAbsolutePath(),
					fileLength);
			// 上传到服务器
			try {
				RequestParams params = new RequestParams();
				params.put("uuid", Utils.getUserInfo(this).getUuid());
				// The stored time has no seconds, so ":00" is appended for the server.
				params.put("noticeTime", time + ":00");
				Log.i(TAG, "time" + "====>" + time);
				params.put("content", text);
				params.put("voiceDuration", this.fileLength);

				try {
					// The recording is attached as a multipart file with the audio/amr MIME type.
					params.put("file", recordFile, "audio/amr");
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				MyApplication
						.useHttp(
								this,
								params,
								"http://api.example/cyServer/noticeAction.do?reqCode=saveLocalNotice",
								new HttpResponseHandler(
										"http://api.example/cyServer/noticeAction.do?reqCode=saveLocalNotice", this,
										this));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The loading indicator is shown once the request has been handed off; every response
			// callback dismisses it.
			this.showLoading();
		} else {
			Utils.toastError(this, getResources()
					.getString(R.string.voice_null));
			return;
		}

	}

	// 设置view的属性
	private void setViewAttribute() {
		int widthPix = getResources().getDisplayMetrics().widthPixels;
		int heightPix = getResources().getDisplayMetrics().heightPixels;
		// On screens narrower than 500 px the time button text is centred with a 50 dp start
		// padding.
		if (widthPix < 500) {
			// 手机界面太小，按钮居中
			this.button_remind_myself_time.setGravity(Gravity.CENTER);
			this.button_remind_myself_time.setPaddingRelative(
					Utils.dp2Px(this, 50), 0, 0, 0);
		}
		RelativeLayout.LayoutParams remindParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		RelativeLayout.LayoutParams infoParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		infoParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		remindParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// Screens up to 800 px tall stack the record button above the info text above the time
		// button. Taller ones place the record button 230 dp from the top with the info text 20 dp
		// below it.
		if (heightPix <= 800) {
			infoParam.addRule(RelativeLayout.ABOVE,
					R.id.button_remind_myself_time);
			remindParam.addRule(RelativeLayout.ABOVE,
					R.id.textView_remindMyself_info);
			infoParam.setMargins(0, 0, 0, Utils.dp2Px(this, 5));
		} else {
			remindParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			infoParam.addRule(RelativeLayout.BELOW,
					R.id.recordButton_remind_myself);
			infoParam.setMargins(0, Utils.dp2Px(this, 20), 0, 0);
			remindParam.setMargins(0, Utils.dp2Px(this, 230), 0, 0);
		}
		this.textView_remindMyself_info.setLayoutParams(infoParam);
		this.recordButton_remind_myself.setLayoutParams(remindParam);
	}

	@Override
	public void addActivity() {
		// 将该activity添加到AppManager中
		AppManager.getAppManager().addActivity(this);
	}

}
