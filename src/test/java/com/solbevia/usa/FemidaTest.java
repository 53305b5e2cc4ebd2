/*
 * Tests the Femida screen. With plenty of money, building rows on the second tab are bought by tap
 * and by hold. The security rating and place labels follow the centre count, and the counts reach
 * the femidatab row once the screen is paused. Before that, the seven first-tab bars are checked
 * against the saved femida row.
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
public class FemidaTest {

    /**
     * BARS[i] displays column COLUMNS[i] of the femida row.
     */
    private static final int[] BARS = {R.id.rating, R.id.ratingBar6, R.id.ratingBar5, R.id.ratingBar4,
            R.id.ratingBar1, R.id.ratingBar67, R.id.ratingBar8};
    private static final String[] COLUMNS = {"sudy", "turmy", "notariat", "procuratura", "pgramotnist", "control",
            "zvitnist"};

    private ActivityController<Femida> screen;

    @Before
    public void setUp() {
        Game.reset();
    }

    @Test
    public void aTapBuysABuildingAHoldBuysMoreAndTheCountsAreSaved() throws InterruptedException {
        MainActivity menu = Game.newGame(0);
        // 1,000,000,000 is enough that no purchase in this test is refused for money.
        Game.set("generalinfo", "money", "1000000000");
        screen = Game.next(menu, R.id.buttonFemida, Femida.class);
        Femida femida = screen.get();
        // The layout's ratings are the ones a new game saves, the code's defaults.
        Game.assertBarsShowTheSavedRow(femida, "femida", BARS, COLUMNS);
        ((TabHost) femida.findViewById(android.R.id.tabhost)).setCurrentTab(1);

        Game.touch(femida.findViewById(R.id.linearfemida1), MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
        Game.touch(femida.findViewById(R.id.linearfemida2), MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
        assertEquals(femida.getString(R.string.sud) + "\n(x2377)", text(femida, R.id.sud));
        assertEquals(femida.getString(R.string.prison) + "\n(x388)", text(femida, R.id.turma));

        // A hold buys one more on each move once it is longer than 0.8 s.
        View centres = femida.findViewById(R.id.linearfemida3);
        // A 1,000 ms hold, 49 moves and the release take the centre count to 58.
        Game.touch(centres, MotionEvent.ACTION_DOWN);
        Thread.sleep(1000);
        for (int i = 0; i < 49; i++) {
            Game.touch(centres, MotionEvent.ACTION_MOVE);
        }
        Game.touch(centres, MotionEvent.ACTION_UP);
        assertEquals(femida.getString(R.string.centerperep) + "\n(x58)", text(femida, R.id.centerperepidgotovky));
        // Fifty centres more: security 7 + 50 + 0..4 is medium (it was 7 + 0..4, low), and the
        // place 90 - (7 + 25 + 0..7) at most 58 (it was 76..83).
        assertEquals(femida.getString(R.string.ratingsecurity) + femida.getString(R.string.seredniy),
                text(femida, R.id.textView166));
        String place = text(femida, R.id.textView167);
        // Takes the digits at the very end of the place text; unlike CultureTest's helper, it
        // allows no text after them.
        Matcher number = Pattern.compile("(\\d+)$").matcher(place);
        assertTrue(place, number.find() && Integer.parseInt(number.group(1)) <= 58);

        screen.pause();
        // The saved counts are read only after the pause, which writes them.
        assertEquals("2377", Game.value("femidatab", "sud"));
        assertEquals("388", Game.value("femidatab", "turma"));
        assertEquals("58", Game.value("femidatab", "centrperepid"));
    }

    private static String text(Femida femida, int id) {
        return ((TextView) femida.findViewById(id)).getText().toString();
    }
}
