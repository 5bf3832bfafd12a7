package cc.garsavan.chuanyin.activity;

import android.widget.TextView;

import cc.garsavan.chuanyin.AppTest;
import cc.garsavan.chuanyin.server.Store;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Sign-in with QQ, WeChat and Weibo through their stand-ins (account: cyAuthAccount), and binding a phone. */
public class AuthLoginTest extends AppTest {
    @After
    public void clearAccount() {
        System.clearProperty("cyAuthAccount");
    }

    @Test
    public void newQqAccountFillsProfileOnceThenMainScreen() {
        toLogin();
        signUp("btn_QQ_login", "qq-openid-1");
    }

    @Test
    public void newWeChatAccountFillsProfileOnceThenMainScreen() {
        toLogin();
        System.setProperty("cyAuthAccount", "wx-user-1");
        app.click("btn_weixin_login");
        waitOn(SetDetailUserActivity.class);
        app.back();
        app.settle(1000);
        assertOn(LoginActivity.class);
        signUp("btn_weixin_login", "wx-user-1");
    }

    @Test
    public void knownWeiboAccountOpensMainScreen() {
        known("1234567", "Wei");
        toLogin();
        app.click("btn_weibo_login");
        waitOn(NewMainActivity.class);
        assertEquals(0, count(SetDetailUserActivity.class));
    }

    @Test
    public void bindPhoneThenNextLoginCountsAsBound() {
        Store.User u = known("qq-2", "Qin");
        toLogin();
        app.click("btn_QQ_login");
        waitOn(NewMainActivity.class);
        toAddFriends();
        app.click("btn_bind_phone");
        assertOn(RegisterActivity.class);
        app.type("ed_register_phone", "13700000001");
        app.click("btn_right");
        waitOn(VerifyActivity.class);
        app.type("ed_verify_text", server.lastCode("13700000001"));
        app.click("btn_right");
        waitOn(SetPassWordActivity.class);
        app.type("ed_password", "secret1");
        app.type("ed_password_again", "secret1");
        app.click("btn_right");
        waitOn(AddOtherFriendsActivity.class);
        assertEquals("13700000001", u.phone);
        assertEquals("secret1", u.password);
        toLogin();
        app.click("btn_QQ_login");
        waitOn(NewMainActivity.class);
        toAddFriends();
        assertEquals("已绑定手机号", ((TextView) app.find("btn_bind_phone")).getText().toString());
    }

    /** Signs in as a new account: the profile screen opens once, with the sign-in's name and picture; bindAuth, then the main screen. */
    private void signUp(String button, String account) {
        System.setProperty("cyAuthAccount", account);
        app.click(button);
        waitOn(SetDetailUserActivity.class);
        app.settle(500);
        assertEquals(1, count(SetDetailUserActivity.class));
        SetDetailUserActivity profile = app.current();
        assertEquals(account, ((TextView) app.find("et_detail_name")).getText().toString());
        app.waitFor(() -> profile.mPictureAdress != null && profile.mPictureAdress.length() > 0, 5000);
        app.click("btn_detail_age");
        app.click("btn_dialog_birth_sure");
        app.click("btn_detail_area");
        app.waitFor(() -> app.find("河北") != null, 5000);
        app.click("河北");
        app.waitFor(() -> app.find("石家庄") != null, 5000);
        app.click("btn_dialog_area_sure");
        app.click("iv_submit");
        waitOn(NewMainActivity.class);
        Store.User u = server.store.users.values().stream().filter(x -> account.equals(x.authUid)).findFirst().get();
        assertEquals(account, u.nickName);
        assertEquals("石家庄", u.city);
        assertNotNull(u.headPicAddr);
    }

    private Store.User known(String account, String nickName) {
        System.setProperty("cyAuthAccount", account);
        Store.User u = server.seedUser(null, null, nickName);
        u.authUid = account;
        return u;
    }

    private void toAddFriends() {
        app.click("btn_main_friend");
        app.click("btn_friend_right");
        app.click("btn_right");
        assertOn(AddOtherFriendsActivity.class);
    }

    private int count(Class<?> screen) {
        return (int) app.stack.stream().filter(c -> screen.isInstance(c.get())).count();
    }
}
