package com.solbevia.usa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import java.lang.reflect.Field;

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

    /**
     * DBHelper keeps one helper per process; each test has an application of its own, so the
     * helper of the last test is dropped.
     */
    static void reset() {
        try {
            Field field = DBHelper.class.getDeclaredField("sInstance");
            field.setAccessible(true);
            DBHelper helper = (DBHelper) field.get(null);
            if (helper != null) {
                helper.close();
            }
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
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
