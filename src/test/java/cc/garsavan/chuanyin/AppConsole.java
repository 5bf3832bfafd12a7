package cc.garsavan.chuanyin;

import cc.garsavan.chuanyin.activity.LoadingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * The console behind ./start (not a test: run by JUnitCore outside surefire, so that standard input reaches it).
 * Starts the app from its launcher and reads one user action a line:
 * click ID-NAME|"TEXT", type ID-NAME TEXT, swipe ID-NAME [left|right|up|down], hold ID-NAME [MS],
 * pick ID-NAME yyyy-MM-dd|HH:mm (a date or time picker), back, wait, show, push JSON (a push message, as the push
 * service delivers it), notification (taps the newest one), start CLASS [KEY VALUE]... (starts a declared activity,
 * by simple name in the activity package or full name, with string extras, as {@code am start} does), quit.
 * The screen is printed after each step. Before that,
 * the pushes the server keeps for this device (the channel bound at login) are delivered, as the push service would.
 */
@RunWith(RobolectricTestRunner.class)
public class AppConsole {
    @Test
    public void run() throws Exception {
        AppDriver app = new AppDriver();
        app.launch(LoadingActivity.class);
        System.out.print(app.screen());
        java.util.Set<android.app.Notification> shown = new java.util.HashSet<>();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty()) continue;
            String[] words = line.split("\\s+", 3);
            try {
                switch (words[0]) {
                    case "click":
                        app.click(unquote(line.substring(5).trim()));
                        break;
                    case "type":
                        app.type(words[1], words.length > 2 ? words[2] : "");
                        break;
                    case "swipe":
                        app.swipe(words[1], words.length > 2 ? words[2] : "left");
                        break;
                    case "pick":
                        app.pick(words[1], words.length > 2 ? words[2] : "");
                        break;
                    case "hold":
                        app.hold(words[1], words.length > 2 ? Long.parseLong(words[2]) : 2000);
                        break;
                    case "back":
                        app.back();
                        break;
                    case "wait":
                        app.settle(3000);
                        break;
                    case "show":
                        break;
                    case "push":
                        app.push(line.substring(4).trim());
                        break;
                    case "notification":
                        app.openNotification();
                        break;
                    case "start":
                        start(app, line.substring(5).trim().split("\\s+"));
                        break;
                    case "quit":
                        return;
                    default:
                        System.out.println("? click ID|\"TEXT\", type ID TEXT, swipe ID [left|right|up|down], hold ID [MS], pick ID yyyy-MM-dd|HH:mm, back, wait, show, push JSON, notification, start CLASS [KEY VALUE]..., quit");
                        continue;
                }
            } catch (RuntimeException e) {
                System.out.println("! " + e);
            }
            fetchPushes(app);
            System.out.print(app.screen());
            for (android.app.Notification n : app.notifications()) {
                if (shown.add(n)) System.out.println("  notification: " + n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT));
            }
        }
    }

    /** Delivers the push messages the server keeps for this device's channel (PushManager's, sent at login by settingPush). */
    private static void fetchPushes(AppDriver app) {
        String channel = app.app().getSharedPreferences("baidu_push", 0).getString("channel_id", null);
        if (channel == null) return;
        try (java.io.InputStream in = new java.net.URL(System.getProperty("cyServer") + "/push/fetch?channel=" + channel).openStream()) {
            org.json.JSONArray pushes = new org.json.JSONArray(new String(in.readAllBytes(), "UTF-8"));
            for (int i = 0; i < pushes.length(); i++) app.push(pushes.get(i).toString());
        } catch (Exception e) {
            System.out.println("! push fetch: " + e);
        }
    }

    /** Starts the declared activity words[0] (simple name in the activity package, or full name) with the string extras that follow. */
    private static void start(AppDriver app, String[] words) throws ClassNotFoundException {
        String name = words[0].contains(".") ? words[0] : LoadingActivity.class.getPackage().getName() + "." + words[0];
        android.content.Intent intent = new android.content.Intent().setClassName(app.app(), name);
        for (int i = 1; i + 1 < words.length; i += 2) intent.putExtra(words[i], words[i + 1]);
        if (app.app().getPackageManager().resolveActivity(intent, 0) == null) throw new IllegalArgumentException("no declared activity " + name);
        app.start(Class.forName(name).asSubclass(android.app.Activity.class), intent);
    }

    private static String unquote(String s) {
        return s.length() > 1 && s.startsWith("\"") && s.endsWith("\"") ? s.substring(1, s.length() - 1) : s;
    }
}
