package com.zallavan.todolist;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Drives the app as Android would under Robolectric: start the launcher, follow started activities. */
public final class AppDriver {
    private AppDriver() {
    }

    private static final java.util.Map<Activity, org.robolectric.android.controller.ActivityController<? extends Activity>> CONTROLLERS =
            new java.util.WeakHashMap<>();

    /** Builds and shows an activity for the intent, as Android does when it is started. */
    public static Activity launch(Intent intent) {
        org.robolectric.android.controller.ActivityController<? extends Activity> c =
                Robolectric.buildActivity(activityClass(intent), intent).setup();
        CONTROLLERS.put(c.get(), c);
        return c.get();
    }

    /** The user leaves the activity and comes back to it (another screen was on top). */
    public static void pauseAndResume(Activity activity) {
        CONTROLLERS.get(activity).pause().stop().restart().start().resume();
        idle();
    }

    /** Launches the manifest's launcher activity and follows the activities the app starts until one stays. */
    public static Activity start() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return follow(launch(launch));
    }

    /** Follows the chain of activities started from the given one while each finishes itself. */
    public static Activity follow(Activity activity) {
        idle();
        while (activity.isFinishing()) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                return activity;
            }
            activity = launch(next);
            idle();
        }
        return activity;
    }

    /** Builds the next activity this one started, or null. */
    public static Activity next(Activity activity) {
        idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : follow(launch(next));
    }

    @SuppressWarnings("unchecked")
    static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (network answers arrive on it) until the condition holds, for at most 30 s. */
    public static void waitFor(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** A form POST to the backend stand-in, as another device or the desktop client would send it; returns the JSON answer. */
    public static com.alibaba.fastjson.JSONObject post(String path, String... keyValues) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < keyValues.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(keyValues[i]).append('=')
                    .append(java.net.URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
                backendstub.StubServer.shared().baseUrl() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(body.toString().getBytes("UTF-8"));
        try (java.io.InputStream in = c.getInputStream()) {
            return com.alibaba.fastjson.JSON.parseObject(new String(in.readAllBytes(), "UTF-8"));
        }
    }

    /** From a fresh install's start through the guide to the sign-in screen. */
    public static Activity toLogin() {
        Activity guide = start();
        guide.findViewById(R.id.page_1_btn).performClick();
        guide.findViewById(R.id.page_2_btn).performClick();
        guide.findViewById(R.id.page_3_btn).performClick();
        return next(guide);
    }

    /** The last shown dialog of the given class (another screen's dialog may have come up since). */
    public static <T extends android.app.Dialog> T dialog(Class<T> type) {
        java.util.List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (type.isInstance(shown.get(i))) {
                return type.cast(shown.get(i));
            }
        }
        return null;
    }

    /** A finger taps the view at (x, y). */
    public static void tap(View view, float x, float y) {
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * Signs in through the login screen from a fresh install's start; an account the stand-in does
     * not know yet is made with the quick sign-up dialog. Returns the screen the app opens.
     */
    public static Activity signIn(String account, String password) {
        Activity login = toLogin();
        click(login, R.id.agreement);
        type(login, R.id.input_account, account);
        type(login, R.id.input_password, password);
        click(login, R.id.btn_login_account);
        waitFor(() -> login.isFinishing() || dialog(com.zallavan.todolist.widget.QuickSignUpDialog.class) != null);
        if (!login.isFinishing()) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
            dialog(com.zallavan.todolist.widget.QuickSignUpDialog.class).findViewById(R.id.go).performClick();
            waitFor(login::isFinishing);
        }
        return next(login);
    }

    /** The first sync greets the user; agreeing is the only way on. */
    public static void agreeWelcome() {
        waitFor(() -> dialog(com.zallavan.todolist.widget.WelcomeAndCalendarDialog.class) != null);
        dialog(com.zallavan.todolist.widget.WelcomeAndCalendarDialog.class).findViewById(R.id.agree).performClick();
    }

    /** The app's requests in flight: its HTTP client runs them on this pool (AppTestRunner sets it). */
    private static final java.util.concurrent.atomic.AtomicInteger REQUESTS = new java.util.concurrent.atomic.AtomicInteger();
    static final java.util.concurrent.ExecutorService REQUEST_POOL = new java.util.concurrent.ThreadPoolExecutor(0, Integer.MAX_VALUE,
            60, java.util.concurrent.TimeUnit.SECONDS, new java.util.concurrent.SynchronousQueue<>()) {
        @Override
        public void execute(Runnable request) {
            REQUESTS.incrementAndGet();
            super.execute(() -> {
                try {
                    request.run();
                } finally {
                    REQUESTS.decrementAndGet();
                }
            });
        }
    };

    /** Waits until the app's requests have ended, without handling their answers (the test is over). */
    static void requestsEnded() {
        long end = System.currentTimeMillis() + 30000;
        while (REQUESTS.get() > 0 && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Lets the app's requests and their answers, its sync and its database work end. */
    public static void settle() {
        do {
            waitFor(() -> REQUESTS.get() == 0 && !Application.isSyncTask);
            try {
                TaskSteps.drain();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        } while (REQUESTS.get() > 0 || Application.isSyncTask);
    }

    /** Waits until the code button counts down: the app has the answer to its SMS code request. */
    public static void codeSent(View countdown) {
        waitFor(() -> ((TextView) countdown).getText().toString().matches("\\d+s"));
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The texts of the visible TextViews (buttons and edits included) under a view, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) {
                out.add(t.toString());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** Draws the activity's window into a PNG under target/screenshots and returns the file. */
    public static File screenshot(Activity activity, String name) throws Exception {
        idle();
        View root = activity.getWindow().getDecorView();
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 720, 1280);
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File(System.getProperty("screenshot.dir", "target/screenshots"));
        dir.mkdirs();
        File out = new File(dir, name + ".png");
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        return out;
    }
}
