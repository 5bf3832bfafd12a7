package cc.garsavan.chuanyin.activity;

import cc.garsavan.chuanyin.AppTest;
import cc.garsavan.chuanyin.server.Store;

import org.junit.Test;

import java.io.IOException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Reminding a friend from the main screen's plus: camera, picture and voice or video, time, friends, saveNotice. */
public class RemindFriendTest extends AppTest {
    private Store.User bob;

    private void toCamera() {
        bob = server.seedUser("13800000002", "123456", "Bob");
        server.befriend(login("13800000001", "123456", "Alice"), bob);
        app.click("btn_main_plus");
        app.click("btn_plus_remind_friend");
    }

    /** Chooses no friend (refused), then Bob, and sends. */
    private Store.Notice chooseBobAndSend() {
        assertOn(SelectUserToSendActivity.class);
        app.click("btn_right");
        assertTrue(app.takeToasts().contains("请选择好友!"));
        app.click("btn_selector");
        app.click("btn_right");
        waitOn(NewMainActivity.class);
        assertTrue(app.takeToasts().contains("发送成功"));
        assertEquals(1, server.store.notices.size());
        Store.Notice n = server.store.notices.values().iterator().next();
        assertEquals(List.of(bob), n.receivers);
        return n;
    }

    @Test
    public void photoAndVoiceForTomorrow() {
        toCamera();
        app.click("captureButton");
        waitOn(AddAudioActivity.class);
        app.hold("btn_add_record", 1500);
        assertTrue(app.takeToasts().contains("请选择时间"));
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        app.pick("dp_dialog", new SimpleDateFormat("yyyy-MM-dd").format(tomorrow.getTime()));
        app.click("btn_time_sure");
        Store.Notice n = chooseBobAndSend();
        assertEquals("2", n.noticeWay);
        assertTrue(n.noticeTime, n.noticeTime.startsWith(new SimpleDateFormat("yyyy-MM-dd").format(tomorrow.getTime())));
        assertNotEquals("", n.picAddr);
        assertNotEquals("", n.voiceAddr);
        assertTrue(n.voiceDuration >= 1);
        assertTrue("not due yet", server.pushes(bob).isEmpty());
    }

    @Test
    public void videoForNowIsPushedToTheFriend() throws IOException {
        toCamera();
        app.click("tv_triple_shot");
        waitOn(cc.garsavan.chuanyin.camera.ui.record.VideoRecorderActivity.class);
        app.click("record_controller");
        app.click("record_controller");
        waitOn(cc.garsavan.chuanyin.camera.ui.record.VideoPlayerActivity.class);
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        app.pick("tp_remind", now.substring(11));
        app.click("btn_remind_submit");
        Store.Notice n = chooseBobAndSend();
        assertEquals("1", n.noticeWay);
        assertEquals(now + ":00", n.noticeTime);
        assertNotEquals("the video's thumbnail", "", n.picAddr);
        assertTrue(new URL(server.baseUrl() + n.videoAddr).openStream().readAllBytes().length > 0);
        List<String> pushes = server.pushes(bob);
        assertEquals(1, pushes.size());
        assertTrue(pushes.get(0).contains("\"functionNo\":2"));
        assertTrue("the friend's reminder has the video", pushes.get(0).contains(n.videoAddr));
    }
}
