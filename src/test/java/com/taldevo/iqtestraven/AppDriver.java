package com.taldevo.iqtestraven;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.taldevo.iqtestraven.utils.AppPreferences;
import com.taldevo.iqtestraven.utils.Costanti;
import com.taldevo.iqtestraven.utils.DatabaseHelperLevels;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Plays the host's part for the app under Robolectric: it runs the main looper while the app's
 * threads and tasks work, creates each activity that the app starts from the Intent it started it
 * with, and saves what a screen shows.
 */
final class AppDriver {
    private static final long TIMEOUT_MS = 20_000;

    private AppDriver() {
    }

    /** Forgets what the app keeps in static fields from one test to the next. */
    static void reset() throws Exception {
        Field instance = AppPreferences.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        GoogleSignIn.getClient(null, null).signOut();
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(Costanti.getMyPreferences(), Context.MODE_PRIVATE);
    }

    /** Stores a played group's result in the levels database, as Soluzione does. */
    static void storeResult(int gruppo, String percentuale, int tempo) throws Exception {
        DatabaseHelperLevels levels = new DatabaseHelperLevels(RuntimeEnvironment.getApplication());
        levels.createDataBase();
        levels.open();
        levels.updateGame(gruppo, percentuale, tempo);
        levels.close();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Moves the main looper's clock on, firing the delayed work that falls due. */
    static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper until the condition holds, while the app's own threads go on. */
    static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Home as the app reaches it: SplashScreen, with the "loading" extra, over the levels database. */
    static MainActivity home() throws Exception {
        new DatabaseHelperLevels(RuntimeEnvironment.getApplication()).createDataBase();
        Intent loading = new Intent(RuntimeEnvironment.getApplication(), SplashScreen.class).putExtra("loading", "true");
        return (MainActivity) follow(launch(SplashScreen.class, loading));
    }

    static <T extends Activity> T launch(Class<T> activityClass, Intent intent) {
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    /**
     * Waits for the activity to start another one and returns the Intent it started it with. The
     * main looper's clock moves on meanwhile, so that the app's delayed starts fall due.
     */
    static Intent nextStarted(Activity from) {
        final Intent[] started = new Intent[1];
        waitUntil(() -> {
            idleFor(50);
            return (started[0] = shadowOf(from).getNextStartedActivity()) != null;
        });
        return started[0];
    }

    /** Waits for the activity to start another one, and creates that one from its Intent. */
    @SuppressWarnings("unchecked")
    static Activity follow(Activity from) throws ClassNotFoundException {
        Intent intent = nextStarted(from);
        Class<? extends Activity> next = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return launch(next, intent);
    }

    /** Sends the view a touch event of the action, as a finger on it would. */
    static void press(View view, int action) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
    }

    /** The page of a ViewPager that holds the view. */
    static View pageOf(View view) {
        while (!(view.getParent() instanceof ViewPager)) view = (View) view.getParent();
        return view;
    }

    /** The texts of the views below root that are shown, in the order of the tree. */
    static String texts(View root) {
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        // A laid-out view that lies off the screen, such as a pager's next page, shows nothing.
        if (view.getWidth() > 0 && !view.getGlobalVisibleRect(new Rect())) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }

    static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    static String texts(Dialog dialog) {
        return texts(dialog.getWindow().getDecorView());
    }

    /** Draws the screen into target/screens/name.png. */
    static File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
