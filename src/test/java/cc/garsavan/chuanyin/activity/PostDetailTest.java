package cc.garsavan.chuanyin.activity;

import android.view.View;
import android.widget.Gallery;
import android.widget.TextView;

import cc.garsavan.chuanyin.AppTest;
import cc.garsavan.chuanyin.server.Store;


import org.junit.Test;
import org.lasque.tusdk.impl.activity.TuFragmentActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A post's detail, its replies, commenting on it, and the unread replies. */
public class PostDetailTest extends AppTest {
    private static final String PW = "123456";
    private final List<ShadowMediaPlayer> held = new ArrayList<>();
    private volatile CountDownLatch fetched = new CountDownLatch(0);

    @Test
    public void detailShowsThePostAndItsMenusWork() {
        Store.User bob = server.seedUser("13800000002", PW, "Bob");
        Store.Post post = server.seedPost(bob, 3);
        server.seedReply(post, bob);
        slowVoice(post.voiceAddr, 60000);
        Store.User alice = login("13800000001", PW, "Alice");
        RecordDetailActivity detail = openDetail();
        assertEquals("Bob", text("tv_mainitem_username"));
        assertNull("no official mark", app.find("iv_main_authority"));
        assertNotNull(app.find("vp_add_preview"));
        assertNull(app.find("iv_main_item_pic"));
        assertEquals(1, ((Gallery) app.find("item_gallery")).getCount());
        assertTrue(app.waitFor(() -> detail.mPlayer != null && detail.mPlayer.isPlaying(), 5000));
        app.click("iv_main_item_voice");
        assertNull(detail.mPlayer);
        holdVoices();
        app.click("iv_main_item_voice");
        app.click("iv_main_item_voice"); // muted while the voice is still fetched
        assertNull(detail.mPlayer);
        letVoicesThrough();

        app.click("tv_main_more");
        app.click("btn_more_collection");
        app.click("btn_dialog_submit");
        assertTrue(app.waitFor(() -> alice.collects.contains(post), 5000));
        app.click("tv_main_more");
        app.click("btn_more_shield");
        app.click("btn_dialog_submit");
        assertTrue(app.waitFor(() -> alice.shields.contains(bob.userId), 5000));
        app.click("tv_main_share");
        app.click("btn_share_qq");
        assertTrue(app.takeToasts().contains("分享成功"));
        app.click("tv_main_more");
        app.click("btn_more_report");
        waitOn(ReportUserActivity.class);
        app.back();
        app.click("iv_mainitem_avatar");
        waitOn(UserinfoActivity.class);
        assertEquals("Bob", text("tv_homepage_name"));
    }

    @Test
    public void tappedReplyShowsPlaysStepsOnAndGetsPraised() {
        Store.User bob = server.seedUser("13800000002", PW, "Bob");
        Store.User carol = server.seedUser("13800000003", PW, "Carol", 2);
        Store.Post post = server.seedPost(bob, 1);
        for (Store.User u : new Store.User[] {carol, bob}) voice(server.seedReply(post, u).voiceAddr, 1500);
        slowVoice(server.seedReply(post, carol).voiceAddr, 1500);
        login("13800000001", PW, "Alice");
        openDetail();
        Gallery replies = (Gallery) app.find("item_gallery");
        replies.setSelection(1);
        replies.performItemClick(replies.getChildAt(1 - replies.getFirstVisiblePosition()), 1, 0);
        waitOn(ReplyDetailActivity.class);
        assertEquals("2/", text("tv_detail_current"));
        ReplyDetailActivity reply = app.current();
        assertTrue(app.waitFor(() -> reply.mPlayer != null && reply.mPlayer.isPlaying(), 5000));

        app.click("iv_mute_bg");
        assertNull(app.find("iv_detail_voice"));
        app.settle(1800);
        assertEquals("2/", text("tv_detail_current"));
        app.click("btn_detail_praise");
        assertTrue(app.waitFor(() -> bob.praiseNum == 1, 5000));
        assertEquals(0, carol.praiseNum);
        holdVoices();
        app.click("iv_mute_bg");
        assertTrue(app.waitFor(() -> "3/".equals(text("tv_detail_current")), 5000));
        app.click("iv_mute_bg"); // muted while the third voice is still fetched
        assertNull(reply.mPlayer);
        letVoicesThrough();
    }

