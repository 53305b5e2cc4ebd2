/*
 * Checks the Industries screen. Six factory rows on the first tab and six mine rows on the second
 * each start at zero with a listed cost, and a click buys one. Pausing saves the counts, the
 * income and the money. It also checks that the ad view is hidden with no active network. Another
 * test checks that back returns to the menu on its second tab, and that a second visit shows the
 * saved counts and costs. The five arrays are parallel, one entry per row in the same order.
 */
package com.solbevia.usa;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class IndustriesTest {

    /**
     * Index i / 6 picks the tab: entries 0 to 5 are factories on tab 0, entries 6 to 11 are mines
     * on tab 1.
     */
    private static final int[] ROWS = {R.id.linearzavody1, R.id.linearzavody2, R.id.linearzavody3,
            R.id.linearzavody4, R.id.linearzavody5, R.id.linearzavody6,
            R.id.linearshachty1, R.id.linearshachty2, R.id.linearshachty3,
            R.id.linearshachty4, R.id.linearshachty5, R.id.linearshachty6};
    private static final int[] AMOUNTS = {R.id.textAMOUNTzavody1, R.id.textAMOUNTzavody2, R.id.textAMOUNTzavody3,
            R.id.textAMOUNTzavody4, R.id.textAMOUNTzavody5, R.id.textAMOUNTzavody6,
            R.id.textAMOUNTshachty1, R.id.textAMOUNTshachty2, R.id.textAMOUNTshachty3,
            R.id.textAMOUNTshachty4, R.id.textAMOUNTshachty5, R.id.textAMOUNTshachty6};
    private static final int[] COSTS = {R.id.textCOSTzavody1, R.id.textCOSTzavody2, R.id.textCOSTzavody3,
            R.id.textCOSTzavody4, R.id.textCOSTzavody5, R.id.textCOSTzavody6,
            R.id.textCOSTshachty1, R.id.textCOSTshachty2, R.id.textCOSTshachty3,
            R.id.textCOSTshachty4, R.id.textCOSTshachty5, R.id.textCOSTshachty6};
    private static final int[] NAMES = {R.string.ODYAG, R.string.EDA, R.string.CHIMIYA,
            R.string.AUTO, R.string.LITAKY, R.string.CHIPY,
            R.string.UGOL, R.string.ZALIZO, R.string.SIL, R.string.GAS, R.string.NAFTA, R.string.ZOLOTO};
    /**
     * Each cost reads as the price, shown negative with a k, M or G suffix, followed by the income
     * gain in brackets; the test compares these strings and never parses them.
     */
    private static final String[] START_COSTS = {"-4.0k(+5)", "-12.0k(+10)", "-80.0k(+30)",
            "-50.0M(+80)", "-160.0M(+150)", "-10.0G(+1000)",
            "-1.0k(+3)", "-2.0k(+5)", "-5.0k(+12)", "-30.0k(+20)", "-150.0k(+35)", "-150.0M(+550)"};

    @Before
    public void setUp() {
        Game.reset();
    }

    /**
     * Opens Industries from the menu of a new game after overwriting the saved money, so the
     * purchases can be afforded.
     */
    private static ActivityController<Industries> open(String money) {
        MainActivity menu = Game.newGame(0);
        Game.set("generalinfo", "money", money);
        return Game.next(menu, R.id.buttonIndustries, Industries.class);
    }

    private static String text(Industries screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void factoriesOnTheFirstTabAndMinesOnTheSecondAreBoughtForTheirCost() {
        ActivityController<Industries> screen = open("100000000000");
        Industries industries = screen.get();
        TabHost tabs = (TabHost) industries.findViewById(android.R.id.tabhost);
        for (int i = 0; i < ROWS.length; i++) {
            tabs.setCurrentTab(i / 6);
            assertEquals(industries.getString(NAMES[i]) + "\n(x0)", text(industries, AMOUNTS[i]));
            assertEquals(START_COSTS[i], text(industries, COSTS[i]));
            industries.findViewById(ROWS[i]).performClick();
            assertEquals(industries.getString(NAMES[i]) + "\n(x1)", text(industries, AMOUNTS[i]));
            // After a purchase the price part may change, so only the bracketed income gain, from
            // the first '(' on, must still match the starting text.
            assertEquals(START_COSTS[i].substring(START_COSTS[i].indexOf('(')),
                    text(industries, COSTS[i]).substring(text(industries, COSTS[i]).indexOf('(')));
        }
        screen.pause();
        // 1275 is the factory gains 5 + 10 + 30 + 80 + 150 + 1000 and 625 the mine gains 3 + 5 +
        // 12 + 20 + 35 + 550, on top of a stored value of 1.
        assertEquals(1f + 1275f + 625f, Float.parseFloat(Game.value("generalinfo", "plusplus")), 0f);
        double spent = 4000 + 12000 + 80000 + 50e6 + 160e6 + 10e9 + 1000 + 2000 + 5000 + 30000 + 150000 + 150e6;
        // The twelve prices add to 10,360,284,000, so about 89.64 billion of the 100 billion
        // should remain; the check allows 200,000 either way.
        assertEquals(1e11 - spent, Double.parseDouble(Game.value("generalinfo", "money")), 200000);
        assertEquals("1", Game.value("factory", "amountchipy"));
        assertEquals("1", Game.value("shachty", "amountzoloto"));
    }

    @Test
    public void withoutAConnectionTheAdIsHidden() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network stands for having no connection when the screen checks it.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ActivityController<Industries> screen = Game.open(Industries.class, R.id.buttonIndustries, 0);
        assertEquals(View.GONE, screen.get().findViewById(R.id.adView).getVisibility());
        screen.pause();
    }

    @Test
    public void backReturnsToTheEconomyTabAndTheNextVisitShowsTheSavedRows() {
        ActivityController<Industries> screen = open("10000");
        Industries industries = screen.get();
        industries.findViewById(R.id.linearzavody1).performClick();
        ((TabHost) industries.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        industries.findViewById(R.id.linearshachty2).performClick();
        // Costs are captured after the purchase, because the second visit must show the updated
        // prices, not the starting ones.
        String factoryCost = text(industries, R.id.textCOSTzavody1);
        String mineCost = text(industries, R.id.textCOSTshachty2);

        industries.onBackPressed();
        // The screen is taken through pause, stop and destroy so the purchases are saved before
        // the menu is rebuilt from the intent back started.
        screen.pause().stop().destroy();
        Intent back = shadowOf(industries).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        MainActivity menu = Robolectric.buildActivity(MainActivity.class, back).setup().get();
        assertEquals(1, ((TabHost) menu.findViewById(android.R.id.tabhost)).getCurrentTab());

        ActivityController<Industries> next = Game.next(menu, R.id.buttonIndustries, Industries.class);
        Industries again = next.get();
        assertEquals(industries.getString(R.string.ODYAG) + "\n(x1)", text(again, R.id.textAMOUNTzavody1));
        assertEquals(factoryCost, text(again, R.id.textCOSTzavody1));
        assertEquals(industries.getString(R.string.ZALIZO) + "\n(x1)", text(again, R.id.textAMOUNTshachty2));
        assertEquals(mineCost, text(again, R.id.textCOSTshachty2));
        // The mine that was never bought still shows its starting cost, so only bought rows carry
        // changed prices.
        assertEquals("-1.0k(+3)", text(again, R.id.textCOSTshachty1));
        next.pause();
    }
}
