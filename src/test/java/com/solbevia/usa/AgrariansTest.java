/*
 * Drives the Agrarians screen under Robolectric. Each test starts a fresh game through the Game
 * helper, sets the money in generalinfo, opens the screen from the menu's Agrarians button and
 * taps its rows. Purchases are checked twice: first in the row's count and cost labels, then,
 * after the controller is paused, in the generalinfo and agrarians rows. The five fixed arrays are
 * parallel, so index i gives the row to tap, its count label, its cost label, its name string and
 * its starting cost text.
 */
package com.solbevia.usa;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AgrariansTest {

    /**
     * Index order must match across ROWS, AMOUNTS, COSTS, NAMES and START_COSTS. The cost view ids
     * are not in sequence, so reordering one array alone pairs a row with the wrong label.
     */
    private static final int[] ROWS = {R.id.linearagro1, R.id.linearagro2, R.id.linearagro3,
            R.id.linearagro4, R.id.linearagro5, R.id.linearagro6};
    private static final int[] AMOUNTS = {R.id.m_AMOUNT_ZASIYATY, R.id.m_AMOUNT_ZIBRATY, R.id.m_AMOUNT_UDOBRYTY,
            R.id.m_AMOUNT_TRUITY, R.id.m_AMOUNT_TEPLYZYA, R.id.m_AMOUNT_TECHNIQS};
    private static final int[] COSTS = {R.id.textView52, R.id.textView50, R.id.textView51,
            R.id.textView54, R.id.textView55, R.id.textView53};
    private static final int[] NAMES = {R.string.ZASIYATY, R.string.ZIBRATY, R.string.UDOBRYTY,
            R.string.TRUITY, R.string.TEPLYZYA, R.string.TECHNIQS};
    /**
     * A cost text is the negative price, with k and M for thousands and millions, followed by the
     * income gain in parentheses. The first purchases cost 100, 500, 1,000, 10,000, 100,000 and
     * 15,000,000.
     */
    private static final String[] START_COSTS = {"-100.0(+0.5)", "-500.0(+1)", "-1.0k(+2)",
            "-10.0k(+5)", "-100.0k(+20)", "-15.0M(+100)"};

    @Before
    public void setUp() {
        Game.reset();
    }

    /**
     * The ideology is the index of the choice in the menu's ideology dialog. The money string
     * replaces the new game's start value of 1000 before the screen is opened.
     */
    private static ActivityController<Agrarians> open(int ideology, String money) {
        MainActivity menu = Game.newGame(ideology);
        Game.set("generalinfo", "money", money);
        return Game.next(menu, R.id.buttonAgrarians, Agrarians.class);
    }

    private static String text(Agrarians screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Game.value gives the column as text, so numeric columns are parsed before they are compared.
     */
    private static float saved(String column) {
        return Float.parseFloat(Game.value("generalinfo", column));
    }

    @Test
    public void eachItemIsBoughtForItsCostAndRaisesTheIncome() {
        // 20,000,000 covers all six first purchases, which together cost 15,111,600.
        ActivityController<Agrarians> screen = open(0, "20000000");
        Agrarians agrarians = screen.get();
        for (int i = 0; i < ROWS.length; i++) {
            assertEquals(agrarians.getString(NAMES[i]) + "\n(x0)", text(agrarians, AMOUNTS[i]));
            assertEquals(START_COSTS[i], text(agrarians, COSTS[i]));
            agrarians.findViewById(ROWS[i]).performClick();
            assertEquals(agrarians.getString(NAMES[i]) + "\n(x1)", text(agrarians, AMOUNTS[i]));
            // The next price is 1.5 to 2.49 times the last one.
            assertEquals(START_COSTS[i].substring(START_COSTS[i].indexOf('(')),
                    text(agrarians, COSTS[i]).substring(text(agrarians, COSTS[i]).indexOf('(')));
        }
        // The saved rows are read only after this pause, which writes the game state.
        screen.pause();
        // The new game's income of 1 plus the six gains comes to 129.5.
        assertEquals(1f + 0.5f + 1f + 2f + 5f + 20f + 100f, saved("plusplus"), 0f);
        // 20,000,000 − 15,111,600 = 4,888,400, with 20,000 of slack for money that changes while
        // the screen runs.
        assertEquals(20000000f - 100 - 500 - 1000 - 10000 - 100000 - 15000000, saved("money"), 20000f);
        assertEquals("1", Game.value("agrarians", "amounttechnicqs"));
        float next = Float.parseFloat(Game.value("agrarians", "costzasiyaty"));
        // The second sowing price must lie between 150 and 250, roughly 1.5 to 2.5 times the first
        // price of 100.
        assertEquals(200f, next, 50f);
    }

    @Test
    public void withTooLittleMoneyNothingIsBought() {
        // 1,000 is below the 10,000 that the fourth row costs.
        ActivityController<Agrarians> screen = open(0, "1000");
        Agrarians agrarians = screen.get();
        agrarians.findViewById(R.id.linearagro4).performClick();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(agrarians.getString(R.string.moneyranout), shadowOf(dialog).getMessage().toString());
        assertEquals(agrarians.getString(R.string.TRUITY) + "\n(x0)", text(agrarians, R.id.m_AMOUNT_TRUITY));
        assertEquals("-10.0k(+5)", text(agrarians, R.id.textView54));
        screen.pause();
        // Income stays at the new game's 1 and the amount column stays at 0, so the refused
        // purchase saved nothing.
        assertEquals(1f, saved("plusplus"), 0f);
        assertEquals(1000f, saved("money"), 200f);
        assertEquals("0", Game.value("agrarians", "amounttruity"));
    }

    @Test
    public void theIdeologyScalesTheGain() {
        // Liberalism, the third choice, triples a gain: +1.5 for sowing instead of +0.5.
        ActivityController<Agrarians> screen = open(2, "1000");
        screen.get().findViewById(R.id.linearagro1).performClick();
        screen.pause();
        // The start income of 1 plus the tripled sowing gain of 1.5 gives 2.5.
        assertEquals(2.5f, saved("plusplus"), 0f);
    }

    @Test
    public void backReturnsToTheEconomyTabAndTheNextVisitShowsTheSavedRow() {
        ActivityController<Agrarians> screen = open(0, "1000");
        Agrarians agrarians = screen.get();
        agrarians.findViewById(R.id.linearagro2).performClick();
        String cost = text(agrarians, R.id.textView50);

        // The menu is rebuilt from the intent that Back started, so that intent's returnpage extra
        // decides the tab checked below.
        agrarians.onBackPressed();
        screen.pause().stop().destroy();
        Intent back = shadowOf(agrarians).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        MainActivity menu = Robolectric.buildActivity(MainActivity.class, back).setup().get();
        assertEquals(1, ((TabHost) menu.findViewById(android.R.id.tabhost)).getCurrentTab());

        // The reopened screen must show the one harvest bought before at its raised price, while
        // the sowing row, never bought, keeps its start cost.
        ActivityController<Agrarians> again = Game.next(menu, R.id.buttonAgrarians, Agrarians.class);
        assertEquals(agrarians.getString(R.string.ZIBRATY) + "\n(x1)", text(again.get(), R.id.m_AMOUNT_ZIBRATY));
        assertEquals(cost, text(again.get(), R.id.textView50));
        assertEquals(START_COSTS[0], text(again.get(), R.id.textView52));
        again.pause();
    }
}
