package cc.garsavan.chuanyin;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as Robolectric lets it run: starts each activity and service the app starts, hands results back,
 * and lets the main looper and pending requests finish. Used by ./start's console and by the tests.
 */
public class AppDriver {
    /** The activities the app started that are still open, the newest last. */
    public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Map<Class<?>, Service> services = new HashMap<>();
    private final List<String> toasts = new ArrayList<>();
    private int toastsSeen;
    private long lastMinute = System.currentTimeMillis() / 60000;
    private long lastStep = System.currentTimeMillis();
    /**
     * How far the framework's clock runs ahead of the real one, which the app's own code reads. The framework's clock
     * stands still while the app's code runs, and making a date picker takes seconds here (milliseconds on a device):
     * a picker that the app then limits to a second before its now must not find its own now before that.
     */
    private static final long AHEAD = 15000;

    public AppDriver() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        android.os.SystemClock.setCurrentTimeMillis(System.currentTimeMillis() + AHEAD); // then step() keeps it so
        playMedia(3000);
        System.setProperty("robolectric.useRealSpinnerSelection", "true"); // galleries select and notify as on a device
    }

    public Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the launcher activity. */
    public AppDriver launch(Class<? extends Activity> launcher) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app(), launcher);
        return start(launcher, intent);
    }

    /** Starts an activity with the given intent, as the system would for a startActivity call. */
    public AppDriver start(Class<? extends Activity> cls, Intent intent) {
        step();
        open(cls, intent);
        settle(300);
        return this;
    }

    /** The open activity on top. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T current() {
        return stack.isEmpty() ? null : (T) stack.get(stack.size() - 1).get();
    }

    /** Lets the main looper, started activities and services, and requests in flight finish (at most maxMs of quiet waiting). */
    public void settle(long maxMs) {
        long end = System.currentTimeMillis() + maxMs;
        long quietSince = System.currentTimeMillis();
        while (true) {
            boolean worked = step();
            long now = System.currentTimeMillis();
            if (worked) quietSince = now;
            if (now - quietSince > 150 && now > end) break;
            if (now - quietSince > 3000 || now > end + 20000) break;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Waits until the condition holds, running the looper meanwhile (up to timeoutMs). */
    public boolean waitFor(java.util.function.BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            step();
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return condition.getAsBoolean();
    }

    /**
     * Runs the main looper, its clock moving with real time, so delayed messages come when they would. Each action
     * starts with a step: after a pause the clock has kept up with real time before the action, as a device's does.
     */
    private boolean step() {
        long now = System.currentTimeMillis();
        // at least the real time since the last step: frames the framework draws move its clock on too, and a clock
        // ahead of AHEAD must not hold delayed messages back until real time catches up
        long elapsed = Math.max(Math.max(1, now - lastStep), now + AHEAD - org.robolectric.shadows.ShadowSystem.currentTimeMillis());
        lastStep = now;
        if (now / 60000 != lastMinute) {
            lastMinute = now / 60000;
            app().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK)); // as the system does each minute
        }
        boolean worked = !shadowOf(Looper.getMainLooper()).isIdle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(elapsed));
        ShadowApplication shadowApp = shadowOf(app());
        ShadowActivity.IntentForResult started;
        while ((started = nextStarted()) != null) {
            Activity from = current();
            Class<? extends Activity> cls = activityClass(started.intent);
            ActivityController<? extends Activity> existing = cls == null ? null : reusable(cls, started.intent);
            if (existing != null) {
                while (current() != existing.get()) {
                    ActivityController<? extends Activity> above = stack.remove(stack.size() - 1);
                    above.get().finish();
                    close(above);
                }
                if (stopped.remove(existing.get())) {
                    existing.restart().newIntent(started.intent).resume();
                } else {
                    existing.pause().newIntent(started.intent).resume(); // paused before a new intent, as the system does
                }
            } else if (cls != null) {
                closeForClearTop(cls, started.intent);
                open(cls, new Intent(started.intent));
                if (started.requestCode >= 0 && from != null) {
                    resultTargets.put(current(), new Object[] {from, started.intent, started.requestCode});
                }
            } else {
                outside.add(started.intent);
            }
            worked = true;
        }
        Intent service;
        while ((service = shadowApp.getNextStartedService()) != null) {
            startService(service);
            worked = true;
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            Activity a = c.get();
            if (a.isFinishing() || a.isDestroyed()) {
                stack.remove(i);
                Object[] target = resultTargets.remove(a);
                if (target != null) {
                    ShadowActivity child = shadowOf(a);
                    shadowOf((Activity) target[0]).receiveResult((Intent) target[1], child.getResultCode(), child.getResultIntent());
                }
                if (!a.isDestroyed()) {
                    try {
                        close(c);
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                }
                if (i == stack.size() && !stack.isEmpty() && !current().isFinishing() && stopped.remove(current())) {
                    try {
                        stack.get(stack.size() - 1).restart().resume(); // it was covered: back from stopped
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                }
                worked = true;
            }
        }
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            String text = ShadowToast.getTextOfLatestToast();
            toasts.add(text == null ? viewText(ShadowToast.getLatestToast().getView()) : text); // a toast with its own view: its texts
        }
        return worked;
    }

    private final Map<Activity, Object[]> resultTargets = new HashMap<>();
    /** Open activities covered by another one: paused and stopped, as the system does. */
    private final java.util.Set<Activity> stopped = new java.util.HashSet<>();

    /** Starts an activity over the current one, which is paused and stopped. */
    private void open(Class<? extends Activity> cls, Intent intent) {
        ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        boolean cover = below != null && !below.get().isFinishing() && !stopped.contains(below.get());
        if (cover) below.pause();
        stack.add(Robolectric.buildActivity(cls, intent).setup());
        if (cover) {
            below.stop();
            stopped.add(below.get());
        }
    }

    private void close(ActivityController<? extends Activity> c) {
        if (stopped.remove(c.get())) c.destroy();
        else c.pause().stop().destroy();
    }

    /** The next activity start the app made (from an activity or another context), with its request code. */
    private static ShadowActivity.IntentForResult nextStarted() {
        try {
            java.lang.reflect.Method next = ShadowInstrumentation.class.getDeclaredMethod("getNextStartedActivityForResult");
            next.setAccessible(true);
            return (ShadowActivity.IntentForResult) next.invoke(shadowOf(ShadowInstrumentation.getInstrumentation()));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The open activity that receives the intent as a new intent (singleTask, singleTop or clear-top), else null. */
    private ActivityController<? extends Activity> reusable(Class<?> cls, Intent intent) {
        int mode;
        try {
            mode = app().getPackageManager().getActivityInfo(new ComponentName(app(), cls), 0).launchMode;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        boolean top = (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 || mode == ActivityInfo.LAUNCH_SINGLE_TOP;
        boolean clear = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && (top || mode != ActivityInfo.LAUNCH_MULTIPLE)
                || mode == ActivityInfo.LAUNCH_SINGLE_TASK;
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).get();
            if (a.getClass() == cls && !a.isFinishing() && (clear || (top && i == stack.size() - 1))) return stack.get(i);
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private Class<? extends Activity> activityClass(Intent intent) {
        if (intent.getComponent() == null) {
            return null; // an outside app's screen (installer, market, SMS, camera crop): nothing to run here
        }
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /** Starts a service (once per class) and delivers the start command, as the system would. */
    public Service startService(Intent intent) {
        Service s = services.get(classOf(intent));
        if (s == null) {
            s = Robolectric.buildService(classOf(intent).asSubclass(Service.class), intent).create().get();
            services.put(classOf(intent), s);
        }
        s.onStartCommand(intent, 0, 1);
        return s;
    }

    private Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Toasts shown since the last call. */
    public List<String> takeToasts() {
        List<String> t = new ArrayList<>(toasts);
        toasts.clear();
        return t;
    }

    /**
     * The window on top: a shown popup window, else the showing dialog if any, else the top activity's. The windows of
     * a finished activity (a dialog it left showing) are gone, as the window manager removes them on a device.
     */
    public View window() {
        List<View> covered = new ArrayList<>();
        for (int i = 0; i < stack.size() - 1; i++) covered.add(stack.get(i).get().getWindow().getDecorView());
        try {
            Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
            java.lang.reflect.Field views = global.getClass().getDeclaredField("mViews");
            views.setAccessible(true);
            List<?> roots = new ArrayList<>((List<?>) views.get(global));
            for (int i = roots.size() - 1; i >= 0; i--) {
                View root = (View) roots.get(i);
                android.content.Context owner = root.getContext();
                while (!(owner instanceof Activity) && owner instanceof android.content.ContextWrapper) owner = ((android.content.ContextWrapper) owner).getBaseContext();
                if (owner instanceof Activity && (((Activity) owner).isFinishing() || ((Activity) owner).isDestroyed())) continue;
                if (!covered.contains(root) && root.getVisibility() == View.VISIBLE && root.isAttachedToWindow()) return root;
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return current() == null ? null : current().getWindow().getDecorView();
    }

    /** The shown view with that id name or that text, in the top window first, then the top activity. */
    public View find(String idOrText) {
        View v = find(window(), idOrText);
        if (v == null && current() != null) v = find(current().getWindow().getDecorView(), idOrText);
        return v;
    }

    private View find(View root, String key) {
        if (root == null || root.getVisibility() != View.VISIBLE) return null;
        if (key.equals(idName(root)) || (root instanceof TextView && key.equals(String.valueOf(((TextView) root).getText())))) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = find(g.getChildAt(i), key);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** Clicks the view with that id name or text; a row of a list gets an item click. */
    public View click(String idOrText) {
        step();
        View v = find(idOrText);
        if (v == null) throw new IllegalArgumentException("no shown view " + idOrText);
        View row = v;
        while (row.getParent() instanceof View && !(row.getParent() instanceof AdapterView)) row = (View) row.getParent();
        View target = v; // a tap goes to the nearest clickable view up to the row; one set not clickable lets it through
        while (!target.isClickable() && target != row) target = (View) target.getParent();
        if (!target.isClickable() && row.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) row.getParent();
            int pos = list.getPositionForView(row);
            list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
        } else if (target.isClickable()) {
            target.performClick();
        }
        settle(300);
        return v;
    }

    /** Types the text into the EditText with that id name. */
    public void type(String id, String text) {
        step();
        View v = find(id);
        if (!(v instanceof EditText)) throw new IllegalArgumentException("no shown text field " + id);
        ((EditText) v).setText(text);
        settle(100);
    }

    /** Swipes the view: a pager turns a page (left = next), other views get a drag across them. */
    public void swipe(String id, String direction) {
        step();
        View v = find(id);
        if (v == null) throw new IllegalArgumentException("no shown view " + id);
        if (v instanceof ViewPager) {
            ViewPager pager = (ViewPager) v;
            pager.setCurrentItem(pager.getCurrentItem() + (direction.equals("right") ? -1 : 1), false);
        } else {
            float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
            float dx = direction.equals("left") ? -1 : direction.equals("right") ? 1 : 0;
            float dy = direction.equals("up") ? -1 : direction.equals("down") ? 1 : 0;
            long t = android.os.SystemClock.uptimeMillis();
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            for (int i = 1; i <= 10; i++) {
                v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                        x + dx * i * v.getWidth() / 12f, y + dy * i * v.getHeight() / 12f, 0));
            }
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP,
                    x + dx * 10 * v.getWidth() / 12f, y + dy * 10 * v.getHeight() / 12f, 0));
        }
        settle(300);
    }

    /** Presses the view for ms milliseconds, then lets go (hold-to-record buttons). */
    public void hold(String id, long ms) {
        step();
        View v = find(id);
        if (v == null) throw new IllegalArgumentException("no shown view " + id);
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        long release = System.currentTimeMillis() + ms; // a recorder keeps the looper busy: settle would not end
        waitFor(() -> System.currentTimeMillis() >= release, ms + 1000);
        long up = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, up, MotionEvent.ACTION_UP, x, y, 0));
        settle(300);
    }

    public void back() {
        step();
        View root = window();
        boolean handled = root != null && root.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK))
                & root.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        if (!handled && current() != null) current().onBackPressed();
        settle(300);
    }

    /** The screen as text: the activity, then each shown view with an id or text (id name, class, text). */
    public String screen() {
        StringBuilder sb = new StringBuilder();
        Activity a = current();
        sb.append("== ").append(a == null ? "(no activity)" : a.getClass().getSimpleName()).append('\n');
        View w = window();
        if (a != null && w != a.getWindow().getDecorView()) sb.append("  [dialog]\n");
        dump(w, sb, 1);
        for (String t : takeToasts()) sb.append("  toast: ").append(t).append('\n');
        return sb.toString();
    }

    private void dump(View v, StringBuilder sb, int depth) {
        if (v == null || v.getVisibility() != View.VISIBLE) return;
        String id = idName(v);
        CharSequence text = v instanceof TextView ? ((TextView) v).getText() : null;
        if (id != null || (text != null && text.length() > 0)) {
            sb.append("  ").append(id == null ? "-" : id).append("  ").append(v.getClass().getSimpleName());
            if (text != null && text.length() > 0) sb.append("  \"").append(text.toString().replace('\n', ' ')).append('"');
            sb.append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), sb, depth + 1);
        }
    }

    static String idName(View v) {
        if (v.getId() == View.NO_ID || v.getId() < 0x7f000000) return null;
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    /** The intents for outside apps' screens (installer, market, ...) that the app started, oldest first. */
    public final List<Intent> outside = new ArrayList<>();

    /** FLAG_ACTIVITY_CLEAR_TOP to a standard activity that is open: it and those above it close, and a new one opens. */
    private void closeForClearTop(Class<?> cls, Intent intent) {
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) == 0) return;
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).get().getClass() == cls && !stack.get(i).get().isFinishing()) {
                while (stack.size() > i) {
                    ActivityController<? extends Activity> above = stack.remove(stack.size() - 1);
                    above.get().finish();
                    close(above);
                }
                return;
            }
        }
    }

    private static String viewText(View v) {
        if (v instanceof TextView) return String.valueOf(((TextView) v).getText());
        StringBuilder sb = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            String t = viewText(((ViewGroup) v).getChildAt(i));
            if (t != null) sb.append(sb.length() > 0 ? " " : "").append(t);
        }
        return sb.length() > 0 ? sb.toString() : null;
    }

    /** Closes the open activities, the newest first, as the system does when the app's task goes away. */
    public void closeAll() {
        while (!stack.isEmpty()) {
            ActivityController<? extends Activity> c = stack.remove(stack.size() - 1);
            if (c.get().isDestroyed()) continue;
            c.get().finish();
            try {
                close(c);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    /** Sets the DatePicker (value yyyy-MM-dd) or TimePicker (HH:mm) with that id name, as a user turning its wheels. */
    public void pick(String id, String value) {
        step();
        View v = find(id);
        String[] f = value.split("[-:]");
        if (v instanceof android.widget.DatePicker) {
            ((android.widget.DatePicker) v).updateDate(Integer.parseInt(f[0]), Integer.parseInt(f[1]) - 1, Integer.parseInt(f[2]));
        } else if (v instanceof android.widget.TimePicker) {
            ((android.widget.TimePicker) v).setHour(Integer.parseInt(f[0]));
            ((android.widget.TimePicker) v).setMinute(Integer.parseInt(f[1]));
        } else {
            throw new IllegalArgumentException("no shown date or time picker " + id);
        }
        settle(100);
    }

    /** Delivers a push message (the app's push JSON) as the push service's broadcast, then lets the app handle it. */
    public void push(String json) {
        step();
        app().sendBroadcast(new Intent("com.baidu.android.pushservice.action.MESSAGE").setPackage(app().getPackageName())
                .putExtra("message", json));
        settle(300);
    }

    /** Lets the media player play any source, for ms each (Robolectric's knows no media unless told; a phone plays them). */
    public static void playMedia(int ms) {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(ms, 0));
    }

    /** The notifications the app has posted and not cancelled. */
    public List<android.app.Notification> notifications() {
        List<android.app.Notification> list = new ArrayList<>();
        for (android.service.notification.StatusBarNotification n : notificationManager().getActiveNotifications()) {
            list.add(n.getNotification());
        }
        return list;
    }

    /** Taps the newest notification: its content intent is sent and, if it cancels itself, it goes, as the system does. */
    public void openNotification() {
        step();
        android.service.notification.StatusBarNotification[] all = notificationManager().getActiveNotifications();
        if (all.length == 0) throw new IllegalStateException("no notification");
        android.service.notification.StatusBarNotification n = all[all.length - 1];
        if ((n.getNotification().flags & android.app.Notification.FLAG_AUTO_CANCEL) != 0) notificationManager().cancel(n.getTag(), n.getId());
        try {
            n.getNotification().contentIntent.send();
        } catch (android.app.PendingIntent.CanceledException e) {
            throw new IllegalStateException(e);
        }
        settle(300);
    }

    private android.app.NotificationManager notificationManager() {
        return (android.app.NotificationManager) app().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
    }
}