    @Test
    public void recordedCommentIsSavedAndShowsInTheReplies() {
        Store.User bob = server.seedUser("13800000002", PW, "Bob");
        Store.Post post = server.seedPost(bob, 1);
        Store.User alice = login("13800000001", PW, "Alice");
        openDetail();
        toAddAudio();
        app.hold("btn_add_record", 1500);
        waitOn(AddFilterAndChatletActivity.class);
        app.click("tab_filter");
        app.click("黑白");
        app.click("btn_right");
        waitOn(RecordDetailActivity.class);
        assertTrue(app.takeToasts().contains("评论成功"));
        assertEquals(1, post.replies.size());
        Store.Reply reply = post.replies.get(0);
        assertEquals(alice, reply.user);
        assertNotNull(reply.picPath);
        assertNotNull(reply.voiceAddr);
        assertEquals(1, server.pushes(bob).size());

        app.back();
        app.click("imageView1");
        waitOn(RecordDetailActivity.class);
        assertTrue(app.waitFor(() -> app.find("item_gallery") != null, 5000));
        assertEquals(1, ((Gallery) app.find("item_gallery")).getCount());
    }

    @Test
    public void commentWithAChosenDubUploadsTheDub() {
        Store.User bob = server.seedUser("13800000002", PW, "Bob");
        Store.Post post = server.seedPost(bob, 1);
        login("13800000001", PW, "Alice");
        openDetail();
        toAddAudio();
        app.click("btn_add_dub");
        app.click("btn_dubitem_choose");
        waitOn(AddFilterAndChatletActivity.class);
        app.click("btn_right");
        waitOn(RecordDetailActivity.class);
        assertEquals(1, post.replies.size());
        assertNotNull(post.replies.get(0).voiceAddr);
        assertTrue(post.replies.get(0).voiceDuration > 0);
    }

    @Test
    public void unreadReplyNotificationListsRepliesThatPlayAndOpenThePost() throws Exception {
        Store.User carol = server.seedUser("13800000003", PW, "Carol", 2);
        Store.User bob = login("13800000002", PW, "Bob");
        Store.Post post = server.seedPost(bob, 1);
        Store.Reply reply = server.seedReply(post, carol);
        voice(reply.voiceAddr, 3000);
        pushAndTapNotification("{\"functionNo\":1}");
        waitOn(UnReadReplyActivity.class);
        assertTrue(app.waitFor(() -> "Carol".equals(text("tv_unread_name")), 5000));

        app.click("btn_unread_play");
        assertNotNull(app.find("iv_main_item_progress"));
        assertTrue(app.waitFor(() -> app.find("iv_main_item_progress") == null, 5000));
        app.click("tv_unread_name");
        waitOn(RecordDetailActivity.class);
        assertTrue(app.waitFor(() -> reply.read, 5000));
        assertEquals("Bob", text("tv_mainitem_username"));
    }

    /** The push arrives as Baidu push delivers it; the user taps the notification it shows. */
    private void pushAndTapNotification(String message) throws Exception {
        app.push(message);
        assertTrue(app.waitFor(() -> !app.notifications().isEmpty(), 5000));
        app.openNotification();
    }

    /** From the main screen: the post's author → his profile → the post. */
    private RecordDetailActivity openDetail() {
        app.click("iv_mainitem_avatar");
        waitOn(UserinfoActivity.class);
        assertTrue(app.waitFor(() -> app.find("imageView1") != null, 5000));
        app.click("imageView1");
        waitOn(RecordDetailActivity.class);
        RecordDetailActivity detail = app.current();
        app.waitFor(() -> app.window() == detail.getWindow().getDecorView(), 5000); // the loading dialog is gone
        return detail;
    }

    /** The post's picture → the comment camera → a shot → the voice screen. */
    private void toAddAudio() {
        app.click("iv_main_item_pic");
        waitOn(TuFragmentActivity.class);
        app.click("captureButton");
        waitOn(AddAudioActivity.class);
    }

    private void voice(String addr, int ms) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.baseUrl() + addr), new ShadowMediaPlayer.MediaInfo(ms, 0));
    }

    /** The voice at addr waits for the latch `fetched` before it is fetched. */
    private void slowVoice(String addr, int ms) {
        DataSource slow = DataSource.toDataSource(server.baseUrl() + addr);
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            try {
                if (source.equals(slow)) fetched.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            return new ShadowMediaPlayer.MediaInfo(ms, 0);
        });
    }

    /** From here the slow voice waits, and new players fail the test on a call that a device refuses. */
    private void holdVoices() {
        fetched = new CountDownLatch(1);
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
            held.add(shadow);
        });
    }

    /** The held voices go on; a released player then throws as a device's does, to the app's own catch. */
    private void letVoicesThrough() {
        for (ShadowMediaPlayer shadow : held) shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        fetched.countDown();
    }

    private String text(String id) {
        View v = app.find(id);
        return v == null ? null : ((TextView) v).getText().toString();
    }
}
