package cc.garsavan.chuanyin.activity;

import android.app.Fragment;
import android.app.NotificationManager;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cc.garsavan.chuanyin.AppTest;
import cc.garsavan.chuanyin.R;
import cc.garsavan.chuanyin.entity.NearbyContent;
import cc.garsavan.chuanyin.entity.UserInfo;
import cc.garsavan.chuanyin.server.Store;
import cc.garsavan.chuanyin.view.CustomGallery;

import org.junit.Test;
import org.lasque.tusdk.impl.activity.TuFragmentActivity;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen: the feed, playing, a post's more and share, its buttons, a chat notification. */
public class MainScreenTest extends AppTest {
    private static final byte[] VOICE = "#!AMR\n voice".getBytes(StandardCharsets.ISO_8859_1);

    @Test
    public void feedShowsNearbyPostsRefreshesAndLoadsMore() throws IOException {
        Store.User bob = server.seedUser("13800000002", "123456", "Bob");
        Store.User carol = server.seedUser("13800000003", "123456", "Carol");
        for (int i = 0; i < 20; i++) send(bob, "savePost", "", 1, 3);
        int tripleId = postId(send(bob, "savePost", "", 3, 4));
        send(carol, "savePostReply", "postId=" + tripleId, 1, 2);
        login("13800000001", "123456", "Alice");
        ListView list = (ListView) app.find("listview_new_main");
        app.waitFor(() -> list.getCount() == 22, 5000);
        NearbyContent top = (NearbyContent) list.getItemAtPosition(1);
        assertEquals(tripleId, top.getPostId());
        assertEquals("Bob", ((TextView) app.find("tv_mainitem_username")).getText().toString());
        assertTrue(app.find("view_triple_shot") != null && app.find("item_gallery") != null);
        ImageView page = (ImageView) ((ViewGroup) app.find("vp_add_preview")).getChildAt(0);
        app.waitFor(() -> new File(top.getVoiceAddr()).isFile() && page.getDrawable().getIntrinsicWidth() == 96, 5000);
        assertTrue("voice served back", new File(top.getVoiceAddr()).isFile());
        assertEquals("picture served back (96 px)", 96, page.getDrawable().getIntrinsicWidth());
        list.setSelection(list.getCount() - 2);
        app.settle(100);
        app.swipe("listview_new_main", "up");
        app.waitFor(() -> list.getCount() == 23, 5000);
        list.setSelection(list.getCount() - 2);
        app.settle(100);
        app.swipe("listview_new_main", "up");
        app.waitFor(() -> app.find("footer_hint_text") == null, 5000);
        assertEquals(23, list.getCount());
        int newest = postId(send(bob, "savePost", "", 1, 5));
        list.setSelection(0);
        app.settle(100);
        app.swipe("listview_new_main", "down");
        app.waitFor(() -> list.getCount() == 22, 5000);
        assertEquals(newest, ((NearbyContent) list.getItemAtPosition(1)).getPostId());
    }

    @Test
    public void firstPostPlaysItsVoiceStepsItsRepliesAndMutes() throws IOException {
        Store.User bob = server.seedUser("13800000002", "123456", "Bob");
        Store.User carol = server.seedUser("13800000003", "123456", "Carol");
        int postId = postId(send(bob, "savePost", "", 1, 4));
        send(carol, "savePostReply", "postId=" + postId, 1, 2);
        send(carol, "savePostReply", "postId=" + postId, 1, 2);
        login("13800000001", "123456", "Alice");
        NewMainActivity main = app.current();
        app.waitFor(() -> main.mPlayer != null && main.mPlayer.isPlaying(), 5000);
        assertTrue("plays", main.mPlayer != null && main.mPlayer.isPlaying());
        assertNotNull("wave", app.find("iv_main_item_big_progress"));
        app.click("iv_main_item_voice");
        assertNull("muted", main.mPlayer);
        assertNull(app.find("iv_main_item_big_progress"));
        app.click("iv_main_item_voice");
        assertNotNull(app.find("iv_main_item_big_progress"));
        CustomGallery replies = (CustomGallery) app.find("item_gallery");
        app.waitFor(() -> replies.getSelectedItemPosition() == 1, 5000);
        assertEquals("replies step on", 1, replies.getSelectedItemPosition());
    }

    @Test
    public void moreReportsCollectsAndShieldsSharesGoToTheStandIns() throws IOException {
        Store.User bob = server.seedUser("13800000002", "123456", "Bob");
        int postId = postId(send(bob, "savePost", "", 1, 4));
        Store.User alice = login("13800000001", "123456", "Alice");
        app.click("tv_main_more");
        app.click("btn_more_report");
        assertOn(ReportUserActivity.class);
        assertEquals(postId, app.current().getIntent().getIntExtra("postId", -1));
        assertEquals(bob.userId, ((UserInfo) app.current().getIntent().getSerializableExtra("userinfo")).getUserId());
        backToMain();
        app.click("tv_main_more");
        app.click("btn_more_collection");
        app.click("btn_dialog_submit");
        assertTrue(send(alice, "queryCollectList", "", 0, 0).contains("\"postId\":" + postId + ","));
        for (String share : new String[] { "btn_share_sina", "btn_share_qq", "btn_share_circle", "btn_share_wx" }) {
            app.takeToasts();
            app.click("tv_main_share");
            app.click(share);
            String done = app.app().getString(R.string.share_success);
            assertTrue(share, app.waitFor(() -> app.takeToasts().contains(done), 3000));
            waitOn(NewMainActivity.class);
        }
        app.click("tv_main_more");
        app.click("btn_more_shield");
        app.click("btn_dialog_submit");
        ListView list = (ListView) app.find("listview_new_main");
        app.swipe("listview_new_main", "down");
        app.waitFor(() -> list.getCount() == 2, 5000);
        assertEquals("no posts of the shielded author", 2, list.getCount());
    }

