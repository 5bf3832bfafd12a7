/*
 * Drives a screen where the user attaches a voice to one or three chosen pictures and then
 * forwards everything to the next screen. The launching intent's action picks the target activity
 * and whether the dub button shows (handleAction, run from initView). A voice arrives either from
 * the record button's stop callback or from a dub picked in ChooseDubDialog; both store it in
 * voiceFile/voiceLength and call doNextStep, which copies the incoming extras, adds the voice and,
 * for reminders, a time, then starts the prepared intent. With three pictures, ImageHandler turns
 * the ViewPager preview into a carousel that advances itself and pauses while the user drags.
 */
package cc.garsavan.chuanyin.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cc.garsavan.chuanyin.R;
import cc.garsavan.chuanyin.adapter.TriplePreviewAdapter;
import cc.garsavan.chuanyin.app.AppManager;
import cc.garsavan.chuanyin.camera.utils.CameraUtils;
import cc.garsavan.chuanyin.dialog.ChooseDubDialog;
import cc.garsavan.chuanyin.dialog.NewSelectorDialog;
import cc.garsavan.chuanyin.entity.Dub;
import cc.garsavan.chuanyin.port.OnDubSelectListener;
import cc.garsavan.chuanyin.port.OnSelectedListener;
import cc.garsavan.chuanyin.port.RecorderStopLinstener;
import cc.garsavan.chuanyin.util.Utils;
import cc.garsavan.chuanyin.view.RecordButton;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 类似录音界面
 */
public class AddAudioActivity extends BaseActivity implements View.OnClickListener, OnSelectedListener, RecorderStopLinstener {
    private static final String TAG = "AddAudioActivity";
    private ImageView iv_add_preview;
    private ImageView btn_audio_back;
    private Button btn_add_dub;
    private RelativeLayout layout_add_record;
    private RecordButton btn_add_record;
    private RelativeLayout preview_trip_shot;
    ViewPager vp_add_preview;
    private LinearLayout container_trip_dot;
    private ProgressBar progress_add_record;
    private ImageView[] dots;
    private List<ImageView> lists;
    private TriplePreviewAdapter adapter;
    private Bitmap[] preBitmaps;
    private Bitmap bitmap;
    private String action;
    private NewSelectorDialog mDialog;
    private String time;
    private String dubId;
    private Intent intent = new Intent();
    ImageHandler handler;

