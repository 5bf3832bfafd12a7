package cc.garsavan.chuanyin.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cc.garsavan.chuanyin.AppTest;
import cc.garsavan.chuanyin.server.Store;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Profiles: one's own (tabs, loading more, deleting, praises of mine), another user's, editing one's own, friend settings. */
public class ProfileTest extends AppTest {
    private Store.Post post(Store.User by) {
        Store.Post p = new Store.Post();
        p.postId = 1000 + server.store.posts.size();
        p.user = by;
        p.picAddr = by.headPicAddr;
        p.saveTime = "2024-05-01 10:00:00";
        server.store.posts.put(p.postId, p);
        return p;
    }

    private String text(String id) {
        return ((TextView) app.find(id)).getText().toString();
    }

    private int rows() {
        ListView list = (ListView) app.find("lv_userinfo");
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Long-presses the first picture of the list and confirms the delete dialog. */
    private void deleteFirst() {
        app.find("imageView1").performLongClick();
        app.settle(300);
        app.click("btn_dialog_submit");
    }

    @After
    public void signInNoMore() {
        System.clearProperty("cyAuthAccount");
    }

    @Test
    public void ownProfileListsLoadsMoreDeletesAndShowsPraises() throws Exception {
        Store.User me = login("13800000001", "123456", "Alice");
        Store.User bob = server.seedUser("13800000002", "123456", "Bob");
        for (int i = 0; i < 16; i++) post(me);
        serverCall(me, "postAction", "saveUserCollect", "postId", "" + post(bob).postId);
        for (int i = 0; i < 11; i++) {
            serverCall(bob, "userInfoAction", "praiseForUser", "passiveUserId", "" + me.userId, "praiseType", "0");
        }
        Store.Face face = new Store.Face();
        face.senderFaceId = 2000;
        face.sender = me;
        face.faceWay = "2";
        face.picAddr = me.headPicAddr;
        server.store.faces.put(face.senderFaceId, face);

        app.click("iv_main_avatar");
        waitOn(UserinfoActivity.class);
        assertEquals("Alice", text("tv_homepage_name"));
        assertEquals("脸谱(16)", text("tv_homepage_facial"));
        assertEquals(5, rows());
        app.swipe("lv_userinfo", "up");
        app.swipe("lv_userinfo", "up");
        assertEquals(6, rows());
        ((ListView) app.find("lv_userinfo")).setSelection(0);
        app.settle(300);
        deleteFirst();
        assertTrue(server.store.posts.get(1015).deleted);
        assertEquals("脸谱(15)", text("tv_homepage_facial"));

        app.click("tv_homepage_face");
        assertEquals(1, rows());
        deleteFirst();
        assertTrue(face.deleted);

        app.click("tv_homepage_collection");
        assertEquals(1, rows());
        deleteFirst();
        assertEquals("脸库(0)", text("tv_homepage_collection"));
        assertTrue(serverCall(me, "postAction", "queryCollectList").contains("\"result\":2"));

        app.click("tv_praise_mine");
        waitOn(PraiseOfMineActivity.class);
        ListView praises = (ListView) app.find("lv_praise");
        assertEquals(10 + 2, praises.getCount());
        app.swipe("lv_praise", "up");
        app.swipe("lv_praise", "up");
        assertEquals(11 + 2, praises.getCount());
        praises.setSelection(0);
        app.settle(300);
        assertEquals("Bob", text("tv_praise_name"));
        assertEquals("赞了你", text("tv_praise_info"));
        app.click("iv_praise_avatar");
        waitOn(UserinfoActivity.class);
        assertEquals("Bob", text("tv_homepage_name"));
    }

    @Test
    public void otherProfileFromAPostAddsFriendPraisesAndChats() {
        Store.User bob = server.seedUser("13800000002", "123456", "Bob");
        post(bob);
        login("13800000001", "123456", "Alice");
        app.waitFor(() -> app.find("iv_mainitem_avatar") != null, 5000);
        app.click("iv_mainitem_avatar");
        waitOn(UserinfoActivity.class);
        assertEquals("Bob", text("tv_homepage_name"));
        assertEquals("加为好友", text("btn_rl_addf"));
        app.click("btn_rl_addf");
        assertEquals("等待验证", text("btn_rl_addf"));
        assertTrue(server.pushes(bob).get(0).contains("\"functionNo\":3"));
        app.click("tv_praise_other");
        assertEquals("1", text("tv_praise_other"));
        assertEquals(1, bob.praiseNum);
        app.click("btn_homepage_chat");
        waitOn(ChatActivity.class);
        assertEquals(bob.hxAccount, app.current().getIntent().getStringExtra("userId"));
    }

    @Test
    public void editOwnProfileAfterQQLoginKeepsLoginFlags() {
        Store.User me = server.seedUser("13800000001", "123456", "Alice");
        me.authUid = "qq-alice";
        String seededPic = me.headPicAddr;
        System.setProperty("cyAuthAccount", "qq-alice");
        toLogin();
        app.click("btn_QQ_login");
        waitOn(NewMainActivity.class);
        app.click("iv_main_avatar");
        waitOn(UserinfoActivity.class);
        app.click("iv_homepage_right");
        app.click("userinfo_layout");
        waitOn(NewUserinfoSetActivity.class);

        app.click("iv_userinfoset_avatar");
        app.click("captureButton");
        app.waitFor(() -> app.current() instanceof NewUserinfoSetActivity, 5000);
        app.click("layout_nickname");
        app.type("et_edit_text", "Alicia");
        app.click("iv_edit_submit");
        app.click("layout_signture");
        app.type("et_edit_text", "hello");
        app.click("iv_edit_submit");
        app.click("layout_gender");
        app.click("btn_select2");
        app.click("layout_age");
        app.click("btn_dialog_birth_sure");
        app.click("layout_area");
        app.click("btn_dialog_area_sure");
        assertEquals("Alicia", text("tx_nickname"));
        app.click("btn_userinfoset_submit");
        app.waitFor(() -> "北京".equals(me.city), 5000);
        assertEquals("Alicia", me.nickName);
        assertEquals("hello", me.signature);
        assertEquals(2, me.sex);
        assertEquals("1990-01-01", me.birthday);
        assertNotEquals(seededPic, me.headPicAddr);
        android.content.SharedPreferences prefs = app.app().getSharedPreferences("usercontent", 0);
        assertTrue(prefs.getBoolean("isOtherLogin", false) && prefs.getBoolean("isbind", false));

        app.click("btn_userinfoset_back");
        app.back();
        waitOn(UserinfoActivity.class);
        assertEquals("Alicia", text("tv_homepage_name"));
        assertEquals("hello", text("tv_homepage_signture"));
    }

    @Test
    public void friendSettingsRemarkReportAndDelete() throws Exception {
        Store.User bob = server.seedUser("13800000002", "123456", "Bob");
        Store.User me = login("13800000001", "123456", "Alice");
        server.befriend(me, bob);
        app.click("btn_main_friend");
        app.waitFor(() -> app.find("imageView_friend_avatar") != null, 5000);
        app.click("imageView_friend_avatar");
        waitOn(UserinfoActivity.class);
        app.click("iv_homepage_right");
        waitOn(UserMoreActivity.class);
        app.type("et_user_more_remark", "Bobby");
        app.click("btn_user_more_submit");
        assertTrue(serverCall(me, "userInfoAction", "loadUserInfoRefresh", "userId", "" + bob.userId).contains("\"nickRemark\":\"Bobby\""));

        app.click("user_more_report");
        waitOn(ReportUserActivity.class);
        app.click("radio1");
        app.type("et_report_content", "spam");
        app.click("btn_report_submit");
        waitOn(UserMoreActivity.class);
        assertEquals(me.userId + " reports user " + bob.userId + " (kind 1, post null, type 2): spam", server.store.reports.get(0));

        app.click("delete_friend");
        app.click("btn_delete_all");
        assertTrue(serverCall(me, "userInfoAction", "loadUserInfoRefresh", "userId", "" + bob.userId).contains("\"rosterType\":3"));
        assertEquals(View.GONE, app.current().findViewById(cc.garsavan.chuanyin.R.id.delete_friend).getVisibility());
    }

    @Test
    public void mypartListsThePostsRepliedTo() {
        Store.User bob = server.seedUser("13800000002", "123456", "Bob");
        Store.User me = login("13800000001", "123456", "Alice");
        post(bob);
        Store.Reply reply = new Store.Reply();
        reply.replyId = 3000;
        reply.user = me;
        reply.post = post(bob);
        reply.post.replies.add(reply);
        server.store.replies.put(reply.replyId, reply);
        app.start(MypartActivity.class, new android.content.Intent(app.app(), MypartActivity.class));
        ListView list = (ListView) app.find("listview_mypart");
        app.waitFor(() -> list.getAdapter().getCount() == 3, 5000);
        assertEquals(reply.post.postId, ((cc.garsavan.chuanyin.adapter.PhotoAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter())
                .getWrappedAdapter()).getItem(0).getPostId());
    }
}
