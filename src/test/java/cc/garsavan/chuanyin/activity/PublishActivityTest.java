package cc.garsavan.chuanyin.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import cc.garsavan.chuanyin.AppTest;
import cc.garsavan.chuanyin.entity.NearbyContent;
import cc.garsavan.chuanyin.server.Store;
import cc.garsavan.chuanyin.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older publish screen, started with a picture: record, play, change the voice, choose who sees it, publish. */
public class PublishActivityTest extends AppTest {
    private final List<DataSource> played = new ArrayList<>();
    private PublishActivity screen;
    private File picture;

    @Before
    public void openWithPicture() throws IOException {
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(100, 0);
        });
        login("13800000001", "123456", "Alice");
        picture = new File(Utils.getAppFile(), "publish.jpg");
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        app.start(PublishActivity.class, new Intent(app.app(), PublishActivity.class).putExtra("filepath", picture.getPath()));
        screen = app.current();
        app.takeToasts();
    }

    private NearbyContent publish() {
        app.click("btn_right");
        app.waitFor(screen::isFinishing, 10000);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        return (NearbyContent) shadowOf(screen).getResultIntent().getSerializableExtra("postinfo");
    }

    @Test
    public void recordingIsPlayedAndPublishedToFriendsOnlyAndNoneIsRefused() {
        app.click("btn_right");
        assertEquals(screen.getString(2131230916), app.takeToasts().get(0));
        assertTrue(server.store.posts.isEmpty());

        app.hold("button_publish_record", 2500);
        File away = new File(picture.getPath() + ".away");
        assertTrue(picture.renameTo(away));
        app.click("btn_right");
        assertEquals("no loading without a picture", screen.getWindow().getDecorView(), app.window());
        assertTrue(away.renameTo(picture));
        app.click("button_publish_play");
        app.click("text_publish_tofriend");
        NearbyContent result = publish();

        Store.Post post = server.store.posts.get(result.getPostId());
        assertEquals(3, post.visibility);
        assertTrue(post.voiceAddr != null && post.picAddr != null);
        assertEquals(DataSource.toDataSource(result.getVoiceAddr()), played.get(0));
        assertTrue(app.takeToasts().contains("发布成功"));
    }

    @Test
    public void voiceChangerCopiesArePlayedAndTheChosenOneIsSent() {
        app.hold("button_publish_record", 2500);
        app.click("imageView_publish_beats1");
        app.waitFor(() -> played.size() == 1, 5000);
        app.settle(300);
        app.click("imageView_publish_beats2");
        app.waitFor(() -> played.size() == 2, 5000);
        NearbyContent result = publish();

        File high = new File(result.getVoiceAddr());
        File low = new File(high.getParent(), "L" + high.getName().substring(1));
        assertTrue(high.getName().startsWith("R") && high.exists() && low.exists());
        assertEquals(DataSource.toDataSource(low.getPath()), played.get(0));
        assertEquals(DataSource.toDataSource(high.getPath()), played.get(1));
        assertTrue(server.store.posts.get(result.getPostId()).voiceAddr != null);
    }
}
