/*
 * Runs a one-to-one chat screen for the user whose ID comes from the launching intent, showing
 * that user's conversation from the chat SDK through a List_Chat adapter. The send paths for text,
 * gallery or camera images, press-to-talk voice and sticker codes all share mConversation,
 * mAdapter and mListView. Each one adds a message to the conversation, refreshes the adapter and
 * scrolls to the last row. initView must find the views before setListener wires them, and
 * setOthers then builds the conversation, recorder, receiver and wake lock that onPause, the touch
 * handler and onDestroy rely on. Older history is paged in when the list comes to rest at its top
 * row, and a broadcast receiver refreshes the list when the chat partner sends a message.
 */
package cc.garsavan.chuanyin.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cc.garsavan.chuanyin.R;
import cc.garsavan.chuanyin.adapter.List_Chat;
import cc.garsavan.chuanyin.app.AppManager;
import cc.garsavan.chuanyin.app.MyApplication;
import cc.garsavan.chuanyin.listener.VoicePlayClickListener;
import cc.garsavan.chuanyin.port.DownLoadListener;
import cc.garsavan.chuanyin.port.OnEXPClickListener;
import cc.garsavan.chuanyin.util.ExpressionUtils;
import cc.garsavan.chuanyin.util.HXUtils;
import cc.garsavan.chuanyin.util.Utils;
import cc.garsavan.chuanyin.view.ExpressionView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.Type;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.util.VoiceRecorder;

import java.io.File;
import java.util.List;

