/*
 * Checks the Map screen reached through GeneralStaff. Every country shape is painted, and a tap
 * inside a shape opens that country's war dialog. Fighting it wins or loses, with effects on the
 * map, the army and the money. A drag scrolls the map, and the army rows buy weapons. Tests keep
 * the controller and the map's drawing view in fields, send raw touches to that view and draw it
 * into a bitmap to read colours. They call leave to pause and save before reading the database.
 */
package com.solbevia.usa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Map, opened from GeneralStaff's map button; map coordinates are view coordinates at scroll 0. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapTest {

    /**
     * Colours compared against pixels: SEA is the background, USA the colour of owned shapes.
     */
    private static final int SEA = Color.rgb(198, 236, 255);
    private static final int USA = Color.rgb(39, 156, 253);

    private ActivityController<Map> controller;
    private View mapView;

    @Before
    public void setUp() {
        Game.reset();
    }

    /** Leaves the Map, which saves the game. */
    private void leave() {
        controller.pause();
        controller = null;
    }

    private Map open(String money) {
        return open(money, null, null);
    }

    /** A new game with this much money and these rows; GeneralStaff is left (paused) for the Map. */
    private Map open(String money, String table, ContentValues row) {
        MainActivity menu = Game.newGame(0);
        Game.set("generalinfo", "money", money);
        if (table != null) {
            Game.db().insert(table, null, row);
        }
        ActivityController<GeneralStaff> staff = Game.next(menu, R.id.buttonGeneralStaff, GeneralStaff.class);
        staff.pause();
        controller = Game.next(staff.get(), R.id.map, Map.class);
        // The drawing view is the first child of maplayout; touches and drawing go to it directly.
        mapView = ((ViewGroup) controller.get().findViewById(R.id.maplayout)).getChildAt(0);
        // Dialogs from earlier screens are cleared, so a null latest dialog means the Map opened
        // none.
        ShadowDialog.reset();
        return controller.get();
    }

    private void touch(int action, float x, float y) {
        // Each event has down time 0, event time 10 and no meta state; coordinates are view
        // pixels, so a point hits the same shape only while the map is unscrolled.
        mapView.dispatchTouchEvent(MotionEvent.obtain(0, 10, action, x, y, 0));
    }

    private void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    private static CharSequence title(AlertDialog dialog) {
        return dialog == null ? null : shadowOf(dialog).getTitle();
    }

    /** Fights the war of the dialog a tap opened; returns the result's title. */
    private static CharSequence fight() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the click posted, so the result dialog exists
        // before its title is read.
        shadowOf(Looper.getMainLooper()).idle();
        return title(ShadowAlertDialog.getLatestAlertDialog());
    }

    private Bitmap draw() {
        // The bitmap must be large enough for every pixel sampled, including the shape corners
        // read from mappath.
        Bitmap bitmap = Bitmap.createBitmap(820, 1420, Bitmap.Config.ARGB_8888);
        mapView.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void theMapDrawsEveryShapeWhole() throws Exception {
        open("1000");
        Bitmap map = draw();
        BufferedReader paths = new BufferedReader(new InputStreamReader(
                controller.get().getResources().openRawResource(R.raw.mappath)));
        int count = 0;
        for (String path; (path = paths.readLine()) != null; count++) {
            // "M left top L right top L right bottom L left bottom z": the corner at the far end
            // of the second edge is inside the shape.
            String[] p = path.split(" ");
            // For "M 10 20 L 30 20 L 30 40 L 10 40 z" the split puts right at index 7 and bottom
            // at index 8, so the pixel sampled is (28, 38).
            int right = Integer.parseInt(p[7]), bottom = Integer.parseInt(p[8]);
            int color = map.getPixel(right - 2, bottom - 2);
            assertNotEquals("path " + count, SEA, color);
            // Only path 12, the thirteenth line, must be drawn in the owned colour; every other
            // shape is foreign but still not sea.
            assertEquals("path " + count, count == 12, color == USA);
        }
        assertEquals(27, count);
        // Point (10, 700) is sea, the same point the tap test uses as a miss.
        assertEquals(SEA, map.getPixel(10, 700));
    }

    @Test
    public void aTapInsideAShapeOpensThatCountrysWarOnlyThere() {
        open("1000000");
        tap(10, 700);
        tap(300, 300);
        // Neither of the first two taps may open a war; only the tap inside Belize does.
        assertNull(ShadowDialog.getLatestDialog());
        tap(347, 617);
        assertEquals("Belize", title(ShadowAlertDialog.getLatestAlertDialog()));
    }

    @Test
    public void aWonWarAnnexesTheCountryAndRaisesIncome() {
        open("10000000");
        CharSequence result = null;
        // The chance against Haiti is 99: a roll of 99 or 100 still loses, so the player tries again.
        for (int i = 0; i < 10 && !"Victory".equals(result); i++) {
            tap(577, 487);
            assertEquals("Haiti", title(ShadowAlertDialog.getLatestAlertDialog()));
            result = fight();
        }
        assertEquals("Victory", result);
        ShadowDialog.reset();
        tap(577, 487);
        // An annexed country opens no dialog and is repainted in the owned colour.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(USA, draw().getPixel(577, 487));
        leave();
        assertEquals("1", Game.value("armyWARUpdate", "haiti"));
        assertEquals("0", Game.value("armyWARUpdate", "belize"));
        // A plusplus of 54 is the income after one annexation.
        assertEquals(54f, Float.parseFloat(Game.value("generalinfo", "plusplus")), 0f);
    }

    @Test
    public void aLostWarCostsItsPriceAndTheUnits() {
        ContentValues few = new ContentValues();
        for (String unit : new String[] {"amounttank", "amounthelicopter", "amountistrebitel", "amountkreyser", "amountsubmarina", "amountbalistychna"}) {
            few.put(unit, 3);
        }
        open("10000000", "armytech", few);
        // Brazil (path 15): chance 4, a sure defeat; stocks under 4 are lost whole.
        tap(700, 1000);
        assertEquals("Brazil", title(ShadowAlertDialog.getLatestAlertDialog()));
        assertEquals("Defeat", fight());
        // lineararmy1 shows the tank count, 3 before the war and 0 after it.
        assertEquals("0", ((TextView) controller.get().findViewById(R.id.lineararmy1)).getText().toString());
        leave();
        assertEquals("0", Game.value("armytech", "amounttank"));
        assertEquals("0", Game.value("armytech", "amountsubmarina"));
        assertEquals("0", Game.value("armyWARUpdate", "brazil"));
        double money = Double.parseDouble(Game.value("generalinfo", "money"));
        // The loss costs 694,800, checked within 500 either way.
        assertTrue("money " + money, money > 10000000 - 694800 - 500 && money < 10000000 - 694800 + 500);
    }

    @Test
    public void aDragScrollsTheMap() {
        open("1000000");
        tap(347, 517);
        assertNull(ShadowDialog.getLatestDialog());
        touch(MotionEvent.ACTION_DOWN, 200, 300);
        // Dragging up by 100 pixels scrolls the map, so a tap at (347, 517) now lands on the point
        // that was at (347, 617), inside Belize.
        touch(MotionEvent.ACTION_MOVE, 200, 250);
        touch(MotionEvent.ACTION_MOVE, 200, 200);
        touch(MotionEvent.ACTION_UP, 200, 200);
        assertNull(ShadowDialog.getLatestDialog());
        tap(347, 517);
        assertEquals("Belize", title(ShadowAlertDialog.getLatestAlertDialog()));
    }

    @Test
    public void weaponsAreBoughtAndMissilesNeedTheNuclearProgramme() {
        Map map = open("10000000");
        int[] ids = {R.id.lineararmy1, R.id.lineararmy2, R.id.lineararmy3, R.id.lineararmy4, R.id.lineararmy5};
        // Counts are shown with grouping separators but saved without them, as the armytech
        // assertions below show.
        String[] counts = {"3,836", "297", "477", "24", "9"};
        for (int i = 0; i < ids.length; i++) {
            map.findViewById(ids[i]).performClick();
            assertEquals(counts[i], ((TextView) map.findViewById(ids[i])).getText().toString());
        }
        map.findViewById(R.id.lineararmy6).performClick();
        // Without a nuclear programme the sixth row refuses with errornuclear and its count stays
        // 0.
        assertEquals(map.getString(R.string.errornuclear), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("0", ((TextView) map.findViewById(R.id.lineararmy6)).getText().toString());
        leave();
        assertEquals("3836", Game.value("armytech", "amounttank"));
        assertEquals("9", Game.value("armytech", "amountsubmarina"));
        double money = Double.parseDouble(Game.value("generalinfo", "money"));
        // The five purchases cost 221,000 together, checked within 500.
        assertTrue("money " + money, money > 10000000 - 221000 - 500 && money < 10000000 - 221000 + 500);
    }

    @Test
    public void missilesAreBoughtWithTheNuclearProgrammeAndBackReturnsToGeneralStaff() {
        ContentValues bomb = new ContentValues();
        // A nuclearbomb row with status 1 is what lets the sixth row buy.
        bomb.put("status", 1);
        Map map = open("1000000", "nuclearbomb", bomb);
        map.findViewById(R.id.lineararmy6).performClick();
        assertEquals("1", ((TextView) map.findViewById(R.id.lineararmy6)).getText().toString());
        map.onBackPressed();
        // Back starts GeneralStaff, the screen the Map was opened from.
        assertEquals(GeneralStaff.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
    }
}
