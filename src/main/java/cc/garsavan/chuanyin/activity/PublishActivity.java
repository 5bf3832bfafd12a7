/*
 * A screen for composing a post that pairs a photo with a voice recording, optionally turned into
 * one of two voice-changed variants, and uploads both with a visibility choice. The base class
 * lifecycle calls initView, setListener and setOthers; the photo comes from the intent extras or
 * from the picker, camera and crop activities routed through onActivityResult, and the recording
 * arrives through the RecordButton stop callback. Variant generation and image compression run on
 * background threads that post to the shared Handler, which plays the variant or retries the
 * upload. The recordSelector field decides which audio file isBlank uploads and which local path
 * onSuccess attaches to the returned post before finishing with RESULT_OK.
 */
package cc.garsavan.chuanyin.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.garsavan.chuanyin.R;
import cc.garsavan.chuanyin.app.AppManager;
import cc.garsavan.chuanyin.app.MyApplication;
import cc.garsavan.chuanyin.dialog.SelectorDialog;
import cc.garsavan.chuanyin.dialog.SelectorDialog.SelectorTag;
import cc.garsavan.chuanyin.entity.NearbyContent;
import cc.garsavan.chuanyin.port.HttpResponse;
import cc.garsavan.chuanyin.port.RecorderStopLinstener;
import cc.garsavan.chuanyin.util.CyServerParams;
import cc.garsavan.chuanyin.util.HttpResponseHandler;
import cc.garsavan.chuanyin.util.JsonPraise;
import cc.garsavan.chuanyin.util.Utils;
import cc.garsavan.chuanyin.view.RecordButton;

import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.http.Header;
import org.json.JSONObject;

