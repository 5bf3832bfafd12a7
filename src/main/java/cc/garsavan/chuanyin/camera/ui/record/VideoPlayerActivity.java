/*
 * Shows a recorded video or a picture with a voice clip, and sends it to the server as a face-swap
 * request, a reply to one, or, in remind mode, passes it on with a chosen remind time. initView
 * finds the views and hides every panel. loadIntent then picks picture or video mode from the
 * "flag" extra, and picks the visible panel from the Intent action. setListener wires the clicks
 * and pickers and gives the video its path, so it relies on the views and mPath those two set
 * first. Clicks change shared state (way, isBurn, time, the voice player), and the submit methods
 * turn it into a multipart request whose result comes back through onSuccess, dataError or
 * onFailure.
 */
package cc.garsavan.chuanyin.camera.ui.record;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import cc.garsavan.chuanyin.R;
import cc.garsavan.chuanyin.activity.AddAudioActivity;
import cc.garsavan.chuanyin.activity.BaseActivity;
import cc.garsavan.chuanyin.activity.NewMainActivity;
import cc.garsavan.chuanyin.activity.SelectUserToSendActivity;
import cc.garsavan.chuanyin.app.AppManager;
import cc.garsavan.chuanyin.app.MyApplication;
import cc.garsavan.chuanyin.camera.ui.record.widget.SurfaceVideoView;
import cc.garsavan.chuanyin.camera.ui.record.widget.VideoView;
import cc.garsavan.chuanyin.port.HttpResponse;
import cc.garsavan.chuanyin.util.HttpResponseHandler;
import cc.garsavan.chuanyin.util.Utils;

import com.loopj.android.http.RequestParams;
import com.yixia.camera.util.DeviceUtils;
import com.yixia.camera.util.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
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

/**
 * 视频播放、发送窗口
 */