    @Test
    public void buttonsStartTheirScreens() throws Exception {
        Store.User alice = login("13800000001", "123456", "Alice");
        app.click("btn_main_record");
        assertOn(RecordActivity.class);
        backToMain();
        app.click("btn_main_friend");
        assertOn(FriendNewActivity.class);
        backToMain();
        app.click("iv_main_avatar");
        assertOn(UserinfoActivity.class);
        assertEquals(alice.userId, ((UserInfo) app.current().getIntent().getSerializableExtra("userinfo")).getUserId());
        backToMain();
        assertEquals("action_publish_picture", camera("iv_main_camera"));
        app.click("btn_main_plus");
        assertEquals("action_send_remind_picture", camera("btn_plus_remind_friend"));
        app.click("btn_main_plus");
        assertEquals("action_swapface_picture", camera("btn_plus_swap_face"));
        app.click("btn_main_plus");
        app.click("btn_plus_cancel");
        assertNull(app.find("layout_main_include_more"));
    }

    /** Clicks the button, then returns the action of the camera it opened, and goes back. */
    private String camera(String button) throws ReflectiveOperationException {
        app.click(button);
        assertOn(TuFragmentActivity.class);
        Fragment camera = app.current().getFragmentManager().findFragmentById(android.R.id.content);
        Field action = camera.getClass().getDeclaredField("action");
        action.setAccessible(true);
        backToMain();
        return (String) action.get(camera);
    }

    @Test
    public void chatNotificationBringsTheMainScreenUp() throws Exception {
        Store.User bob = server.seedUser("13800000002", "123456", "Bob");
        Store.User alice = login("13800000001", "123456", "Alice");
        app.click("btn_main_record");
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/easemob/send").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("{\"id\":\"m1\",\"from\":\"" + bob.hxAccount + "\",\"to\":\"" + alice.hxAccount + "\",\"type\":\"TXT\","
                    + "\"time\":1,\"direct\":\"SEND\",\"status\":\"SUCCESS\",\"attrs\":{\"realName\":\"Bob\",\"headImg\":\"null\"},\"text\":\"hi\"}")
                    .getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.app().getSystemService(Context.NOTIFICATION_SERVICE));
        assertTrue(app.waitFor(() -> notifications.getNotification(341) != null, 5000));
        notifications.getNotification(341).contentIntent.send();
        app.waitFor(() -> app.current() instanceof FriendNewActivity, 5000);
        assertOn(FriendNewActivity.class);
        assertEquals("record screen closed, the main screen under the friends", 2, app.stack.size());
        assertTrue(app.stack.get(0).get() instanceof NewMainActivity);
    }

    /** Back to the main screen (a first back may only close a loading dialog). */
    private void backToMain() {
        for (int i = 0; i < 3 && !(app.current() instanceof NewMainActivity); i++) app.back();
        assertOn(NewMainActivity.class);
    }

    private static int postId(String answer) {
        return Integer.parseInt(answer.replaceAll(".*\"postId\":(\\d+).*", "$1"));
    }

    /** A request of another account's app to postAction (multipart): form fields ("a=1&b=2"), pictures and a voice. Returns the answer. */
    private String send(Store.User who, String reqCode, String fields, int pictures, int seconds) throws IOException {
        byte[] jpeg;
        try (InputStream in = new URL(server.baseUrl() + who.headPicAddr).openStream()) {
            jpeg = in.readAllBytes();
        }
        String b = "cyboundary";
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (String field : (fields + "&voiceDuration=" + seconds).split("&")) {
            if (field.isEmpty()) continue;
            String[] kv = field.split("=", 2);
            body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"" + kv[0] + "\"\r\n\r\n" + kv[1] + "\r\n")
                    .getBytes(StandardCharsets.UTF_8));
        }
        for (int i = 0; i <= pictures; i++) {
            boolean voice = i == pictures;
            body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"file" + (i + 1) + "\"; filename=\"f" + i
                    + "\"\r\nContent-Type: " + (voice ? "audio/amr" : "image/jpeg") + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            body.write(voice ? VOICE : jpeg);
            body.write("\r\n".getBytes(StandardCharsets.UTF_8));
        }
        body.write(("--" + b + "--\r\n").getBytes(StandardCharsets.UTF_8));
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/cyServer/postAction.do?reqCode=" + reqCode).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("uuid", server.signIn(who));
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toByteArray());
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
