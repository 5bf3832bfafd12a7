package cc.garsavan.chuanyin.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cc.garsavan.chuanyin.AppTest;
import cc.garsavan.chuanyin.R;
import cc.garsavan.chuanyin.dialog.UpdatingDialog;
import cc.garsavan.chuanyin.server.Store;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** App settings: switches, cache, rate, terms, features, feedback, update, logout. */
public class SettingsTest extends AppTest {
    private Store.User toSettings() {
        Store.User me = login("13800000001", "123456", "Alice");
        app.click("iv_main_avatar");
        waitOn(UserinfoActivity.class);
        app.click("iv_homepage_right");
        waitOn(AppSettingActivity.class);
        return me;
    }

    private String text(String id) {
        return ((TextView) app.find(id)).getText().toString();
    }

    @Test
    public void switchesAreSavedAndCacheIsCleared() throws Exception {
        File voice = new File(Environment.getExternalStorageDirectory(), "yinxin/voice/old.amr");
        voice.getParentFile().mkdirs();
        Files.write(voice.toPath(), new byte[2048]);
        Store.User me = toSettings();
        assertTrue(((CheckBox) app.find("cb_voice")).isChecked());
        app.click("cb_voice");
        app.click("cb_push");
        assertEquals("1", me.isCloseVoice);
        assertEquals("1", me.isClosePushFace);
        assertEquals("0", me.isCloseNotice);
        assertEquals("1", app.app().getSharedPreferences("usercontent", 0).getString("isCloseVoice", null));

        assertNotEquals("0B", text("setting_cache_size"));
        app.click("clear_cache_layout");
        app.click("btn_dialog_submit");
        assertEquals("0B", text("setting_cache_size"));
        assertFalse(voice.exists());

        app.back();
        app.click("iv_homepage_right");
        waitOn(AppSettingActivity.class);
        assertFalse(((CheckBox) app.find("cb_voice")).isChecked());
        assertTrue(((CheckBox) app.find("cb_remind")).isChecked());

        server.stop(); // a change the server never took goes back
        app.click("cb_remind");
        assertTrue(((CheckBox) app.find("cb_remind")).isChecked());
        assertEquals("0", app.app().getSharedPreferences("usercontent", 0).getString("isCloseNotice", null));
    }

    @Test
    public void rateTermsFeaturesAndFeedback() {
        Store.User me = toSettings();
        app.click("tv_setting_grade");
        Intent market = app.outside.get(app.outside.size() - 1);
        assertEquals("market://details?id=cc.garsavan.chuanyin", market.getDataString());

        app.click("tv_setting_protocol");
        waitOn(WebViewActivity.class);
        assertEquals(server.baseUrl() + "/cyServer/terms.jsp", shadowOf((WebView) app.find("webView")).getLastLoadedUrl());
        app.back();

        app.click("tv_setting_funtion");
        waitOn(FunctionActivity.class);
        ListView list = (ListView) app.find("lv_function");
        app.waitFor(() -> list.getCount() == 3, 5000);
        assertEquals(server.store.funcs.get(0).content, text("tv_function_content"));
        app.back();

        app.click("tv_setting_feedback");
        waitOn(FeedbackActivity.class);
        app.click("iv_submit");
        assertTrue(app.takeToasts().contains("请输入反馈内容"));
        assertTrue(server.store.feedback.isEmpty());
        app.type("editText_feedback_content", "more faces");
        app.click("iv_submit");
        waitOn(AppSettingActivity.class);
        assertEquals(me.userId + ": more faces", server.store.feedback.get(0));
    }

    private UpdatingDialog updating() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof UpdatingDialog) return (UpdatingDialog) d;
        }
        return null;
    }

    @Test
    public void updateAnswersWhenUpToDateAndInstallsANewerVersion() {
        toSettings();
        app.click("tv_setting_update");
        assertTrue(app.takeToasts().contains("已是最新版本"));

        server.setLatestVersion("2.0", new byte[20000]);
        File apk = new File(Environment.getExternalStorageDirectory(), "chuanyin.apk");
        PackageManager pm = app.app().getPackageManager();
        Signature[] ours = { new Signature("0a0b0c") };
        shadowOf(pm).getInternalMutablePackageInfo("cc.garsavan.chuanyin").signatures = ours;
        PackageInfo archive = new PackageInfo();
        archive.packageName = "cc.garsavan.chuanyin";
        archive.signatures = ours;
        shadowOf(pm).setPackageArchiveInfo(apk.getAbsolutePath(), archive);
        app.click("tv_setting_update");
        assertEquals("新版本 2.0", text("tv_dialog_content"));
        app.click("btn_dialog_submit");
        app.waitFor(() -> !app.outside.isEmpty(), 10000);
        Intent install = app.outside.get(0);
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals(20000, apk.length());
        assertTrue(((ProgressBar) updating().findViewById(R.id.status_progressBar)).getProgress() > 0);
    }

    @Test
    public void failedDownloadEndsTheDialog() {
        toSettings();
        server.setLatestVersion("2.0", new byte[100]);
        app.click("tv_setting_update");
        server.stop();
        app.click("btn_dialog_submit");
        UpdatingDialog dialog = updating();
        app.waitFor(() -> !dialog.isShowing(), 5000);
        assertFalse(dialog.isShowing());
        assertTrue(app.outside.isEmpty());
    }

    @Test
    public void logoutClearsTheLoginAndTheNextStartOpensLogin() {
        Store.User me = toSettings();
        app.click("userinfo_layout");
        waitOn(NewUserinfoSetActivity.class);
        app.click("btn_quit_login");
        app.click("btn_dialog_submit");
        app.waitFor(() -> app.stack.isEmpty(), 5000);
        assertTrue(app.stack.isEmpty());
        assertFalse(server.store.sessions.containsValue(me));
        assertTrue(app.app().getSharedPreferences("usercontent", 0).getAll().isEmpty());
        assertTrue(app.app().getSharedPreferences("user", 0).getAll().isEmpty());
        toLogin();
    }
}
