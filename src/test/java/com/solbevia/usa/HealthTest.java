/*
 * Drives the Health screen of a new game. Taps and a long hold on the building rows of its second
 * tab raise their counts, and the quality line grows with the buildings. Pausing the screen then
 * writes the counts to the healthsecondtab table. Game supplies the shared steps used here: a new
 * game from the menu, a money override, the next screen, touch events and reading saved values. It
 * is reset before each test.
 */
package com.solbevia.usa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HealthTest {

    /**
     * BARS and COLUMNS are read pairwise, so the i-th rating bar is compared with the i-th column
     * of the health row; both arrays must keep the same length and order.
     */
    private static final int[] BARS = {R.id.rating, R.id.ratingBar6, R.id.ratingBar5, R.id.ratingBar4,
            R.id.ratingBar1, R.id.ratingBar67, R.id.ratingBar8, R.id.ratingBar9};
    private static final String[] COLUMNS = {"liky", "polikliniky", "likarni", "sanatorii", "vakzyny", "rak",
            "tuberkuloz", "obladnannya"};

    private ActivityController<Health> screen;

    @Before
    public void setUp() {
        Game.reset();
    }

    @Test
    public void aTapBuysABuildingAHoldBuysMoreAndTheCountsAreSaved() throws InterruptedException {
        MainActivity menu = Game.newGame(0);
        Game.set("generalinfo", "money", "10000000");
        screen = Game.next(menu, R.id.buttonHealth, Health.class);
        Health health = screen.get();
        // The layout's ratings are the ones a new game saves, the code's defaults.
        Game.assertBarsShowTheSavedRow(health, "health", BARS, COLUMNS);
        ((TabHost) health.findViewById(android.R.id.tabhost)).setCurrentTab(1);

        // The expected counts assume each single down/up on a row adds exactly one building.
        Game.touch(health.findViewById(R.id.linearmoz1), MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
        Game.touch(health.findViewById(R.id.linearmoz2), MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
        assertEquals(health.getString(R.string.poliklinika) + "\n(x5891)", text(health, R.id.poliklinika));
        assertEquals(health.getString(R.string.likarnya) + "\n(x2377)", text(health, R.id.likarnya));

        // A hold buys one more on each move once it is longer than 0.8 s.
        View sanatoria = health.findViewById(R.id.linearmoz3);
        Game.touch(sanatoria, MotionEvent.ACTION_DOWN);
        Thread.sleep(1000);
        for (int i = 0; i < 10; i++) {
            Game.touch(sanatoria, MotionEvent.ACTION_MOVE);
        }
        Game.touch(sanatoria, MotionEvent.ACTION_UP);
        assertEquals(health.getString(R.string.sanatoriy) + "\n(x487)", text(health, R.id.sanatoriy));
        // The quality was 12.5 + 0..2.99 percent; the buildings add 0.05 + 0.2 + 11 * 0.5.
        String quality = text(health, R.id.textView166);
        Matcher number = Pattern.compile("(\\d+)%$").matcher(quality);
        // With the lowest random start the percentage is 12.5 + 0.05 + 0.2 + 5.5 = 18.25, so any
        // value read must be at least 18; the regex takes the digits just before the final percent
        // sign.
        assertTrue(quality, number.find() && Integer.parseInt(number.group(1)) >= 18);

        // Pausing is what writes the counts, so the reads from healthsecondtab must come after it.
        screen.pause();
        assertEquals("5891", Game.value("healthsecondtab", "poliklinika"));
        assertEquals("2377", Game.value("healthsecondtab", "likarnya"));
        assertEquals("487", Game.value("healthsecondtab", "sanatoriy"));
    }

    private static String text(Health health, int id) {
        return ((TextView) health.findViewById(id)).getText().toString();
    }
}
