package cc.garsavan.chuanyin.activity;

import cc.garsavan.chuanyin.AppTest;
import cc.garsavan.chuanyin.server.Store;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** Publishing from the main screen's camera: shots, crop, a recording or a dub, filters, then the feed. */
public class PublishPostTest extends AppTest {
    private Store.Post published() {
        waitOn(NewMainActivity.class);
        assertEquals(1, server.store.posts.size());
        return server.store.posts.values().iterator().next();
    }

    @Test
    public void shotWithRecordingShowsInFeedAndProfileAndShortRecordingIsRefused() {
        login("13800000001", "123456", "Alice");
        app.click("iv_main_camera");
        app.click("captureButton");
        waitOn(AddAudioActivity.class);
        app.takeToasts();
        app.hold("btn_add_record", 300);
        assertEquals(Arrays.asList("时间太短   录音失败"), app.takeToasts());
        assertOn(AddAudioActivity.class);
        app.hold("btn_add_record", 2500);
        waitOn(AddFilterAndChatletActivity.class);
        app.click("btn_right");

        Store.Post post = published();
        assertNotNull(post.picAddr);
        assertNotNull(post.voiceAddr);
        assertNull(post.picAddr2);
        assertEquals(1, post.visibility);
        app.waitFor(() -> app.find("tv_mainitem_username") != null, 5000);
        assertEquals("robolectric", String.valueOf(((android.widget.TextView) app.find("tv_mainitem_phone")).getText()));
        app.click("iv_main_avatar");
        waitOn(UserinfoActivity.class);
        app.waitFor(() -> app.find("脸谱(1)") != null, 5000);
        assertNotNull(app.find("脸谱(1)"));
    }

    @Test
    public void dubChosenFromTheTabsIsPublishedWithThreeShots() throws IOException {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        login("13800000001", "123456", "Alice");
        app.click("iv_main_camera");
        app.click("tv_triple_shot");
        for (int i = 0; i < 3; i++) app.click("captureButton");
        waitOn(AddAudioActivity.class);
        app.click("btn_add_dub");
        assertNotNull(app.find("大叔"));
        app.click("girl");
        assertNotNull(app.find("萝莉"));
        app.click("music");
        app.click("欢快");
        assertEquals(1, players.size());
        app.waitFor(() -> players.get(0).getState() == ShadowMediaPlayer.State.PLAYBACK_COMPLETED, 5000);
        assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, players.get(0).getState());
        app.click("欢快"); // played again after it ended
        assertEquals(2, players.size());
        app.click("btn_dubitem_choose");
        waitOn(AddFilterAndChatletActivity.class);
        app.click("btn_right");

        Store.Post post = published();
        assertNotNull(post.picAddr2);
        assertNotNull(post.picAddr3);
        assertEquals(4, post.voiceDuration);
        try (InputStream asset = app.app().getAssets().open("dub_publish_1.mp3");
             InputStream sent = new URL(server.baseUrl() + post.voiceAddr).openStream()) {
            assertArrayEquals(asset.readAllBytes(), sent.readAllBytes());
        }
    }
}
