/*
 * Drives a screen for composing a voice reminder for friends, combining a recording, a text of up
 * to 30 characters, a reminder time and a repeat cycle. The RecordButton's stop callback installs
 * a new recording. The user can then play it as recorded or switch to a left or right channel
 * version, which Utils builds on a worker thread and the handler plays on the UI thread. Click,
 * text and dialog callbacks all land on this activity and update shared fields (recordFile, the
 * cached channel files, Tag_moyin, text, time, remindTime, fileLength). submit reads those fields
 * into a Bundle for SelectUserToSendActivity. setListener uses the views that initView looks up,
 * so initView must run first.
 */
package cc.garsavan.chuanyin.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.garsavan.chuanyin.R;
import cc.garsavan.chuanyin.app.AppManager;
import cc.garsavan.chuanyin.dialog.SelectCycleDialog;
import cc.garsavan.chuanyin.dialog.SelectTimeDialog;
import cc.garsavan.chuanyin.port.OnSelectorTimeClick;
import cc.garsavan.chuanyin.port.RecorderStopLinstener;
import cc.garsavan.chuanyin.util.Utils;
import cc.garsavan.chuanyin.view.RecordButton;

import java.io.File;

/**
 * The activity is its own listener for clicks, text edits, playback completion, time and cycle
 * selection, and the end of a recording, so all of this state is held in one place.
 */
