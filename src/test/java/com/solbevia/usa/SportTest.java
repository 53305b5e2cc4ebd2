/*
 * Robolectric tests for the Sport screen. Each test starts a new game from its menu with a chosen
 * money value and uses the screen's widgets. It then pauses the activity and reads back what
 * Game.value and Game.money report. The first test covers the budget rating bars, with the
 * projected balance label and the cancel and apply buttons that respond to them. The second covers
 * the buildings tab, where pressing and holding a row keeps buying buildings until the money would
 * run out. Both tests check the stored values only after pausing, since that is when the screen's
 * values can be read back.
 */
package com.solbevia.usa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
public class SportTest {

    /**
     * Runs before every test, so each test begins after Game.reset rather than from what an
     * earlier test left.
     */
    @Before
    public void setUp() {
        Game.reset();
    }

    /**
     * Starts game 1 from the menu, overwrites the money field in generalinfo with the given
     * string, then opens Sport with the menu's sport button; the returned controller lets the test
     * pause the screen later.
     */
    private static ActivityController<Sport> open(String money) {
        MainActivity menu = Game.newGame(1);
        Game.set("generalinfo", "money", money);
        return Game.next(menu, R.id.buttonSport, Sport.class);
    }

    @Test
    public void budgetBarsApplyAndCancel() {
        ActivityController<Sport> screen = open("50000");
        Sport activity = screen.get();
        RatingBar football = activity.findViewById(R.id.rating);
        RatingBar swimming = activity.findViewById(R.id.ratingBar13);
        View apply = activity.findViewById(R.id.button2);
        // Apply starts hidden with no change pending, and the cancel button below hides it again.
        assertEquals(View.GONE, apply.getVisibility());

        swimming.setRating(1.0f);
        // Moving swimming from its stored two stars down to one updates the balance label to 7,900
        // straight away.
        assertEquals("7,900", ((TextView) activity.findViewById(R.id.textView34)).getText().toString());
        // button3 cancels the pending change: swimming goes back to 2 and apply hides again.
        activity.findViewById(R.id.button3).performClick();
        assertEquals(2.0f, swimming.getRating(), 0f);
        assertEquals(View.GONE, apply.getVisibility());

        football.setRating(2.0f);
        assertEquals("-25,700", ((TextView) activity.findViewById(R.id.textView34)).getText().toString());
        apply.performClick();
        assertEquals(2.0f, Float.parseFloat(Game.value("sport", "football")), 0f);
        assertEquals(2.0f, Float.parseFloat(Game.value("sport", "plavaniye")), 0f);
        screen.pause();
        // 24,300 is the 50,000 start less the 25,700 shown in the label before apply.
        assertEquals(24300, Game.money(), 100);
        // One star is +0.1875 popularity; the tick takes 0.0015 a second.
        assertEquals(50.19f, Float.parseFloat(Game.value("generalinfo", "popularity")), 0.05f);
    }

    @Test
    public void buildingsAreBoughtByTapAndHoldAndSaved() throws InterruptedException {
        // 299,000 pays for two stadiums at 100,000 and one pool at 20,000, leaving 79,000, which
        // is too little for a third stadium.
        ActivityController<Sport> screen = open("299000");
        Sport activity = screen.get();
        ((TabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        TextView stadium = activity.findViewById(R.id.STADIUM);
        assertEquals("Stadium\n(x41)", stadium.getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.textView166)).getText().toString()
                .startsWith(activity.getString(R.string.ratingfifa)));
        assertTrue(((TextView) activity.findViewById(R.id.textView167)).getText().toString()
                .startsWith(activity.getString(R.string.ratingsport)));

        View row = activity.findViewById(R.id.linearsport3);
        // Pressing down buys one stadium at once, taking the count from 41 to 42.
        Game.touch(row, MotionEvent.ACTION_DOWN);
        assertEquals("Stadium\n(x42)", stadium.getText().toString());
        // Once the hold has lasted 850 ms, a move event buys a second stadium, from 42 to 43.
        Thread.sleep(850);
        Game.touch(row, MotionEvent.ACTION_MOVE);
        assertEquals("Stadium\n(x43)", stadium.getText().toString());
        // A third stadium would leave no money: refused with a message.
        Game.touch(row, MotionEvent.ACTION_MOVE);
        Game.touch(row, MotionEvent.ACTION_UP);
        assertEquals("Stadium\n(x43)", stadium.getText().toString());
        assertEquals(activity.getString(R.string.moneyranout),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        View pool = activity.findViewById(R.id.linearsport1);
        Game.touch(pool, MotionEvent.ACTION_DOWN);
        Game.touch(pool, MotionEvent.ACTION_UP);
        // A single tap, down then up, on the pool row buys exactly one pool.
        assertEquals("Swimming pool\n(x6855)", ((TextView) activity.findViewById(R.id.BASEIN)).getText().toString());

        screen.pause();
        assertEquals("6855", Game.value("sportsecondtab", "basein"));
        // The ice palace row was never touched, so its saved count stays at 487.
        assertEquals("487", Game.value("sportsecondtab", "icepalace"));
        assertEquals("43", Game.value("sportsecondtab", "stadium"));
        assertEquals(299000 - 2 * 100000 - 20000, Game.money(), 100);
    }
}
