package cc.garsavan.chuanyin;

import cc.garsavan.chuanyin.activity.LoadingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * The console behind ./start (not a test: run by JUnitCore outside surefire, so that standard input reaches it).
 * Starts the app from its launcher and reads one user action a line:
 * click ID-NAME|"TEXT", type ID-NAME TEXT, swipe ID-NAME [left|right|up|down], hold ID-NAME [MS], back, wait, show, quit. The screen is printed after each step.
 */
@RunWith(RobolectricTestRunner.class)
public class AppConsole {
    @Test
    public void run() throws Exception {
        AppDriver app = new AppDriver();
        // voices play for 3 s (Robolectric's MediaPlayer has no sound and knows no source unless told)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        app.launch(LoadingActivity.class);
        System.out.print(app.screen());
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
                    case "quit":
                        return;
                    default:
                        System.out.println("? click ID|\"TEXT\", type ID TEXT, swipe ID [left|right|up|down], hold ID [MS], back, wait, show, quit");
                        continue;
                }
            } catch (RuntimeException e) {
                System.out.println("! " + e);
            }
            System.out.print(app.screen());
        }
    }

    private static String unquote(String s) {
        return s.length() > 1 && s.startsWith("\"") && s.endsWith("\"") ? s.substring(1, s.length() - 1) : s;
    }
}
