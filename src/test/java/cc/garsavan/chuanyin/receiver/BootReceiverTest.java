package cc.garsavan.chuanyin.receiver;

import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import cc.garsavan.chuanyin.AppTest;
import cc.garsavan.chuanyin.service.MyService;
import cc.garsavan.chuanyin.service.PullService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowApplication;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The keep-alive pair: a destroyed MyService or PullService asks BootReceiver, which starts both again. */
public class BootReceiverTest extends AppTest {
    private Set<String> started() {
        shadowOf(Looper.getMainLooper()).idle();
        ShadowApplication app = shadowOf(this.app.app());
        Set<String> names = new HashSet<>();
        for (Intent i; (i = app.getNextStartedService()) != null;) {
            names.add(i.getComponent().getClassName());
        }
        return names;
    }

    @Test
    public void destroyedServicesAreStartedAgain() {
        started(); // those the application starts
        Set<String> both = Set.of(MyService.class.getName(), PullService.class.getName());
        for (Class<? extends Service> service : java.util.List.of(MyService.class, PullService.class)) {
            Robolectric.buildService(service).create().destroy();
            assertEquals(service.getSimpleName(), both, started());
        }
    }
}