    /**
     * 若是选择的是action_send_remind_picture -> 与定时发送提醒配音
     * 若是选择的是action_swapface_picture -> 交换配音后生成图片
     * 若是选择的是action_publish_picture -> 选择配音再发布
     * 若是选择的是action_replay_swapface_picture -> 体验再来一段交换配音后生成图片
     */
    final void doNextStep() {
        // The branches are separate ifs, but action holds a single string, so at most one of them
        // runs; action must be non-null, as set from the launching intent in initView.
        if (action.equals("action_send_remind_picture")) {
            /*
             * 定时提醒发送
			 */
            if (time == null || time.length() <= 0) {
                Utils.toastError(this, "请选择时间");
                //页面方法：选择定时提醒时间
                if (mDialog == null) {
                    // The dialog is created lazily and kept, so repeated failures reuse one
                    // instance.
                    mDialog = new NewSelectorDialog(this);
                }
                mDialog.showTimeSelector(this);
                return;
            } else {
                // A non-empty message from judgeTimeWithNow means the time is rejected; the
                // message is shown and the picker reopens.
                String message = Utils.judgeTimeWithNow(time);
                if (message != null && message.length() > 0) {
                    Utils.toastError(this, message);
                    if (mDialog == null) {
                        mDialog = new NewSelectorDialog(this);
                    }
                    mDialog.showTimeSelector(this);
                    return;
                }
            }
            // Extras are only added when the launching intent had some, but the intent is started
            // either way.
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                bundle.putString("noticeway", "2");
                bundle.putString("remindTime", time);
                bundle.putString("voicepath", voiceFile.getAbsolutePath());
                bundle.putInt("voicelength", voiceLength);
                // putExtras merges the bundle into the shared intent field, whose target class
                // handleAction already set.
                intent.putExtras(bundle);
            }
            startActivity(intent);
        }
        if (action.equals("action_comment_picture")) {
            /**
             * 评论,需要交换声音
             */
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                Log.e(TAG, "==将录音信息添加到Bundle中");
                if (dubId != null && dubId.length() > 0) {
                    bundle.putString("dubid", dubId);
                }
                // The comment and publish branches add the voice only when the file exists on
                // disk, so a chosen dub alone can be forwarded without a recording.
                if (voiceFile != null && voiceFile.exists()) {
                    bundle.putString("voicepath", voiceFile.getAbsolutePath());
                    bundle.putInt("voicelength", voiceLength);
                }
                intent.putExtras(bundle);
            }
            startActivity(intent);
        }
        if (action.equals("action_publish_picture")) {
            /**
             * 图片发布,需要交换声音
             */
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                if (dubId != null && dubId.length() > 0) {
                    bundle.putString("dubid", dubId);
                }
                if (voiceFile != null && voiceFile.exists()) {
                    bundle.putString("voicepath", voiceFile.getAbsolutePath());
                    bundle.putInt("voicelength", voiceLength);
                }
                intent.putExtras(bundle);
            }
            startActivity(intent);
        }
        if (action.equals("action_swapface_picture")) {
            /**
             * 互转图片显示,需要交换声音
             */
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                Log.e(TAG, "==将录音信息添加到Bundle中");
                // Unlike the comment and publish branches, this one and the replay branch read
                // voiceFile without a check, so they expect stop or a dub selection to have set it
                // first.
                bundle.putString("voicepath", voiceFile.getAbsolutePath());
                bundle.putInt("voicelength", voiceLength);
                intent.putExtras(bundle);
            }
            startActivity(intent);
        }
        if (action.equals("action_replay_swapface_picture")) {
            /**
             * 再来一段交换声音,转变声音
             */
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                bundle.putString("voicepath", voiceFile.getAbsolutePath());
                bundle.putInt("voicelength", voiceLength);
                intent.putExtras(bundle);
            }
            startActivity(intent);
        }
    }

    private void handleAction() {
        // Only publish and comment keep the dub button visible; every action sends the intent to
        // AddFilterAndChatletActivity except reminders.
        if (action.equals("action_publish_picture")) {
            btn_add_dub.setVisibility(View.VISIBLE);
            intent.setClass(this, AddFilterAndChatletActivity.class);
        }
        if (action.equals("action_comment_picture")) {
            btn_add_dub.setVisibility(View.VISIBLE);
            intent.setClass(this, AddFilterAndChatletActivity.class);
        }
        if (action.equals("action_replay_swapface_picture")) {
            btn_add_dub.setVisibility(View.INVISIBLE);
            intent.setClass(this, AddFilterAndChatletActivity.class);
        }
        if (action.equals("action_send_remind_picture")) {
            btn_add_dub.setVisibility(View.INVISIBLE);
            //此Action跳转到选择好友页面
            intent.setClass(this, SelectUserToSendActivity.class);
        }
        if (action.equals("action_swapface_picture")) {
            btn_add_dub.setVisibility(View.INVISIBLE);
            intent.setClass(this, AddFilterAndChatletActivity.class);
        }
        // The action is passed on unchanged so the next screen can branch on the same value.
        intent.setAction(action);
    }

    /**
     * Maps any pager position onto a dot index; Java's % keeps the sign of the dividend, so a
     * negative result is shifted up. With 3 dots: 7 gives 1, and -1 gives -1 + 3 = 2.
     */
    final void setCurrentPage(int index) {
        int newIndex = index % dots.length;
        if (newIndex < 0) {
            newIndex += dots.length;
        }
        // Every dot is enabled, then only the current one is disabled, which is how the current
        // page is marked.
        for (int i = 0; i < dots.length; i++) {
            dots[i].setEnabled(true);
        }
        dots[newIndex].setEnabled(false);
    }

    /**
     * Splits the screen into a square preview of screen width at the top and a record area filling
     * the rest at the bottom; on a 1080x1920 screen the preview is 1080x1080 and the record area
     * 1080x840.
     */
    private void setViewAttributes() {
        int height = CameraUtils.getPhyMetrics(this).heightPixels;
        int width = CameraUtils.getPhyMetrics(this).widthPixels;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height - width);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layout_add_record.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(width, width);
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams2.addRule(RelativeLayout.ABOVE, R.id.layout_add_record);
        iv_add_preview.setLayoutParams(layoutParams2);
        iv_add_preview.setBackgroundColor(getResources().getColor(R.color.boy));
        iv_add_preview.setScaleType(ImageView.ScaleType.CENTER_CROP);

        RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(width, width);
        layoutParams3.addRule(RelativeLayout.ABOVE, R.id.layout_add_record);
        vp_add_preview.setLayoutParams(layoutParams3);
    }

    @Override
    public void addActivity() {
        AppManager.getAppManager().addActivity(AddAudioActivity.this);
    }

    @Override
    public void initView() {
        // Without the application object nothing below runs, so no layout is inflated.
        if (getCyApp() == null) {
            return;
        }
        action = getIntent().getAction();
        Log.e(TAG, "====action:" + action);
        setContentView(R.layout.activity_add_audio);
        iv_add_preview = (ImageView) findView(R.id.iv_add_preview);
        btn_audio_back = (ImageView) findView(R.id.btn_audio_back);
        preview_trip_shot = (RelativeLayout) findView(R.id.preview_triple_shot);
        vp_add_preview = (ViewPager) findView(R.id.vp_add_preview);
        container_trip_dot = (LinearLayout) findView(R.id.container_trip_dot);
        progress_add_record = (ProgressBar) findView(R.id.progress_add_record);
        layout_add_record = (RelativeLayout) findView(R.id.layout_add_record);
        btn_add_record = (RecordButton) findView(R.id.btn_add_record);
        btn_add_dub = (Button) findView(R.id.btn_add_dub);

        // The record button gets the progress bar to drive; the bar stays hidden until recording
        // shows it.
        btn_add_record.setMoyin(true);// 变音
        btn_add_record.setProgressBar(progress_add_record);
        progress_add_record.setVisibility(View.INVISIBLE);
        setViewAttributes();
        handleAction();
    }

    /*
     * 退回上一页（取消Activity并返回）
     */
    @Override
    public void onBackPressed() {
        // finish follows the default back handling so the activity is closed.
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_audio_back:
                finish();
                break;
            case R.id.btn_add_dub:
                // The dialog is told whether this is a publish flow; a picked dub resolves to a
                // file under the app dub folder and goes straight to doNextStep.
                boolean isPublish = action.equals("action_publish_picture");
                new ChooseDubDialog(this, new OnDubSelectListener() {

                    @Override
                    public void onDubSelected(Dub dub) {
                        if (dub != null) {
                            voiceFile = new File(Utils.getAppDubFile(), dub.getDubPath());
                            voiceLength = dub.getDubDuration();
                            doNextStep();
                        }
                    }
                }, isPublish).showDubSelectDialog(this);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (handler != null) {
            // Removing pending auto-advance messages stops the carousel while the screen is
            // paused.
            handler.removeMessages(ImageHandler.MSG_UPDATE_IMAGE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the screen clears the progress, the reminder time, the dub id and the
        // voice length, so a time must be picked again after leaving and coming back.
        if (progress_add_record != null) {
            progress_add_record.setVisibility(View.INVISIBLE);
            progress_add_record.setProgress(0);
        }
        time = "";
        dubId = "";
        voiceLength = 0;
        // The extra "num" equal to 3 selects the three-picture carousel; any other value shows one
        // picture decoded from the path in extra "0".
        if (getIntent().getIntExtra("num", 0) == 3) {
            iv_add_preview.setVisibility(View.GONE);
            preview_trip_shot.setVisibility(View.VISIBLE);
        } else {
            preview_trip_shot.setVisibility(View.GONE);
            iv_add_preview.setVisibility(View.VISIBLE);
            bitmap = BitmapFactory.decodeFile(getIntent().getStringExtra("0"));
            iv_add_preview.setImageBitmap(bitmap);
        }
    }

    //接口：定时提醒时间选择
    @Override
    public void onSelected(String time) {
        // Stores the picked time and retries doNextStep, which validates it and reopens the picker
        // if it is rejected.
        this.time = time;
        Log.e(TAG, "==time:" + this.time);
        doNextStep();
    }

    @Override
    public void setListener() {
        btn_audio_back.setOnClickListener(this);
        btn_add_dub.setOnClickListener(this);
        // The record button reports a finished recording through stop, which continues the flow.
        btn_add_record.setStopRecordLinstener(this);
    }

    @Override
    public void setOthers() {
        if (getIntent().getIntExtra("num", 0) == 3) {
            iv_add_preview.setVisibility(View.GONE);
            preview_trip_shot.setVisibility(View.VISIBLE);
            // The handler holds the activity only weakly, so a queued delayed message does not
            // keep the activity alive.
            if (null == handler) {
                handler = new ImageHandler(new WeakReference<AddAudioActivity>(this));
            }
            // Picture paths arrive as extras keyed "0", "1" and "2".
            preBitmaps = new Bitmap[3];
            for (int i = 0; i < preBitmaps.length; i++) {
                preBitmaps[i] = BitmapFactory.decodeFile(getIntent().getStringExtra("" + i));
            }

            // One dot per child of the dot container; the loop below reads preBitmaps[i] for each
            // dot, so the container must have no more than three children.
            dots = new ImageView[container_trip_dot.getChildCount()];
            for (int i = 0; i < dots.length; i++) {
                dots[i] = (ImageView) container_trip_dot.getChildAt(i);
                // Each dot's tag holds its index, and tapping a dot jumps the pager to that index.
                dots[i].setTag(i);
                dots[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        vp_add_preview.setCurrentItem((Integer) v.getTag());
                    }
                });
            }

            if (null == lists) {
                lists = new ArrayList<ImageView>();
            }
            for (int i = 0; i < dots.length; i++) {
                ImageView imageView = new ImageView(this);
                imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                imageView.setImageBitmap(preBitmaps[i]);
                lists.add(imageView);
            }
            adapter = new TriplePreviewAdapter(lists);
            vp_add_preview.setAdapter(adapter);
            vp_add_preview.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // A page change updates the dots and tells the handler the real position,
                    // which resyncs its counter and schedules the next advance.
                    setCurrentPage(position);
                    handler.sendMessage(Message.obtain(handler, ImageHandler.MSG_PAGE_CHANGED, position, 0));
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    switch (state) {
                        // Scroll state 1 is a drag; the message makes the handler cancel the
                        // pending advance, so the carousel stops while the user swipes.
                        case 1:// 手势滑动，空闲中
                            // 暂停所有更新消息
                            handler.sendEmptyMessage(ImageHandler.MSG_KEEP_SILENT);
                            break;
                        case 2:// 界面切换中
                            break;
                        // State 0 is idle, so auto-advance restarts after the delay.
                        case 0:// 滑动结束，即切换完毕或者加载完毕
                            // 开始下次定时切换
                            handler.sendEmptyMessageDelayed(ImageHandler.MSG_UPDATE_IMAGE,
                                    ImageHandler.MSG_DELAY);
                            break;
                        default:
                            break;
                    }
                }
            });

            // 从中间页开始，以便向两个方向循环滑动
            vp_add_preview.setCurrentItem(Integer.MAX_VALUE / 2);
        }

    }

    /*
     * 定义一个Handler处理类
     */
    static class ImageHandler extends Handler {
        /**
         * MSG_UPDATE_IMAGE advances one page, MSG_KEEP_SILENT only cancels, MSG_BREAK_SILENT and
         * MSG_PAGE_CHANGED schedule the next advance.
         */
        protected static final int MSG_UPDATE_IMAGE = 1;
        protected static final int MSG_KEEP_SILENT = 2;
        protected static final int MSG_BREAK_SILENT = 3;
        protected static final int MSG_PAGE_CHANGED = 4;
        // 发送的消息延迟时间
        protected static final long MSG_DELAY = 3000;
        // 使用弱引用避免Handler泄露
        private WeakReference<AddAudioActivity> weakReference;
        /**
         * Pager position last seen or set by the handler; MSG_PAGE_CHANGED overwrites it with the
         * real position.
         */
        private int currentItem = 0;

        protected ImageHandler(WeakReference<AddAudioActivity> wk) {
            weakReference = wk;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AddAudioActivity activity = weakReference.get();
            if (activity == null) {
                // Activity已经回收，无需再处理UI了
                return;
            }
            // 检查消息队列并移除未发送的消息，避免多次切换
            if (activity.handler.hasMessages(MSG_UPDATE_IMAGE)) {
                activity.handler.removeMessages(MSG_UPDATE_IMAGE);
            }
            switch (msg.what) {
                case MSG_UPDATE_IMAGE:
                    // Moving to the next position raises onPageSelected, which sends
                    // MSG_PAGE_CHANGED and schedules the next advance, keeping the cycle going
                    // every MSG_DELAY milliseconds.
                    currentItem++;
                    Log.e(TAG, "==MSG_UPDATE_IMAGE:" + currentItem);
                    activity.vp_add_preview.setCurrentItem(currentItem);

                    break;
                case MSG_KEEP_SILENT:

                    break;
                case MSG_BREAK_SILENT:
                    activity.handler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
                    break;
                case MSG_PAGE_CHANGED:
                    currentItem = msg.arg1;
                    activity.handler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Voice file and length are shared by stop, the dub picker and doNextStep; onResume resets
     * only the length.
     */
    File voiceFile;
    int voiceLength;

    @Override
    public void stop(Bundle bundle) {
        // The record button's bundle carries the file path under "record" and the duration as a
        // string under "duration", which is parsed to an int before moving on.
        String record = bundle.getString("record");
        Log.i(TAG, "==录音文件地址:" + record);
        voiceFile = new File(record);
        voiceLength = Integer.valueOf(bundle.getString("duration"));
        doNextStep();
    }
}
