/*
 * Exercises the police screen: the budget bars on the first tab with preview, apply, cancel and
 * refusal, the buildings on the second tab bought by tap and hold, the anti-corruption action and
 * its report, and the return to the menu. A budget change is previewed in textView34 and takes
 * effect only on apply, which writes the rating to the police table. Money, corruption, popularity
 * and korrkoff are read from generalinfo after the pause. Some tests use Game.open, which starts
 * with 1000 money; the others start a new game and set the money or the corruption first.
 */
package com.solbevia.usa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RatingBar;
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
public class PoliceTest {

    @Before
    public void setUp() {
        Game.reset();
    }

    /**
     * Opens through Game.open with argument 0; the cancel test shows this starts with 1000 money.
     */
    private static ActivityController<Police> open() {
        return Game.open(Police.class, R.id.buttonPolice, 0);
    }

    private static String text(Police police, int id) {
        return ((TextView) police.findViewById(id)).getText().toString();
    }

    /**
     * Reads any table column, stored as text, as a float.
     */
    private static float saved(String table, String column) {
        return Float.parseFloat(Game.value(table, column));
    }

    @Test
    public void applyingABudgetPaysForItAndTheEconomicPoliceSlowCorruption() {
        MainActivity menu = Game.newGame(0);
        Game.set("generalinfo", "money", "10000000");
        ActivityController<Police> screen = Game.next(menu, R.id.buttonPolice, Police.class);
        Police police = screen.get();
        ((RatingBar) police.findViewById(R.id.ratingBar1)).setRating(2.0f);
        assertEquals(View.VISIBLE, police.findViewById(R.id.textView34).getVisibility());
        // Raising the economic police from 1 to 2 stars shows textView34 with a preview cost of
        // 505,000.
        assertEquals("-505,000", text(police, R.id.textView34));

        // Apply hides the preview and stores the rating straight away.
        police.findViewById(R.id.button2).performClick();
        assertEquals(View.GONE, police.findViewById(R.id.textView34).getVisibility());
        assertEquals(2.0f, saved("police", "ekonomichna"), 0f);
        screen.pause();
        // One more star of the economic police: 200 + 12 * 1 - 12 * 2.
        assertEquals(188f, saved("generalinfo", "korrkoff"), 0f);
        // 10,000,000 - 505,000 = 9,495,000.
        assertEquals(9495000f, saved("generalinfo", "money"), 200f);
        // Spending adds 0.01 to 0.10 corruption; popularity gains 0.225 per star.
        float corruption = saved("generalinfo", "corruption");
        assertTrue("corruption " + corruption, corruption >= 0.01f && corruption < 0.45f);
        assertEquals(50.225f, saved("generalinfo", "popularity"), 0.05f);
    }

    @Test
    public void aRefundRaisesCorruptionAndCostsTwiceThePopularity() {
        ActivityController<Police> screen = open();
        Police police = screen.get();
        ((RatingBar) police.findViewById(R.id.ratingBar7)).setRating(1.5f);
        assertEquals("28,300", text(police, R.id.textView34));
        police.findViewById(R.id.button2).performClick();
        screen.pause();

        assertEquals(1.5f, saved("police", "ohorona"), 0f);
        // 1000 + 28300 = 29300.
        assertEquals(29300f, saved("generalinfo", "money"), 200f);
        float corruption = saved("generalinfo", "corruption");
        assertTrue("corruption " + corruption, corruption >= 0.5f && corruption < 5.2f);
        // Popularity falls by 0.45, twice the 0.225 gained per star in the spending test.
        assertEquals(50f - 0.45f, saved("generalinfo", "popularity"), 0.05f);
    }

    @Test
    public void cancelPutsTheSavedRatingsBack() {
        ActivityController<Police> screen = open();
        Police police = screen.get();
        RatingBar specnaz = (RatingBar) police.findViewById(R.id.ratingBar5);
        // specnaz starts at 2; after it is set to 4, cancel must restore 2 and hide apply.
        specnaz.setRating(4.0f);
        police.findViewById(R.id.button3).performClick();

        assertEquals(2.0f, specnaz.getRating(), 0f);
        assertEquals(View.GONE, police.findViewById(R.id.button2).getVisibility());
        screen.pause();
        assertEquals(2.0f, saved("police", "specnaz"), 0f);
        // Nothing is charged, so the money stays at 1000.
        assertEquals(1000f, saved("generalinfo", "money"), 200f);
    }

    @Test
    public void withTooLittleMoneyTheChangeIsRefusedAndPutBack() {
        ActivityController<Police> screen = open();
        Police police = screen.get();
        RatingBar economic = (RatingBar) police.findViewById(R.id.ratingBar1);
        // The 505,000 step is far above 1000, so apply is refused and the bar goes back to 1.
        economic.setRating(2.0f);
        police.findViewById(R.id.button2).performClick();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(police.getString(R.string.moneyranout), shadowOf(dialog).getMessage().toString());
        assertEquals(1.0f, economic.getRating(), 0f);
        screen.pause();
        assertEquals(1.0f, saved("police", "ekonomichna"), 0f);
        // korrkoff stays at 200, unlike the 188 after a paid apply.
        assertEquals(200f, saved("generalinfo", "korrkoff"), 0f);
    }

