/*
 * Reacts to system time and screen broadcasts to fire stored reminders. On each minute tick it
 * looks up a reminder for the current minute; if one matches and the user has not turned all
 * reminders off, it deletes the row, hands the reminder to the application singleton and opens
 * AlarmActivity. On unlock, if no reminder fires at that moment and the saved onLock flag is
 * false, it closes AlarmActivity, sets the flag to true and opens RecordActivity. The alarm path
 * clears that flag, so RecordActivity opens on the first unlock after each fired alarm, not on
 * every unlock.
 */
package cc.garsavan.chuanyin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cc.garsavan.chuanyin.activity.AlarmActivity;
import cc.garsavan.chuanyin.activity.RecordActivity;
import cc.garsavan.chuanyin.app.AppManager;
import cc.garsavan.chuanyin.app.MyApplication;
import cc.garsavan.chuanyin.database.MySqLite;
import cc.garsavan.chuanyin.entity.Remind;
import cc.garsavan.chuanyin.util.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "MyReceiver";
    /**
     * The formatter and database helper are created on first use and then reused for later
     * broadcasts this instance handles.
     */
    private SimpleDateFormat sdf = null;
    private MySqLite mySqlite = null;
    private Remind remind = null;
    /**
     * 判断是否在响铃
     */
    private boolean isLock(final Context context) {
        // Returns true only when a reminder actually fired during this call, which also starts
        // AlarmActivity as a side effect.
        boolean isLock = false;
        if (sdf == null) {
            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        }
        if (mySqlite == null) {
            mySqlite = new MySqLite(context);
        }
        // The pattern stops at minutes, so every moment within the same minute gives the same
        // lookup key.
        String nowTime = sdf.format(new Date());
        remind = mySqlite.getRemind(nowTime);
        if (remind != null){
            Log.i(TAG, "==remind:"+remind.getReminTime());
        }
        if (remind == null) {
          Log.i(TAG,"==remind为null,数据库里没有记录");
            isLock = false;
        } else {
            String reminTime = remind.getReminTime();
            Log.i("reveiver", nowTime + "======" + reminTime);
            // Fires only when the stored time text equals the current minute string exactly.
            if (nowTime.equals(reminTime)) {
                // 有通知，跳转界面
                if (!Utils.getUserSetting(context).isCloseAllRemind()) {

                    Utils.saveOnLock(false, context);
                    // Deleting the row keeps a later lookup in the same minute, such as the unlock
                    // check, from firing the same reminder again.
                    mySqlite.delete(remind.getId());
                    remind.setUserInfo(Utils.getUserInfo(context));
                    remind.setMe(true);
                    isLock = true;
                    Intent intent = new Intent(context, AlarmActivity.class);
                    MyApplication.getInstance().setRemindLists(remind);
                    // Needed because the activity is started from a receiver context rather than
                    // from an activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    Log.i("reveiver", "==跳转界面");
                }


            } else {
                // 没有通知
                isLock = false;

            }

        }
        return isLock;

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("MyReceiver","intent.getAction====>"+intent.getAction());

        if (intent != null) {
            String action = intent.getAction();
            Log.i("MyReceiver","action==="+action);
            if (action.equals(Intent.ACTION_TIME_TICK)) {
                // 只要过去了一分钟，就会走此广播
                Log.i("MyReceiver", "过去了一分钟");
                isLock(context);
            } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
                Log.i("MyReceiver", "屏幕亮了");
            } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                Log.i("MyReceiver", "屏幕暗了");
            } else if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                Log.i("MyReceiver", "屏幕锁住了");
            } else if (action.equals(Intent.ACTION_USER_PRESENT)) {
                // 用户解锁
                Log.i("receiver", "屏幕解锁查看");
                // isLock runs first for its side effect; when a reminder fires, the short-circuit
                // skips the flag check and RecordActivity is not opened.
                if ( !isLock(context) && !Utils.getOnLock(context) ) {
                    Log.i("receiver", "屏幕解锁==未===查看");
                    AppManager.getAppManager().finishActivity(AlarmActivity.class);
                    Utils.saveOnLock(true, context);

                    Intent intent1 = new Intent(context, RecordActivity.class);
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent1);

                }

            }
        }

    }
}
