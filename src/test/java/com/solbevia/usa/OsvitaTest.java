/*
 * Drives the Osvita screen under Robolectric in a fresh game opened from the menu. It checks that
 * a budget bar previews its cost, that cancel restores the stored rating and apply saves the new
 * one, that an apply the money cannot cover is refused and rolled back, and that places bought by
 * tap or hold are counted and saved. Ratings are read from the store right after apply, while
 * money and bought counts are checked only after the controller is paused.
 */
package com.solbevia.usa;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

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
public class OsvitaTest {

    @Before
    public void setUp() {
        Game.reset();
    }

    /** A new game with the given money, and Osvita opened from the menu. */
    private static ActivityController<Osvita> open(String money) {
        // Money is set after newGame and before Osvita opens, so the screen starts from that
        // amount; the refusal test depends on this.
        MainActivity menu = Game.newGame(1);
        Game.set("generalinfo", "money", money);
        return Game.next(menu, R.id.buttonOsvita, Osvita.class);
    }

    @Test
    public void budgetsAreCancelledOrAppliedAndSaved() {
        ActivityController<Osvita> screen = open("100000");
        Osvita activity = screen.get();
        RatingBar universities = activity.findViewById(R.id.rating);
        View apply = activity.findViewById(R.id.button2);

        // Moving universities from the start of 3 stars to 4 shows the apply button and a preview
        // cost of 17,600 in textView34 before anything is saved.
        universities.setRating(4);
        assertEquals(View.VISIBLE, apply.getVisibility());
        assertEquals("-17,600", ((TextView) activity.findViewById(R.id.textView34)).getText().toString());
        // button3 cancels, so the bar goes back to 3 and apply is hidden again.
        activity.findViewById(R.id.button3).performClick();
        assertEquals(3f, universities.getRating(), 0f);
        assertEquals(View.GONE, apply.getVisibility());

        universities.setRating(4);
        // Applying stores 4 in osvita.vnz at once, while the money check waits for the pause.
        apply.performClick();
        assertEquals(4f, Float.parseFloat(Game.value("osvita", "vnz")), 0f);
        screen.pause();
        // 100000 - 17600 = 82400, within a delta of 200.
        assertEquals(100000 - 17600, Game.money(), 200);
    }

    @Test
    public void applyingMoreThanTheMoneyIsRefusedAndUndone() {
        ActivityController<Osvita> screen = open("1000");
        Osvita activity = screen.get();
        RatingBar universities = activity.findViewById(R.id.rating);
        // 5 stars cost more than 1000 can pay, so apply shows the moneyranout dialog, returns the
        // bar to 3, hides apply and leaves vnz at 3.
        universities.setRating(5);
        activity.findViewById(R.id.button2).performClick();

        assertEquals(activity.getString(R.string.moneyranout),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(3f, universities.getRating(), 0f);
        assertEquals(View.GONE, activity.findViewById(R.id.button2).getVisibility());
        assertEquals(3f, Float.parseFloat(Game.value("osvita", "vnz")), 0f);
        screen.pause();
        // Nothing was charged, so the money stays at about 1000.
        assertEquals(1000, Game.money(), 200);
    }

    @Test
    public void placesAreBoughtByTapAndHoldAndSaved() throws InterruptedException {
        ActivityController<Osvita> screen = open("100000");
        View kindergartens = screen.get().findViewById(R.id.linearosvita1);
        TextView count = screen.get().findViewById(R.id.m_AMOUNT_SADOK);
        // The kindergarten label starts at x53648 in a new game.
        assertEquals("Kindergarten\n(x53648)", count.getText().toString());

        // A quick press and release buys exactly one, giving 53649.
        Game.touch(kindergartens, MotionEvent.ACTION_DOWN);
        Game.touch(kindergartens, MotionEvent.ACTION_UP);
        assertEquals("Kindergarten\n(x53649)", count.getText().toString());
        // Held past 800 ms, every move builds one more.
        Game.touch(kindergartens, MotionEvent.ACTION_DOWN);
        Thread.sleep(900);
        Game.touch(kindergartens, MotionEvent.ACTION_MOVE);
        Game.touch(kindergartens, MotionEvent.ACTION_UP);
        // 53649 + 1 for the second press + 1 for the move after the hold = 53651, so the press
        // itself also buys one.
        assertEquals("Kindergarten\n(x53651)", count.getText().toString());

        // Pausing saves the count to osvitasecondtab.sadok and charges for three kindergartens at
        // 1000 each.
        screen.pause();
        assertEquals("53651", Game.value("osvitasecondtab", "sadok"));
        assertEquals(100000 - 3 * 1000, Game.money(), 200);
        // A fresh launch and a new Osvita instance read the saved count back and show it.
        Osvita again = Game.next(Game.launch(), R.id.buttonOsvita, Osvita.class).pause().get();
        assertEquals("Kindergarten\n(x53651)", ((TextView) again.findViewById(R.id.m_AMOUNT_SADOK)).getText().toString());
    }
}
