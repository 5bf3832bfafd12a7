package cc.garsavan.chuanyin.fragment;

import android.widget.ListView;

import cc.garsavan.chuanyin.AppTest;
import cc.garsavan.chuanyin.activity.AlarmActivityTest;
import cc.garsavan.chuanyin.activity.RecordActivity;
import cc.garsavan.chuanyin.server.Store;

import com.loopj.android.http.RequestParams;

import org.junit.Test;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** My reminders, the alerts tab of RecordActivity: pages from the server, deleting one by a swipe, deleting all listed. */
public class MyAlertFragmentTest extends AppTest {
    private int rows() {
        ListView list = (ListView) app.find("listview_fragment_record");
        return list == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void pagesDeleteOneAndAll() throws IOException {
        Store.User alice = server.seedUser("13800000002", "123456", "Alice");
        Store.User me = login("13800000001", "123456", "Bob");
        for (int i = 0; i < 21; i++) {
            if (i == 10) { // text only, as TimingActivity sends it without a recording
                AlarmActivityTest.post(server, alice, "noticeAction.do?reqCode=saveNotice", new RequestParams("userIdListData",
                        "[" + me.userId + "]", "noticeTime", "2030-01-01 08:00:00", "noticeWay", "2", "content", "周末爬山"));
            } else {
                AlarmActivityTest.sendReminder(server, alice, i % 2 == 0 ? "1" : "2", "2030-01-01 08:00:00", me); // video and voice
            }
        }
        app.click("btn_main_record");
        assertOn(RecordActivity.class);
        app.click("btn_my_alert");
        app.waitFor(() -> rows() == 20, 5000);
        assertEquals(20, rows());
        for (int i = 0; i < 10 && app.find("footer_hint_text") == null; i++) {
            app.swipe("listview_fragment_record", "up");
        }
        app.swipe("listview_fragment_record", "up"); // pulled past the end: the next page
        app.waitFor(() -> rows() == 21, 5000);
        assertEquals(21, rows());
        app.click("btn_back");
        app.click("btn_main_record");
        app.click("btn_my_alert");
        app.waitFor(() -> rows() == 20, 5000);
        assertEquals("opened again: the first page", 20, rows());

        app.swipe("listview_fragment_record", "right");
        app.waitFor(() -> rows() == 19, 5000);
        assertEquals(19, rows());
        assertTrue(app.takeToasts().contains("删除成功"));
        app.click("btn_delete");
        app.click("btn_delete_all");
        app.waitFor(() -> app.find("iv_no_face") != null, 5000);
        assertNotNull(app.find("iv_no_face"));
        assertNull(app.find("btn_delete"));
        String left = AlarmActivityTest.post(server, me, "userInfoAction.do?reqCode=loadMyNotices", new RequestParams("page", "1", "pageSize", "20"));
        assertEquals("the one never listed", 1, left.split("\"noticeId\"").length - 1);
    }
}