public class VideoPlayerActivity extends BaseActivity implements
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,             
		MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener,
		View.OnClickListener, CompoundButton.OnCheckedChangeListener,
		SurfaceVideoView.OnPlayStateListener, HttpResponse {
	/** TAG */
	private static final String TAG = "VideoPlayerActivity";
	/** 时间格式化格式 */
	private static final SimpleDateFormat FORMAT = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm");
	/** 播放视频主控件 */
	private VideoView mVideoView;
	/** Intent启动时传入的Action */
	private String action;
	/** 播放按钮 */
	private View mPlayerStatus;
	/**
	 * Small target-range icons. Tapping one clears its slot in way and, once its shrink animation
	 * ends, shows the matching big TextView instead.
	 */
	ImageView iv_small_city, iv_small_age, iv_small_gender, iv_small_online;
	private ImageView btn_video_sure, voiceImageView;
	ProgressBar pb_voice;
	/**
	 * Big counterparts of the small icons. Tapping one sets its slot in way: gender is index 0,
	 * age 1, city 2 and online 3.
	 */
	TextView iv_big_city, iv_big_age, iv_big_gender, iv_big_online;
	/** 展示图片的控件 */
	private ImageView mImageView;
	private RelativeLayout layout_video;
	/** 换脸类型选择及各功能布局 */
	private View swap_type_selected, layout_reply_face, layout_swap_face,layout_send_remind;
	/** 提醒发送按钮 */
	private ImageView  btn_remind_submit;
	/** 是否阅后即焚选项 */
	private CheckBox iv_burn_read;
	/** 视频文件及缩略图文件 */
	File videoFile, thumbFile;
	/**
	 * Voice clip length, read from the "voicelength" extra in picture mode only. The progress code
	 * multiplies it by 1000, so it is treated as seconds.
	 */
	int voiceLength;
	/** 视频时长（毫秒） */
	private int duration;
	/**
	 * Its text is set to R.string.swap or R.string.swap_reply by loadIntent, and a click runs
	 * swapSubmit.
	 */
	private TextView btn_video_swap; // 发送按钮
	/**
	 * The date and time pickers both write into time, which getChooseTimeToShow and remindIntent
	 * format.
	 */
	private DatePicker dp_remind;
	private TimePicker tp_remind;
	/** 展示提醒时间的textView */
	private TextView tv_time_remind; 
	/** 时间 */
	Calendar time = Calendar.getInstance(Locale.CHINA);
	/** 设置提醒时间 */
	private String remindTime = null;
	/**
	 * Extras of the launching Intent. Picture mode reads voicepath, picfile and voicelength from
	 * it.
	 */
	private Bundle bundle;
	/** 记录用户所选择的喜欢的类型 */
	private boolean[] way = new boolean[4];
	/** 视频路径 */
	private String mPath;
	/** 缩略图路径 */
	private String thum_path;
	/** 是否阅后即焚标记，0不标记，1标记 */
	private String isBurn = "0";
	/** 是否播放 */
	boolean playing;
	/** 播放语音 */
	MediaPlayer mPlayer;
	/** 已播放的时间 */
	float play_time = 0.0f;
	/** 用于播放语音的runnable类 */
	private Runnable playRunnable = new Runnable() {
		// Runs on the worker thread started from the voice_status click. It advances play_time in
		// 100 ms steps until the clip length is reached or playing turns false. It never touches
		// views itself and sends messages to handler instead.
		@Override
		public void run() {
			// Starts each playback's progress count from zero, even when a player run was stopped
			// midway.
			play_time = 0;
			Message m;
			while (playing) {
				// Caps the counter at the clip length. For voiceLength 3, thirty ticks bring
				// play_time to 3000, and the check below then ends playback.
				if (play_time < voiceLength * 1000) {
					play_time += 100.0f;
				}
				// Message 1 asks the main thread to redraw the progress bar from play_time, since
				// this runs off the UI thread.
				m = handler.obtainMessage(1);
				handler.sendMessage(m);
				if (play_time >= voiceLength * 1000) {
					playing = false;
					// Only stops the player here; releasing it and resetting the bar happen in the
					// handler's case 0 on the main thread.
					mPlayer.stop();
					m = handler.obtainMessage(0);
					handler.sendMessage(m);
					break;
				}

				// The 100 ms sleep matches the 100.0f step above, so play_time tracks elapsed
				// milliseconds.
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					// An interrupt is handled like the end of the clip: stop, then let case 0
					// release and reset.
					playing = false;
					mPlayer.stop();
					m = handler.obtainMessage(0);
					handler.sendMessage(m);
					break;
				}
			}
		}
	};

	/**
	 * Created while the activity is being built on the main thread, so its messages run there and
	 * may update views.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Ends a voice playback. Setting mPlayer to null lets the next voice_status tap create
			// a fresh player and thread.
			case 0:
				if (mPlayer != null) {
					mPlayer.release();
				}
				mPlayer = null;
				play_time = 0;
				playing = false;
				pb_voice.setProgress(0);
				pb_voice.setVisibility(View.INVISIBLE);
				break;

			case 1:
				if (pb_voice != null) {
					// Percent done as float math. For play_time 1500 and voiceLength 3, 1500 /
					// 3000 * 100 gives 50. With voiceLength 0 the quotient is NaN, which the int
					// cast turns into 0.
					pb_voice.setProgress((int) (play_time / (voiceLength * 1000) * 100));
				}
				break;
			}
		}
	};

	/**
	 * 递归取出ViewGroup中的NumberPicker
	 */
	private List<NumberPicker> findNumberPicker(ViewGroup group) {

		// Walks the children of group and descends only into LinearLayout children. A null group
		// yields an empty list.
		List<NumberPicker> npList = new ArrayList<NumberPicker>();

		if (null != group) {

			for (int i = 0, count = group.getChildCount(); i < count; i++) {
				View child = group.getChildAt(i);

				if (child instanceof NumberPicker) {
					npList.add((NumberPicker) child);
				} else if (child instanceof LinearLayout) {
					List<NumberPicker> result = findNumberPicker((ViewGroup) child);
					if (result.size() > 0) {
						// The first nested LinearLayout that holds any pickers wins: its list is
						// returned at once, and pickers gathered so far at this level are dropped.
						return result;
					}
				}
			}
		}
		return npList;
	}

	/**
	 * 将拿到的时间显示出来
	 */
	final void getChooseTimeToShow() {
		// Formats time as "yyyy-MM-dd HH:mm" and appends ":00" seconds, then stores
		// Utils.getYearToMinute's result of that string in remindTime.
		remindTime = Utils.getYearToMinute(FORMAT.format(time.getTime()) + ":00");
		Log.e(TAG, "==remind_time:" + remindTime);
		tv_time_remind.setText(remindTime);
	}

	/**
	 * 取出Intent启动时传递的信息解析
	 */
	private void loadIntent() {
		// 获取Intent传递的参数
		bundle = getIntent().getExtras();
		// The "flag" extra must be present. "pic" selects picture-plus-voice mode, and any other
		// value selects video mode.
		if (getIntent().getStringExtra("flag").equals("pic")) {
			mImageView.setVisibility(View.VISIBLE);
			mVideoView.setVisibility(View.GONE);
			mPlayerStatus.setVisibility(View.GONE);
			voiceImageView.setVisibility(View.VISIBLE);
			// Picture mode hides the video and its play button and shows the voice button that
			// starts the clip.
			voiceLength = bundle.getInt("voicelength");
			mImageView.setImageBitmap(BitmapFactory.decodeFile(bundle
					.getString("picfile")));
		} else {

			// INVISIBLE keeps the image view's layout space while the video is shown.
			mImageView.setVisibility(View.INVISIBLE);
			mVideoView.setVisibility(View.VISIBLE);
			// 获取Intent 传递的视频存储路径
			duration = getIntent().getIntExtra("duration", 0);

			mPath = getIntent().getStringExtra("path");
			thum_path = getIntent().getStringExtra("thumbnail");
			// Video mode needs both a path and a thumbnail path, otherwise the screen closes.
			if (StringUtils.isEmpty(mPath)) {
				finish();
				return;
			}
			if (StringUtils.isEmpty(thum_path)) {
				finish();
				return;
			}
			// The video file must exist on disk, or the screen closes.
			videoFile = new File(mPath);
			if (videoFile != null) {
				if (!videoFile.exists()) {
					finish();
					return;
				}
			}
			thumbFile = new File(thum_path);
			if (thumbFile != null) {
				if (!thumbFile.exists()) {
					new Thread(new Runnable() {

						@Override
						public void run() {
						}
					}).start();

				}
			}
		}

		// 取出Intent中传入的Action信息
		action = getIntent().getAction();

		// The Intent action chooses the panel: a new swap, a reply to a received swap, or a
		// scheduled remind.
		if (action != null && action.equals("action_swapface_picture")) {
			layout_swap_face.setVisibility(View.VISIBLE);
			btn_video_swap.setVisibility(View.VISIBLE);
			btn_video_swap.setText(getResources().getString(R.string.swap));
		} else if ("action_replay_swapface_picture".equals(action)) {
			// Both branches show the reply panel and hide the swap panel; they differ only in the
			// send button's label.
			if (getIntent().getStringExtra("flag").equals("pic")) {
				layout_reply_face.setVisibility(View.VISIBLE);
				layout_swap_face.setVisibility(View.GONE);
				btn_video_swap
						.setText(getResources().getString(R.string.swap_reply));
			} else {
				layout_reply_face.setVisibility(View.VISIBLE);// 显示回复换脸页面
				layout_swap_face.setVisibility(View.GONE);// 不显示换脸页面
				btn_video_swap.setText(getResources().getString(R.string.swap));
			}
		} else if ("action_send_remind_picture".equals(action)) {
			// Remind mode shows the date/time panel and its submit button. Its click goes to
			// remindIntent.
			layout_send_remind.setVisibility(RelativeLayout.VISIBLE);
			btn_remind_submit.setVisibility(RelativeLayout.VISIBLE);
		}
	}

	/**
	 * 带上提醒时间，跳转到选择用户页面
	 */
	private void remindIntent() {
		// Forwards the original extras plus a "remindTime" string to the user selection screen.
		// The time is re-read from time rather than from remindTime.
		Intent intent = new Intent();
		intent.setClass(this, SelectUserToSendActivity.class);
		Bundle bundle = null;
		// Falls back to an empty Bundle when the activity was started without extras.
		if (getIntent().getExtras() == null) {
			bundle = new Bundle();
		} else {
			bundle = getIntent().getExtras();
		}
		// Same "yyyy-MM-dd HH:mm" pattern with ":00" seconds appended, matching what
		// getChooseTimeToShow displays.
		bundle.putString("remindTime",
				FORMAT.format(time.getTime()) + ":00");
		intent.putExtras(bundle);
		startActivity(intent);
	}
	/**
	 * 回复换脸
	 */
	private void replySwapSubmit() {
		// Sends a reply to the swap whose sender came in the "senderId" extra. The loading
		// indicator shown here is hidden in onSuccess, dataError, onFailure or the missing-file
		// branch.
		showLoading();
		RequestParams rp = new RequestParams();
		rp.put("uuid", Utils.getUserInfo(this).getUuid());
		rp.put("senderId", getIntent().getExtras().get("senderId"));
		// faceWay "2" sends a voice file plus a picture, and "1" sends a video plus its thumbnail.
		if (getIntent().getStringExtra("flag").equals("pic")) {
			rp.put("faceWay", "2");
			// In picture mode a missing file is only logged, and the request is still sent.
			try {
				rp.put("voiceFile", new File(bundle.getString("voicepath")),
						"audio/amr");
				rp.put("picFile", new File(bundle.getString("picfile")),
						"image/jpeg");
				rp.put("voiceDuration", bundle.getInt("voicelength"));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		} else {
			rp.put("faceWay", "1");
			// In video mode a missing file cancels the request, hides loading and shows a toast.
			try {
				rp.put("videoFile", videoFile, "video/mp4");
				rp.put("picFile", thumbFile, "image/jpeg");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				dimissLoading();
				Utils.toastError(this, "文件不存在");
				return;
			}
			// Milliseconds to whole seconds by integer division. A duration of 15800 is sent as
			// 15.
			rp.put("videoDuration", duration / 1000);
		}
		// The burn-after-reading flag set by onCheckedChanged; only this reply request carries it.
		rp.put("isOpenDestroy", isBurn);

		try {
			// Results come back to this activity through its HttpResponse methods. onSuccess tells
			// this request apart from swapSubmit's by the URL given to the handler.
			MyApplication
					.useHttp(
							this,
							rp,
							"http://203.0.113.5/cyServer/changeFaceAction.do?reqCode=saveReceiveChangeFace",
							new HttpResponseHandler(
									"http://203.0.113.5/cyServer/changeFaceAction.do?reqCode=saveReceiveChangeFace",
									this, this));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 时间选择器属性调整方式之一，实际这种效果不是很好，而且适配性极差
	 * 
	 * @param np
	 */
	private void resizeNumberPicker(NumberPicker np) {

		// Converts 50 dp and 6 dp to pixels. At a density of 2.0 that gives a 100 px width and 12
		// px side margins.
		int width = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 50, getResources()
						.getDisplayMetrics());
		int margin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 6, getResources()
						.getDisplayMetrics());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(margin, 0, margin, 0);
		// Replaces the picker's layout params with a fixed width and horizontal margins, and keeps
		// its height as wrap_content.
		np.setLayoutParams(params);
	}

	/**
	 * 时间选择器属性调整方式之一，实际这种效果不是很好，而且适配性极差
	 * 
	 * @param viewGroup
	 */
	private void resizePicker(FrameLayout viewGroup) {

		// DatePicker and TimePicker are both FrameLayouts, so their inner NumberPickers are found
		// by the recursive search.
		List<NumberPicker> npList = findNumberPicker(viewGroup);
		for (NumberPicker np : npList) {
			resizeNumberPicker(np);
		}
	}

	/**
	 * 换脸方式维度选择的选项属性
	 */
	private void setViewAttribute() {
		// Sets the video area's height to the screen width, making it square, and places it below
		// reply_face_title.
		int width = Utils.getDisplayWidth(this);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, width);
		lp.addRule(RelativeLayout.BELOW, R.id.reply_face_title);
		layout_video.setLayoutParams(lp);
		// Uses 24-hour input, matching the HH pattern used to format time.
		tp_remind.setIs24HourView(true);

		resizePicker(dp_remind);
		resizePicker(tp_remind);

	}

	/**
	 * 视频发送
	 */
	private void swapSubmit() {
		// Starts a new swap. Unlike replySwapSubmit it sends no senderId and no burn flag, but
		// adds the chosen target ranges.
		showLoading();
		RequestParams rp = new RequestParams();
		rp.put("uuid", Utils.getUserInfo(this).getUuid());
		// Same faceWay values as replySwapSubmit: "2" for voice plus picture and "1" for video
		// plus thumbnail.
		if (getIntent().getStringExtra("flag").equals("pic")) {
			rp.put("faceWay", "2");
			rp.put("voiceDuration", bundle.getInt("voicelength"));
			try {
				rp.put("voiceFile", new File(bundle.getString("voicepath")),
						"audio/amr");
				rp.put("picFile", new File(bundle.getString("picfile")),
						"image/jpeg");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		} else {
			rp.put("faceWay", "1");
			rp.put("videoDuration", duration / 1000);
			try {
				rp.put("videoFile", videoFile, "video/mp4");
				rp.put("picFile", thumbFile, "image/jpeg");
			}catch (FileNotFoundException e) {
				e.printStackTrace();
				dimissLoading();
				Utils.toastError(this, "文件不存在");
				return;
			}
		}
		// 记录选择项目
		JSONArray array = new JSONArray();
		// Turns the selected slots of way into 1-based numbers. For example way {true, false,
		// true, false} becomes [1, 3], which means gender and city.
		for (int i = 0; i < way.length; i++) {
			if (way[i])
				array.put(i + 1);
		}
		rp.put("rangeType", array);
		try {
			MyApplication
					.useHttp(
							this,
							rp,
							"http://203.0.113.5/cyServer/changeFaceAction.do?reqCode=saveChangeFace",
							new HttpResponseHandler(
									"http://203.0.113.5/cyServer/changeFaceAction.do?reqCode=saveChangeFace",
									this, this));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 将当前页面加入页面管理
	 */
	@Override
	public void addActivity() {
		// Registers this screen with AppManager, so dataError and onSuccess can close it by class.
		AppManager.getAppManager().addActivity(this);
	}

	/**
	 * 数据异常后，结束一些页面
	 */
	@Override
	public void dataError(int statusCode, JSONObject response, String url) {
		// Loading is hidden for every code. Only -9011, -9012 and -9013 also delete the local
		// video and close the whole record, preview, audio and player screens.
		dimissLoading();
		if (statusCode == -9011 || statusCode == -9012 || statusCode == -9013) {
			if (videoFile != null && videoFile.exists())
				videoFile.delete();
			AppManager.getAppManager().finishActivity(AddAudioActivity.class);
			AppManager.getAppManager().finishActivity(VideoPlayerActivity.class);
			AppManager.getAppManager().finishActivity(
					VideoPreviewActivity.class);
			AppManager.getAppManager().finishActivity(
					VideoRecorderActivity.class);
		}
	}

	/**
	 * 初始化View
	 * 
	 */
	@Override
	public void initView() {
		// Without the app object, none of the views are set up.
		if (getCyApp() == null)
			return;
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Keeps the screen on during playback and shows the page full screen.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_video_player);
		pb_voice = (ProgressBar) findView(R.id.progress_record);
		btn_remind_submit = (ImageView) findView(R.id.btn_remind_submit);
		btn_video_swap = (TextView) findView(R.id.btn_video_swap);
		mVideoView = (VideoView) findViewById(R.id.videoview);
		mImageView = (ImageView) findViewById(R.id.imageview);
		mPlayerStatus = (View) findViewById(R.id.play_status);
		voiceImageView = (ImageView) findViewById(R.id.voice_status);
		layout_video = (RelativeLayout) findView(R.id.layout_video);
		swap_type_selected = (View) findView(R.id.swap_type_selected);
		iv_small_city = (ImageView) findView(R.id.iv_small_city);
		iv_small_age = (ImageView) findView(R.id.iv_small_age);
		iv_small_gender = (ImageView) findView(R.id.iv_small_gender);
		iv_small_online = (ImageView) findView(R.id.iv_small_online);
		layout_reply_face = (View) findView(R.id.layout_reply_face);
		iv_burn_read = (CheckBox) findView(R.id.iv_burn_read);
		btn_video_sure = (ImageView) findView(R.id.btn_video_sure);
		layout_swap_face = (View) findView(R.id.layout_swap_face);
		iv_big_city = (TextView) findView(R.id.iv_big_city);
		iv_big_age = (TextView) findView(R.id.iv_big_age);
		iv_big_gender = (TextView) findView(R.id.iv_big_gender);
		iv_big_online = (TextView) findView(R.id.iv_big_online);
		layout_send_remind = (View) findViewById(R.id.layout_send_remind);
		tv_time_remind = (TextView) findView(R.id.tv_time_remind);
		dp_remind = (DatePicker) findView(R.id.dp_remind);
		tp_remind = (TimePicker) findView(R.id.tp_remind);
		// Starts with all mode panels, small icons and buttons hidden. loadIntent then reveals the
		// set that fits the action.
		swap_type_selected.setVisibility(View.VISIBLE);
		layout_reply_face.setVisibility(View.GONE);// 回复界面
		layout_swap_face.setVisibility(View.GONE);// 换脸主界面
		layout_send_remind.setVisibility(View.GONE);//提醒发送界面
		iv_small_city.setVisibility(View.GONE);
		iv_small_age.setVisibility(View.GONE);
		iv_small_gender.setVisibility(View.GONE);
		iv_small_online.setVisibility(View.GONE);
		btn_remind_submit.setVisibility(RelativeLayout.GONE);
		btn_video_swap.setVisibility(View.GONE);
		// loadIntent uses the views found above, so it must come after them; setViewAttribute then
		// sizes the video area and pickers.
		loadIntent();
		setViewAttribute();

	}

	/**
	 * 选择是否阅后即焚
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean ischecked) {
		// Stores the checkbox state as the "1"/"0" string sent as isOpenDestroy.
		if (ischecked) {
			isBurn = "1";
		} else {
			isBurn = "0";
		}
	}

	/**
	 * The two animations are loaded fresh on each click, so each listener set below belongs to its
	 * own animation instance.
	 */
	@Override
	public void onClick(View v) {
		Animation anim_gro = AnimationUtils.loadAnimation(this,
				R.anim.sel_swap_in);
		Animation anim_min = AnimationUtils.loadAnimation(this,
				R.anim.sel_swap_out);
		switch (v.getId()) {
		case R.id.iv_video_back: // 返回关闭
			finish();
			break;
		case R.id.btn_video_swap:
			swapSubmit();
			break;
		case R.id.btn_remind_submit:
			remindIntent();
			break;
		// Tapping the video toggles between play and pause; onStateChanged updates the play icon.
		case R.id.videoview:// 点击VideoView，播放/暂停视频
			// 即时改变播放状态
			if (mVideoView == null) {
				break;
			}
			if (mVideoView.isPlaying()) {
				mVideoView.pause();
			} else {
				mVideoView.start();
			}
			break;
		// Plays the voice clip from the "voicepath" extra and drives pb_voice through playRunnable
		// and handler.
		case R.id.voice_status:
			pb_voice.setVisibility(View.VISIBLE);
			playing = true;
			// A tap while a clip is playing creates no second player or thread.
			if (mPlayer == null) {
				mPlayer = new MediaPlayer();
				try {
					mPlayer.setDataSource(bundle.getString("voicepath"));
					mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
					// prepare is synchronous, so start can follow at once.
					mPlayer.prepare();
					mPlayer.start();
				} catch (Exception e) {
					e.printStackTrace();
					mPlayer.release();
					mPlayer = null;
					playing = false;
					pb_voice.setVisibility(View.INVISIBLE);
					break;
				}

				// The progress thread starts only after the player has started.
				new Thread(playRunnable).start();
			}
			break;

		case R.id.btn_video_sure:// 回复换脸
			replySwapSubmit();
			break;
		// The flag is cleared at once, but the icons swap only when the shrink animation ends.
		case R.id.iv_small_city:// 所在城市（小图标）

			way[2] = false;
			anim_min.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					iv_small_city.setVisibility(View.GONE);
					iv_big_city.setVisibility(View.VISIBLE);

				}
			});
			iv_small_city.startAnimation(anim_min);

			break;

		case R.id.iv_small_age:// 按照年龄（小图标）
			way[1] = false;
			anim_min.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					iv_small_age.setVisibility(View.GONE);
					iv_big_age.setVisibility(View.VISIBLE);

				}
			});
			iv_small_age.startAnimation(anim_min);

			break;

		case R.id.iv_small_gender:// 按照性别（小图标）
			way[0] = false;
			anim_min.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					iv_small_gender.setVisibility(View.GONE);
					iv_big_gender.setVisibility(View.VISIBLE);
				}
			});
			iv_small_gender.startAnimation(anim_min);

			break;

		case R.id.iv_small_online:// 在线时间（小图表）
			way[3] = false;
			anim_min.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					iv_small_online.setVisibility(View.GONE);
					iv_big_online.setVisibility(View.VISIBLE);

				}
			});
			iv_small_online.startAnimation(anim_min);

			break;

		// The flag is set at once. When the grow animation ends, the big view goes INVISIBLE,
		// keeping its space, and the small icon appears.
		case R.id.iv_big_city:// 所在城市（大图标）

			way[2] = true;
			anim_gro.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					iv_big_city.setVisibility(View.INVISIBLE);
					iv_small_city.setVisibility(View.VISIBLE);
				}
			});
			iv_big_city.startAnimation(anim_gro);

			break;

		case R.id.iv_big_age:// 按照年龄（大图标）
			way[1] = true;
			anim_gro.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					iv_big_age.setVisibility(View.INVISIBLE);
					iv_small_age.setVisibility(View.VISIBLE);
				}
			});
			iv_big_age.startAnimation(anim_gro);
			break;

		case R.id.iv_big_gender:// 按照性别（大图标）
			way[0] = true;
			anim_gro.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					iv_big_gender.setVisibility(View.INVISIBLE);
					iv_small_gender.setVisibility(View.VISIBLE);
				}
			});
			iv_big_gender.startAnimation(anim_gro);
			break;

		case R.id.iv_big_online:// 在线时间（大图表）
			way[3] = true;
			anim_gro.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					iv_big_online.setVisibility(View.INVISIBLE);
					iv_small_online.setVisibility(View.VISIBLE);
				}
			});
			iv_big_online.startAnimation(anim_gro);
			break;

		default:
			break;
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Playback is not looped: at the end the video pauses and the play button shows again.
		if (mVideoView != null) {
			mVideoView.pause();
		}
		if (mPlayerStatus != null) {
			mPlayerStatus.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the video player before the activity is torn down; the null checks elsewhere
		// rely on the field being cleared.
		if (mVideoView != null) {
			mVideoView.release();
			mVideoView = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onError(MediaPlayer player, int what, int extra) {
		// After a playback error the player is released and the field set to null, which is why
		// onCompletion, onPause and onPrepared check for null.
		if (mPlayerStatus != null) {
			mPlayerStatus.setVisibility(View.VISIBLE);
		}
		mVideoView.release();
		mVideoView = null;
		Utils.toastError(this, "播放失败");
		return false;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			Throwable throwable, String responseString) {
		// Network failure: hide loading and show the generic network error text.
		dimissLoading();
		Utils.toastError(this, getResources().getString(R.string.network_error));
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		switch (what) {
		// Clears the video view's background once the first frame renders. setBackground is used
		// from Jelly Bean on, and setBackgroundDrawable before that.
		case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
			if (DeviceUtils.hasJellyBean()) {
				mVideoView.setBackground(null);
			} else {
				mVideoView.setBackgroundDrawable(null);
			}
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_START:
			// Buffering start and end each show a short toast.
			Utils.toastError(this, "START");
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			Utils.toastError(this, "END");
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * 同步暂停状态
	 */
	@Override
	public void onPause() {
		super.onPause();
		// Pauses a playing video when the screen goes to the background; it does not resume on
		// return.
		if (mVideoView != null && mVideoView.isPlaying()) {
			mVideoView.pause();
		}
	}

	/**
	 * 准备完成后设置音量并开始播放
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		// Starts playback automatically once prepared, at the system volume, unless the player was
		// already released.
		if (mVideoView == null) {
			return;
		}
		mVideoView.setVolume(SurfaceVideoView.getSystemVolumn(this));
		mVideoView.start();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStateChanged(boolean isPlaying) {
		// The play icon is shown only while the video is not playing.
		mPlayerStatus.setVisibility(isPlaying ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			JSONObject jsonString, int tag, String url) {
		// A send removes only the local video; a reply also removes the thumbnail.
		dimissLoading();
		if (url
				.equals("http://203.0.113.5/cyServer/changeFaceAction.do?reqCode=saveChangeFace")) {
			if (videoFile != null && videoFile.exists())
				videoFile.delete();
			Utils.toastError(this, "成功发起一次唤脸!");
		}
		if (url
				.equals("http://203.0.113.5/cyServer/changeFaceAction.do?reqCode=saveReceiveChangeFace")) {
			if (videoFile != null && videoFile.exists())
				videoFile.delete();
			if (thumbFile != null && thumbFile.exists()) {
				thumbFile.delete();
			}
			Utils.toastError(this, "换脸成功!");
		}
		// On either success, returns to the main screen and closes the recording and preview
		// screens, including this one.
		Intent intent = new Intent();
		intent.setClass(this, NewMainActivity.class);
		startActivity(intent);
		AppManager.getAppManager().finishActivity(AddAudioActivity.class);
		AppManager.getAppManager().finishActivity(VideoPlayerActivity.class);
		AppManager.getAppManager().finishActivity(VideoPreviewActivity.class);
		AppManager.getAppManager().finishActivity(VideoRecorderActivity.class);
	}

	/**
	 * 为控件设置监听器
	 */
	@Override
	public void setListener() {
		// Uses mVideoView, mPath and the pickers, so it needs initView and loadIntent to have run
		// first.
		findView(R.id.iv_video_back).setOnClickListener(this);
		btn_video_swap.setOnClickListener(this);
		iv_small_city.setOnClickListener(this);
		iv_small_age.setOnClickListener(this);
		iv_small_gender.setOnClickListener(this);
		iv_small_online.setOnClickListener(this);
		iv_burn_read.setOnCheckedChangeListener(this);
		btn_video_sure.setOnClickListener(this);
		iv_big_city.setOnClickListener(this);
		iv_big_age.setOnClickListener(this);
		iv_big_gender.setOnClickListener(this);
		iv_big_online.setOnClickListener(this);
		voiceImageView.setOnClickListener(this);
		mVideoView.setOnPreparedListener(this);
		mVideoView.setOnErrorListener(this);
		mVideoView.setOnClickListener(this);
		mVideoView.setOnCompletionListener(this);
		mVideoView.setOnPlayStateListener(this);
		// Only video mode gives the VideoView a source; in picture mode it stays hidden with none.
		if (!getIntent().getStringExtra("flag").equals("pic"))
			mVideoView.setVideoPath(mPath);
		btn_remind_submit.setOnClickListener(this);
		tp_remind.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			@Override
			public void onTimeChanged(android.widget.TimePicker view,
					int hourOfDay, int minute) {
				// From Lollipop on the callback arguments are used; before that the values are
				// read back from the view. Both update time and the shown text.
				if (VERSION.SDK_INT >= VERSION_CODES.LOLLIPOP) {
					time.set(Calendar.HOUR_OF_DAY, hourOfDay);
					time.set(Calendar.MINUTE, minute);
					getChooseTimeToShow();
				} else {
					time.set(Calendar.HOUR_OF_DAY, view.getCurrentHour());
					time.set(Calendar.MINUTE, view.getCurrentMinute());
					getChooseTimeToShow();
				}
			}
		});
		// The earliest date is set one second before now, so no past day can be chosen.
		dp_remind.setMinDate(System.currentTimeMillis() - 1000);
		// Starts the date picker on time's current date and copies every change into time before
		// refreshing the text.
		dp_remind.init(time.get(Calendar.YEAR), time.get(Calendar.MONTH),
				time.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
					@Override
					public void onDateChanged(DatePicker dp, int year,
							int monthOfYear, int dayOfMonth) {
						time.set(Calendar.YEAR, year);
						time.set(Calendar.MONTH, monthOfYear);
						time.set(Calendar.DAY_OF_MONTH, dayOfMonth);
						getChooseTimeToShow();

					}
				});

	}

	@Override
	public void setOthers() {

	}

}
