package cc.garsavan.chuanyin.activity;

import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import cc.garsavan.chuanyin.AppTest;
import cc.garsavan.chuanyin.R;
import cc.garsavan.chuanyin.dialog.FacePlayDialog;
import cc.garsavan.chuanyin.server.Store;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The face replies tab of my records, and my faces on my profile. */
public class FaceRecordsTest extends AppTest {

    /** A stored file address the media player can play for ms milliseconds (as the server makes it absolute). */
    private String playable(String name, int ms) {
        String addr = "/cyServer/files/" + name;
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.baseUrl() + addr), new ShadowMediaPlayer.MediaInfo(ms, 0));
        return addr;
    }

    private Store.Face face(int id, Store.User sender, String way) {
        Store.Face f = new Store.Face();
        f.senderFaceId = id;
        f.sender = sender;
        f.faceWay = way;
        f.picAddr = sender.headPicAddr;
        server.store.faces.put(id, f);
        return f;
    }

    private Store.FaceReply reply(Store.Face face, int id, Store.User replier, String way, String burn) {
        Store.FaceReply r = new Store.FaceReply();
        r.receiverFaceId = id;
        r.face = face;
        r.replier = replier;
        r.faceWay = way;
        r.picAddr = replier.headPicAddr;
        r.isOpenDestroy = burn;
        if (way.equals("1")) r.videoAddr = playable(id + ".mp4", 5000);
        else r.voiceAddr = playable(id + ".amr", 5000);
        face.replies.add(r);
        server.store.faceReplies.put(id, r);
        return r;
    }

    @Test
    public void faceRepliesPlayMarkReadAndDelete() {
        Store.User alice = server.seedUser("13800000001", "123456", "Alice", 1);
        Store.Face face = face(600, alice, "2");
        Store.FaceReply voice = reply(face, 601, server.seedUser("13800000002", "123456", "Bob", 2), "2", "0");
        Store.FaceReply video = reply(face, 602, server.seedUser("13800000003", "123456", "Carol", 2), "1", "1");
        login("13800000001", "123456", "Alice");
        app.click("btn_main_record");
        assertOn(RecordActivity.class);
        assertTrue(app.find("Bob") != null && app.find("Carol") != null);

        app.click("iv_voice_play");
        assertNotNull(app.find("iv_main_item_progress")); // the voice's wave
        app.click("iv_video_play");
        assertTrue(app.waitFor(() -> "1".equals(voice.isRead) && "1".equals(video.isRead), 5000));
        assertEquals("1", video.isDestroy);
        assertEquals("0", voice.isDestroy);

        app.swipe("listview_fragment_record", "left");
        assertTrue(app.waitFor(() -> app.takeToasts().contains("删除成功!"), 5000));
        assertEquals(1, rows());

        app.click("btn_delete");
        app.click("btn_delete_all");
        assertTrue(app.waitFor(() -> app.takeToasts().contains("删除成功!"), 5000));
        assertEquals(0, rows());
        // the server lists them no more
        app.back();
        app.click("btn_main_record");
        assertTrue(app.waitFor(() -> app.find("iv_no_face") != null, 5000));
    }

    private int rows() {
        return ((HeaderViewListAdapter) ((ListView) app.current().findViewById(R.id.listview_fragment_record)).getAdapter())
                .getWrappedAdapter().getCount();
    }

    /** A tap on one of my faces plays it in FacePlayDialog, which closes at the end (deleting is ProfileTest's). */
    @Test
    public void myFacesPlayVideoAndVoice() {
        Store.User alice = server.seedUser("13800000001", "123456", "Alice", 1);
        face(700, alice, "2").voiceAddr = playable("700.amr", 1000);
        face(701, alice, "1").videoAddr = playable("701.mp4", 3000);
        login("13800000001", "123456", "Alice");
        app.click("iv_main_avatar");
        waitOn(UserinfoActivity.class);
        app.click("tv_homepage_face");

        app.click("imageView1"); // the newest: the video
        assertTrue(ShadowDialog.getLatestDialog() instanceof FacePlayDialog);
        app.click("iv_play_video");
        assertNotNull(app.find("vv_dialog_video")); // the video over the picture, its play button hidden while it plays
        assertNull(app.find("iv_dialog_pic"));
        assertNull(app.find("iv_play_video"));
        app.click("vv_dialog_video"); // a tap pauses it: the play button comes back
        assertNotNull(app.find("iv_play_video"));
        app.click("iv_play_video");
        assertTrue(app.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 5000));

        app.click("imageView2");
        app.click("iv_play_voice");
        assertNotNull(app.find("iv_play_anim"));
        assertTrue(app.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 5000));
    }
}
