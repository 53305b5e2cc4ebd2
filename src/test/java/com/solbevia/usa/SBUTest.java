/*
 * Tests the SBU screen with a sbutab row inserted before it opens. This puts the staff counts and
 * the headquarters figure, which drives the threat level and the operation chance, under the
 * test's control. It checks budget cancel and apply with the threat label redrawn, and staff hired
 * by tap and hold. It also retries an operation until it succeeds, then reopens the screen to show
 * that the finished row stays hidden.
 */
package com.solbevia.usa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SBUTest {

    @Before
    public void setUp() {
        Game.reset();
    }

    /** A new game with the given money and headquarters, and SBU opened from the menu. */
    private static ActivityController<SBU> open(String money, int headquarters) {
        MainActivity menu = Game.newGame(2);
        Game.set("generalinfo", "money", money);
        // The row goes straight into the database through Game.db before SBU opens, with agent
        // 83738, viddilenya 1869 and shtab set to the given headquarters.
        ContentValues staff = new ContentValues();
        staff.put("agent", 83738);
        staff.put("viddilenya", 1869);
        staff.put("shtab", headquarters);
        Game.db().insert("sbutab", null, staff);
        return Game.next(menu, R.id.buttonSBU, SBU.class);
    }

    private static String text(SBU activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void budgetsAreCancelledOrAppliedSavedAndRedrawTheThreat() {
        // 60 headquarters over the start count keep the threat medium at the start budgets and
        // make it low at full budgets.
        ActivityController<SBU> screen = open("1000000", 72);
        SBU activity = screen.get();
        String threat = activity.getString(R.string.rivenzagrozy);
        // With 72 headquarters and the start budgets, the label reads medium.
        assertEquals(threat + activity.getString(R.string.seredniy), text(activity, R.id.textView166));
        RatingBar intelligence = activity.findViewById(R.id.rating);
        intelligence.setRating(5);
        activity.findViewById(R.id.button3).performClick();
        // intelligence starts at 1.5, and cancel brings it back from 5.
        assertEquals(1.5f, intelligence.getRating(), 0f);
        assertEquals(View.GONE, activity.findViewById(R.id.button2).getVisibility());

        for (int id : new int[] {R.id.rating, R.id.ratingBar6, R.id.ratingBar5, R.id.ratingBar4, R.id.ratingBar1}) {
            ((RatingBar) activity.findViewById(id)).setRating(5);
        }
        // All five bars at full preview a total cost of 622,000.
        assertEquals("-622,000", text(activity, R.id.textView34));
        activity.findViewById(R.id.button2).performClick();
        // Apply redraws the threat label at once, now low. terror, one of the five bars, is stored
        // as 5.
        assertEquals(threat + activity.getString(R.string.nyzkyi), text(activity, R.id.textView166));
        assertEquals(5f, Float.parseFloat(Game.value("sbu", "terror")), 0f);
        screen.pause();
        assertEquals(1000000 - 622000, Game.money(), 200);
    }

    @Test
    public void staffIsBoughtByTapAndHoldAndSaved() throws InterruptedException {
        // 12 headquarters, the start count.
        ActivityController<SBU> screen = open("1000000", 12);
        View agents = screen.get().findViewById(R.id.linearsbu1);
        // Events are built directly, with times, coordinates and meta state all 0.
        agents.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        agents.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals("Agent\n(x83739)", text(screen.get(), R.id.m_AMOUNT_AGENT));
        // Held past 800 ms, every move hires one more.
        agents.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Thread.sleep(900);
        agents.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 0, 0));
        agents.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // 83738 + 1 from the tap, then + 1 from the press and + 1 from the move after the hold,
        // gives 83741.
        assertEquals("Agent\n(x83741)", text(screen.get(), R.id.m_AMOUNT_AGENT));

        screen.pause();
        assertEquals("83741", Game.value("sbutab", "agent"));
        // Three agents at 50,000 each.
        assertEquals(1000000 - 3 * 50000, Game.money(), 200);
    }

    @Test
    public void aSuccessfulOperationCostsMoneyGivesPopularityAndStaysDone() {
        // 100 headquarters over the start count raise the chance to its cap, 100.
        ActivityController<SBU> screen = open("5000000000", 112);
        SBU activity = screen.get();
        View cartels = activity.findViewById(R.id.linearsbu4);
        // Every attempt is counted, because the money assertion charges each one whether or not it
        // succeeds.
        int started = 0;
        // A chance of 100 still fails one time in a hundred; the row stays until a success.
        while (cartels.getVisibility() == View.VISIBLE && started < 5) {
            cartels.performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(shadowOf(dialog).getMessage().toString()
                    .endsWith(activity.getString(R.string.terrchance) + "100.0%"));
            // Confirming starts the operation, and idling the main looper runs pending main-thread
            // tasks before the row is checked again.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            started++;
        }
        // If all five attempts fail, this assertion fails.
        assertEquals(View.GONE, cartels.getVisibility());
        assertEquals("1", Game.value("sbuterror", "lnr"));
        screen.pause();
        // 350,000,000 per attempt.
        assertEquals(5000000000d - started * 350000000d, Game.money(), 200);
        // A success lifts popularity above 54.5.
        assertTrue(Float.parseFloat(Game.value("generalinfo", "popularity")) > 54.5f);

        // After a fresh launch the cartel row is still hidden and linearsbu5 is shown.
        SBU again = Game.next(Game.launch(), R.id.buttonSBU, SBU.class).pause().get();
        assertEquals(View.GONE, again.findViewById(R.id.linearsbu4).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.linearsbu5).getVisibility());
    }
}