@SuppressWarnings("deprecation")
public class ChatActivity extends BaseActivity implements TextWatcher,
		OnClickListener, DownLoadListener, OnEXPClickListener {
	private static final String TAG = "ChatActivity===";
	/**
	 * Static handle to the live chat screen. setOthers sets it and onDestroy clears it, so other
	 * code can reach the open chat, for example through getToChatUsername.
	 */
	public static ChatActivity mActivity = null;
	private ExpressionView mFunctionLl = null;
	private EditText mInputEt = null;
	private Button mExpressionBtn = null, mSendBtn = null;
	private String mUserId = null;
	private String mRealName = null;
	private EMConversation mConversation = null;
	private List_Chat mAdapter = null;
	private NewMessageBroadcastReceiver mReceiver = null;
	/**
	 * Target file for the camera capture. It is created when the camera is launched and read back
	 * when request code 110 returns.
	 */
	private File mPhotoPath = null;
	private File mCameraFile = null;
	/**
	 * True only when the app's external picture directory exists or was just created in setOthers;
	 * the camera button refuses to launch without it.
	 */
	private boolean isCamera = false;
	private Button mChatAlbum = null;
	private Button mChatCamera = null;
	public String playMsgId = null;
	private Button mRecordBtn = null;
	private VoiceRecorder mVoiceRecorder = null;
	/**
	 * Recording level frames, indexed directly by the message code the recorder posts to
	 * mMicImageHandler.
	 */
	Drawable[] mMicImages = null;
	/**
	 * Keeps the screen dim-but-on while a voice note is recorded; it is acquired on press and
	 * released on release, failure or onPause.
	 */
	private WakeLock mWakeLock = null;

	private LinearLayout mRecordLayout = null;
	ImageView mVolumeIv = null;
	private TextView mRecordTv = null;

	@SuppressLint("HandlerLeak")
	private Handler mMicImageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mVolumeIv.setImageDrawable(mMicImages[msg.what]);
		}
	};

	/**
	 * Resolves a picked image URI to a file path. A content URI is queried for its "_data" column.
	 * When the resolver returns no cursor, the URI path is treated as a plain file path.
	 */
	private void sendPicByUri(Uri selectedImage) {
		Cursor cursor = getContentResolver().query(selectedImage, null, null,
				null, null);
		if (cursor != null) {
			String picturePath = null;
			if (cursor.moveToFirst()) {
				// getColumnIndex returns -1 when the provider has no such column, which leaves
				// picturePath null and shows the not-found toast.
				int columnIndex = cursor.getColumnIndex("_data");
				if (columnIndex != -1) {
					picturePath = cursor.getString(columnIndex);
				}
			}
			cursor.close();
			// The literal text "null" is also rejected, alongside a real null.
			if (picturePath == null || picturePath.equals("null")) {
				Toast toast = Toast.makeText(this, "\u627e\u4e0d\u5230\u56fe\u7247",
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}
			sendPicture(picturePath);
		} else {
			// Reached when the query yields no cursor, as can happen for file URIs; the path is
			// used as-is and must exist on disk.
			File file = new File(selectedImage.getPath());
			if (!file.exists()) {
				Toast toast = Toast.makeText(this, "\u627e\u4e0d\u5230\u56fe\u7247",
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}
			sendPicture(file.getAbsolutePath());
		}
	}

	/**
	 * Builds an IMAGE message to mUserId with the sender's head image and nickname attributes,
	 * then appends it to the conversation and scrolls to the newest row.
	 */
	private void sendPicture(final String filePath) {
		EMMessage message = EMMessage.createSendMessage(Type.IMAGE);
		ImageMessageBody body = new ImageMessageBody(new File(filePath));
		message.setReceipt(mUserId);
		message.addBody(body);
		// Both attributes are always set. An empty profile value is replaced by the string "null",
		// so receivers never see a missing key; sendText and sendVoice follow the same rule.
		if (!TextUtils.isEmpty(getCyApp().getUserInfo().getHeadPicAddr())) {
			message.setAttribute("headImg", getCyApp().getUserInfo()
					.getHeadPicAddr());
		} else {
			message.setAttribute("headImg", "null");
		}
		if (!TextUtils.isEmpty(getCyApp().getUserInfo().getNickName())) {
			message.setAttribute("realName", getCyApp().getUserInfo()
					.getNickName());
		} else {
			message.setAttribute("realName", "null");
		}
		mConversation.addMessage(message);
		mAdapter.notifyDataSetChanged();

		// Scrolling to count - 1 keeps the just-added message in view.
		mListView.setSelection(mListView.getCount() - 1);
	}

	/**
	 * Empty content is ignored silently. After the message is added, the input is cleared, and the
	 * watcher then swaps the send button back to the record button.
	 */
	private void sendText(String content) {
		if (content.length() > 0) {
			EMMessage message = EMMessage.createSendMessage(Type.TXT);
			TextMessageBody txtBody = new TextMessageBody(content);
			message.addBody(txtBody);
			if (!TextUtils.isEmpty(getCyApp().getUserInfo().getHeadPicAddr())) {
				message.setAttribute("headImg", getCyApp().getUserInfo()
						.getHeadPicAddr());
			} else {
				message.setAttribute("headImg", "null");
			}
			if (!TextUtils.isEmpty(getCyApp().getUserInfo().getNickName())) {
				message.setAttribute("realName", getCyApp().getUserInfo()
						.getNickName());
			} else {
				message.setAttribute("realName", "null");
			}
			message.setReceipt(mUserId);
			mConversation.addMessage(message);
			mAdapter.notifyDataSetChanged();
			mListView.setSelection(mListView.getCount() - 1);
			mInputEt.setText("");
		}

	}

	/**
	 * Does nothing if the recorded file is missing. length is the duration string produced by the
	 * touch handler from stopRecoding; a non-numeric value throws inside the try and is only
	 * logged.
	 */
	private void sendVoice(String filePath, String fileName, String length) {
		if (!(new File(filePath).exists())) {
			return;
		}
		try {
			EMMessage message = EMMessage.createSendMessage(Type.VOICE);
			if (!TextUtils.isEmpty(getCyApp().getUserInfo().getHeadPicAddr())) {
				message.setAttribute("headImg", getCyApp().getUserInfo()
						.getHeadPicAddr());
			} else {
				message.setAttribute("headImg", "null");
			}
			if (!TextUtils.isEmpty(getCyApp().getUserInfo().getNickName())) {
				message.setAttribute("realName", getCyApp().getUserInfo()
						.getNickName());
			} else {
				message.setAttribute("realName", "null");
			}
			message.setReceipt(mUserId);
			int len = Integer.parseInt(length);
			VoiceMessageBody body = new VoiceMessageBody(new File(filePath), len);
			message.addBody(body);
			mConversation.addMessage(message);
			mAdapter.notifyDataSetChanged();
			mListView.setSelection(mListView.getCount() - 1);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Focuses the input before asking the IME to show, since showSoftInput acts on the focused
	 * view.
	 */
	private void setKeyBoard() {
		mInputEt.requestFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(mInputEt, 0); // 显示输入法
	}

	@SuppressLint("ClickableViewAccessibility")
	private void useGrallery() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		startActivityForResult(intent, 1);
	}

	@Override
	public void addActivity() {

		AppManager.getAppManager().addActivity(this);

	}

	@Override
	public void afterTextChanged(Editable s) {
		if (s.length() == 0) {
			mRecordBtn.setVisibility(View.VISIBLE);
			mSendBtn.setVisibility(View.INVISIBLE);
		} else {
			mSendBtn.setVisibility(View.VISIBLE);
			mRecordBtn.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	public String getToChatUsername() {
		return mUserId;
	}

	@Override
	public void initView() {
		// The layout must be set before any findView call. The fields filled here are dereferenced
		// by setListener and setOthers, so this must run first.
		setContentView(R.layout.activity_chat);
		mTitle = (TextView) findView(R.id.tv_title);
		mInputEt = (EditText) findView(R.id.ed_chat_send_message);
		mExpressionBtn = (Button) findView(R.id.btn_chat_send_user_face);
		mFunctionLl = (ExpressionView) findView(R.id.chat_function);
		mSendBtn = (Button) findView(R.id.btn_chat_send);
		mListView = (ListView) findView(R.id.chat_list);
		mChatAlbum = (Button) findView(R.id.at_album);
		mChatCamera = (Button) findView(R.id.at_camera);
		mRecordBtn = (Button) findView(R.id.btn_chat_send_voice);
		mRecordLayout = (LinearLayout) findView(R.id.record_layout);
		mVolumeIv = (ImageView) findView(R.id.record_iv);
		mRecordTv = (TextView) findView(R.id.record_tv);
		mRecBtn = (Button) findView(R.id.btn_chat_recordButton);
		mKetBoard = (Button) findView(R.id.btn_show_keybord);
		mMoreFunction = (LinearLayout) findView(R.id.chat_moreFunction);
		mMoreBtn = (Button) findView(R.id.btn_chat_more);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Uri selectedImage = null;
		// Request codes match the launches in this class: 1 from useGrallery and 110 from the
		// camera button. Each path does nothing unless the result is RESULT_OK.
		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) {
				if (data != null) {
					selectedImage = data.getData();
					if (selectedImage != null) {
						sendPicByUri(selectedImage);
					}
				}
			}
			break;
		case 100:
			if (resultCode == RESULT_OK) {
				if (data != null) {
					Bundle bundle = data.getExtras();
					if (bundle != null && !bundle.containsKey("photo")) {
					}
				}
			}
			break;
		case 110:
			if (resultCode == RESULT_OK) {
				// The camera writes to the EXTRA_OUTPUT file, so the result intent is not
				// consulted; the file set before launch is sent if it exists.
				if (mPhotoPath != null && mPhotoPath.exists()) {
					sendPicture(mPhotoPath.getPath());
				}
			}
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_goback:
			finish();
			break;
		// Toggles the more-functions panel. Opening it also closes the expression panel and the
		// keyboard, so only one input surface is shown at a time.
		case R.id.btn_chat_more:
			if (mMoreFunction.isShown()) {
				mMoreFunction.setVisibility(View.GONE);
				mFunctionLl.setVisibility(View.GONE);
			} else {
				mMoreFunction.setVisibility(View.VISIBLE);
				mFunctionLl.setVisibility(View.GONE);
				hideKeyboard();
			}
			break;
		case R.id.btn_chat_send:
			if (!TextUtils.isEmpty(Utils.getText(mInputEt))) {
				sendText(Utils.getText(mInputEt));
			} else {
				Toast.makeText(this, "\u8bf7\u8f93\u5165\u6587\u5b57",
						Toast.LENGTH_SHORT).show();
			}
			break;
		// Toggles between the expression panel and the soft keyboard, and always closes the
		// more-functions panel.
		case R.id.btn_chat_send_user_face:
			mMoreFunction.setVisibility(View.GONE);
			if (mFunctionLl.isShown()) {
				mFunctionLl.setVisibility(View.GONE);
				setKeyBoard();
			} else {
				hideKeyboard();
				mFunctionLl.setVisibility(View.VISIBLE);
			}
			break;
		// Tapping the text field closes every panel and the press-to-talk button so the keyboard
		// has the space.
		case R.id.ed_chat_send_message:
			mFunctionLl.setVisibility(View.GONE);
			mMoreFunction.setVisibility(View.GONE);
			mRecBtn.setVisibility(View.GONE);
			Log.i(TAG, "==mMoreFunction:" + mMoreFunction.getVisibility());
			Log.d("exp", "==ed_chat_send_message");
			break;
		// Switches to voice mode: the press-to-talk button replaces the text send button, and a
		// keyboard button is shown to switch back.
		case R.id.btn_chat_send_voice:

			mRecBtn.setVisibility(View.VISIBLE);
			mSendBtn.setVisibility(View.INVISIBLE);
			mKetBoard.setVisibility(View.VISIBLE);
			hideKeyboard();
			mFunctionLl.setVisibility(View.GONE);
			mMoreFunction.setVisibility(View.GONE);

			break;
		// Leaves voice mode and restores the send/record choice by the same empty-text rule as
		// afterTextChanged.
		case R.id.btn_show_keybord:
			mRecBtn.setVisibility(View.GONE);
			mMoreFunction.setVisibility(View.GONE);
			mKetBoard.setVisibility(View.INVISIBLE);
			if (TextUtils.isEmpty(mInputEt.getText().toString())) {
				mSendBtn.setVisibility(View.INVISIBLE);
				mRecordBtn.setVisibility(View.VISIBLE);
			} else {
				mSendBtn.setVisibility(View.VISIBLE);
				mRecordBtn.setVisibility(View.GONE);
			}

			break;
		case R.id.at_album:
			Log.d("test1", "btn_chat_photo");
			useGrallery();

			break;
		case R.id.at_camera:
			Log.d("test1", "btn_chat_camera");
			// Requires both mounted external storage and a usable picture directory, and names the
			// capture file by the current millisecond time so captures do not overwrite each
			// other.
			if (android.os.Environment.getExternalStorageState().equals(
					android.os.Environment.MEDIA_MOUNTED)
					&& isCamera) {
				mPhotoPath = new File(Environment.getExternalStorageDirectory()
						+ "/yinxin/" + System.currentTimeMillis() + ".jpg");
				Intent intent = new Intent(
						android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(mPhotoPath));
				startActivityForResult(intent, 110);
			} else {
				Toast.makeText(getApplicationContext(), "SD\u5361\u4e0d\u53ef\u7528,\u65e0\u6cd5\u8c03\u7528\u76f8\u673a",
						Toast.LENGTH_SHORT).show();
			}

			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only logs. View setup happens in initView, setListener and setOthers.
		if (getCyApp() == null) {
			Log.e(TAG, "==oncreate");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.e(TAG, "==ondestroy");
		// mAdapter may be null if setup never finished, and unregisterReceiver throws for a
		// receiver that was never registered. Each teardown step is wrapped separately so one
		// failure does not skip the other.
		try {
			mAdapter.dismissDialog();
		} catch (Exception e) {
		}
		try {
			mActivity = null;
			unregisterReceiver(mReceiver);
			mReceiver = null;
		} catch (Exception e) {
		}

	}

	@Override
	public void onDownSuccess(int CatchId, String type, String ss) {

	}

	@Override
	public void onExpressionClick(int index1, int index2) {
		if (index1 == 0) {
			// 微笑类表情1-21
			ExpressionUtils.workExpression(this, mInputEt, index2);
		} else if (index1 == 1) {
			// 微笑类表情22-42
			ExpressionUtils.workExpression(this, mInputEt, index2 + 21);
		} else if (index1 > 1 && index1 <= 4) {
			// A one-digit cur is zero-padded to keep the code three digits: index1 2 and index2 5
			// give cur 5 and "[exp_205]".
			int cur = ((index1 - 2) * 8) + index2;
			// 转大表情
			if (cur < 10) {
				// 低于两位数的要前置0
				sendText("[exp_20" + cur + "]");
			} else {
				// 只有两位数的
				sendText("[exp_2" + cur + "]");
			}
		} else if (index1 > 4 && index1 <= 6) {
			// Pages 5 and 6 form the "exp_3" group, counted from page 5; index1 6 and index2 2
			// give cur 10 and "[exp_310]".
			int cur = ((index1 - 5) * 8) + index2;
			if (cur < 10) {
				// 低于两位数的要前置0
				sendText("[exp_30" + cur + "]");
			} else {
				// 只有两位数的
				sendText("[exp_3" + cur + "]");
			}
		} else if (index1 > 6 && index1 <= 10) {
			// Pages 7 to 10 form the "exp_4" group, counted from page 7.
			int cur = ((index1 - 7) * 8) + index2;
			if (cur < 10) {
				// 低于两位数的要前置0
				sendText("[exp_40" + cur + "]");
			} else {
				// 只有两位数的
				sendText("[exp_4" + cur + "]");
			}
		} else {
			// Every page from 11 upward falls here as the "exp_5" group, counted from page 11.
			int cur = ((index1 - 11) * 8) + index2;
			if (cur < 10) {
				// 低于两位数的要前置0
				sendText("[exp_50" + cur + "]");
			} else {
				// 只有两位数的
				sendText("[exp_5" + cur + "]");
			}
		}

	}

	@Override
	public void onFilure(int CatchId, String message) {

	}

	@Override
	public void onPause() {
		super.onPause();
		if (mWakeLock.isHeld())
			mWakeLock.release();

		if (VoicePlayClickListener.isPlaying
				&& VoicePlayClickListener.currentPlayListener != null) {
			// 停止语音播放
			VoicePlayClickListener.currentPlayListener.stopPlayVoice();
		}
		try {
			// 停止录音
			if (mVoiceRecorder.isRecording()) {
				mVoiceRecorder.discardRecording();
				mRecordLayout.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// mAdapter is null until setOthers builds it, so the refresh is skipped until then.
		if (mAdapter != null) {
			mAdapter.changeData();
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	protected ListView mListView = null;

	@Override
	public void setListener() {
		Log.e(TAG, "==setListener");
		findView(R.id.btn_goback).setOnClickListener(this);
		mChatAlbum.setOnClickListener(this);
		mChatCamera.setOnClickListener(this);
		mKetBoard.setOnClickListener(this);
		mSendBtn.setOnClickListener(this);
		mExpressionBtn.setOnClickListener(this);
		mInputEt.setOnClickListener(this);
		mInputEt.addTextChangedListener(this);
		mRecordBtn.setOnClickListener(this);
		mMoreBtn.setOnClickListener(this);
		mRecBtn.setOnTouchListener(new PressToSpeakListen());
	}

	/**
	 * Number of older messages requested per page. A shorter page means history is exhausted.
	 */
	private final int mPagesize = 20;
	private boolean haveMoreData = true;
	private boolean isloading;

	@Override
	public void setOthers() {
		Log.e(TAG, "==setothers");
		Intent intent = getIntent();
		if (intent == null || !intent.hasExtra("userId")) {
			Log.e(TAG, "==\u6ca1\u6709userid");
			AppManager.getAppManager().killActivity(this);
		}
		mActivity = this;
		mUserId = intent.getStringExtra("userId");
		if (TextUtils.isEmpty(mUserId)) {
			Log.e(TAG, "==userid\u662f\u7a7a\u7684");
			AppManager.getAppManager().killActivity(this);
		}
		mRealName = intent.getStringExtra("realName");
		if (!TextUtils.isEmpty(mRealName)) {
			mTitle.setText(mRealName);
		} else {
			String name = HXUtils.getInstance().getEntity(mUserId).getRealName();
			mTitle.setText(name);
		}
		Log.e(TAG, "==userid:" + mUserId + ";realname:" + mRealName);
		mFunctionLl.setListener(this);
		mCameraFile = new File(Environment.getExternalStorageDirectory()
				+ "/yinxin/");
		if (!mCameraFile.exists()) {
			isCamera = mCameraFile.mkdir();
		} else {
			isCamera = true;
		}
		// The last three slots reuse frame 12, so levels 11 to 13 show the same image.
		mMicImages = new Drawable[] {
				getResources().getDrawable(R.drawable.record_animate_01),
				getResources().getDrawable(R.drawable.record_animate_02),
				getResources().getDrawable(R.drawable.record_animate_03),
				getResources().getDrawable(R.drawable.record_animate_04),
				getResources().getDrawable(R.drawable.record_animate_05),
				getResources().getDrawable(R.drawable.record_animate_06),
				getResources().getDrawable(R.drawable.record_animate_07),
				getResources().getDrawable(R.drawable.record_animate_08),
				getResources().getDrawable(R.drawable.record_animate_09),
				getResources().getDrawable(R.drawable.record_animate_10),
				getResources().getDrawable(R.drawable.record_animate_11),
				getResources().getDrawable(R.drawable.record_animate_12),
				getResources().getDrawable(R.drawable.record_animate_12),
				getResources().getDrawable(R.drawable.record_animate_12), };
		mConversation = EMChatManager.getInstance().getConversation(mUserId);
		// Opening the chat resets the conversation's unread count.
		mConversation.resetUnsetMsgCount();
		mAdapter = new List_Chat(mConversation, this, mListView);
		mReceiver = new NewMessageBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance()
				.getNewMessageBroadcastAction());
		// Priority 5 on this ordered broadcast lets the receiver run before lower-priority
		// receivers, which it then stops with abortBroadcast.
		intentFilter.setPriority(5);
		registerReceiver(mReceiver, intentFilter);
		// The recorder posts level messages to mMicImageHandler, so mMicImages must be filled
		// before recording can start.
		mVoiceRecorder = new VoiceRecorder(mMicImageHandler);
		mListView.setAdapter(mAdapter);
		mListView.setOnScrollListener(new ListScrollListener());
		mListView.setSelection(mListView.getCount() - 1);
		mWakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE))
				.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "YinXin");
	}

	private class ListScrollListener implements OnScrollListener {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			// 停止滚动到顶部时加载更早的消息
			case OnScrollListener.SCROLL_STATE_IDLE:

				MyApplication.mImageLoader.resume();
				if (view.getFirstVisiblePosition() == 0 && !isloading
						&& haveMoreData) {
					List<EMMessage> messages;
					try {
						// Asks for up to mPagesize messages older than the adapter's first item.
						// An exception abandons this load without changing haveMoreData.
						messages = mConversation.loadMoreMsgFromDB(mAdapter
								.getItem(0).getMsgId(), mPagesize);
					} catch (Exception e1) {
						break;
					}
					try {
						Thread.sleep(300);
					} catch (InterruptedException e) {
					}
					if (messages.size() != 0) {
						// Disabling transcript mode keeps the refresh from auto-scrolling to the
						// bottom. Setting the selection to the last loaded index leaves the reader
						// where they were: with 20 new rows, row 19 is the newest of them, just
						// above the old top.
						mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
						mX = messages.size() - 1;
						mAdapter.notifyDataSetChanged();
						mListView.setSelection(mX);
						// Fewer rows than requested means history has run out: 7 rows against a
						// page of 20 stops further loads.
						if (messages.size() != mPagesize) {
							haveMoreData = false;
						}
					} else {
						haveMoreData = false;
					}
					isloading = false;
				}
				break;

			case OnScrollListener.SCROLL_STATE_FLING:
				MyApplication.mImageLoader.pause();
				break;
			case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				hideKeyboard();
				mFunctionLl.setVisibility(View.GONE);
				mMoreFunction.setVisibility(View.GONE);
				mRecBtn.setVisibility(View.GONE);
				break;
			}
		}
	}

	private Button mRecBtn = null;
	/**
	 * Index of the last row of the most recently loaded history page, used to restore the scroll
	 * position.
	 */
	private int mX = 0;
	private Button mKetBoard = null;
	private LinearLayout mMoreFunction = null;
	private Button mMoreBtn = null;
	private TextView mTitle = null;

	class PressToSpeakListen implements OnTouchListener {
		@SuppressLint({ "Wakelock", "ClickableViewAccessibility" })
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// No external storage means no place for the voice file, so the press is refused.
				if (!Utils.isExitsSdcard()) {
					Toast.makeText(ChatActivity.this, "\u53d1\u9001\u8bed\u97f3\u9700\u8981sdcard\u652f\u6301\uff01",
							Toast.LENGTH_SHORT).show();
					return false;
				}

				try {
					v.setPressed(true);
					// The wake lock is taken before recording starts, and any playing voice note
					// is stopped so the microphone does not capture it.
					mWakeLock.acquire();
					// 停止语音播放
					if (VoicePlayClickListener.isPlaying) {
						VoicePlayClickListener.currentPlayListener
								.stopPlayVoice();
					}
					mRecordLayout.setVisibility(View.VISIBLE);
					mRecordTv.setText("\u4e0a\u6ed1\u53d6\u6d88");
					mVoiceRecorder.startRecording(null, mUserId,
							getApplicationContext());
				} catch (Exception e) {
					e.printStackTrace();
					// On a start failure, everything acquired so far is undone: pressed state,
					// wake lock, partial recording and overlay.
					v.setPressed(false);
					if (mWakeLock.isHeld())
						mWakeLock.release();
					if (mVoiceRecorder != null)
						mVoiceRecorder.discardRecording();
					mRecordLayout.setVisibility(View.INVISIBLE);
					Toast.makeText(ChatActivity.this, "\u5f55\u97f3\u5931\u8d25",
							Toast.LENGTH_SHORT).show();
					return false;
				}

				return true;
			case MotionEvent.ACTION_MOVE: {
				float y = event.getY();
				// Negative y means the finger has slid above the button's top edge. The overlay
				// switches to its cancel look, and a release there discards the recording.
				if (y < 0) {
					mRecordTv.setText("\u677e\u5f00\u53d6\u6d88");
					mRecordLayout
							.setBackgroundResource(R.drawable.record_bg_delete);
				} else {
					mRecordTv.setText("\u4e0a\u6ed1\u53d6\u6d88");
					mRecordLayout
							.setBackgroundResource(R.drawable.record_bg_normal);
				}
				return true;
			}
			case MotionEvent.ACTION_UP:
				v.setPressed(false);
				mRecordLayout.setVisibility(View.INVISIBLE);
				if (mWakeLock.isHeld())
					mWakeLock.release();
				if (event.getY() < 0) {
					// discard the recorded audio.
					mVoiceRecorder.discardRecording();

				} else {
					// stop recording and send voice file
					try {
						// stopRecoding returns a positive length for a usable clip. -1011 gets its
						// own toast, and any other non-positive value gets the too-short toast.
						int length = mVoiceRecorder.stopRecoding();
						if (length > 0) {
							sendVoice(mVoiceRecorder.getVoiceFilePath(),
									mVoiceRecorder.getVoiceFileName(mUserId),
									Integer.toString(length));
							Log.i(TAG,
									"==\u5f55\u97f3\u6587\u4ef6\u8def\u5f84\uff1a"
											+ mVoiceRecorder.getVoiceFilePath());
						} else if (length == -1011) {
							Toast.makeText(getApplicationContext(), "\u65e0\u5f55\u97f3\u6743\u9650",
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(getApplicationContext(), "\u5f55\u97f3\u65f6\u95f4\u592a\u77ed",
									Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(ChatActivity.this, "\u53d1\u9001\u5931\u8d25\uff0c\u8bf7\u68c0\u6d4b\u670d\u52a1\u5668\u662f\u5426\u8fde\u63a5",
								Toast.LENGTH_SHORT).show();
					}

				}
				return true;
			default:
				// Other actions such as CANCEL hide the overlay and discard the recording. The
				// wake lock is not touched on this path.
				mRecordLayout.setVisibility(View.INVISIBLE);
				try {
					if (mVoiceRecorder != null)
						mVoiceRecorder.discardRecording();

				} catch (Exception e) {
				}
				return false;
			}
		}
	}

	/**
	 * 收到新消息时刷新当前会话的列表
	 */
	private class NewMessageBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Every new-message broadcast is consumed here while the chat is open, whoever sent
			// it. The list is refreshed only when the sender matches the open chat.
			abortBroadcast();
			Log.i(TAG, "NewMessageBroadcastReceiver");
			String msgid = intent.getStringExtra("msgid");
			EMMessage message = EMChatManager.getInstance().getMessage(msgid);
			Log.i(TAG, "==msg:" + message.getBody());
			String chatid = intent.getStringExtra("from");
			if (chatid.equals(mUserId)) {
				mAdapter.notifyDataSetChanged();
				mListView.setSelection(mListView.getCount() - 1);
			}
		}
	}
}
