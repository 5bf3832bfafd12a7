package cc.garsavan.chuanyin.receiver;

import android.app.Notification;
import android.view.View;
import android.view.ViewGroup;

import cc.garsavan.chuanyin.AppDriver;
import cc.garsavan.chuanyin.AppTest;
import cc.garsavan.chuanyin.activity.AlarmActivity;
import cc.garsavan.chuanyin.activity.ApplyForFriendActivity;
import cc.garsavan.chuanyin.activity.AppSettingActivity;
import cc.garsavan.chuanyin.activity.FriendNewActivity;
import cc.garsavan.chuanyin.activity.NewMainActivity;
import cc.garsavan.chuanyin.activity.PraiseOfMineActivity;
import cc.garsavan.chuanyin.activity.RecordDetailActivity;
import cc.garsavan.chuanyin.app.MyApplication;
import cc.garsavan.chuanyin.database.MySqLite;
import cc.garsavan.chuanyin.server.Store;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Push messages (functionNo 1 to 7) as the push service delivers them to the signed-in app, and the binding. */
public class PushTest extends AppTest {
    private Store.User me, bob;

    private void loginWithBob() {
        bob = server.seedUser("13800000002", "123456", "Bob");
        me = login("13800000001", "123456", "Alice");
    }

    /** Delivers the pushes the server made for me, as the push service would. */
    private void deliver() {
        for (String push : server.pushes(me)) app.push(push);
    }

    private String notice() {
        Notification n = app.notifications().get(app.notifications().size() - 1);
        return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    private void see(String text) {
        assertTrue("no " + text, app.waitFor(() -> app.find(text) != null, 5000));
    }

    private Store.Post post(Store.User by) {
        Store.Post p = new Store.Post();
        p.postId = 1000 + server.store.posts.size();
        p.user = by;
        p.picAddr = p.voiceAddr = by.headPicAddr;
        p.saveTime = "2024-05-01 10:00:00";
        server.store.posts.put(p.postId, p);
        return p;
    }

    /** The faces' table outlives the test (its helper is a static of the app's class). */
    @After
    public void dropFaces() {
        MySqLite.getInstance(app.app()).deleteAll();
    }

    @Test
    public void loginBindsPushAndSendsTheChannel() {
        loginWithBob();
        app.waitFor(() -> me.pushChannel != null, 5000);
        assertEquals(app.app().getSharedPreferences("baidu_push", 0).getString("channel_id", null), me.pushChannel);
    }

    @Test
    public void friendsReminderShowsAlarmUnlessNoticesAreOff() throws Exception {
        loginWithBob();
        server.befriend(me, bob);
        AppDriver.playMedia(300);
        for (boolean off : new boolean[] { true, false }) {
            app.click("iv_main_avatar");
            app.click("iv_homepage_right");
            waitOn(AppSettingActivity.class);
            app.click("cb_remind");
            app.back();
            app.back();
            assertOn(NewMainActivity.class);
            serverCall(bob, "noticeAction", "saveNotice", "userIdListData", "[" + me.userId + "]",
                    "noticeTime", "2024-05-01 10:00:00", "noticeWay", "2"); // due: the server pushes it at once
            deliver();
            assertEquals(off, app.current() instanceof NewMainActivity);
        }
        assertOn(AlarmActivity.class);
        assertEquals(1, ((ViewGroup) app.find("alarm_card")).getChildCount());
        assertNotNull(app.find("iv_alarm_voice_play"));
    }

    @Test
    public void friendRequestShowsRedDotAndIsListed() throws Exception {
        loginWithBob();
        serverCall(bob, "rosterAction", "applyFriend", "userId", "" + me.userId);
        deliver();
        assertEquals("您有新的好友申请!", notice());
        app.click("btn_main_friend");
        waitOn(FriendNewActivity.class);
        assertEquals(View.VISIBLE, app.find("iv_friend_red").getVisibility());
        app.openNotification();
        waitOn(ApplyForFriendActivity.class);
        see("Bob");
    }

    @Test
    public void newFaceShowsAsCardOnMainScreen() throws Exception {
        loginWithBob();
        serverCall(bob, "changeFaceAction", "saveChangeFace", "faceWay", "2");
        deliver();
        assertEquals("您有1条未读的唤脸!", notice());
        app.openNotification();
        assertOn(NewMainActivity.class);
        assertEquals(View.VISIBLE, app.find("tv_main_face_red").getVisibility());
        app.click("btn_main_plus");
        assertEquals(1, ((ViewGroup) app.find("cc_main_face")).getChildCount());
        assertNotNull(app.find("iv_play_voice"));
    }

    @Test
    public void aPlayedFaceIsReadAndNoLongerCounted() throws Exception {
        loginWithBob();
        serverCall(bob, "changeFaceAction", "saveChangeFace", "faceWay", "2");
        deliver();
        app.openNotification();
        app.click("btn_main_plus");
        app.click("iv_play_voice");
        assertNull("the face count is gone", app.find("tv_main_face_red"));
        assertNotNull("the played card stays to be replied to", app.find("btn_cardmain_reply"));
        serverCall(bob, "changeFaceAction", "saveChangeFace", "faceWay", "2");
        deliver();
        assertEquals("您有1条未读的唤脸!", notice());
    }

    @Test
    public void faceRepliesCountOnTheirOwnCounter() throws Exception {
        loginWithBob();
        Store.Face face = new Store.Face();
        face.senderFaceId = 2000;
        face.sender = me;
        face.offeredTo.add(bob.userId);
        server.store.faces.put(face.senderFaceId, face);
        for (int i = 0; i < 2; i++) {
            serverCall(bob, "changeFaceAction", "saveReceiveChangeFace", "senderId", "2000", "faceWay", "2");
        }
        deliver();
        assertEquals(2, MyApplication.getInstance().getUnReadReplyFace());
    }

    @Test
    public void praiseOpensPraiseListOrThePost() throws Exception {
        loginWithBob();
        serverCall(bob, "userInfoAction", "praiseForUser", "passiveUserId", "" + me.userId, "praiseType", "0");
        deliver();
        assertEquals("你被赞了!", notice());
        app.openNotification();
        waitOn(PraiseOfMineActivity.class);
        see("Bob");
        app.back();

        Store.Post first = post(bob), second = post(bob);
        for (Store.Post p : List.of(first, second)) {
            serverCall(bob, "userInfoAction", "praiseForUser", "passiveUserId", "" + me.userId, "praiseType", "1",
                    "postId", "" + p.postId);
        }
        deliver();
        assertEquals("你的动态被赞了!", notice());
        app.openNotification();
        waitOn(RecordDetailActivity.class);
        see("Bob");
        assertEquals(second.postId, app.current().getIntent().getIntExtra("postId", 0)); // the latest praised post
    }

    @Test
    public void officialPostIsNotifiedAndOpens() throws Exception {
        Store.User official = server.seedUser("13800000009", "123456", "Chuanyin");
        loginWithBob();
        String post = new JSONObject(serverCall(me, "postAction", "loadPostInfo", "postId", "" + post(official).postId))
                .getJSONObject("postInfo").toString();
        app.push("{\"functionNo\":7,\"officalPostInfo\":" + post + "}");
        assertEquals("官方有一条新动态，快去看看吧!", notice());
        app.openNotification();
        waitOn(RecordDetailActivity.class);
        see("Chuanyin");
    }
}