    @Test
    public void stationsAcademiesAndBureausAreBoughtByATapAndMoreByHolding() throws InterruptedException {
        MainActivity menu = Game.newGame(0);
        Game.set("generalinfo", "money", "1000000");
        ActivityController<Police> screen = Game.next(menu, R.id.buttonPolice, Police.class);
        Police police = screen.get();
        ((TabHost) police.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        assertEquals("Police station\n(x4830)", text(police, R.id.VIDDILOK));
        assertEquals("Priority tasks done: 12.5%", text(police, R.id.textView170));

        View stations = police.findViewById(R.id.linearpolice1);
        Game.touch(stations, MotionEvent.ACTION_DOWN);
        // A hold past 800 ms buys one more on each move.
        Thread.sleep(900);
        Game.touch(stations, MotionEvent.ACTION_MOVE);
        Game.touch(stations, MotionEvent.ACTION_UP);
        // Single taps on the academy and bureau rows buy one each.
        Game.touch(police.findViewById(R.id.linearpolice2), MotionEvent.ACTION_DOWN);
        Game.touch(police.findViewById(R.id.linearpolice2), MotionEvent.ACTION_UP);
        Game.touch(police.findViewById(R.id.linearpolice3), MotionEvent.ACTION_DOWN);
        Game.touch(police.findViewById(R.id.linearpolice3), MotionEvent.ACTION_UP);

        // 4830 + 2 from the press and the held move gives 4832. The academy and bureau counts each
        // rise by one tap, to 24 and 3.
        assertEquals(police.getString(R.string.viddilok) + "\n(x4832)", text(police, R.id.VIDDILOK));
        assertEquals(police.getString(R.string.policeacademy) + "\n(x24)", text(police, R.id.ACADEMY));
        assertEquals(police.getString(R.string.nab) + "\n(x3)", text(police, R.id.NAB));
        // 2 * 0.15 + 0.5 + 1.5 above the 12.5% of the start ratings.
        assertEquals("Priority tasks done: 14.8%", text(police, R.id.textView170));
        assertTrue(text(police, R.id.textView159).startsWith(police.getString(R.string.dovirapolice)));
        screen.pause();
        assertEquals("4832", Game.value("policesecondtab", "viddilok"));
        assertEquals("24", Game.value("policesecondtab", "academy"));
        assertEquals("3", Game.value("policesecondtab", "nab"));
        // A station costs 13,000, an academy 65,000 and a bureau 80,000: 1,000,000 - 171,000 =
        // 829,000.
        assertEquals(1000000f - 2 * 13000 - 65000 - 80000, saved("generalinfo", "money"), 200f);
    }

    @Test
    public void fightingCorruptionLowersItAndShowsAReport() {
        MainActivity menu = Game.newGame(0);
        // Corruption starts at 50 so that a fight has room to lower it.
        Game.set("generalinfo", "corruption", "50");
        ActivityController<Police> screen = Game.next(menu, R.id.buttonPolice, Police.class);
        Police police = screen.get();
        police.findViewById(R.id.linearCorruption).performClick();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The report dialog is titled corruptionzvit, and the row stays visible afterwards.
        assertEquals(police.getString(R.string.corruptionzvit), shadowOf(dialog).getTitle().toString());
        assertEquals(View.VISIBLE, police.findViewById(R.id.linearCorruption).getVisibility());
        screen.pause();
        // Each fight takes 0.5 to 8.4 points off.
        float corruption = saved("generalinfo", "corruption");
        // Eight fights' worth of range is not needed: one fight leaves it between 50 - 8.4 and 50,
        // and 41.5 gives a little margin.
        assertTrue("corruption " + corruption, corruption > 41.5f && corruption < 50f);
    }

    @Test
    public void backReturnsToTheMenuAndTheNextVisitShowsTheSavedValues() {
        MainActivity menu = Game.newGame(0);
        Game.set("generalinfo", "money", "1000000");
        ActivityController<Police> screen = Game.next(menu, R.id.buttonPolice, Police.class);
        Police police = screen.get();
        ((RatingBar) police.findViewById(R.id.ratingBar8)).setRating(3.5f);
        police.findViewById(R.id.button2).performClick();
        ((TabHost) police.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        Game.touch(police.findViewById(R.id.linearpolice1), MotionEvent.ACTION_DOWN);
        Game.touch(police.findViewById(R.id.linearpolice1), MotionEvent.ACTION_UP);

        // Back starts MainActivity. The controller is then taken through pause, stop and destroy
        // before the started intent is read.
        police.onBackPressed();
        screen.pause().stop().destroy();
        Intent back = shadowOf(police).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        MainActivity next = Robolectric.buildActivity(MainActivity.class, back).setup().get();
        // The menu rebuilt from that intent opens on its first tab, index 0.
        assertEquals(0, ((TabHost) next.findViewById(android.R.id.tabhost)).getCurrentTab());

        ActivityController<Police> again = Game.next(next, R.id.buttonPolice, Police.class);
        // The new Police instance shows the applied 3.5 and 4831 stations, which is 4830 + 1.
        assertEquals(3.5f, ((RatingBar) again.get().findViewById(R.id.ratingBar8)).getRating(), 0f);
        assertEquals("Police station\n(x4831)", text(again.get(), R.id.VIDDILOK));
        again.pause();
    }
}