public class RemindFriendsActivity extends BaseActivity implements
		OnCompletionListener, TextWatcher, OnClickListener,
		OnSelectorTimeClick, RecorderStopLinstener
{
	private TextView tv_title;
	private Button btn_goback;
	private Button btn_right;
	/**
	 * Mode codes for showAnimation: the first two slide the text editor in, and CLOSEEDITVIEW
	 * slides it out again.
	 */
	private static final int EDITTEXTVIEW = 0x111;
	private static final int READTEXTVIEW = 0x222;
	private static final int CLOSEEDITVIEW = 0x333;
    /**
     * Message codes the handler receives once a channel-processed file path is ready, or at once
     * when the file is already cached.
     */
    private static final int LEFT_RECORD_OK = 0x126;
	private static final int RIGTH_RECORD_OK = 0x127;
	Button button_editText;
	Button button_readText;
	View container_remindFriends_edit;
	Button button_recordVoice;
	Button button_readVoice;
	private Button button_editText_ok;
	private Button button_editText_cancel;
	private EditText editText_remind_myself;
	private ImageButton imageButton_beats_left = null;
	private ImageButton imageButton_beats_right = null;
	private RecordButton recordButton_remind_friends;
	private Button button_remind_friends_time;
	private Button button_remind_friends_cycle;
	private SelectTimeDialog mDialog;
	private SelectCycleDialog mSelectCycleDialog;
	private ImageView imageView_audio;
	
	private final static String TAG="RemindFriendsActivity";
	
	private MediaPlayer mPlayer;
	private int sex;
	private TextView textView_remindFriend_info;
	/**
	 * fileLength is the duration string that stop receives and submit parses as an int; time is
	 * the string from the time dialog, checked against the current time in submit.
	 */
	private String fileLength, time;
	/**
	 * Cycle code stored as a string and sent as "timingTime": onSelector labels "1" as no cycle,
	 * "2" as every day and "3" as every week.
	 */
	private String remindTime="1"; // 默认不循环播放

	private TextView text_remind_count;// 字数

	/**
	 * Written by the worker threads and read on the UI thread when the handler gets the matching
	 * message.
	 */
	String newFilePathLeft, newFilePathRight;// 处理完后的文件地址

	/**
	 * The current recording; stop deletes the previous file and replaces this reference.
	 */
	File recordFile;

	/**
	 * Cached channel versions of recordFile. stop sets them back to null so that the next effect
	 * request processes the new recording.
	 */
	File recordFileLeft = null;
	File recordFileRight = null;

	// 0 左右声道都默认，1左声道，2右声道
	private int Tag_moyin = 0;
	/**
	 * Toggle state of the two effect buttons. At most one is true, because each button clears the
	 * other's flag before toggling its own.
	 */
	private boolean lefTag = false;
	private boolean rightTag = false;
	/**
	 * The confirmed text sent as "content"; submit rejects a null or empty value.
	 */
	String text;

	/**
	 * Plays the left-channel version. If the cached file exists it posts LEFT_RECORD_OK straight
	 * away, and the handler replays the path it already holds. Otherwise Utils processes
	 * recordFile with the flag set to true on a new thread, stores the result and posts the
	 * message. The loading view shown here is dismissed by the handler. With no recording it does
	 * nothing.
	 */
	private void getBeatsLeft()
	{
		if (recordFile == null)
			return;
		if (recordFileLeft != null && recordFileLeft.exists())
		{
			handler.sendEmptyMessage(LEFT_RECORD_OK);
		} else
		{
			new Thread()
			{
				public void run()
				{

					newFilePathLeft = Utils.getFileNameAndSetFileName(
							recordFile.getAbsolutePath(), true);
					handler.sendEmptyMessage(LEFT_RECORD_OK);
				};
			}.start();
			showLoading();
		}
	}

	/**
	 * Mirror of getBeatsLeft for the right channel: the flag passed to Utils is false and the
	 * message is RIGTH_RECORD_OK.
	 */
	private void getBeatsRight()
	{
		if (recordFile == null)
			return;
		if (recordFileRight != null && recordFileRight.exists())
		{
			handler.sendEmptyMessage(RIGTH_RECORD_OK);
		} else
		{
			new Thread()
			{
				public void run()
				{
					newFilePathRight = Utils.getFileNameAndSetFileName(
							recordFile.getAbsolutePath(), false);
					handler.sendEmptyMessage(RIGTH_RECORD_OK);
				};
			}.start();
			showLoading();
		}
	}

	/**
	 * Created on the main thread, so the worker threads' results are played and the loading view
	 * is dismissed on the UI thread. An empty result path skips playback but still dismisses the
	 * loading view.
	 */
	Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case LEFT_RECORD_OK:

				// recordFileLeft is created only the first time, so later left requests take the
				// cached branch in getBeatsLeft and skip reprocessing.
				if (newFilePathLeft != null && newFilePathLeft.length() > 0)
				{
					if (recordFileLeft == null)
						recordFileLeft = new File(newFilePathLeft);
					playVoice(newFilePathLeft);
				} else
				{
					break;
				}
				break;
			case RIGTH_RECORD_OK:// 右声道
				if (newFilePathRight != null && newFilePathRight.length() > 0)
				{
					if (recordFileRight == null)
						recordFileRight = new File(newFilePathRight);
					playVoice(newFilePathRight);
				} else
				{
					break;
				}
				break;
			}
			dimissLoading();
		};
	};

	/**
	 * Acts as a toggle. If the player is already playing, it stops and returns without loading
	 * voicePath, so a second tap means stop. Otherwise it reuses the existing player (after reset)
	 * or creates one with this activity as completion listener, then loads, prepares and starts.
	 * On any failure the player is released and set to null, so the next call builds a fresh one.
	 */
	final void playVoice(String voicePath)
	{
		if (mPlayer != null)
		{
			try
			{
				if (mPlayer.isPlaying())
				{
					Log.i(TAG, "filePath===" + voicePath);
					mPlayer.stop();
					return;
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}

			// MediaPlayer accepts setDataSource only in the idle state, and reset returns a
			// stopped or completed player to that state.
			mPlayer.reset();
		} else
		{
			mPlayer = new MediaPlayer();
			mPlayer.setOnCompletionListener(this);
		}
		try
		{
			mPlayer.setDataSource(voicePath);
			// 通过mPlayer设置音乐流的类型
			mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			// prepare is synchronous and blocks the calling thread, here the UI thread, until the
			// local file is ready.
			mPlayer.prepare();
			mPlayer.start();

		} catch (Exception e)
		{
			mPlayer.release();
			mPlayer = null;
			e.printStackTrace();
		}
	}

	/**
	 * The whole screen is built only when getCyApp() returns non-null. Sex 1 gets the blue read
	 * buttons and sex 2 the pink ones; any other value keeps the layout defaults.
	 */
	@Override
	public void initView()
	{
		if (getCyApp() != null)
		{
			setContentView(R.layout.remind_friends);//设置布局
			// The native libraries are loaded once per screen, before any channel processing can
			// be requested.
			System.loadLibrary("soundtouch");
			System.loadLibrary("soundstretch");
			btn_goback = (Button) findView(R.id.btn_goback);
			tv_title = (TextView) findView(R.id.tv_title);
			btn_right = (Button) findView(R.id.btn_right);
			button_editText = (Button) findView(R.id.remind_friends_edit);//键盘输入按钮
			button_readText = (Button) findView(R.id.remind_friends_edit_read_text);//阅读输入文字
			button_recordVoice = (Button) findView(R.id.remind_friends_voice);//输入声音按钮
			button_readVoice = (Button) findView(R.id.remind_friends_voice_play);//阅读输入的声音
			recordButton_remind_friends = (RecordButton) findView(R.id.remind_friends_recordbutton);//开始录音
			button_remind_friends_time = (Button) findView(R.id.remind_friends_time);//选择时间
			button_remind_friends_cycle = (Button) findView(R.id.remind_friends_cycle);//选择循环次数
			container_remindFriends_edit = findView(R.id.container_remind_edit);//文字输入框
			
			editText_remind_myself = (EditText) findView(R.id.remind_myself_edittext);//等待输入
			button_editText_ok = (Button) findView(R.id.dialog_edittext_ok);//发送
			button_editText_cancel = (Button) findView(R.id.dialog_edittext_cancel);//删除
			text_remind_count = (TextView) findView(R.id.edittext_count);// 字数
			imageView_audio = (ImageView) findView(R.id.remind_friends_audio);//声音播放过程的动画
			imageButton_beats_left = (ImageButton) findView(R.id.remind_friends_voice_play_beats_left);//左声道音效
			imageButton_beats_right = (ImageButton) findView(R.id.remind_friends_voice_play_beats_right);//右声道音效
			textView_remindFriend_info = (TextView) findView(R.id.remind_friends_edit_info);//提示信息

			setViewAttribute();//设置按钮的属性
			tv_title.setText(getResources().getString(R.string.title_fz));
			tv_title.setTextColor(getResources().getColor(
					R.color.upgrade_content));
			tv_title.setVisibility(View.VISIBLE);
			btn_right.setBackgroundResource(R.drawable.upload_title_send_bg);
			btn_right.setVisibility(View.VISIBLE);

			recordButton_remind_friends.setSetForAlerm(true);
			sex = Utils.getUserInfo(this).getSex();
			if (sex == 1)
			{
				button_readText.setBackgroundResource(R.drawable.edit_sel);
				button_readText.setTextColor(getResources().getColor(
						R.color.blue));
				button_readVoice
						.setBackgroundResource(R.drawable.talk_voice_sel);
				button_readVoice.setTextColor(getResources().getColor(
						R.color.blue));
			} else if (sex == 2)
			{
				button_readText
						.setBackgroundResource(R.drawable.edit_sel_women);
				button_readText.setTextColor(getResources().getColor(
						R.color.pinker));
				button_readVoice
						.setBackgroundResource(R.drawable.talk_voice_sel_women);
				button_readVoice.setTextColor(getResources().getColor(
						R.color.pinker));
			}

			// At the start only the "type text" and "record" entry buttons are visible. The read
			// buttons and the effect buttons appear only once there is text or a recording.
			imageView_audio.setVisibility(View.INVISIBLE);
			button_readText.setVisibility(View.GONE);
			button_readVoice.setVisibility(View.GONE);
			container_remindFriends_edit.setVisibility(View.GONE);
			imageButton_beats_left.setVisibility(View.GONE);
			imageButton_beats_right.setVisibility(View.GONE);
			// onPause sets mPlayer to null, so a player may already exist here or may need to be
			// created.
			if (mPlayer == null)
				mPlayer = new MediaPlayer();
			mPlayer.setOnCompletionListener(this);
		}
	}

	/** 设置界面的属性 **/
	private void setViewAttribute()
	{
		
		// heightPixels is in physical pixels, not dp, so the 800 threshold depends on the device's
		// real resolution.
		int mheight = getResources().getDisplayMetrics().heightPixels;//获得屏幕的高度

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params2.addRule(RelativeLayout.CENTER_HORIZONTAL);

		// 设置录音和录音文本提示的相关信息
		if(mheight<=800){
			params.addRule(RelativeLayout.ABOVE, R.id.remind_friends_info);
			params2.addRule(RelativeLayout.ABOVE, R.id.remind_friends_edit_info);
			params.setMargins(0, 0, 0, Utils.dp2Px(this, 5));
		}else{
			params.addRule(RelativeLayout.BELOW, R.id.remind_friends_recordbutton);
			params2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			params.setMargins(0, Utils.dp2Px(this, 20), 0, 0);
			params2.setMargins(0, Utils.dp2Px(this, 230), 0, 0);
		}

		textView_remindFriend_info.setLayoutParams(params);
		recordButton_remind_friends.setLayoutParams(params2);
	}

	/**
	 * 动画显示
	 */
	private void showAnimation(final int type)
	{
		// The animations are loaded again on each call. leftIn shows the editor when it starts and
		// hides all four entry buttons when it ends, so only the editor is left visible.
		Animation leftIn = AnimationUtils.loadAnimation(this, R.anim.left_in);
		final Animation rightIn = AnimationUtils.loadAnimation(this, R.anim.right_in);
		Animation leftOut = AnimationUtils.loadAnimation(this, R.anim.leftout);
		final Animation rightOut = AnimationUtils.loadAnimation(this, R.anim.right_out);

		leftIn.setAnimationListener(new AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation)
			{
				if (container_remindFriends_edit.getVisibility() == View.GONE)
					container_remindFriends_edit.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{
			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				if (button_editText.getVisibility() == View.VISIBLE)
					button_editText.setVisibility(View.GONE);
				if (button_readText.getVisibility() == View.VISIBLE)
					button_readText.setVisibility(View.GONE);
				if (button_recordVoice.getVisibility() == View.VISIBLE)
					button_recordVoice.setVisibility(View.GONE);
				if (button_readVoice.getVisibility() == View.VISIBLE)
					button_readVoice.setVisibility(View.GONE);
			}
		});
		switch (type)
		{
		// Slides out the tapped text button and slides the voice button that is currently showing
		// (play if a recording exists, otherwise record) with leftIn, while the editor slides in
		// with rightIn.
		case EDITTEXTVIEW: // 点击键盘输入按钮后，弹出编辑框
			button_editText.startAnimation(leftOut);
			if (recordFile != null && recordFile.exists())
				button_readVoice.startAnimation(leftIn);
			else
				button_recordVoice.startAnimation(leftIn);
			container_remindFriends_edit.startAnimation(rightIn);
			break;
		case READTEXTVIEW: // 点击已输入的文字后，弹出编辑框
			button_readText.startAnimation(leftOut);
			if (recordFile != null && recordFile.exists())
				button_readVoice.startAnimation(leftIn);
			else
				button_recordVoice.startAnimation(leftIn);
			container_remindFriends_edit.startAnimation(rightIn);
			break;
		// Closing is a chain. The editor slides out with leftOut; when leftOut starts, the text
		// button and the voice button that fit the current state start their animations;
		// rightOut's start makes both of them visible; leftOut's end hides the editor.
		case CLOSEEDITVIEW: // 接收编辑框里面的文字信息
			//键盘提示按钮显示,
			rightOut.setAnimationListener(new AnimationListener()
			{
				@Override
				public void onAnimationStart(Animation animation)
				{
					// With text present the read-text button is shown, otherwise the "type text"
					// button; the same choice is made for the voice button, based on whether the
					// recording file exists.
					if (text != null && text.length() > 0) // 若果文本内容不为空
					{
						button_readText.setVisibility(View.VISIBLE);
					} else
						button_editText.setVisibility(View.VISIBLE);
					if (recordFile != null && recordFile.exists()) // 是否录音
					{
						button_readVoice.setVisibility(View.VISIBLE);
					} else
						button_recordVoice.setVisibility(View.VISIBLE);

				}

				@Override
				public void onAnimationRepeat(Animation animation)
				{	
				}

				@Override
				public void onAnimationEnd(Animation animation)
				{
				}
			});
			leftOut.setAnimationListener(new AnimationListener()
			{
				@Override
				public void onAnimationStart(Animation animation)
				{
					if (text != null && text.length() > 0){
						button_readText.startAnimation(rightIn);
					}else
						button_editText.startAnimation(rightIn);
					if (recordFile != null && recordFile.exists()){
						button_readVoice.startAnimation(rightOut);
					}
					else{
						button_recordVoice.startAnimation(rightOut);
					}
				}

				@Override
				public void onAnimationRepeat(Animation animation)
				{
				}

				@Override
				public void onAnimationEnd(Animation animation)
				{
					if (container_remindFriends_edit.getVisibility() == View.VISIBLE)
						container_remindFriends_edit.setVisibility(View.GONE);
				}
			});
			container_remindFriends_edit.startAnimation(leftOut);
			break;
		}

	}

	/**
	 * 提交
	 */
	private void submit()
	{
		// Checks run in a fixed order: first a non-empty recording, then text, then time. Each
		// failure shows a toast and sends nothing.
		String error;
		// 判断是否有录音
		if (recordFile != null && recordFile.exists() && recordFile.length() != 0)
		{
			if (text == null || text.length() <= 0)
			{
				Utils.toastError(this, "请输入文字!");
				return;
			}
		} else
		{
			Utils.toastError(this, "请录入语音!");
			return;
		}
		
		// 判断输入日期和时间是否正确
		if (time == null || time.length() <= 0)
		{
			Utils.toastError(this, R.string.tip_time_can_not_be_empty);
		} else
		{
			// Any non-empty string returned by judgeTimeWithNow counts as a rejection and is shown
			// as-is; null or empty means the time is accepted.
			error = Utils.judgeTimeWithNow(time);
			if (error != null && error.length() > 0)
			{
				Utils.toastError(this, error);
				return;
			}else{
				
				Bundle bundle = new Bundle();
				// Tag_moyin selects the file to send: 0 is the original, 1 the left version, 2 the
				// right version. If the chosen version has not been created yet, voicepath is
				// null.
				switch (Tag_moyin)
				{
					case 0:
						bundle.putString("voicepath", recordFile.getAbsolutePath());
						break;
					case 1:
						bundle.putString("voicepath", recordFileLeft == null ? null : recordFileLeft.getAbsolutePath());
						break;
					case 2:
						bundle.putString("voicepath", recordFileRight == null ? null : recordFileRight.getAbsolutePath());
						break;
				}
				bundle.putString("timingTime", remindTime);
				bundle.putString("remindTime", time+":00"); // 设置时间
				bundle.putString("content",text);
				bundle.putString("noticeway", "2");
				// fileLength must be a decimal integer here; stop sets it in the same call that
				// sets recordFile.
				bundle.putInt("voicelength", Integer.parseInt(fileLength));
				Intent intent = new Intent(this, SelectUserToSendActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}
	}

	

	@Override
	public void addActivity()
	{
		AppManager.getAppManager().addActivity(this);
	}

	/**
	 * Only non-empty content updates text, so clearing the field keeps the old text until ok or
	 * cancel reads the field again.
	 */
	@Override
	public void afterTextChanged(Editable s)
	{
		if(s!=null && s.length()>0)
		{
			text=s.toString();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after)
	{

	}

	/**
	 * All registered views dispatch here by id. The time dialog's confirm button is also handled
	 * here, because this activity is passed to the dialog.
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_goback://返回按钮
			AppManager.getAppManager().finishActivity(this);
			break;
		case R.id.btn_right: // 提交

			submit();
			break;
		case R.id.remind_friends_edit: // 点击键盘启动编辑框
			showAnimation(EDITTEXTVIEW);
			break;
		case R.id.remind_friends_edit_read_text: // 点击阅读文本框,弹出键盘输入框
			showAnimation(READTEXTVIEW);
			break;

		case R.id.dialog_edittext_ok: 			// 关闭键盘输入界面，该动画是关闭编辑框
		case R.id.dialog_edittext_cancel: 		// 点击删除后消失留下键盘按钮
			// Ok and cancel share this branch. Both take whatever the field holds now, so cancel
			// on an empty field sets text to that empty value and closing then shows the "type
			// text" button.
			text = Utils.getText(editText_remind_myself);
			showAnimation(CLOSEEDITVIEW);
			hideKeyboard();
			break;
		case R.id.remind_friends_time: // 提醒时间
			// The dialog is created on first use and reused. Any time already chosen is pushed
			// back into it after it opens.
			if (mDialog == null)
				mDialog = new SelectTimeDialog(this);
			mDialog.showTimePickerDialog(this, this);
			if(time!=null&&time.length()>0){
				mDialog.setDate(time);
			}
			break;
		case R.id.remind_friends_cycle:						// 循环
			if (mSelectCycleDialog == null)
				mSelectCycleDialog = new SelectCycleDialog(this);
			mSelectCycleDialog.showCycleSelectDialog(this, this);
			break;
		case R.id.button_dialog_sure: 		//确定时间
			// The button label drops everything up to and including the first '-', so "X-MM-DD
			// HH:mm" shows as "MM-DD HH:mm". With no '-', indexOf gives -1 and the whole string is
			// kept.
			time = mDialog.getDateString();
			//设置button的提示文字
			button_remind_friends_time.setText(time.substring(time.indexOf("-") + 1)); 
			mDialog.dismiss();
			break;
		// Playing the original clears both effect toggles and sets Tag_moyin back to 0, so the
		// original file becomes the one that will be sent.
		case R.id.remind_friends_voice_play: 		// 播放录音
			if (recordFile == null || !recordFile.exists() || recordFile.getAbsolutePath()==null || recordFile.getAbsolutePath().length()<=0)
				return;
			rightTag = false;
			lefTag = false;
			Tag_moyin = 0;
			imageButton_beats_left.setImageResource(R.drawable.last_normal);
			imageButton_beats_right.setImageResource(R.drawable.next_normal);
			//显示播放动画
			if (imageView_audio.getVisibility() != View.VISIBLE)
			{
				imageView_audio.setVisibility(View.VISIBLE);
				imageView_audio.setBackgroundResource(R.anim.audio_play);
				((AnimationDrawable) imageView_audio.getBackground()).start();
			} else
				imageView_audio.setVisibility(View.INVISIBLE);
			// 文件播放
			playVoice(recordFile.getAbsolutePath());

			break;
		// The right effect is always cleared first. Example: with right on, tapping left turns
		// right off and left on, sets Tag_moyin to 1 and plays the left version. Tapping left
		// again turns it off and sets Tag_moyin back to 0.
		case R.id.remind_friends_voice_play_beats_left: // 添加声音效果
			if (rightTag)
			{
				imageButton_beats_right.setImageResource(R.drawable.next_normal);
				rightTag = false;
			}
			if (lefTag)
			{
				// 取消左声道
				Tag_moyin = 0;
				imageButton_beats_left.setImageResource(R.drawable.last_normal);
				lefTag = false;
			} else
			{
				// 左声道
				getBeatsLeft();
				lefTag = true;
				Tag_moyin = 1;
				imageButton_beats_left
						.setImageResource(R.drawable.last_selector);
			}
			break;

		// Mirror of the left effect branch: it clears the left toggle first, then switches the
		// right toggle, using Tag_moyin 2 when on.
		case R.id.remind_friends_voice_play_beats_right:
			if (lefTag)
			{
				imageButton_beats_left.setImageResource(R.drawable.last_normal);
				lefTag = false;
			}
			if (rightTag)
			{
				// 取消右声道
				Tag_moyin = 0;
				imageButton_beats_right
						.setImageResource(R.drawable.next_normal);
				rightTag = false;
			} else
			{
				getBeatsRight();
				rightTag = true;
				Tag_moyin = 2;
				imageButton_beats_right
						.setImageResource(R.drawable.next_selector);
			}
			break;
		}
	}

	/**
	 * Resetting after completion puts the player in the idle state, so the next playVoice can load
	 * a source. The playback animation is hidden as well.
	 */
	@Override
	public void onCompletion(MediaPlayer mplayer)
	{
		mPlayer.reset();
		imageView_audio.setVisibility(View.INVISIBLE);
	}

	/**
	 * The player is released and set to null whenever the screen pauses; playVoice creates a new
	 * one when needed. Exceptions from the player's state are caught and printed.
	 */
	@Override
	protected void onPause()
	{
		super.onPause();
		try
		{
			if (mPlayer != null)
			{
				if (mPlayer.isPlaying())
					mPlayer.stop();
				mPlayer.release();
				mPlayer = null;
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * "times" must be a numeric string for Integer.valueOf. Any value other than 1, 2 or 3 is
	 * still stored in remindTime, but the cycle label is left unchanged.
	 */
	@Override
	public void onSelector(Bundle bundle)
	{
		if(bundle!=null){
			remindTime=bundle.getString("times");
			if(Integer.valueOf(remindTime)==1){
				button_remind_friends_cycle.setText(getResources().getString(R.string.not_cycle));
			
			}else if(Integer.valueOf(remindTime)==2){
			
				button_remind_friends_cycle.setText(getResources().getString(R.string.cycle_every_day));
			}else if(Integer.valueOf(remindTime)==3){
				button_remind_friends_cycle.setText(getResources().getString(R.string.cycle_every_week));
			}
		}
	}

	/**
	 * Updates the "n/30" counter and swaps the editor buttons. For example, typing "ab" shows
	 * "2/30" and the ok button, and an empty field shows cancel only.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		text_remind_count.setText(s.toString().length() + "/" + "30");

		button_editText_cancel.setVisibility(View.GONE); // 关闭编辑框
		button_editText_ok.setVisibility(View.VISIBLE); // 显示确定编辑按钮

		if (s.toString().length() == 0)
		{
			button_editText_cancel.setVisibility(View.VISIBLE);
			button_editText_ok.setVisibility(View.GONE);
		}
	}

	// 点击屏幕，隐藏键盘
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Only touches that no child view consumes reach the activity; any press on that area
		// hides the keyboard.
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			hideKeyboard();
			break;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Needs the views looked up in initView, and registers this activity as the listener for each
	 * of them.
	 */
	@Override
	public void setListener()
	{
		btn_goback.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		button_editText.setOnClickListener(this);
		button_readText.setOnClickListener(this);
		button_readVoice.setOnClickListener(this);
		button_remind_friends_time.setOnClickListener(this);
		button_remind_friends_cycle.setOnClickListener(this);
		button_editText_ok.setOnClickListener(this);
		button_editText_cancel.setOnClickListener(this);
		recordButton_remind_friends.setStopRecordLinstener(this);
		editText_remind_myself.addTextChangedListener(this);
		imageButton_beats_left.setOnClickListener(this);
		imageButton_beats_right.setOnClickListener(this);
	}

	@Override
	public void setOthers()
	{
	}

	/**
	 * Runs when a recording ends. The previous file is deleted and the new path adopted, and the
	 * cached channel files and effect toggles are reset because they came from the old recording.
	 */
	@Override
	public void stop(Bundle bundle)
	{
		// 录音结束，替换旧的录音文件
		if (recordFile != null && recordFile.exists())
		{
			recordFile.delete(); // 删除旧的
		}
		String recordpath = bundle.getString("record");
		Log.i(TAG, "==录音文件地址:" + recordpath);
		recordFile = new File(recordpath);
		recordFileLeft = null;
		recordFileRight = null;
		Tag_moyin = 0;
		lefTag = false;
		rightTag = false;
		imageButton_beats_left.setImageResource(R.drawable.last_normal);
		imageButton_beats_right.setImageResource(R.drawable.next_normal);
		fileLength = bundle.getString("duration");
		// If the editor is open, the close animation reveals the play button, since recordFile now
		// exists; otherwise the record button is swapped for the play button directly.
		if (container_remindFriends_edit.getVisibility() == View.VISIBLE)
		{
			showAnimation(CLOSEEDITVIEW);
		}else{
			button_readVoice.setVisibility(View.VISIBLE);
			button_recordVoice.setVisibility(View.GONE);
		}
		imageButton_beats_left.setVisibility(View.VISIBLE);
		imageButton_beats_right.setVisibility(View.VISIBLE);
		// The play button's label is the duration followed by a ” mark.
		button_readVoice.setText(new StringBuilder().append(fileLength)
				.append('”').toString());
	}
}