public class PublishActivity extends BaseActivity implements
		OnCompletionListener, OnClickListener, HttpResponse,
		RecorderStopLinstener {

	private static final String TAG = "PublishActivity";
	private TextView tv_title;
	private Button btn_goback, btn_right;
	private ImageView imageView_publish_photo;// 图片
	private View container_publish_info;
	private TextView text_publish_phone, text_publish_position,
			text_publish_toall, text_publish_tostrange, text_publish_recordinfo;// 手机品牌，位置信息,全部可见，陌生人可见，提示录音时长
	private RecordButton button_publish_record;// 录音
	private Button button_publish_play;// 播放
	private ImageView imageView_publish_beats1, imageView_publish_beats2,
			imageView_publish_close;// 变声1，变声2，关闭按钮
	private TextView text_publish_tofriend;

	/**
	 * Closes the photo selector only when it exists and is showing, so both dialog click listeners
	 * can call it before launching their activity.
	 */
	final void dismissDialog() {
		if (mSelectorDialog != null && mSelectorDialog.isShowing()) {
			mSelectorDialog.dismiss();
		}
	}

	private SelectorDialog mSelectorDialog;// 选择照片

	private String duration;

	/**
	 * 获取变声1
	 */
	private void getBeatsLeft() {

		// Requires a finished recording. Utils.getFileNameAndSetFileName with true builds the
		// first variant off the UI thread. leftFilePath is assigned before BEATSLEFT is posted, so
		// the handler reads the new path. The loading indicator shown after start() is dismissed
		// by the handler.
		if (mVoiceAddress != null) {

			new Thread() {

				public void run() {
					leftFilePath = Utils.getFileNameAndSetFileName(
							mVoiceAddress.getAbsolutePath(), true);
					handler.sendEmptyMessage(BEATSLEFT);
				};

			}.start();
			showLoading();

			Log.i(TAG, "魔音结束===");
		}
	}

	/**
	 * Written by the worker thread; read by the handler and, when recordSelector is 1, by isBlank
	 * and onSuccess.
	 */
	String leftFilePath;

	/**
	 * 获取变声2
	 */
	private void getBeatsRight() {
		// Mirrors getBeatsLeft with the false flag, storing the second variant in rightFilePath
		// and posting BEATSRIGHT.
		if (mVoiceAddress != null) {

			new Thread() {

				public void run() {
					rightFilePath = Utils.getFileNameAndSetFileName(
							mVoiceAddress.getAbsolutePath(), false);
					handler.sendEmptyMessage(BEATSRIGHT);
				};

			}.start();

			showLoading();
		}
	}

	/**
	 * Message codes that tell the handler which background job finished; they only need to be
	 * distinct from each other.
	 */
	protected static final int BEATSLEFT = 17;
	protected static final int BEATSRIGHT = 34;
	protected static final int COMPRESSIMAGE = 51;

	String rightFilePath;
	/**
	 * Built while the activity is constructed, so handleMessage runs on the main thread and may
	 * touch views and the player. It dismisses the loading indicator for every message first. The
	 * variant cases play only a non-empty path. COMPRESSIMAGE re-enters isBlank with the
	 * compressed file, which reruns every size check on it.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			dimissLoading();

			switch (msg.what) {
			case BEATSLEFT:
				if (leftFilePath != null && leftFilePath.length() > 0) {
					playVoice(leftFilePath);
				}
				break;

			case BEATSRIGHT:
				if (rightFilePath != null && rightFilePath.length() > 0) {
					playVoice(rightFilePath);
				}
				break;
			case COMPRESSIMAGE:
				try {
					isBlank();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				break;
			}

		};
	};

	/**
	 * Fills only the device model; the position text is filled later, when the user taps it.
	 */
	private void getPhoneNameAndPositionInfo() {
		text_publish_phone.setText(android.os.Build.MODEL);
	}

	private MediaPlayer mPlayer = null;
	/**
	 * Stays empty until the position text is tapped, so locationName is sent as an empty string
	 * otherwise.
	 */
	private String userAddr = "";
	boolean isSDcard = false;
	/**
	 * 语音地址
	 */
	File mVoiceAddress;
	/**
	 * 图片地址
	 */
	File mPictureAddress;

	/**
	 * 校验图片大小和录音后上传发布内容，图片较大时先压缩再上传
	 */
	final void isBlank() throws FileNotFoundException {

		// Rejects pictures whose size in whole kilobytes is above 250. Integer division truncates,
		// so 257023 bytes gives 250 and passes, while 257024 bytes gives 251 and is rejected.
		if (mPictureAddress != null && mPictureAddress.length() / 1024 > 250) {
			Utils.toastError(
					PublishActivity.this,
					"图片过大，请重新选择");
			return;
		}
		Log.i(TAG, "==选择对谁可见:" + selectShowTo);
		Log.i(TAG, "==选中录音:" + recordSelector);
		Log.i(TAG, "==选中的图片地址:" + mPictureAddress);
		// The parameters are filled before the recording check; when nothing is recorded they are
		// discarded after the toast.
		RequestParams params = new RequestParams();
		params.put("uuid", MyApplication.getInstance().getUserInfo().getUuid());

		params.put("visibility", selectShowTo);
		params.put("deviceName", text_publish_phone.getText().toString());
		params.put("locationName", userAddr);

		// -1 means nothing has been recorded yet, or the close button has reset the recording
		// state.
		if (recordSelector == -1) {
			Utils.toastError(PublishActivity.this,
					getResources().getString(2131230916));

		} else {
			// The selector decides which audio file is sent as file2: the original recording, or
			// one of the two variants.
			if (recordSelector == 0) {
				try {
					params.put("file2", mVoiceAddress, "audio/amr");
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			} else if (recordSelector == 1) {
				params.put("file2", new File(leftFilePath), "audio/amr");
			} else if (recordSelector == 2) {
				params.put("file2", new File(rightFilePath), "audio/amr");
			}
			params.put("voiceDuration", duration);
			// A request is sent only when the picture exists and is non-empty; otherwise the
			// method returns without uploading or showing loading.
			if (mPictureAddress != null
					&& mPictureAddress.exists()
					&& mPictureAddress.length() > 0) {

				Log.i(TAG, "==文件大小:" + mPictureAddress.length());
				// Under 50 KB the picture is uploaded directly. For example, 120 KB is not under
				// 50, so it is compressed on a worker thread, and COMPRESSIMAGE sends the smaller
				// file back through isBlank for the upload.
				if (mPictureAddress.length() / 1024 < 50) {
					params.put("file1", mPictureAddress, "image/jpeg");
					try {
						MyApplication
								.useHttp(
										PublishActivity.this,
										params,
										"http://api.example/cyServer/postAction.do?reqCode=savePost",
										new HttpResponseHandler(
												"http://api.example/cyServer/postAction.do?reqCode=savePost",
												PublishActivity.this,
												PublishActivity.this));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {

					new Thread() {
						public void run() {
							// The field is replaced by the compressed file. When compression
							// returns null, no message is posted, so the loading indicator stays
							// up.
							mPictureAddress = Utils
									.compressImageFromFile(mPictureAddress,
											false);
							if (mPictureAddress != null) {
								Log.i(TAG, "==压缩之后的文件大小:"
										+ mPictureAddress.length());
								handler.sendEmptyMessage(COMPRESSIMAGE);
							}
						};
					}.start();
				}

				// Shown for both the direct upload and the compression path; it is dismissed by
				// onSuccess, dataError, onFailure or the handler.
				showLoading();
			}

		}
	}

	/**
	 * 播放录音
	 */
	final void playVoice(String voiceAddr) {
		// Acts as a toggle: a call while audio is playing only stops it and returns, and the next
		// call plays again. An idle player is reset so it can take a new data source. A missing
		// player is created with this activity as its completion listener.
		if (mPlayer != null) {
			if (mPlayer.isPlaying()) {
				mPlayer.stop();
				return;
			} else {
				mPlayer.reset();
			}
		} else {
			mPlayer = new MediaPlayer();
			mPlayer.setOnCompletionListener(this);
		}
		try {
			mPlayer.setDataSource(voiceAddr);
			mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mPlayer.prepare();
			mPlayer.start();
		} catch (Exception e) {
			// On any setup failure the player is released and cleared, so the next call builds a
			// new one.
			mPlayer.release();
			mPlayer = null;
			e.printStackTrace();
		}
	}

	/**
	 * The state that decides which audio is uploaded and which path onSuccess reports.
	 */
	private int recordSelector = -1;// 录音标记 -1 未录音 0 默认录音内容 1，2 变声1,2的录音内容

	/**
	 * 恢复为默认模式
	 */
	private void setDefaultMode() {
		// Returns the screen to its recording state: the record button is shown, and the play,
		// duration, variant and close views are hidden. It does not delete any audio files.
		recordSelector = -1;
		text_publish_recordinfo.setVisibility(View.INVISIBLE);
		button_publish_play.setVisibility(View.INVISIBLE);
		button_publish_record.setVisibility(View.VISIBLE);
		imageView_publish_beats1.setImageResource(R.drawable.bian1_off);
		imageView_publish_beats2.setImageResource(R.drawable.bian2_off);
		imageView_publish_beats1.setVisibility(View.INVISIBLE);
		imageView_publish_beats2.setVisibility(View.INVISIBLE);
		imageView_publish_close.setVisibility(View.INVISIBLE);

	}

	/**
	 * Sent as the visibility parameter: 1 everyone, 2 strangers, 3 friends. It defaults to 1.
	 */
	private int selectShowTo = 1;

	/**
	 * 设置可见范围
	 * 
	 * @param command
	 */
	@SuppressWarnings("deprecation")
	private void setShowTo(int command) {
		// Bounds are set explicitly because setCompoundDrawables uses the drawable's own bounds.
		// The selected label gets the theme colour and the line underline, and the other two get
		// gray and lineoff. A command outside 1 to 3 changes nothing.
		Drawable showBg = getResources().getDrawable(R.drawable.line);// 文字下划线背景
		showBg.setBounds(0, 0, showBg.getMinimumWidth(),
				showBg.getMinimumHeight());
		Drawable noShow = getResources().getDrawable(R.drawable.lineoff);// 文字下划线背景
		noShow.setBounds(0, 0, noShow.getMinimumWidth(),
				noShow.getMinimumHeight());
		switch (command) {
		case 1:// 都可见
			selectShowTo = 1;
			text_publish_toall.setTextColor(getResources().getColor(
					R.color.themecolor));
			text_publish_tofriend.setTextColor(getResources().getColor(
					R.color.gray4));
			text_publish_tostrange.setTextColor(getResources().getColor(
					R.color.gray4));
			text_publish_toall.setCompoundDrawables(null, null, null, showBg);
			text_publish_tofriend
					.setCompoundDrawables(null, null, null, noShow);
			text_publish_tostrange
					.setCompoundDrawables(null, null, null, noShow);
			break;
		case 2:// 陌生人可见
			selectShowTo = 2;
			text_publish_toall.setTextColor(getResources().getColor(
					R.color.gray4));
			text_publish_tofriend.setTextColor(getResources().getColor(
					R.color.gray4));
			text_publish_tostrange.setTextColor(getResources().getColor(
					R.color.themecolor));
			text_publish_toall.setCompoundDrawables(null, null, null, noShow);
			text_publish_tofriend
					.setCompoundDrawables(null, null, null, noShow);
			text_publish_tostrange.setCompoundDrawables(null, null, null,
					showBg);
			break;
		case 3:// 好友可见
			selectShowTo = 3;
			text_publish_toall.setTextColor(getResources().getColor(
					R.color.gray4));
			text_publish_tofriend.setTextColor(getResources().getColor(
					R.color.themecolor));
			text_publish_tostrange.setTextColor(getResources().getColor(
					R.color.gray4));
			text_publish_toall.setCompoundDrawables(null, null, null, noShow);
			text_publish_tofriend.setCompoundDrawables(null, null, null,
					showBg);
			text_publish_tostrange
					.setCompoundDrawables(null, null, null, noShow);
			break;

		default:
			break;
		}
	}

	@Override
	public void initView() {
		// All setup is skipped when getCyApp returns null. The two native libraries are loaded
		// before any view is bound.
		if (getCyApp() != null) {

			setContentView(R.layout.activity_publish);

			System.loadLibrary("soundtouch");
			System.loadLibrary("soundstretch");
			btn_goback = findView(R.id.btn_goback);
			btn_right = findView(R.id.btn_right);
			tv_title = findView(R.id.tv_topbar);
			imageView_publish_photo = findView(R.id.imageView_publish_photo);
			container_publish_info = findView(R.id.container_publish_info);
			text_publish_phone = findView(R.id.text_publish_phone);
			text_publish_position = findView(R.id.text_publish_position);
			// 录音
			text_publish_recordinfo = findView(R.id.text_publish_recordinfo);
			button_publish_record = findView(R.id.button_publish_record);
			button_publish_record.setMoyin(true);// 开启魔音
			button_publish_play = findView(R.id.button_publish_play);
			imageView_publish_beats1 = findView(R.id.imageView_publish_beats1);
			imageView_publish_beats2 = findView(R.id.imageView_publish_beats2);
			imageView_publish_close = findView(R.id.imageView_publish_close);
			text_publish_toall = findView(R.id.text_publish_toall);
			text_publish_tostrange = findView(R.id.text_publish_tostrange);
			text_publish_tofriend = findView(R.id.text_publish_tofriend);

			btn_right.setBackgroundResource(R.drawable.selector_btn_send);
			tv_title.setText(getResources().getString(R.string.share));
			btn_right.setVisibility(View.VISIBLE);
			tv_title.setVisibility(View.VISIBLE);
			setViewAttribute();

			isSDcard = Utils.isExitsSdcard();
			Bundle mBundle = getIntent().getExtras();
			if (mBundle != null) {
				String filePath = mBundle.getString("filepath");
				mPictureAddress = new File(filePath);
				Log.i(TAG, "==filePath:" + filePath);
			}

			// Created here so setListener can attach the completion listener; setListener
			// therefore has to run after initView.
			if (mPlayer == null) {
				mPlayer = new MediaPlayer();
			}
			setDefaultMode();
			setShowTo(1);
		}
	}

	/**
	 * 根据屏幕尺寸调整控件布局
	 */
	private void setViewAttribute() {

		// The photo is made square by using the screen width as its height. The record layout is
		// then adjusted by the height left over. At 720x1184 the difference is 464, so the button
		// is 100dp and 40dp from the top. At 480x800 the difference is 320, so the compact layout
		// applies. At 1080x1920 the difference is 840, and the XML layout is kept.
		int sw = getResources().getDisplayMetrics().widthPixels;
		int sh = getResources().getDisplayMetrics().heightPixels;
		Log.i(TAG, "==屏幕宽度:" + sw + ";高度:" + sh);
		LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, sw);
		imageView_publish_photo.setLayoutParams(para);

		// 殊高
		if (sh - sw <= 560 && sh - sw > 420) {
			RelativeLayout.LayoutParams para1 = new RelativeLayout.LayoutParams(
					Utils.dp2Px(this, 100), Utils.dp2Px(this, 100));
			para1.addRule(RelativeLayout.CENTER_HORIZONTAL);
			para1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			para1.setMargins(0, Utils.dp2Px(this, 40), 0, 0);
			button_publish_record.setLayoutParams(para1);
			button_publish_play.setLayoutParams(para1);

		}
		// 普高设置
		if (sh - sw < 420) {
			RelativeLayout.LayoutParams para1 = new RelativeLayout.LayoutParams(
					Utils.dp2Px(this, 70), Utils.dp2Px(this, 70));
			para1.addRule(RelativeLayout.CENTER_IN_PARENT);
			button_publish_record.setLayoutParams(para1);
			button_publish_play.setLayoutParams(para1);

			RelativeLayout.LayoutParams para2 = new RelativeLayout.LayoutParams(
					Utils.dp2Px(this, 30), Utils.dp2Px(this, 30));
			para2.addRule(RelativeLayout.LEFT_OF, R.id.button_publish_play);
			para2.setMargins(0, 0, Utils.dp2Px(this, 30), 0);
			para2.addRule(RelativeLayout.ALIGN_TOP, R.id.button_publish_play);
			imageView_publish_beats1.setLayoutParams(para2);

			RelativeLayout.LayoutParams para3 = new RelativeLayout.LayoutParams(
					Utils.dp2Px(this, 30), Utils.dp2Px(this, 30));
			para3.addRule(RelativeLayout.ALIGN_RIGHT, R.id.imageView_publish_beats1);
			para3.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.button_publish_play);
			imageView_publish_beats2.setLayoutParams(para3);

			RelativeLayout.LayoutParams para4 = new RelativeLayout.LayoutParams(
					Utils.dp2Px(this, 30), Utils.dp2Px(this, 30));
			para4.addRule(RelativeLayout.RIGHT_OF, R.id.button_publish_play);
			para4.setMargins(Utils.dp2Px(this, 30), 0, 0, 0);
			para4.addRule(RelativeLayout.CENTER_VERTICAL);
			imageView_publish_close.setLayoutParams(para4);

		}

	}

	@Override
	public void addActivity() {
		// Registers with AppManager so the back button can close this screen through
		// finishActivity.
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	public void setListener() {
		btn_goback.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		imageView_publish_photo.setOnClickListener(this);
		button_publish_record.setStopRecordLinstener(this);
		button_publish_play.setOnClickListener(this);
		imageView_publish_beats1.setOnClickListener(this);
		imageView_publish_beats2.setOnClickListener(this);
		imageView_publish_close.setOnClickListener(this);
		text_publish_toall.setOnClickListener(this);
		text_publish_tofriend.setOnClickListener(this);
		text_publish_tostrange.setOnClickListener(this);
		text_publish_position.setOnClickListener(this);
		mPlayer.setOnCompletionListener(this);
	}

	@Override
	public void setOthers() {
		// 设置缩略图
		MyApplication.setImage("file:///" + mPictureAddress.getAbsolutePath(),
				imageView_publish_photo, false, null);
		container_publish_info.setVisibility(View.VISIBLE);
		getPhoneNameAndPositionInfo();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_goback:
			// The picture is deleted on back and after a successful post; this screen treats it as
			// a temporary file.
			if (mPictureAddress != null && mPictureAddress.exists()) {
				mPictureAddress.delete();
			}
			AppManager.getAppManager().finishActivity(this);
			break;
		case R.id.btn_right:
			try {
				isBlank();
			} catch (FileNotFoundException e) {
				Log.i(TAG, "== 文件错误");
				e.printStackTrace();
			}
			break;
		case R.id.imageView_publish_photo:
			showSelectorDialogForPhoto();
			break;
		case R.id.text_publish_position:
			// The address is fetched on tap and becomes the locationName sent with the post.
			userAddr = MyApplication.getAddress();
			text_publish_position.setText(userAddr);
			break;
		case R.id.button_publish_play:// 播放录音
			// Playing the original selects it for upload and turns off both variant icons.
			recordSelector = 0;

			imageView_publish_beats1.setImageResource(R.drawable.bian1_off);
			imageView_publish_beats2.setImageResource(R.drawable.bian2_off);
			playVoice(mVoiceAddress.getAbsolutePath());

			break;
		case R.id.imageView_publish_beats1:// 变声1
			// Tapping the active variant switches back to the original without regenerating.
			// Tapping an inactive one selects it and regenerates its file each time.
			if (recordSelector == 1) {
				recordSelector = 0;
				imageView_publish_beats1.setImageResource(R.drawable.bian1_off);
				imageView_publish_beats2.setImageResource(R.drawable.bian2_off);
				break;
			} else if (recordSelector != 1) {
				recordSelector = 1;
				imageView_publish_beats1.setImageResource(R.drawable.bian1_on);
				imageView_publish_beats2.setImageResource(R.drawable.bian2_off);

				getBeatsLeft();// 获取变声1
			}
			break;
		case R.id.imageView_publish_beats2:// 变声2
			if (recordSelector == 2) {
				recordSelector = 0;
				imageView_publish_beats1.setImageResource(R.drawable.bian1_off);
				imageView_publish_beats2.setImageResource(R.drawable.bian2_off);
			} else if (recordSelector != 2) {
				recordSelector = 2;
				imageView_publish_beats1.setImageResource(R.drawable.bian1_off);
				imageView_publish_beats2.setImageResource(R.drawable.bian2_on);

				getBeatsRight();// 获取变声2
			}
			break;
		case R.id.imageView_publish_close:
			setDefaultMode();
			break;

		case R.id.text_publish_toall:
			setShowTo(1);
			break;
		case R.id.text_publish_tostrange:
			setShowTo(2);
			break;
		case R.id.text_publish_tofriend:
			setShowTo(3);
			break;

		default:
			break;
		}

	}

	@Override
	public void onCompletion(MediaPlayer mPlayer) {
		// Resetting returns the player to idle, so the reset and setDataSource path in playVoice
		// works on the next tap.
		mPlayer.reset();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is the gallery pick, 2 the camera capture and 3 the crop. Codes 1 and 3
		// are handled only when an intent comes back. The camera result is checked separately,
		// against the file it wrote, so it does not depend on the returned intent.
		if (data != null) {
			switch (requestCode) {
			case 3:
				Log.i(TAG, "裁剪");
				// 设置裁剪图片
				if (mPictureAddress != null && mPictureAddress.exists()) {
					Log.d(TAG, "====图片大小" + mPictureAddress.length());
					Drawable drawable = BitmapDrawable
							.createFromPath(mPictureAddress.getAbsolutePath());
					imageView_publish_photo.setImageDrawable(drawable);

				} else {
					Utils.toastError(this, R.string.crop_error);
				}
				break;
			case 1:
				try {
					if (data.getData() != null) {
						// A gallery image is cropped into the existing mPictureAddress file, not
						// into a new file.
						startPhotoZoom(data.getData());
					} else {
						Utils.toastError(this, R.string.crop_error);
					}

				} catch (Exception e) {
					Log.i(TAG, "异常");
					Utils.toastError(this, R.string.crop_error);
					e.printStackTrace();
				}
				break;

			default:
				break;
			}

		}
		if (requestCode == 2 && resultCode == Activity.RESULT_OK) {

			try {
				if (resultCode == Activity.RESULT_OK) {
					if (mPictureAddress == null || !mPictureAddress.exists()) {

						Utils.toastError(PublishActivity.this,
								R.string.crop_error);
					} else {
						startPhotoZoom(Uri.fromFile(mPictureAddress));
					}
				} else {
					Log.i(TAG, "返回为空");
				}
			} catch (Exception e) {
				Utils.toastError(this, R.string.crop_error);
				e.printStackTrace();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * 裁剪照片
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {

		try {
			// Asks the system crop activity for a 1:1, 800x800 JPEG written to mPictureAddress.
			// With return-data false the result arrives as that file, not as intent data, and
			// completes under request code 3.
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 4);
			intent.putExtra("aspectY", 4);
			intent.putExtra("outputX", 800);
			intent.putExtra("outputY", 800);
			intent.putExtra("scale", true);
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(mPictureAddress));
			intent.putExtra("return-data", false);
			intent.putExtra("outputFormat",
					Bitmap.CompressFormat.JPEG.toString());
			intent.putExtra("noFaceDetection", true);
			startActivityForResult(intent, 3);
		} catch (Exception ex) {
			Utils.toastError(this, R.string.crop_error);
		}
	}

	/**
	 * 完成录音
	 * 
	 * @param bundle
	 */
	@Override
	public void stop(Bundle bundle) {
		// A previous recording is deleted before the new one is adopted, so only the latest
		// recording is kept. Its duration is both displayed and sent as voiceDuration.
		if (mVoiceAddress != null && mVoiceAddress.exists()) {
			mVoiceAddress.delete();
		}
		duration = bundle.getString("duration");
		mVoiceAddress = new File(bundle.getString("record"));
		setWidgetVisible(duration);
	}

	/**
	 * 录音完成后设置控件显示
	 * 
	 * @param time
	 */
	private void setWidgetVisible(String time) {
		// A fresh recording selects the original audio and swaps the record button for the play,
		// variant and close controls.
		recordSelector = 0;
		container_publish_info.setVisibility(View.VISIBLE);
		text_publish_recordinfo.setText(time + "”");
		text_publish_recordinfo.setVisibility(View.VISIBLE);
		button_publish_play.setVisibility(View.VISIBLE);
		button_publish_record.setVisibility(View.INVISIBLE);
		imageView_publish_beats1.setVisibility(View.VISIBLE);
		imageView_publish_beats2.setVisibility(View.VISIBLE);
		imageView_publish_close.setVisibility(View.VISIBLE);
	}

	@Override
	public void dataError(int errorResult, JSONObject response, String url) {
		// Only closes the loading indicator; no message is shown.
		dimissLoading();

	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			JSONObject response, int msgCode, String url) {
		// Acts only on the savePost response. The post is parsed from its postInfo object. If
		// parsing throws, the empty NearbyContent made before it is kept.
		dimissLoading();
		if ("http://api.example/cyServer/postAction.do?reqCode=savePost".equals(url)) {
			Utils.toastError(PublishActivity.this,
					getResources().getString(R.string.publish_success_text));
			if (mPictureAddress != null && mPictureAddress.exists()) {
				mPictureAddress.delete();// 删除该文件
			}
			NearbyContent nbc = new NearbyContent();
			if (response != null) {
				try {
					if (!response.equals("")) {
						nbc = JsonPraise.opt001ObjData(response.toString(),
								NearbyContent.class, "postInfo");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (nbc != null) {
				// The local path of the uploaded audio is attached, matching the file isBlank
				// chose for the same selector value.
				switch (recordSelector) {
				case 0:
					nbc.setVoiceAddr(mVoiceAddress.getAbsolutePath());
					break;
				case 1:
					nbc.setVoiceAddr(leftFilePath);
					break;
				case 2:
					nbc.setVoiceAddr(rightFilePath);
					break;
				}
			}
			// The post is returned to the caller under the postinfo key in the intent that started
			// this screen.
			Intent it = getIntent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("postinfo", nbc);
			it.putExtras(bundle);
			setResult(RESULT_OK, it);
			finish();
		}

	}

	@Override
	public void onFailure(int statusCode, Header[] Header,
			Throwable responseString, String error) {
		// Closes the loading indicator and shows a failure toast.
		dimissLoading();
		Utils.toastError(PublishActivity.this, 2131230855);

	}

	@Override
	protected void onPause() {
		super.onPause();
		// The player is stopped if it was playing and released in any case. Once it is cleared,
		// playVoice creates a new one.
		if (mPlayer != null) {
			if (mPlayer.isPlaying()) {
				mPlayer.stop();
			}
			mPlayer.release();
			mPlayer = null;
		}
	}

	/**
	 * 弹出对话框选择照片，拍照，
	 */
	private void showSelectorDialogForPhoto() {
		// The dialog is created once and reused for later taps on the photo.
		if (mSelectorDialog == null) {
			mSelectorDialog = new SelectorDialog(this);
		}
		mSelectorDialog.showDialog(SelectorTag.CAMERA,
				new CameraPhotoListener(), new CameraListener());
	}

	/**
	 * 本地选取照片
	 */
	class CameraPhotoListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			dismissDialog();
			// The gallery result comes back as request code 1 and is then sent to cropping.
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"image/*");
			startActivityForResult(intent, 1);

		}
	}

	/**
	 * 拍照获取照片
	 */
	class CameraListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			dismissDialog();
			try {
				// Creates the file the camera writes to. Request code 2 then crops that same file
				// in place.
				mPictureAddress = Utils.createNewFile(
						CyServerParams.PHOTO_DIR_PATH,
						CyServerParams.PHOTO_TYPE, isSDcard);
				if (mPictureAddress != null) {

					Intent it = new Intent(
							android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
					it.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(mPictureAddress));
					startActivityForResult(it, 2);
				} else {
					Utils.toastError(
							PublishActivity.this,
							getResources().getString(
									R.string.file_saveerror_text));
				}
			} catch (Exception e) {
				Utils.toastError(
						PublishActivity.this,
						getResources().getString(
								R.string.file_saveerror_text));
			}
		}
	}

}
