package cc.garsavan.chuanyin.activity;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import cc.garsavan.chuanyin.AppTest;
import cc.garsavan.chuanyin.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The friends hub, adding friends (search, requests, phone book), invites, and the older friends screen. */
public class FriendsTest extends AppTest {

    @Test
    public void hubPagesAndSearchesFriendsAndShowsRequestDot() throws Exception {
        Store.User alice = server.seedUser("13800000001", "123456", "Alice");
        for (int i = 0; i < 12; i++) server.befriend(alice, server.seedUser("1390000001" + (i % 10), "123456", "F" + i));
        api(server.seedUser("13800000003", "123456", "Carol"), "applyFriend", "userId=" + alice.userId);
        login("13800000001", "123456", "Alice");
        app.click("btn_main_friend");
        assertOn(FriendNewActivity.class);
        assertNotNull(app.find("iv_friend_red")); // Carol's request
        ListView list = (ListView) app.find("listView_friendf");
        assertEquals(10, rows(list));
        list.setSelection(list.getCount() - 2);
        app.settle(300);
        app.click("footer_hint_text"); // more
        assertEquals(12, rows(list));
        app.back();
        app.click("btn_main_friend");
        list = (ListView) app.find("listView_friendf");
        assertEquals(10, rows(list)); // opened again: the first page
        app.type("ed_friend_search", "F1");
        assertEquals(3, rows(list)); // F1, F10, F11
    }

    @Test
    public void searchedUserGetsRequestAndAgreedOneBecomesFriend() throws Exception {
        Store.User bob = server.seedUser("13800000002", "123456", "Bob");
        Store.User carol = server.seedUser("13800000003", "123456", "Carol");
        Store.User alice = server.seedUser("13800000001", "123456", "Alice");
        api(carol, "applyFriend", "userId=" + alice.userId);
        login("13800000001", "123456", "Alice");
        app.click("btn_main_friend");
        assertNotNull(app.find("iv_friendf_no")); // no friends yet
        app.click("btn_friend_right");
        app.click("btn_right");
        assertOn(AddOtherFriendsActivity.class);
        app.type("ed_searchId", "Bo");
        app.click("Bob"); // the row of the drop-down
        assertOn(UserinfoActivity.class);
        app.click("btn_rl_addf");
        assertTrue(app.takeToasts().contains("好友申请已发送"));
        assertTrue(api(bob, "loadFriendApplies", "").contains("\"nickName\":\"Alice\""));
        app.back();
        app.back();
        assertOn(NewFriendActivity.class);
        assertEquals("Carol   请求添加你为好友", ((TextView) app.find("message")).getText().toString());
        app.click("message");
        assertOn(ApplyForFriendActivity.class);
        app.click("btn_Apply");
        assertNull(app.find("Carol"));
        assertTrue(api(carol, "loadFriends", "").contains("\"nickName\":\"Alice\""));
        app.back();
        app.back();
        assertNull(app.find("iv_friend_red"));
        app.back();
        app.click("btn_main_friend");
        assertNotNull(app.find("Carol"));
    }

    @Test
    public void phoneBookAddsRegisteredContactAndInvitesOthersBySms() throws Exception {
        Robolectric.setupContentProvider(Phonebook.class, ContactsContract.AUTHORITY);
        Store.User bob = server.seedUser("13800000002", "123456", "Bob");
        login("13800000001", "123456", "Alice");
        app.click("btn_main_friend");
        app.click("btn_friend_right");
        assertOn(NewFriendActivity.class);
        assertEquals("通讯录好友: Bobby", ((TextView) app.find("text_newfriend_telname")).getText().toString());
        app.click("添加");
        assertTrue(api(bob, "loadFriendApplies", "").contains("\"nickName\":\"Alice\""));
        app.click("邀请");
        Intent sms = app.outside.get(app.outside.size() - 1);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13900000009", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").contains("reqCode=showDownload"));
    }

    @Test
    public void invitesThroughQqWeChatAndWeibo() {
        login("13800000001", "123456", "Alice");
        app.click("btn_main_friend");
        app.click("btn_friend_right");
        app.click("btn_right");
        app.takeToasts();
        app.click("re_addqq");
        assertEquals(List.of("分享成功"), app.takeToasts());
        app.click("re_addweixin");
        app.settle(500);
        assertEquals(List.of("分享成功"), app.takeToasts());
        assertOn(AddOtherFriendsActivity.class);
        app.click("re_addsina");
        assertEquals(List.of(), app.takeToasts());
        assertNull(app.find("img_animation")); // the loading spinner went with the return from the share
    }

    @Test
    public void olderFriendsScreenListsFriendsAndOpensChat() {
        Store.User bob = server.seedUser("13800000002", "123456", "Bob");
        Store.User carol = server.seedUser("13800000003", "123456", "Carol");
        Store.User alice = login("13800000001", "123456", "Alice");
        server.befriend(alice, bob);
        server.befriend(alice, carol);
        app.start(FriendActivity.class, new Intent(app.app(), FriendActivity.class));
        app.click("Bob");
        assertOn(ChatActivity.class);
        assertEquals("Bob", ((TextView) app.find("tv_title")).getText().toString());
        app.back();
        ((SearchView) app.find("searchView_friend_search")).setQuery("Car", false);
        app.click("Carol"); // the only row shown: the chat is Carol's
        assertOn(ChatActivity.class);
        assertEquals("Carol", ((TextView) app.find("tv_title")).getText().toString());
    }

    /** The friend rows of an XListView (without its header and footer). */
    private static int rows(ListView list) {
        return list.getCount() - 2;
    }

    /** A request of the server's roster action as another account. */
    private String api(Store.User as, String reqCode, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/cyServer/rosterAction.do?reqCode=" + reqCode)
                .openConnection();
        c.setRequestProperty("uuid", server.signIn(as));
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** The phone's contacts: a registered number and an unknown one. */
    public static class Phonebook extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(projection);
            c.addRow(new Object[] {"Bobby", "138 0000 0002"});
            c.addRow(new Object[] {"Nobody", "13900000009"});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
