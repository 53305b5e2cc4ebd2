/*
 * Tests the Culture screen: seven budget bars on the first tab and building rows on the second. A
 * bar change is settled either by apply, which saves the culture row at once, or by cancel, which
 * restores the saved ratings. Too little money refuses the apply and also restores the ratings.
 * Building rows buy by tap and by hold, and their counts reach the culturetab row when the screen
 * is paused.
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

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CultureTest {

    /**
     * BARS[i] is the bar for column COLUMNS[i] of the culture table; assertBarsShowTheSavedRow
     * depends on that pairing.
     */
    private static final int[] BARS = {R.id.rating, R.id.ratingBar6, R.id.ratingBar5, R.id.ratingBar4,
            R.id.ratingBar1, R.id.ratingBar67, R.id.ratingBar8};
    private static final String[] COLUMNS = {"theater", "cinema", "tvorchiSpilky", "library", "museum", "zmi",
            "publicationBook"};

    /**
     * Kept in a field so that each test holds the controller it later pauses.
     */
    private ActivityController<Culture> screen;

    @Before
    public void setUp() {
        Game.reset();
    }

    @Test
    public void applyingACutRefundsItRaisesCorruptionLowersPopularityAndSavesTheRow() {
        screen = Game.open(Culture.class, R.id.buttonCulture, 0);
        Culture culture = screen.get();
        // textView34 carries the pending total and stays hidden while no bar differs from the
        // saved row.
        TextView total = culture.findViewById(R.id.textView34);
        assertEquals(View.GONE, total.getVisibility());

        // Theaters from 1.5 to 1 star gives back half of 17,900.
        ((RatingBar) culture.findViewById(R.id.rating)).setRating(1f);
        assertEquals(View.VISIBLE, total.getVisibility());
        assertEquals("8,950", total.getText().toString());

        culture.findViewById(R.id.button2).performClick();
        assertEquals(View.GONE, total.getVisibility());
        // The culture row is read here, before any pause, so apply must write the new rating
        // straight away. Money and the other generalinfo values are checked after the pause.
        assertEquals(1f, Float.parseFloat(Game.value("culture", "theater")), 0f);
        screen.pause();
        // Ticks add about 1 a second; a disaster or an attack takes less than 100.
        assertEquals(1000 + 8950, Double.parseDouble(Game.value("generalinfo", "money")), 200);
        // A refund adds 0.5 to 4.99 corruption and costs twice 0.5 * 0.28926 popularity.
        assertTrue(Float.parseFloat(Game.value("generalinfo", "corruption")) >= 0.5f);
        // The expected popularity is 49.71, with 0.05 of slack.
        assertEquals(50 - 0.28926, Float.parseFloat(Game.value("generalinfo", "popularity")), 0.05);
    }

    @Test
    public void cancelPutsTheSavedRatingsBack() {
        screen = Game.open(Culture.class, R.id.buttonCulture, 0);
        Culture culture = screen.get();
        // The layout's ratings are the ones a new game saves, the code's defaults.
        Game.assertBarsShowTheSavedRow(culture, "culture", BARS, COLUMNS);

        ((RatingBar) culture.findViewById(R.id.ratingBar6)).setRating(4f);
        culture.findViewById(R.id.button3).performClick();
        // Cinema returns to its saved 2 stars, and all seven bars again match the saved row.
        assertEquals(2f, ((RatingBar) culture.findViewById(R.id.ratingBar6)).getRating(), 0f);
        Game.assertBarsShowTheSavedRow(culture, "culture", BARS, COLUMNS);
        assertEquals(View.GONE, culture.findViewById(R.id.textView34).getVisibility());
    }

    @Test
    public void applyingMoreThanTheMoneyShowsMoneyRanOutAndPutsTheRatingsBack() {
        screen = Game.open(Culture.class, R.id.buttonCulture, 0);
        Culture culture = screen.get();
        // 3.5 stars more of theaters cost 62,650; a new game has about 1,000.
        ((RatingBar) culture.findViewById(R.id.rating)).setRating(5f);
        culture.findViewById(R.id.button2).performClick();

        assertEquals(culture.getString(R.string.moneyranout),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // At 17,900 a star, 3.5 stars come to 62,650. The refusal leaves both the bar and the
        // saved theater value at 1.5 and hides the total.
        assertEquals(1.5f, ((RatingBar) culture.findViewById(R.id.rating)).getRating(), 0f);
        assertEquals(1.5f, Float.parseFloat(Game.value("culture", "theater")), 0f);
        assertEquals(View.GONE, culture.findViewById(R.id.textView34).getVisibility());
    }

    @Test
    public void aTapBuysABuildingAHoldBuysMoreAndTheCountsAreSaved() throws InterruptedException {
        MainActivity menu = Game.newGame(0);
        // 100,000,000 is enough that the money check does not stop any of the second tab's
        // purchases here.
        Game.set("generalinfo", "money", "100000000");
        screen = Game.next(menu, R.id.buttonCulture, Culture.class);
        Culture culture = screen.get();
        ((TabHost) culture.findViewById(android.R.id.tabhost)).setCurrentTab(1);

        Game.touch(culture.findViewById(R.id.linearculture1), MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
        Game.touch(culture.findViewById(R.id.linearculture2), MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
        // These are the counts after a single tap on each of the first two rows.
        assertEquals(culture.getString(R.string.museumtab) + "\n(x2531)", text(culture, R.id.museum));
        assertEquals(culture.getString(R.string.theatretab) + "\n(x366)", text(culture, R.id.theatr));

        // A hold buys one more on each move once it is longer than 0.8 s.
        View publishers = culture.findViewById(R.id.linearculture3);
        Game.touch(publishers, MotionEvent.ACTION_DOWN);
        Thread.sleep(1000);
        // Nine moves after a 1,000 ms hold, plus the release, leave the publisher count at 107.
        for (int i = 0; i < 9; i++) {
            Game.touch(publishers, MotionEvent.ACTION_MOVE);
        }
        Game.touch(publishers, MotionEvent.ACTION_UP);
        assertEquals(culture.getString(R.string.publishertab) + "\n(x107)", text(culture, R.id.book));
        // Ten publishers more take the rank from 80 - (12 + 0..3) to 80 - (12 + 10 + 0..3).
        assertTrue(text(culture, R.id.textView166), lastNumber(text(culture, R.id.textView166)) <= 58);

        screen.pause();
        // The counts reach culturetab through the pause above.
        assertEquals("2531", Game.value("culturetab", "museum"));
        assertEquals("366", Game.value("culturetab", "theatr"));
        assertEquals("107", Game.value("culturetab", "book"));
    }

    private static String text(Culture culture, int id) {
        return ((TextView) culture.findViewById(id)).getText().toString();
    }

    /**
     * Takes the last run of digits, allowing non-digit text after it, and fails the test when the
     * text contains no digit.
     */
    private static int lastNumber(String text) {
        Matcher number = Pattern.compile("(\\d+)\\D*$").matcher(text);
        assertTrue(text, number.find());
        return Integer.parseInt(number.group(1));
    }
}
