package com.solbevia.usa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Instrumentation;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RatingBar;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Test helper: the game as a player starts it, from the launcher's MainActivity, and the saved
 * state it leaves in DBUSA.
 */
final class Game {

    private Game() {
    }

    /** The screens the last test created, whose timers still tick. */
    private static final List<Activity> screens = new ArrayList<Activity>();

    /**
     * Ends what the last test left running, then starts this one on its own database. The screens'
     * timers outlive a test, and a late tick would reopen DBHelper with the last test's
     * application; DBHelper keeps one helper per process, so the last test's helper is dropped.
     */
    static void reset() {
        try {
            for (Activity screen : screens) {
                for (Field timer : screen.getClass().getDeclaredFields()) {
                    if (timer.getType() == Timer.class) {
                        timer.setAccessible(true);
                        if (timer.get(screen) != null) {
                            ((Timer) timer.get(screen)).cancel();
                        }
                    }
                }
            }
            screens.clear();
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (thread.getName().startsWith("Timer-")) {
                    thread.join(2000);
                }
            }
            Field field = DBHelper.class.getDeclaredField("sInstance");
            field.setAccessible(true);
            DBHelper helper = (DBHelper) field.get(null);
            if (helper != null) {
                helper.close();
            }
            field.set(null, null);
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new AssertionError(e);
        }
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                screens.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    static SQLiteDatabase db() {
        return DBHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
    }

    /** MainActivity started from the launch intent, as the launcher starts it. */
    static MainActivity launch() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    /** MainActivity of a new game, with the ideology picked at the given choice of its dialog. */
    static MainActivity newGame(int ideology) {
        MainActivity menu = launch();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(dialog).clickOnItem(ideology);
        return menu;
    }

    /** Starts a new game (ideology at the given choice) and opens the screen behind a menu button. */
    static <T extends Activity> ActivityController<T> open(Class<T> screen, int buttonId, int ideology) {
        return next(newGame(ideology), buttonId, screen);
    }

    /** Clicks a view of one screen and builds the screen it started. */
    static <T extends Activity> ActivityController<T> next(Activity from, int viewId, Class<T> screen) {
        from.findViewById(viewId).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** An intent delivered to a running screen, as the singleTask menu receives Back and restarts. */
    static void deliver(Activity running, Intent intent) {
        new Instrumentation().callActivityOnNewIntent(running, intent);
    }

    /** Waits past one tick of the screens' one-second timer and runs what it posted. */
    static void tick() {
        try {
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sets one column in every row of a table, as the game's own saves would leave it. */
    static void set(String table, String column, String value) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        db().update(table, values, null, null);
    }

    /** Money as the game saved it. */
    static double money() {
        return Double.parseDouble(value("generalinfo", "money"));
    }

    /** A finger on a row: each action in turn, as a hold-to-buy row receives them. */
    static void touch(View row, int... actions) {
        for (int action : actions) {
            long now = SystemClock.uptimeMillis();
            MotionEvent event = MotionEvent.obtain(now, now, action, 1, 1, 0);
            row.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /** Each rating bar shows its column of the table's saved row. */
    static void assertBarsShowTheSavedRow(Activity screen, String table, int[] bars, String[] columns) {
        for (int i = 0; i < bars.length; i++) {
            assertEquals(columns[i], Float.parseFloat(value(table, columns[i])),
                    ((RatingBar) screen.findViewById(bars[i])).getRating(), 0f);
        }
    }

    /** One value of the first row of a table, as text, or null without a row. */
    static String value(String table, String column) {
        Cursor c = db().query(table, new String[] {column}, null, null, null, null, null);
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }
}
