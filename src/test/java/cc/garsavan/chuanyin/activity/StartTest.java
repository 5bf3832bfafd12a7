package cc.garsavan.chuanyin.activity;

import cc.garsavan.chuanyin.AppTest;

import org.junit.Test;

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
    public void passwordLoginOpensMainScreen() {
        login("13800000001", "123456", "Alice");
    }
}
