package cc.garsavan.chuanyin.activity;

import android.content.Intent;
import android.widget.TextView;

import cc.garsavan.chuanyin.AppTest;
import cc.garsavan.chuanyin.dialog.TimeAndSharedDialog;
import cc.garsavan.chuanyin.port.OnSelectorShared;
import cc.garsavan.chuanyin.server.Store;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The older screens that remind friends (RemindFriendsActivity, TimingActivity) hand over to SelectUserToSendActivity. */
public class RemindFriendsActivityTest extends AppTest {
    private Store.User bob;

    private void open(Class<? extends android.app.Activity> screen) {
        bob = server.seedUser("13800000002", "123456", "Bob");
        server.befriend(login("13800000001", "123456", "Alice"), bob);
        app.start(screen, new Intent(app.app(), screen));
    }

    private void refused(String button, String toast) {
        app.click(button);
        assertTrue(toast, app.takeToasts().contains(toast));
    }

    private Store.Notice sendToBob() {
        waitOn(SelectUserToSendActivity.class);
        app.click("btn_selector");
        app.click("btn_right");
        waitOn(NewMainActivity.class);
        Store.Notice n = server.store.notices.values().iterator().next();
        assertEquals(List.of(bob), n.receivers);
        return n;
    }

    private static String tomorrow() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, 1);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    @Test
    public void voiceTextAndTimeGoToTheFriend() {
        open(RemindFriendsActivity.class);
        refused("btn_right", "请录入语音!");
        app.hold("remind_friends_recordbutton", 1500);
        app.click("remind_friends_voice_play_beats_right");
        refused("btn_right", "请输入文字!");
        app.click("remind_friends_edit");
        app.type("remind_myself_edittext", "生日快乐");
        app.click("dialog_edittext_ok");
        app.click("remind_friends_cycle");
        app.click("button_cycle_two");
        assertEquals("每天", ((TextView) app.find("remind_friends_cycle")).getText().toString());
        refused("btn_right", "时间不能为空");
        app.click("remind_friends_time");
        app.pick("datePicker_dialog", tomorrow());
        app.click("button_dialog_sure");
        app.click("btn_right");
        Store.Notice n = sendToBob();
        assertEquals("生日快乐", n.content);
        assertTrue(n.noticeTime, n.noticeTime.startsWith(tomorrow()));
        assertNotEquals("the changed voice", "", n.voiceAddr);
        assertEquals(1, n.voiceDuration);
    }

    @Test
    public void timedTextGoesToTheFriend() {
        open(TimingActivity.class);
        refused("activity_timing_send_ok", "录音或文字请至少选择一种!");
        app.click("activity_timing_input_text");
        assertOn(SendTrendsForTextActivity.class);
        app.type("ed_message", "明天见");
        app.click("btn_submint");
        assertOn(TimingActivity.class);
        app.click("activity_timing_time_tv");
        app.click("二次");
        assertEquals("二次", ((TextView) app.find("activity_timing_time_tv")).getText().toString());
        List<String> shared = new ArrayList<>();
        new TimeAndSharedDialog(app.current()).showDialogForShared(new OnSelectorShared() {
            public void onSharedWeixin() { shared.add("weixin"); }
            public void onSharedCircle() { shared.add("circle"); }
            public void onSharedQQ() { shared.add("qq"); }
            public void onSharedSina() { shared.add("sina"); }
        });
        app.click("btn_share_circle");
        assertEquals(List.of("circle"), shared);
        app.click("activity_timing_send_ok");
        Store.Notice n = sendToBob();
        assertEquals("明天见", n.content);
        assertEquals(tomorrow() + " 08:00:00", n.noticeTime);
        assertEquals("no voice", "", n.voiceAddr);
    }
}
