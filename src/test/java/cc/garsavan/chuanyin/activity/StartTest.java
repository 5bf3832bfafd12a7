package cc.garsavan.chuanyin.activity;

import cc.garsavan.chuanyin.AppTest;
import cc.garsavan.chuanyin.R;
import cc.garsavan.chuanyin.server.Store;
import cc.garsavan.chuanyin.util.Utils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The start to the main screen. */
public class StartTest extends AppTest {
    @Test
    public void firstStartShowsGuidePagesThenLogin() {
        app.launch(LoadingActivity.class);
        assertOn(SplashActivity.class);
        for (int i = 0; i < 3; i++) app.swipe("launchPager", "left");
        app.click("btn_launcher_into");
        assertOn(LoginActivity.class);
    }

    @Test
    public void passwordLoginOpensMainScreenWithItsIntro() {
        Store.User alice = login("13800000001", "123456", "Alice");
        assertEquals(alice.userId, Utils.getUserInfo(app.current()).getUserId());
        assertEquals("123456", Utils.getUserLogin(app.current()).getPass());
        for (int i = 0; i < 3; i++) app.click("first_into_index");
        assertNotNull("intro still shown", app.find("first_into_index"));
        app.click("first_into_index");
        assertNull(app.find("first_into_index"));
    }

    @Test
    public void nextStartLogsInBySavedLoginOrGoesToLogin() {
        Store.User alice = login("13800000001", "123456", "Alice");
        for (int i = 0; i < 4; i++) app.click("first_into_index");
        restart();
        waitOn(NewMainActivity.class);
        assertNull("no intro", app.find("first_into_index"));
        alice.password = "654321";
        restart();
        waitOn(LoginActivity.class);
        System.setProperty("cyServer", "http://127.0.0.1:1");
        restart();
        waitOn(LoginActivity.class);
        assertTrue(app.takeToasts().contains(app.app().getString(R.string.server_exception)));
    }

    @Test
    public void loginErrorsKeepTheLoginScreen() {
        server.seedUser("13800000001", "123456", "Alice");
        toLogin();
        app.type("ed_login_phone", "13800000001");
        app.type("ed_login_password", "12345");
        app.click("btn_login");
        assertToast(R.string.input_password_error);
        app.type("ed_login_password", "654321");
        app.click("btn_login");
        assertToast(R.string.resonse_code1001);
        System.setProperty("cyServer", "http://127.0.0.1:1");
        app.click("btn_login");
        assertToast(R.string.server_exception);
        assertOn(LoginActivity.class);
    }

    /** Closes every screen and starts the app again from its launcher. */
    private void restart() {
        app.stack.forEach(screen -> screen.get().finish());
        app.settle(300);
        app.launch(LoadingActivity.class);
    }

    private void assertToast(int text) {
        String expected = app.app().getString(text);
        assertTrue(expected, app.waitFor(() -> app.takeToasts().contains(expected), 5000));
    }
}
