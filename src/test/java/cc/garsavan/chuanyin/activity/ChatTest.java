package cc.garsavan.chuanyin.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cc.garsavan.chuanyin.AppTest;
import cc.garsavan.chuanyin.R;
import cc.garsavan.chuanyin.server.CyServer;
import cc.garsavan.chuanyin.server.Store;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Chat between two accounts: the app's one, and the other one acting through the server's chat relay. */
public class ChatTest extends AppTest {
    private static final String HX = "f7930a27b153435";
    private int sent;

    @Test
    public void sendsTextEmojiPictureAndVoice() throws Exception {
        Store.User bob = server.seedUser("13800000002", "123456", "Bob");
        server.befriend(login("13800000001", "123456", "Alice"), bob);
        app.click("btn_main_friend");
        app.click("Bob");
        assertOn(ChatActivity.class);
        app.type("ed_chat_send_message", "hello");
        app.click("btn_chat_send");
        assertEquals("hello", text(lastRow(), R.id.chat_right_content));
        app.click("btn_chat_send_user_face");
        app.click("expression_iv"); // the first small emoji goes into the text
        app.click("btn_chat_send");
        assertEquals("[exp_100]", text(lastRow(), R.id.chat_right_content));
        app.click("exp_two");
        app.click("妩媚"); // a big emoji is sent at once
        assertEquals("[exp_200]", text(lastRow(), R.id.chat_right_content));
        app.click("exp_five");
        app.click("拉长嘴巴"); // an animated one shows as its picture
        assertEquals(View.VISIBLE, lastRow().findViewById(R.id.chat_right_gif).getVisibility());
        File picture = new File(app.app().getCacheDir(), "album.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        app.click("btn_chat_more");
        app.click("at_album");
        Activity chat = app.current();
        shadowOf(chat).receiveResult(new Intent(Intent.ACTION_PICK).setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*"), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        app.settle(300);
        assertEquals(View.VISIBLE, lastRow().findViewById(R.id.chat_right_picture_layout).getVisibility());
        app.click("btn_chat_send_voice");
        app.hold("btn_chat_recordButton", 1500);
        assertTrue(text(lastRow(), R.id.chat_right_voice_null).matches("[12]”"));
        assertTrue(app.waitFor(() -> lastRow().findViewById(R.id.chat_right_sending).getVisibility() == View.GONE, 5000));
        JSONArray got = fetch(bob);
        assertEquals(6, got.length());
        assertEquals("Alice", got.getJSONObject(0).getJSONObject("attrs").getString("realName"));
        StringBuilder kinds = new StringBuilder();
        for (int i = 0; i < got.length(); i++) {
            JSONObject m = got.getJSONObject(i);
            kinds.append(m.getString("type")).append(' ').append(m.optString("text")).append(';');
        }
        assertEquals("TXT hello;TXT [exp_100];TXT [exp_200];TXT [exp_500];IMAGE ;VOICE ;", kinds.toString());
        assertEquals(4, download(got.getJSONObject(4).getString("remoteUrl")).length);
    }

    @Test
    public void otherAccountFindsConversationAnswersAndOlderMessagesLoad() throws Exception {
        Store.User bob = server.seedUser("13800000002", "123456", "Bob");
        Store.User alice = login("13800000001", "123456", "Alice");
        server.befriend(alice, bob);
        for (int i = 0; i < 4; i++) app.click("first_into_index"); // the guide over the main screen, once
        for (int i = 0; i < 25; i++) relaySend(bob, alice, "m" + i);
        app.waitFor(() -> EMChatManager.getInstance().getUnreadMsgsCount() == 25, 10000);
        app.back(); // leaves the app; the next start logs in from the stored account
        app.launch(LoadingActivity.class);
        waitOn(NewMainActivity.class);
        app.click("btn_main_friend");
        assertEquals(View.VISIBLE, app.find("iv_redpoint_msg").getVisibility());
        app.click("text_friend_msg");
        assertEquals("25", text(app.find("tv_red_unread")));
        assertEquals("m24", text(app.find("tv_fi_content")));
        app.click("tv_fi_name");
        assertOn(ChatActivity.class);
        assertEquals("Bob", text(app.find("tv_title")));
        ListView list = (ListView) app.find("chat_list");
        assertEquals(20, list.getCount()); // the latest ones
        app.type("ed_chat_send_message", "hi Bob");
        app.click("btn_chat_send");
        app.waitFor(() -> fetchInto(bob, "hi Bob"), 5000);
        assertTrue(answer.contains("hi Bob"));
        relaySend(bob, alice, "hi Alice");
        assertTrue(app.waitFor(() -> "hi Alice".equals(text(lastRow(), R.id.chat_left_content)), 5000));
        list.setSelection(0);
        app.swipe("chat_list", "down"); // comes to rest at the top: older messages load
        assertEquals(27, list.getCount());
        assertEquals("m0", ((TextMessageBody) ((EMMessage) list.getItemAtPosition(0)).getBody()).getMessage());
        app.back();
        assertNull(app.find("tv_red_unread")); // all read
        assertEquals("hi Alice", text(app.find("tv_fi_content")));
    }

    @Test
    public void failedMessageResendsOnTap() throws Exception {
        Store.User bob = server.seedUser("13800000002", "123456", "Bob");
        server.befriend(login("13800000001", "123456", "Alice"), bob);
        app.click("btn_main_friend");
        app.click("Bob");
        int port = server.getPort();
        server.stop();
        app.type("ed_chat_send_message", "lost");
        app.click("btn_chat_send");
        assertTrue(app.waitFor(() -> lastRow().findViewById(R.id.msg_state).getVisibility() == View.VISIBLE, 15000));
        server = CyServer.start(port);
        app.click("msg_state");
        assertTrue(app.waitFor(() -> lastRow().findViewById(R.id.msg_state).getVisibility() == View.GONE
                && lastRow().findViewById(R.id.chat_right_sending).getVisibility() == View.GONE, 5000));
        assertEquals("lost", fetch(bob).getJSONObject(0).getString("text"));
    }

    private String answer = "";

    private boolean fetchInto(Store.User who, String text) {
        try {
            answer += fetch(who).toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return answer.contains(text);
    }

    private View lastRow() {
        ListView list = (ListView) app.find("chat_list");
        return list.getChildAt(list.getChildCount() - 1);
    }

    private static String text(View row, int id) {
        return text(row.findViewById(id));
    }

    private static String text(View v) {
        return String.valueOf(((TextView) v).getText());
    }

    /** The other account sends a text to the app's account, as its chat client would. */
    private void relaySend(Store.User from, Store.User to, String text) throws Exception {
        JSONObject m = new JSONObject().put("id", "r" + sent++).put("from", HX + from.userId).put("to", HX + to.userId)
                .put("type", "TXT").put("time", System.currentTimeMillis()).put("direct", "SEND").put("status", "SUCCESS")
                .put("attrs", new JSONObject().put("headImg", "null").put("realName", from.nickName)).put("text", text);
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/easemob/send").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(m.toString().getBytes(StandardCharsets.UTF_8));
        }
        c.getInputStream().close();
    }

    /** The messages the relay holds for the other account (handed over once). */
    private JSONArray fetch(Store.User who) throws Exception {
        return new JSONArray(new String(download(server.baseUrl() + "/easemob/fetch?user=" + HX + who.userId), StandardCharsets.UTF_8));
    }

    private static byte[] download(String url) throws Exception {
        return new URL(url).openStream().readAllBytes();
    }
}
