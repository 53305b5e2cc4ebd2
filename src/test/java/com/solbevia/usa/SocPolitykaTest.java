/*
 * Covers the social policy screen: a pension budget bar that is previewed, cancelled, applied and
 * refused, and housing and salary raised by tap and hold on the second tab. It also covers
 * popularity options paid for from the money. Ratings are stored on apply, while counts, money and
 * popularity are read after the pause.
 */
package com.solbevia.usa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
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
public class SocPolitykaTest {

    @Before
    public void setUp() {
        Game.reset();
    }

    private static ActivityController<SocPolityka> open(String money) {
        // Money is set before the screen opens, so it starts from that amount.
        MainActivity menu = Game.newGame(0);
        Game.set("generalinfo", "money", money);
        return Game.next(menu, R.id.buttonSocPolityka, SocPolityka.class);
    }

    @Test
    public void budgetBarsApplyAndCancel() {
        ActivityController<SocPolityka> screen = open("100000");
        SocPolityka activity = screen.get();
        RatingBar pensions = activity.findViewById(R.id.rating);
        View apply = activity.findViewById(R.id.button2);
        assertEquals(View.GONE, apply.getVisibility());

        // Pensions start at 2.5, and half a star more previews a cost of 19,000.
        pensions.setRating(3.0f);
        assertEquals(View.VISIBLE, apply.getVisibility());
        assertEquals("-19,000", ((TextView) activity.findViewById(R.id.textView34)).getText().toString());
        // Cancel puts the bar back to 2.5 and hides apply.
        activity.findViewById(R.id.button3).performClick();
        assertEquals(2.5f, pensions.getRating(), 0f);
        assertEquals(View.GONE, apply.getVisibility());

        pensions.setRating(3.0f);
        apply.performClick();
        assertEquals(View.GONE, apply.getVisibility());
        assertEquals(3.0f, Float.parseFloat(Game.value("socpolityka", "pensii")), 0f);
        screen.pause();
        // 100000 - 19000 = 81000.
        assertEquals(81000, Game.money(), 100);
        // +0.5 star is +0.16875 popularity; the tick takes 0.0015 a second.
        assertEquals(50.17f, Float.parseFloat(Game.value("generalinfo", "popularity")), 0.05f);
    }

    @Test
    public void applyIsRefusedWhenTheMoneyWouldRunOut() {
        ActivityController<SocPolityka> screen = open("1000");
        SocPolityka activity = screen.get();
        RatingBar pensions = activity.findViewById(R.id.rating);
        pensions.setRating(3.0f);
        // 19,000 is more than 1000, so apply shows moneyranout.
        activity.findViewById(R.id.button2).performClick();

        assertEquals(activity.getString(R.string.moneyranout),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The bar and the stored pensii both stay at 2.5.
        assertEquals(2.5f, pensions.getRating(), 0f);
        assertEquals(2.5f, Float.parseFloat(Game.value("socpolityka", "pensii")), 0f);
        screen.pause();
        // Nothing was charged, and money ends below 1100.
        assertTrue(Game.money() < 1100);
    }

    @Test
    public void buildingsAreBoughtByTapAndHoldAndSaved() throws InterruptedException {
        ActivityController<SocPolityka> screen = open("10000000");
        SocPolityka activity = screen.get();
        ((TabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        TextView housing = activity.findViewById(R.id.bagatopoverhivka);
        // Housing starts at 5769 in a new game.
        assertEquals("Housing\n(x5769)", housing.getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.textView166)).getText().toString()
                .startsWith(activity.getString(R.string.socrating)));

        View row = activity.findViewById(R.id.linearsocpol1);
        // The press alone buys one, so the label shows 5770 before any release.
        Game.touch(row, MotionEvent.ACTION_DOWN);
        assertEquals("Housing\n(x5770)", housing.getText().toString());
        // A move within 800 ms of the press buys nothing.
        Game.touch(row, MotionEvent.ACTION_MOVE);
        assertEquals("Housing\n(x5770)", housing.getText().toString());
        // After 850 ms the next move buys one more, giving 5771.
        Thread.sleep(850);
        Game.touch(row, MotionEvent.ACTION_MOVE);
        Game.touch(row, MotionEvent.ACTION_UP);
        assertEquals("Housing\n(x5771)", housing.getText().toString());

        View salary = activity.findViewById(R.id.linearsocpol2);
        Game.touch(salary, MotionEvent.ACTION_DOWN);
        // A tap on salary raises it to 4350 USD.
        Game.touch(salary, MotionEvent.ACTION_UP);
        assertEquals("Salary\n(4350 USD)", ((TextView) activity.findViewById(R.id.zarplata)).getText().toString());

        screen.pause();
        assertEquals("5771", Game.value("socpoltab", "jytlo"));
        assertEquals("4350", Game.value("socpoltab", "zarplata"));
        // pensiya is stored as 5200.
        assertEquals("5200", Game.value("socpoltab", "pensiya"));
        // Two housing purchases at 400,000 each and a salary raise at 600,000.
        assertEquals(10000000 - 2 * 400000 - 600000, Game.money(), 100);
    }

    @Test
    public void aPopularityOptionCostsMoneyAndRaisesPopularity() {
        ActivityController<SocPolityka> screen = open("2000000");
        SocPolityka activity = screen.get();
        // Option 4 shows a message that starts with socpol1 and ends with socpol2.
        activity.findViewById(R.id.linearsocpol4).performClick();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(dialog).getMessage().toString();
        assertTrue(message, message.startsWith(activity.getString(R.string.socpol1)));
        assertTrue(message, message.endsWith(activity.getString(R.string.socpol2)));

        // With 1,000,000 left, option 5 is refused with moneyranout.
        activity.findViewById(R.id.linearsocpol5).performClick();
        assertEquals(activity.getString(R.string.moneyranout),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        screen.pause();
        // 2,000,000 - 1,000,000: option 4 cost 1,000,000 and option 5 cost nothing.
        assertEquals(1000000, Game.money(), 100);
        // Popularity ends near 50.1.
        assertEquals(50.1f, Float.parseFloat(Game.value("generalinfo", "popularity")), 0.05f);
    }
}
