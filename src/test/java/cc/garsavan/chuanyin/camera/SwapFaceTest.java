package cc.garsavan.chuanyin.camera;

import cc.garsavan.chuanyin.AppTest;
import cc.garsavan.chuanyin.activity.AddFilterAndChatletActivity;
import cc.garsavan.chuanyin.activity.NewMainActivity;
import cc.garsavan.chuanyin.camera.ui.record.VideoPlayerActivity;
import cc.garsavan.chuanyin.camera.ui.record.VideoRecorderActivity;
import cc.garsavan.chuanyin.database.MySqLite;
import cc.garsavan.chuanyin.entity.FaceInfo;
import cc.garsavan.chuanyin.entity.UserInfo;
import cc.garsavan.chuanyin.server.Store;

import org.junit.Test;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Sending a face (photo and voice, or video) from the main screen's plus, and replying to a face card. */
public class SwapFaceTest extends AppTest {

    private void recordVoice() {
        app.hold("btn_add_record", 1500);
        waitOn(AddFilterAndChatletActivity.class);
    }

    private void openSwapCamera() {
        app.click("btn_main_plus");
        app.click("btn_plus_swap_face");
    }

    @Test
    public void sendFaceWithPhotoToTheChosenRange() {
        Store.User bob = server.seedUser("13800000002", "123456", "Bob", 2);
        server.seedUser("13800000003", "123456", "Carol", 1);
        login("13800000001", "123456", "Alice");
        openSwapCamera();
        app.click("captureButton");
        app.settle(1200);
        recordVoice();
        app.click("btn_right");
        assertOn(VideoPlayerActivity.class);
        app.click("iv_big_gender");
        app.click("btn_video_swap");
        waitOn(NewMainActivity.class);
        assertTrue(app.takeToasts().contains("成功发起一次唤脸!"));
        Store.Face face = server.store.faces.values().iterator().next();
        assertEquals("2", face.faceWay);
        assertNotNull(face.picAddr);
        assertNotNull(face.voiceAddr);
        assertEquals(List.of(bob.userId), List.copyOf(face.offeredTo));
        assertTrue(server.pushes(bob).get(0).contains("\"functionNo\":4"));
    }

    @Test
    public void sendFaceWithVideo() throws IOException {
        server.seedUser("13800000002", "123456", "Bob", 2);
        login("13800000001", "123456", "Alice");
        openSwapCamera();
        app.click("tv_triple_shot");
        assertOn(VideoRecorderActivity.class);
        app.click("record_controller");
        app.settle(1200);
        app.click("record_controller");
        assertOn(VideoPlayerActivity.class);
        assertTrue(app.waitFor(() -> app.find("play_status") == null, 3000)); // the recording plays
        app.click("btn_video_swap");
        waitOn(NewMainActivity.class);
        Store.Face face = server.store.faces.values().iterator().next();
        assertEquals("1", face.faceWay);
        assertNotNull(face.videoAddr);
        assertTrue(new URL(server.baseUrl() + face.videoAddr).openStream().readAllBytes().length > 0);
        assertNotNull(face.picAddr);
        assertTrue(face.videoDuration >= 1);
    }

    /** A range nobody matches: the server refuses (-9012), its message shows and the flow ends with the recording dropped. */
    @Test
    public void refusedFaceEndsTheFlow() {
        server.seedUser("13800000002", "123456", "Bob", 2);
        login("13800000001", "123456", "Alice");
        openSwapCamera();
        app.click("tv_triple_shot");
        app.click("record_controller");
        app.click("record_controller");
        File video = new File(app.current().getIntent().getStringExtra("path"));
        app.click("iv_big_city");
        app.click("btn_video_swap");
        waitOn(NewMainActivity.class);
        assertTrue(app.takeToasts().contains("没有发送人和成员，无法连接"));
        assertTrue(server.store.faces.isEmpty());
        assertFalse(video.exists());
    }

    @Test
    public void replyToAFaceCardWithVideo() {
        Store.User alice = server.seedUser("13800000001", "123456", "Alice", 1);
        Store.User bob = server.seedUser("13800000002", "123456", "Bob", 2);
        Store.Face face = new Store.Face();
        face.senderFaceId = 500;
        face.sender = alice;
        face.faceWay = "2";
        face.offeredTo.add(bob.userId);
        server.store.faces.put(face.senderFaceId, face);
        // the face as the push receiver stores it: its id and the sender's avatar
        UserInfo sender = new UserInfo();
        sender.setHeadPicAddr(server.baseUrl() + alice.headPicAddr);
        MySqLite.getInstance(app.app()).insertFaceInfo(new FaceInfo(0, face.senderFaceId, sender));
        login("13800000002", "123456", "Bob");
        app.click("btn_main_plus");
        app.click("btn_cardmain_reply");
        app.click("tv_triple_shot"); // the camera's video tab
        app.click("record_controller");
        app.settle(1200);
        app.click("record_controller");
        assertOn(VideoPlayerActivity.class);
        app.click("iv_burn_read");
        app.click("btn_video_sure");
        waitOn(NewMainActivity.class);
        assertTrue(app.takeToasts().contains("换脸成功!"));
        Store.FaceReply reply = face.replies.get(0);
        assertEquals(bob, reply.replier);
        assertEquals("1", reply.isOpenDestroy);
        assertEquals("1", reply.faceWay);
        assertNotNull(reply.videoAddr);
        assertTrue(server.pushes(alice).get(0).contains("\"functionNo\":5"));
        MySqLite.getInstance(app.app()).delete("" + face.senderFaceId); // the table outlives the test
    }
}
