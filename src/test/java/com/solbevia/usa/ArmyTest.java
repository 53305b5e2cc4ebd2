/*
 * Exercises the Army screen's two tabs: star ratings that set budgets on the first, and unit rows
 * bought by touch on the second. A changed rating shows a pending total; the apply button settles
 * it against the money, and the cancel button undoes it. An apply refused for lack of money also
 * puts the ratings back. Each test starts a new game, may add a nuclearbomb row, opens Army from
 * the menu, and checks the generalinfo, army and armytech rows only after leave() has paused the
 * screen.
 */
package com.solbevia.usa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ArmyTest {

    /**
     * Held so that leave() can pause the screen the last open() created; leave() then clears it.
     */
    private ActivityController<Army> controller;

    @Before
    public void setUp() {
        Game.reset();
    }

    /** A new game with this much money and, if given, a nuclear programme, then the Army. */
    private Army open(String money, boolean nuclear) {
        MainActivity menu = Game.newGame(0);
        Game.set("generalinfo", "money", money);
        if (nuclear) {
            // This nuclearbomb row with status 1 is what makes the missile row appear in the last
            // test.
            ContentValues bomb = new ContentValues();
            bomb.put("status", 1);
            Game.db().insert("nuclearbomb", null, bomb);
        }
        controller = Game.next(menu, R.id.buttonArmy, Army.class);
        return controller.get();
    }

    /** Leaves the screen, which saves the game. */
    private void leave() {
        controller.pause();
        controller = null;
    }

    private static float saved(String column) {
        return Float.parseFloat(Game.value("generalinfo", column));
    }

    private static String text(Army army, int id) {
        return ((TextView) army.findViewById(id)).getText().toString();
    }

    @Test
    public void aLoweredBudgetIsRefundedAndSaved() {
        Army army = open("1000", false);
        RatingBar ground = army.findViewById(R.id.rating);
        // The ground forces bar starts at 2.5 stars, and the pending total stays hidden until a
        // rating moves.
        assertEquals(2.5f, ground.getRating(), 0f);
        assertEquals(View.GONE, army.findViewById(R.id.textView34).getVisibility());
        ground.setRating(1.5f);
        assertEquals(View.VISIBLE, army.findViewById(R.id.textView34).getVisibility());
        // Lowering the bar by one star gives back 393,000, shown without a sign. A raise shows a
        // negative total, as the next test does.
        assertEquals("393,000", text(army, R.id.textView34));
        army.findViewById(R.id.button2).performClick();
        // Applying hides the apply button again.
        assertEquals(View.GONE, army.findViewById(R.id.button2).getVisibility());
        leave();
        assertEquals(1.5f, Float.parseFloat(Game.value("army", "suhoputni")), 0f);
        double money = Double.parseDouble(Game.value("generalinfo", "money"));
        // 1,000 + 393,000 = 394,000, allowed to be off by less than 200.
        assertTrue("money " + money, Math.abs(money - 394000) < 200);
        // A refund raises corruption by 0.5 to 4.99 and costs twice the popularity of one star.
        assertTrue("corruption " + saved("corruption"), saved("corruption") >= 0.5f);
        // 50 − 2 × 0.28926 = 49.42148, checked to within 0.05.
        assertEquals(50 - 2 * 0.28926f, saved("popularity"), 0.05f);
    }

    @Test
    public void cancelPutsTheSavedRatingsBack() {
        Army army = open("1000", false);
        RatingBar medicine = army.findViewById(R.id.ratingBar8);
        medicine.setRating(4f);
        // Raising medicine from 3 to 4 stars would cost 369,000. Cancel must put the bar back and
        // hide the total without saving anything or changing popularity.
        assertEquals("-369,000", text(army, R.id.textView34));
        army.findViewById(R.id.button3).performClick();
        assertEquals(3f, medicine.getRating(), 0f);
        assertEquals(View.GONE, army.findViewById(R.id.textView34).getVisibility());
        leave();
        assertEquals(3f, Float.parseFloat(Game.value("army", "medytsyna")), 0f);
        assertEquals(50f, saved("popularity"), 0.05f);
    }

    @Test
    public void tooLittleMoneyPutsTheRatingsBack() {
        Army army = open("1000", false);
        RatingBar navy = army.findViewById(R.id.ratingBar1);
        navy.setRating(5f);
        // Raising the navy from 2.5 to 5 stars costs far more than 1,000, so apply refuses with
        // the money-ran-out dialog.
        army.findViewById(R.id.button2).performClick();
        assertEquals(army.getString(R.string.moneyranout), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(2.5f, navy.getRating(), 0f);
        leave();
        assertEquals(2.5f, Float.parseFloat(Game.value("army", "vms")), 0f);
        // Money below 1,100 shows that no refund or charge was booked.
        assertTrue(Double.parseDouble(Game.value("generalinfo", "money")) < 1100);
    }

    @Test
    public void unitsAreBoughtByATapAndMoreByHolding() throws InterruptedException {
        Army army = open("10000000", false);
        ((TabHost) army.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        // With no nuclear programme, the missile row is hidden.
        assertEquals(View.GONE, army.findViewById(R.id.lineararmy6).getVisibility());
        int[] rows = {R.id.lineararmy1, R.id.lineararmy2, R.id.lineararmy3, R.id.lineararmy4, R.id.lineararmy5};
        int[] labels = {R.id.m_AMOUNT_TANK, R.id.m_AMOUNT_HELICOPTER, R.id.m_AMOUNT_ISTREBITEL, R.id.m_AMOUNT_KREISER, R.id.m_AMOUNT_SUBMARINA};
        // These are the counts after one tap on each row; the missile test shows that a down
        // followed by an up buys one unit.
        String[] after = {"Tank\n(x3836)", "Helicopter\n(x297)", "Fighter jet\n(x477)", "Cruiser\n(x24)", "Submarine\n(x9)"};
        for (int i = 0; i < rows.length; i++) {
            Game.touch(army.findViewById(rows[i]), MotionEvent.ACTION_DOWN);
            Game.touch(army.findViewById(rows[i]), MotionEvent.ACTION_UP);
            assertEquals(after[i], text(army, labels[i]));
        }
        // Held past 800 ms, every move of the finger buys one more.
        View tanks = army.findViewById(R.id.lineararmy1);
        Game.touch(tanks, MotionEvent.ACTION_DOWN);
        // 900 ms is past the 800 ms hold threshold. The two moves and the release then take tanks
        // from 3836 to 3839.
        Thread.sleep(900);
        Game.touch(tanks, MotionEvent.ACTION_MOVE);
        Game.touch(tanks, MotionEvent.ACTION_MOVE);
        Game.touch(tanks, MotionEvent.ACTION_UP);
        assertEquals("Tank\n(x3839)", text(army, R.id.m_AMOUNT_TANK));
        leave();
        assertEquals("3839", Game.value("armytech", "amounttank"));
        assertEquals("9", Game.value("armytech", "amountsubmarina"));
        double money = Double.parseDouble(Game.value("generalinfo", "money"));
        // All purchases in this test together cost about 224,000.
        assertTrue("money " + money, Math.abs(money - (10000000 - 224000)) < 200);
    }

    @Test
    public void missilesShowOnceANuclearProgrammeExists() {
        Army army = open("1000000", true);
        ((TabHost) army.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        View missiles = army.findViewById(R.id.lineararmy6);
        // The nuclearbomb row added by open() makes the sixth row visible, starting at zero
        // missiles.
        assertEquals(View.VISIBLE, missiles.getVisibility());
        assertEquals("Ballistic missile\n(x0)", text(army, R.id.m_AMOUNT_RAKETA));
        Game.touch(missiles, MotionEvent.ACTION_DOWN);
        Game.touch(missiles, MotionEvent.ACTION_UP);
        assertEquals("Ballistic missile\n(x1)", text(army, R.id.m_AMOUNT_RAKETA));
        leave();
        assertEquals("1", Game.value("armytech", "amountbalistychna"));
    }
}
