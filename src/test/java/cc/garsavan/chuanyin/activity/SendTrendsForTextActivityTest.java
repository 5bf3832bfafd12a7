package cc.garsavan.chuanyin.activity;

import android.app.Activity;
import android.content.Intent;

import cc.garsavan.chuanyin.AppTest;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The reminder's text screen: a typed text goes back as "content"; an empty one is refused. */
public class SendTrendsForTextActivityTest extends AppTest {
    @Test
    public void typedTextIsHandedBackAndEmptyTextRefused() {
        login("13800000001", "123456", "Alice");
        app.start(SendTrendsForTextActivity.class, new Intent(app.app(), SendTrendsForTextActivity.class));
        Activity screen = app.current();
        app.takeToasts();
        app.click("btn_submint");
        assertEquals("内容不能为空", app.takeToasts().get(0));
        assertFalse(screen.isFinishing());

        app.type("ed_message", "明早八点开会");
        app.click("btn_submint");
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("明早八点开会", shadowOf(screen).getResultIntent().getStringExtra("content"));
    }
}
