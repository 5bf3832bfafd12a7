package cc.garsavan.chuanyin.activity;

import android.view.ViewGroup;

import cc.garsavan.chuanyin.AppTest;
import cc.garsavan.chuanyin.app.MyApplication;
import cc.garsavan.chuanyin.server.CyServer;
import cc.garsavan.chuanyin.server.Store;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.junit.Test;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A friend's reminder, pushed when due, rings as a card of AlarmActivity. */
public class AlarmActivityTest extends AppTest {
    /** Sends, as from's phone does, a reminder due at time to a user: way "1" a video, "2" a voice, with a picture. */
    public static void sendReminder(CyServer server, Store.User from, String way, String time, Store.User to) throws IOException {
        RequestParams p = new RequestParams();
        p.put("userIdListData", "[" + to.userId + "]");
        p.put("noticeTime", time);
        p.put("noticeWay", way);
        p.put("picFile", file(".jpg"), "image/jpeg");
        if (way.equals("1")) {
            p.put("videoFile", file(".mp4"), "video/mp4");
            p.put("videoDuration", 3);
        } else {
            p.put("file", file(".amr"), "audio/amr");
            p.put("voiceDuration", 3);
        }
        assertTrue(post(server, from, "noticeAction.do?reqCode=saveNotice", p).contains("\"result\":1"));
    }

    /** The server's answer to a request of user's session. */
    public static String post(CyServer server, Store.User user, String action, RequestParams p) {
        p.put("uuid", server.signIn(user));
        String[] answer = new String[1];
        new SyncHttpClient().post(server.baseUrl() + "/cyServer/" + action, p, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int status, Header[] headers, String body) {
                answer[0] = body;
            }

            @Override
            public void onFailure(int status, Header[] headers, String body, Throwable e) {
                throw new AssertionError(body, e);
            }
        });
        return answer[0];
    }

    private static File file(String suffix) throws IOException {
        File f = File.createTempFile("remind", suffix);
        f.deleteOnExit();
        return Files.write(f.toPath(), new byte[] { 1, 2, 3 }).toFile();
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:00").format(new Date());
    }

    /** The push service hands the device the messages due for the user. */
    private void deliverPushes(Store.User to) {
        java.util.List<String> due = server.pushes(to);
        assertTrue(due.size() > 0);
        for (String message : due) {
            app.push(message);
        }
    }

    @Test
    public void friendsRemindersRingAsCardsThatPlay() throws IOException {
        Store.User alice = server.seedUser("13800000002", "123456", "Alice");
        Store.User me = login("13800000001", "123456", "Bob");
        sendReminder(server, alice, "1", now(), me);
        sendReminder(server, alice, "2", now(), me);
        deliverPushes(me);
        waitOn(AlarmActivity.class);
        ViewGroup cards = (ViewGroup) app.find("alarm_card");
        assertEquals(2, cards.getChildCount());
        assertTrue("the top card plays its video", app.waitFor(() -> app.find("vv_alarm_video") != null, 5000));
        app.swipe("alarm_card", "left");
        assertEquals(1, cards.getChildCount());
        assertNotNull(app.find("iv_alarm_voice_play"));
        assertNull(app.find("iv_alarm_video_play"));
        app.click("btn_alarm_close");
        waitOn(NewMainActivity.class);
        assertTrue(MyApplication.getInstance().getRemindLists().isEmpty());
    }

    @Test
    public void closingWhileTheToneRingsEndsIt() throws IOException {
        Store.User alice = server.seedUser("13800000002", "123456", "Alice");
        Store.User me = login("13800000001", "123456", "Bob");
        sendReminder(server, alice, "2", now(), me);
        deliverPushes(me);
        waitOn(AlarmActivity.class);
        app.click("btn_alarm_close");
        app.settle(4000); // past the tone's end
        assertOn(NewMainActivity.class);
    }
}
