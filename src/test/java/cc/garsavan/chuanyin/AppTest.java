package cc.garsavan.chuanyin;

import android.app.Activity;

import cc.garsavan.chuanyin.activity.LoadingActivity;
import cc.garsavan.chuanyin.activity.LoginActivity;
import cc.garsavan.chuanyin.activity.NewMainActivity;
import cc.garsavan.chuanyin.activity.SplashActivity;
import cc.garsavan.chuanyin.server.CyServer;
import cc.garsavan.chuanyin.server.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import static org.junit.Assert.assertTrue;

/** Base of the job tests: the replacement server in-process on a free port, the app driven from its launcher. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected CyServer server;
    protected AppDriver app;

    @Before
    public void startServer() throws IOException {
        server = CyServer.start(0);
        System.setProperty("cyServer", server.baseUrl());
        app = new AppDriver();
    }

    @After
    public void stopServer() {
        app.closeAll(); // the next test finds the app's static state (shared fragments) as a device does after the task closed
        server.stop();
        System.clearProperty("cyServer");
    }

    /** Starts the app from its launcher and goes through the guide pages, if shown, to the login screen. */
    protected void toLogin() {
        app.launch(LoadingActivity.class);
        if (app.current() instanceof SplashActivity) {
            for (int i = 0; i < 3; i++) app.swipe("launchPager", "left");
            app.click("btn_launcher_into");
        }
        assertOn(LoginActivity.class);
    }

    /** Seeds an account, logs in with its password from the start and waits for the main screen. */
    protected Store.User login(String phone, String password, String nickName) {
        Store.User user = server.seedUser(phone, password, nickName);
        toLogin();
        app.type("ed_login_phone", phone);
        app.type("ed_login_password", password);
        app.click("btn_login");
        waitOn(NewMainActivity.class);
        return user;
    }

    protected void assertOn(Class<? extends Activity> screen) {
        Activity current = app.current();
        assertTrue("on " + (current == null ? null : current.getClass().getSimpleName()) + ", not " + screen.getSimpleName(),
                screen.isInstance(current));
    }

    protected void waitOn(Class<? extends Activity> screen) {
        app.waitFor(() -> screen.isInstance(app.current()), 10000);
        assertOn(screen);
    }

    /** Sends a request to the server as the user would (form parameters name, value, ...); returns the answer. */
    protected String serverCall(Store.User as, String action, String reqCode, String... params) throws IOException {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server.baseUrl() + "/cyServer/" + action
                + ".do?reqCode=" + reqCode).openConnection();
        StringBuilder form = new StringBuilder("uuid=" + server.signIn(as));
        for (int i = 0; i + 1 < params.length; i += 2) form.append('&').append(params[i]).append('=').append(params[i + 1]);
        c.setDoOutput(true);
        c.getOutputStream().write(form.toString().getBytes("UTF-8"));
        return new String(c.getInputStream().readAllBytes(), "UTF-8");
    }
}
