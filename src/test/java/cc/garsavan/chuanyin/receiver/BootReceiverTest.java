package cc.garsavan.chuanyin.receiver;

import android.app.Service;
import android.content.ComponentName;
import android.content.ContextWrapper;
import android.content.Intent;

import cc.garsavan.chuanyin.AppTest;
import cc.garsavan.chuanyin.service.MyService;
import cc.garsavan.chuanyin.service.PullService;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The keep-alive pair: a destroyed MyService or PullService asks BootReceiver, which starts both again. */
public class BootReceiverTest extends AppTest {
    @Test
    public void destroyedServicesAreStartedAgain() {
        Set<String> both = Set.of(MyService.class.getName(), PullService.class.getName());
        for (Class<? extends Service> service : List.of(MyService.class, PullService.class)) {
            Robolectric.buildService(service).create().destroy();
            List<Intent> sent = shadowOf(app.app()).getBroadcastIntents();
            Intent ask = sent.get(sent.size() - 1);
            // the system hands each start a copy of the intent, as it is at the call: record the target then
            Set<String> started = new HashSet<>();
            new BootReceiver().onReceive(new ContextWrapper(app.app()) {
                @Override
                public ComponentName startService(Intent intent) {
                    started.add(intent.getComponent().getClassName());
                    return intent.getComponent();
                }
            }, ask);
            assertEquals(service.getSimpleName(), both, started);
        }
    }
}
