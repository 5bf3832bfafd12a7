package cc.garsavan.chuanyin.activity;

import android.content.Intent;

import cc.garsavan.chuanyin.AppTest;
import cc.garsavan.chuanyin.database.MySqLite;
import cc.garsavan.chuanyin.entity.Remind;
import cc.garsavan.chuanyin.server.Store;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Reminders to oneself: saved on the server and in the local table, they ring at their minute. */
public class RemindMyselfTest extends AppTest {
    private static final SimpleDateFormat MINUTE = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    private void submitRefused(String button, String toast) {
        app.click(button);
        assertTrue(toast, app.takeToasts().contains(toast));
    }

    @Test
    public void remindMyselfNeedsTimeTextAndVoice() {
        Store.User me = login("13800000001", "123456", "Bob");
        app.start(RemindMyselfActivity.class, new Intent(app.app(), RemindMyselfActivity.class));
        submitRefused("btn_right", "请选择时间");
        Calendar later = Calendar.getInstance();
        later.add(Calendar.MINUTE, 5);
        String time = MINUTE.format(later.getTime());
        app.click("button_remind_myself_time");
        app.pick("datePicker_dialog", time.substring(0, 10));
        app.pick("timePicker_dialog", time.substring(11));
        app.click("button_dialog_sure");
        assertEquals(time.substring(5), ((android.widget.TextView) app.find("button_remind_myself_time")).getText().toString());
        submitRefused("btn_right", "内容不能为空");
        app.click("button_editText");
        app.type("editText_remind_myself", "吃药");
        app.click("button_remind_edittext_sure");
        submitRefused("btn_right", "请先录音");
        app.hold("recordButton_remind_myself", 1500);
        app.click("btn_right");
        waitOn(NewMainActivity.class);
        Store.Notice n = server.store.notices.values().iterator().next();
        assertEquals(List.of(me), n.receivers);
        assertEquals("吃药", n.content);
        assertEquals(time + ":00", n.noticeTime);
        assertNotEquals("", n.voiceAddr);
        Remind local = new MySqLite(app.app()).getRemind(time);
        assertEquals("吃药", local.getContent());
    }

    @Test
    public void memoRingsAtItsMinuteOnce() {
        login("13800000001", "123456", "Bob");
        app.waitFor(() -> Calendar.getInstance().get(Calendar.SECOND) < 45, 16000); // the whole test within this minute
        app.start(CreateMeRemindActivity.class, new Intent(app.app(), CreateMeRemindActivity.class));
        String now = MINUTE.format(new Date());
        app.pick("createmeremind_datePicker", now.substring(0, 10));
        app.pick("createmeremind_timePicker", now.substring(11));
        app.type("createmeremind_ed_remindText", "开会");
        app.hold("createmeremind_record", 1500);
        app.click("btn_createmeremind_submint");
        waitOn(NewMainActivity.class);
        assertEquals("开会", server.store.notices.values().iterator().next().content);

        app.app().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        waitOn(AlarmActivity.class);
        assertEquals("刚刚", ((android.widget.TextView) app.find("tv_alarm_time")).getText().toString());
        assertTrue("its voice plays", app.waitFor(() -> app.find("iv_main_item_progress") != null, 5000));
        assertNull("taken from the local table", new MySqLite(app.app()).getRemind(now));
        app.click("btn_alarm_close");
        app.app().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        app.settle(500);
        assertOn(NewMainActivity.class);
    }
}
