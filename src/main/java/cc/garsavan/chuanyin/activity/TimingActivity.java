/*
 * A screen for scheduling a timed message. The user records a clip with RecordButton, can turn it
 * into a left or a right variant on a worker thread, can attach text from
 * SendTrendsForTextActivity, and picks a reminder date, time and repeat count. All of it is then
 * passed to SelectUserToSendActivity. Shared fields carry the state between callbacks: recordFile
 * and its two variant files, Tag_moyin choosing which file is sent, and remindTime, which is
 * rebuilt whenever the date or time picker changes. setListener uses the views found by initView,
 * so it must run after initView.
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
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.TimePicker.OnTimeChangedListener;

import cc.garsavan.chuanyin.R;
import cc.garsavan.chuanyin.app.AppManager;
import cc.garsavan.chuanyin.dialog.TimeAndSharedDialog;
import cc.garsavan.chuanyin.port.OnSelectorTimeClick;
import cc.garsavan.chuanyin.port.RecorderStopLinstener;
import cc.garsavan.chuanyin.util.Utils;
import cc.garsavan.chuanyin.view.RecordButton;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 定时
 * 
 * @classNmae TimingActivity
 */
public class TimingActivity extends BaseActivity implements OnCompletionListener,
        OnClickListener, OnDateChangedListener, OnTimeChangedListener, OnSelectorTimeClick, RecorderStopLinstener {

    private ImageView imageView_audio;
    /**
     * Selects the file sent as voicepath: 0 is the plain recording, 1 the left variant and 2 the
     * right variant. The left and right buttons and stop() keep it in step with lefTag and
     * rightTag.
     */
    private int Tag_moyin = 0;
    /**
     * At most one of lefTag and rightTag is true, because each button handler clears the other
     * flag before toggling its own.
     */
    private boolean lefTag = false;
    private boolean rightTag = false;
    /**
     * Repeat-count code from the selector dialog. It is "1" until onSelector replaces it.
     */
    private String timing_time = "1";
    private String content = null;
    /**
     * The chosen date and time formatted as "yyyy-MM-dd HH:mm:ss". It is seeded in setListener and
     * rebuilt on every picker change.
     */
    private String remindTime = null;
    private int setYear = 0;
    /**
     * Zero-based month, as given by DatePicker and Calendar, so 0 is January and is formatted as
     * "01".
     */
    private int setMonth = 0;
    private int setDay = 0;
    private int setMinute = 0;
    private int setHour = 0;

    private ImageButton btn_goback = null;
    private ImageButton ibtn_beats_left = null;
    private ImageButton ibtn_beats_right = null;
    private ImageView img_have_text = null;
    private ImageButton ibtn_inputText = null;

    /**
     * Duration text from the recorder. submint parses it with Integer.parseInt, so it must hold
     * plain integer text when non-null.
     */
    private String fileLength = null;
    private ImageButton btn_submint = null;
    private RecordButton mRecord = null;
    private DatePicker datePicker = null;
    private TimePicker timePicker = null;
    /**
     * The original recording. Each new recording replaces it, and the old file is deleted from
     * disk first.
     */
    File recordFile = null;
    File recordFileLeft = null;
    File recordFileRight = null;
    private TextView recordLength = null;
    private MediaPlayer mPlayer = null;
    /**
     * Variant paths are written on worker threads and read only on the main thread, inside the
     * handler, after the matching message arrives.
     */
    String newFilePathRight = null;
    String newFilePathLeft = null;
    private TextView tv_timeSize = null;
    /**
     * Used as the request code for the text-input activity, not as a result code.
     */
    private static final int RESULT_CODE = 2;
    private static final String TAG = "TimingActivity";

    private TimeAndSharedDialog timeDialog = null;

    /**
     * Snapshot of the current time, taken once in setListener. The submit check compares against
     * this snapshot, not against the moment of the click.
     */
    private int mNowYear = 0;
    private int mNowMonth = 0; 
    private int mNowDay = 0;
    private int mNowHour = 0;
    private int mNowMinute = 0;

    protected static final int LEFT_RECORD_OK = 0x126;
    protected static final int RIGTH_RECORD_OK = 0x127;
    /**
     * The no-argument Handler binds to the thread that builds the activity, the UI thread. The
     * worker threads can therefore post here to touch views and the player.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LEFT_RECORD_OK: {
                    // Only a non-empty path produced by getBeatsLeft counts. An existing File
                    // object is kept if its file is still on disk, so repeated taps reuse the
                    // cached variant.
                    if (newFilePathLeft != null && newFilePathLeft.length() > 0) {
                        if (recordFileLeft == null || !recordFileLeft.exists()) {
                            recordFileLeft = new File(newFilePathLeft);
                        }
                        playerMusic(newFilePathLeft);
                    } else {
                        return;
                    }
                }
                    break;
                case RIGTH_RECORD_OK: {

                    if (newFilePathRight != null && newFilePathRight.length() > 0) {
                        if (recordFileRight == null || !recordFileRight.exists()) {
                            recordFileRight = new File(newFilePathRight);
                        }
                        playerMusic(newFilePathRight);
                    } else {
                        return;
                    }
                }
                    break;

                default:
                    break;
            }
            // Hides the loading indicator that getBeatsLeft or getBeatsRight showed while a
            // variant was generated.
            dimissLoading();
        }

    };

    /**
     * Plays the left variant, generating it first if needed. If the cached file still exists, a
     * message is posted at once. Otherwise Utils.getFileNameAndSetFileName runs off the UI thread
     * with flag true, and the handler plays the result. Nothing happens until a recording exists.
     */
    private void getBeatsLeft() {

        if (recordFile != null) {
            // stop() deletes old variant files without nulling the fields, so exists() is what
            // forces a new recording to get a fresh variant.
            if (recordFileLeft != null && recordFileLeft.exists()) {
                handler.sendEmptyMessage(LEFT_RECORD_OK);
            } else {
                new Thread() {

                    @Override
                    public void run() {
                        newFilePathLeft = Utils.getFileNameAndSetFileName(recordFile.getAbsolutePath(),
                                true);
                        handler.sendEmptyMessage(LEFT_RECORD_OK);
                    }

                }.start();
                // Shown after the thread starts. The handler hides it once the path is ready.
                showLoading();
            }
        }
    }

    /**
     * Mirrors getBeatsLeft, passing false to Utils.getFileNameAndSetFileName and posting
     * RIGTH_RECORD_OK.
     */
    private void getBeatsRight() {
        if (recordFile != null) {
            if (recordFileRight != null && recordFileRight.exists()) {
                handler.sendEmptyMessage(RIGTH_RECORD_OK);
            } else {
                new Thread() {

                    @Override
                    public void run() {
                        newFilePathRight = Utils.getFileNameAndSetFileName(recordFile.getAbsolutePath(),
                                false);
                        handler.sendEmptyMessage(RIGTH_RECORD_OK);
                    }

                }.start();
                showLoading();
            }
        }

    }

    /**
     * Acts as a toggle. If the player is already playing, the call only stops it and returns, so a
     * second tap silences the clip. Otherwise the player is reset (or created with this activity
     * as completion listener), loaded synchronously with prepare() and started.
     */
    final void playerMusic(String filePath) {
        if (mPlayer != null) {
            try {
                if (mPlayer.isPlaying()) {
                    Log.i(TAG, "filePath===" + filePath);
                    mPlayer.stop();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // reset() returns the player to its idle state. setDataSource is only accepted from
            // that state, so the same instance can be reused for a new file.
            mPlayer.reset();
        } else {
            mPlayer = new MediaPlayer();
            mPlayer.setOnCompletionListener(this);
        }
        String uriStr = filePath;
        try {
            mPlayer.setDataSource(uriStr);
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mPlayer.prepare();
            mPlayer.start();
        } catch (Exception e) {
            // On any load or start failure the player is released and nulled, and the next call
            // builds a fresh one.
            mPlayer.release();
            mPlayer = null;
            e.printStackTrace();
        }
    }

    /**
     * Depth-first search for the NumberPicker spinners inside a date or time picker. Direct
     * NumberPicker children are collected. Only LinearLayout children are descended into, and the
     * first nested call that finds any pickers returns its list at once, dropping pickers gathered
     * at the current level.
     */
    private List<NumberPicker> findNumberPicker(ViewGroup viewGroup) {
        List<NumberPicker> npList = new ArrayList<NumberPicker>();
        if (null != viewGroup) {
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
     * Gives a spinner a fixed width of 50dp with 6dp side margins, converted to pixels by screen
     * density. At density 2.0 that is 100px wide with 12px margins.
     */
    private void resizeNumberPicker(NumberPicker np) {
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                getResources().getDisplayMetrics());
        int margins = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
                getResources().getDisplayMetrics());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(margins, 0, margins, 0);
        np.setLayoutParams(params);
    }

    /**
     * Applies the fixed spinner size to every NumberPicker found in the given picker, which
     * narrows the date and time pickers so they fit side by side.
     */
    private void resizePikcer(FrameLayout tp) {
        List<NumberPicker> npList = findNumberPicker(tp);
        for (NumberPicker np : npList) {
            resizeNumberPicker(np);
        }
    }

    /**
     * 添加文字
     */
    private void startInputText() {
        Intent intent = new Intent(TimingActivity.this,
                SendTrendsForTextActivity.class);
        // The typed text comes back through onActivityResult under this request code.
        startActivityForResult(intent, RESULT_CODE);
    }

    /**
     * 提交
     */
    private void submint() {

        if ((recordFile != null && recordFile.exists())
                || (content != null && !content.equals(""))) {
            Bundle data = new Bundle();
            switch (Tag_moyin) {
                case 0:
                    data.putString("voicepath", recordFile == null ? null : recordFile.getAbsolutePath());
                    break;
                case 1:
                    data.putString("voicepath", recordFileLeft == null ? null : recordFileLeft.getAbsolutePath());
                    break;
                case 2:
                    data.putString("voicepath", recordFileRight == null ? null : recordFileRight.getAbsolutePath());
                    break;
                default:
                    break;
            }
            data.putString("timingTime", timing_time);
            data.putString("remindTime", remindTime);
            data.putString("content", content);
            data.putString("noticeway", "2");
            // A missing duration is sent as 0. Otherwise the text is parsed, so non-numeric text
            // would throw here.
            data.putInt("voicelength", fileLength == null ? 0 : Integer.parseInt(fileLength));

            Intent intent = new Intent(TimingActivity.this,
                    SelectUserToSendActivity.class);
            intent.putExtras(data);
            startActivity(intent);
        } else {
            Utils.toastError(TimingActivity.this, "录音或文字请至少选择一种!");
        }
    }

    @Override
    public void addActivity() {
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    public void initView() {
        // Without the application object the layout is never set, and every view field stays null.
        if (getCyApp() == null) {
            return;
        }
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_timing);
        System.loadLibrary("soundtouch");
        System.loadLibrary("soundstretch");
        mRecord = (RecordButton) findView(R.id.activity_timing_moyin_record);
        mRecord.setMoyin(true);
        btn_goback = (ImageButton) findView(R.id.activity_timing_goback_btn);
        btn_submint = (ImageButton) findView(R.id.activity_timing_send_ok);
        datePicker = (DatePicker) findView(R.id.timing_dataPicker);
        timePicker = (TimePicker) findView(R.id.timing_timePicker);
        recordLength = (TextView) findView(R.id.activity_timing_recordLength_tv);
        imageView_audio = (ImageView) findView(R.id.imgView_trends_play_voice_icon);
        ibtn_beats_left = (ImageButton) findView(R.id.activity_timing_beats_left);
        tv_timeSize = (TextView) findView(R.id.activity_timing_time_tv);
        ibtn_beats_right = (ImageButton) findView(R.id.activity_timing_beats_right);
        img_have_text = (ImageView) findView(R.id.activity_timing_text_mark);
        ibtn_inputText = (ImageButton) findView(R.id.activity_timing_input_text);

        // The 24-hour view keeps the hour in the range 0–23, matching HOUR_OF_DAY in the
        // comparisons and the HH pattern.
        timePicker.setIs24HourView(true);
        resizePikcer(datePicker);
        resizePikcer(timePicker);

        // The playing icon and the variant buttons stay hidden until stop() reports a finished
        // recording.
        imageView_audio.setVisibility(View.INVISIBLE);
        ibtn_beats_left.setVisibility(View.INVISIBLE);
        ibtn_beats_right.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult");
        // The returned text replaces content even when it is empty. The marker is shown, and
        // becomes clickable to clear the text, only for non-empty text.
        if (requestCode == RESULT_CODE && resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }

            Bundle bu = data.getExtras();
            content = bu.getString("content");
            if (content != null && content.length() > 0) {
                img_have_text.setVisibility(View.VISIBLE);
                img_have_text.setOnClickListener(this);
                Log.i(TAG, "content===>" + bu.getString("content"));
            } else {
                return;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Dispatches every click on this screen. The cases cover going back, submit, the left and
     * right variant toggles, replaying the original recording, adding text, clearing text, and
     * opening the repeat-count dialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_timing_goback_btn:
                this.finish();
                break;
            case R.id.activity_timing_send_ok:
                // 判断时间是否小于当前时间
                int year1 = Integer.valueOf(setYear);
                int month1 = Integer.valueOf(setMonth);
                int day1 = Integer.valueOf(setDay);
                int minute1 = Integer.valueOf(setMinute);
                int hour1 = Integer.valueOf(setHour);
                // Compares year, month, day, hour and minute in turn against the snapshot. The
                // first smaller field blocks submission with its own message, and any larger field
                // allows it. For example, on the snapshot's day with hour 8 and a snapshot hour of
                // 9, the hour message is shown. With both hours equal, a minute equal to the
                // snapshot minute still submits.
                if (year1 < mNowYear) {
                    Utils.toastError(TimingActivity.this, "选择年份不可小于当前");
                } else if (year1 == mNowYear) {
                    if (month1 < mNowMonth) {
                        Utils.toastError(TimingActivity.this, "选择月份不可小于当前");
                    } else if (month1 == mNowMonth) {
                        if (day1 < mNowDay) {
                            Utils.toastError(TimingActivity.this, "选择日期不可小于当前");
                        } else if (day1 == mNowDay) {
                            if (hour1 < mNowHour) {
                                Utils.toastError(TimingActivity.this, "选择小时不可小于当前");
                            } else if (hour1 == mNowHour) {
                                if (minute1 < mNowMinute) {
                                    Utils.toastError(TimingActivity.this, "选择分钟不可小于当前");
                                } else {
                                    submint();
                                }
                            } else {
                                submint();
                            }
                        } else {
                            submint();
                        }
                    } else {
                        submint();
                    }
                } else {
                    submint();
                }

                break;
            case R.id.activity_timing_beats_left:
                // Deselects the right variant so that only one variant is active.
                if (rightTag) {
                    ibtn_beats_right.setImageResource(R.drawable.ic_moyin_chilun2_normal);
                    rightTag = false;
                }
                // A second tap on an active left button returns to the original recording without
                // playing anything.
                if (lefTag) {

                    Tag_moyin = 0;
                    ibtn_beats_left.setImageResource(R.drawable.ic_moyin_chilun1_normal);
                    lefTag = false;

                } else {
                    // Selecting the variant generates it if needed and then plays it through the
                    // handler.
                    getBeatsLeft();
                    lefTag = true;
                    Tag_moyin = 1;
                    ibtn_beats_left.setImageResource(R.drawable.ic_moyin_chilun1_press);
                }
                Log.i(TAG, "Tag_moyin===L=>" + Tag_moyin);
                break;
            case R.id.activity_timing_beats_right:
                if (lefTag) {
                    ibtn_beats_left.setImageResource(R.drawable.ic_moyin_chilun1_normal);
                    lefTag = false;
                }
                if (rightTag) {
                    Tag_moyin = 0;
                    ibtn_beats_right.setImageResource(R.drawable.ic_moyin_chilun2_normal);
                    rightTag = false;
                } else {
                    getBeatsRight();
                    rightTag = true;
                    Tag_moyin = 2;
                    ibtn_beats_right.setImageResource(R.drawable.ic_moyin_chilun2_press);
                }
                Log.i(TAG, "Tag_moyin===R=>" + Tag_moyin);
                break;
            case R.id.activity_timing_recordLength_tv:
                // Does nothing until a recording file exists on disk.
                if (recordFile == null || (!recordFile.exists())
                        || (recordFile.getAbsolutePath() == null)
                        || recordFile.getAbsolutePath().length() <= 0) {
                    break;
                }
                // Replaying the original also resets any variant selection, so the original is
                // what gets sent.
                rightTag = false;
                lefTag = false;
                Tag_moyin = 0;
                ibtn_beats_left.setImageResource(R.drawable.ic_moyin_chilun1_normal);
                ibtn_beats_right.setImageResource(R.drawable.ic_moyin_chilun2_normal);
                // The animated icon toggles with each tap, which matches playerMusic stopping
                // playback when it is already playing.
                if (imageView_audio.getVisibility() != View.VISIBLE) {
                    imageView_audio.setVisibility(View.VISIBLE);
                    imageView_audio
                            .setBackgroundResource(R.drawable.voice_play_animation_left);
                    AnimationDrawable drawable = (AnimationDrawable) imageView_audio
                            .getBackground();
                    drawable.start();
                } else {
                    imageView_audio.setVisibility(View.INVISIBLE);
                }

                playerMusic(recordFile.getAbsolutePath());
                break;
            case R.id.activity_timing_input_text:
                startInputText();
                break;
            case R.id.activity_timing_text_mark:
                // Hides the marker and drops the attached text. submint then needs a recording to
                // proceed.
                img_have_text.setVisibility(View.INVISIBLE);
                content = null;
                break;
            case R.id.activity_timing_time_tv:
                // The dialog is built on the first tap and reused after that. The chosen count
                // comes back through onSelector.
                if (timeDialog == null) {
                    timeDialog = new TimeAndSharedDialog(this);
                }
                timeDialog.showDialogForTime(this);
                break;
            default:
                break;
        }

    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Resetting here leaves the player idle, ready for the next setDataSource in playerMusic.
        mPlayer.reset();
        imageView_audio.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear,
            int dayOfMonth) {
        this.setYear = year;
        this.setMonth = monthOfYear;
        this.setDay = dayOfMonth;
        Calendar calendar = Calendar.getInstance();
        // Rebuilds remindTime from the new date and the current hour and minute, with seconds
        // fixed at 0. Year y, month 4, day 10 at 8:00 gives "y-05-10 08:00:00".
        calendar.set(year, monthOfYear, dayOfMonth, setHour, setMinute, 0);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        remindTime = simpleDateFormat.format(calendar.getTime());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing the player frees it while the screen is paused. playerMusic builds a new one
        // on the next play, because mPlayer is null.
        try {
            if (mPlayer != null) {
                if (mPlayer.isPlaying()) {
                    mPlayer.stop();
                }
                mPlayer.release();
                mPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSelector(Bundle data) {
        if (timeDialog != null && timeDialog.isShowing()) {
            timeDialog.dismiss();
        }
        if (data != null) {
            // Only "1", "2" and "3" change the label. Any other value is still stored and sent,
            // but the label keeps its previous text.
            timing_time = data.getString("time");
            if (timing_time.equals("1")) {
                tv_timeSize.setText("一次");
            } else if (timing_time.equals("2")) {
                tv_timeSize.setText("二次");
            } else if (timing_time.equals("3")) {
                tv_timeSize.setText("三次");
            }

        }
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        this.setHour = hourOfDay;
        this.setMinute = minute;
        Calendar calendar = Calendar.getInstance();
        // Same rebuild as onDateChanged, using the stored date with the new hour and minute.
        calendar.set(setYear, setMonth, setDay, hourOfDay, minute, 0);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        remindTime = simpleDateFormat.format(calendar.getTime());
    }

    @Override
    public void setListener() {
        btn_goback.setOnClickListener(this);
        btn_submint.setOnClickListener(this);
        ibtn_beats_left.setOnClickListener(this);
        ibtn_inputText.setOnClickListener(this);
        ibtn_beats_right.setOnClickListener(this);
        recordLength.setOnClickListener(this);
        tv_timeSize.setOnClickListener(this);

        // The defaults are 8:00 tomorrow. The setX fields are filled to match the pickers, so
        // remindTime is valid before the user touches either picker.
        timePicker.setCurrentHour(8);
        timePicker.setCurrentMinute(0);
        timePicker.setOnTimeChangedListener(this);
        final Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        mNowYear = c.get(Calendar.YEAR);;
        setYear = mNowYear;
        mNowMonth = c.get(Calendar.MONTH);
        setMonth = mNowMonth;
        mNowDay = c.get(Calendar.DAY_OF_MONTH);
        // 默认日期为明天
        setDay = mNowDay + 1;
        mNowHour = c.get(Calendar.HOUR_OF_DAY);
        Log.i(TAG, "==mNowHour:" + mNowHour);
        mNowMinute = c.get(Calendar.MINUTE);
        Log.i(TAG, "==mNowMinute:" + mNowMinute);
        setHour = 8;
        setMinute = 0;
        c.set(setYear, setMonth, setDay, setHour, setMinute, 0);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        remindTime = simpleDateFormat.format(c.getTime());
        Log.i(TAG, "==remindTime:" + remindTime.toString());
        // init both sets the picker's start date and registers this activity as its change
        // listener.
        datePicker.init(mNowYear, mNowMonth, mNowDay + 1, this);
        mRecord.setStopRecordLinstener(this);
        // playerMusic may later replace this instance. The completion listener is set again there
        // whenever a new player is made.
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
        }
        mPlayer.setOnCompletionListener(this);
    }

    @Override
    public void setOthers() {

    }

    @Override
    public void stop(Bundle data) {
        if (recordFile != null && recordFile.exists()) {
            recordFile.delete();
        }
        if (recordFileLeft != null && recordFileLeft.exists()) {
            recordFileLeft.delete();
        }
        if (recordFileRight != null && recordFileRight.exists()) {
            recordFileRight.delete();
        }
        if (lefTag) {
            lefTag = false;
            ibtn_beats_left.setImageResource(R.drawable.ic_moyin_chilun1_normal);
            Tag_moyin = 0;
        }
        if (rightTag) {
            rightTag = false;
            ibtn_beats_right.setImageResource(R.drawable.ic_moyin_chilun2_normal);
            Tag_moyin = 0;
        }
        String filePath = data.getString("record");
        recordFile = new File(filePath);
        fileLength = data.getString("duration");
        // The duration text is shown with a ” mark after it, and the label also serves as the
        // replay control.
        recordLength.setText(fileLength + "”");
        recordLength.setVisibility(View.VISIBLE);
        ibtn_beats_left.setVisibility(View.VISIBLE);
        ibtn_beats_right.setVisibility(View.VISIBLE);
    }
}
