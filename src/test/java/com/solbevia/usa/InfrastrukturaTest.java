/*
 * Exercises the Infrastruktura screen. A road budget rating shows its cost and an apply button,
 * which either cancels back to the old rating or saves the new one. Park rows are bought by tap
 * and by hold, and sport events spend money and raise popularity. Each test opens the screen from
 * a new game with the money set first, and reads saved rows only after pausing.
 */
package com.solbevia.usa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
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
public class InfrastrukturaTest {

    @Before
    public void setUp() {
        Game.reset();
    }

    /** A new game with the given money, and Infrastruktura opened from the menu. */
    private static ActivityController<Infrastruktura> open(String money) {
        MainActivity menu = Game.newGame(0);
        Game.set("generalinfo", "money", money);
        return Game.next(menu, R.id.buttonInfrastruktura, Infrastruktura.class);
    }

    @Test
    public void budgetsAreCancelledOrAppliedAndSaved() {
        ActivityController<Infrastruktura> screen = open("1000000");
        Infrastruktura activity = screen.get();
        RatingBar roads = activity.findViewById(R.id.ratingBar7);
        View apply = activity.findViewById(R.id.button2);
        // The apply button stays hidden until a rating is changed.
        assertEquals(View.GONE, apply.getVisibility());

        roads.setRating(3);
        assertEquals(View.VISIBLE, apply.getVisibility());
        // Raising roads from 2 to 3 shows -43,200, the amount later taken from the money once
        // applied.
        assertEquals("-43,200", ((TextView) activity.findViewById(R.id.textView34)).getText().toString());
        // button3 cancels: the rating goes back to 2 and apply hides again, with nothing saved.
        activity.findViewById(R.id.button3).performClick();
        assertEquals(2f, roads.getRating(), 0f);
        assertEquals(View.GONE, apply.getVisibility());

        roads.setRating(3);
        apply.performClick();
        assertEquals(View.GONE, apply.getVisibility());
        assertEquals(3f, Float.parseFloat(Game.value("infrastruktura", "auto")), 0f);
        screen.pause();
        // Money drops by the 43,200 shown, within 200.
        assertEquals(1000000 - 43200, Game.money(), 200);
    }

    @Test
    public void buildingsAreBoughtByTapAndHoldAndSaved() throws InterruptedException {
        ActivityController<Infrastruktura> screen = open("1000000");
        View parks = screen.get().findViewById(R.id.linearinfrastruktura1);
        TextView count = screen.get().findViewById(R.id.park);
        // 7680 parks is the count a new game opens with.
        assertEquals("Park\n(x7680)", count.getText().toString());

        Game.touch(parks, MotionEvent.ACTION_DOWN);
        Game.touch(parks, MotionEvent.ACTION_UP);
        assertEquals("Park\n(x7681)", count.getText().toString());
        // Held past 800 ms, every move builds one more.
        Game.touch(parks, MotionEvent.ACTION_DOWN);
        Thread.sleep(900);
        Game.touch(parks, MotionEvent.ACTION_MOVE);
        Game.touch(parks, MotionEvent.ACTION_UP);
        // The second press, with one move after 900 ms, adds two, one for the press and one for
        // the move, taking 7681 to 7683.
        assertEquals("Park\n(x7683)", count.getText().toString());

        screen.pause();
        assertEquals("7683", Game.value("infrastrtab", "park"));
        // Three parks at 35,000 each take 105,000 from the money.
        assertEquals(1000000 - 3 * 35000, Game.money(), 200);
        // The reopened screen is paused straight away; its count can only come from the saved row.
        Infrastruktura again = Game.next(Game.launch(), R.id.buttonInfrastruktura, Infrastruktura.class).pause().get();
        assertEquals("Park\n(x7683)", ((TextView) again.findViewById(R.id.park)).getText().toString());
    }

    @Test
    public void sportEventsCostMoneyAndGivePopularity() {
        ActivityController<Infrastruktura> screen = open("150000000");
        Infrastruktura activity = screen.get();
        // Each cup final gives 0 to 4 popularity; ten of them give some.
        for (int i = 0; i < 10; i++) {
            activity.findViewById(R.id.linearinfrastruktura4).performClick();
        }
        AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.lchxml), shadowOf(result).getTitle().toString());

        // After ten finals the money left is too little for the event on tile 6, which shows the
        // out-of-money message instead.
        activity.findViewById(R.id.linearinfrastruktura6).performClick();
        assertEquals(activity.getString(R.string.moneyranout),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        screen.pause();
        // 150,000,000 less ten finals leaves 50,000,000, so each final costs 10,000,000 and the
        // refused event takes nothing.
        assertEquals(50000000, Game.money(), 200);
        assertTrue(Float.parseFloat(Game.value("generalinfo", "popularity")) > 50.5f);
    }
}
