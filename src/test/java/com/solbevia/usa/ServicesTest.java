/*
 * Checks the services screen, where each of six rows buys one unit for money and raises plusplus
 * by a fixed step. The four id arrays, NAMES and START_COSTS are parallel: index i gives the row,
 * its count label, its cost label and its name. Each cost text reads the price, then the income
 * step in brackets. The second test leaves with back, rebuilds the menu from the intent it
 * started, and reopens the screen to see the saved state.
 */
package com.solbevia.usa;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    private static final int[] ROWS = {R.id.linearservices1, R.id.linearservices2, R.id.linearservices3,
            R.id.linearservices4, R.id.linearservices5, R.id.linearservices6};
    private static final int[] AMOUNTS = {R.id.m_AMOUNT_LITAKY, R.id.m_AMOUNT_HMAROCHOS, R.id.m_AMOUNT_DOROGY,
            R.id.m_AMOUNT_REFORMY, R.id.m_AMOUNT_ZALIZNYZYA, R.id.m_AMOUNT_TURYZM};
    /**
     * COSTS is not in id order; keep each entry aligned with its row, not its number.
     */
    private static final int[] COSTS = {R.id.textView56, R.id.textView57, R.id.textView60,
            R.id.textView59, R.id.textView58, R.id.textView61};
    private static final int[] NAMES = {R.string.PARKLITAKIV, R.string.HMAROCHOS, R.string.DOROGY,
            R.string.REFORMY, R.string.ZALIZNYZYA, R.string.TURYZM};
    /**
     * For example, -5.0k(+2) is a price of 5,000 that adds 2 to plusplus.
     */
    private static final String[] START_COSTS = {"-500.0(+1)", "-750.0(+1.5)", "-5.0k(+2)",
            "-15.0k(+4)", "-500.0k(+50)", "-10.0M(+80)"};

    @Before
    public void setUp() {
        Game.reset();
    }

    private static ActivityController<Services> open(String money) {
        MainActivity menu = Game.newGame(0);
        Game.set("generalinfo", "money", money);
        return Game.next(menu, R.id.buttonServices, Services.class);
    }

    private static String text(Services screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void eachServiceIsBoughtForItsCostAndRaisesTheIncome() {
        ActivityController<Services> screen = open("20000000");
        Services services = screen.get();
        for (int i = 0; i < ROWS.length; i++) {
            assertEquals(services.getString(NAMES[i]) + "\n(x0)", text(services, AMOUNTS[i]));
            assertEquals(START_COSTS[i], text(services, COSTS[i]));
            // One click buys one unit.
            services.findViewById(ROWS[i]).performClick();
            assertEquals(services.getString(NAMES[i]) + "\n(x1)", text(services, AMOUNTS[i]));
            // The price before the bracket may change after a purchase, so only the bracketed step
            // is compared, and it must stay the same.
            assertEquals(START_COSTS[i].substring(START_COSTS[i].indexOf('(')),
                    text(services, COSTS[i]).substring(text(services, COSTS[i]).indexOf('(')));
        }
        screen.pause();
        // plusplus starts at 1 and gains every step: 1 + 138.5 = 139.5.
        assertEquals(1f + 1f + 1.5f + 2f + 4f + 50f + 80f, Float.parseFloat(Game.value("generalinfo", "plusplus")), 0f);
        // The prices total 10,521,250, leaving 9,478,750, checked within 20,000.
        assertEquals(20000000f - 500 - 750 - 5000 - 15000 - 500000 - 10000000,
                Float.parseFloat(Game.value("generalinfo", "money")), 20000f);
        assertEquals("1", Game.value("services", "amountturyzm"));
    }

    @Test
    public void backReturnsToTheEconomyTabAndTheNextVisitShowsTheSavedRow() {
        // 1000 is enough for the second row, which costs 750.
        ActivityController<Services> screen = open("1000");
        Services services = screen.get();
        services.findViewById(R.id.linearservices2).performClick();
        // The cost text is recorded after the purchase, to compare on the next visit.
        String cost = text(services, R.id.textView57);

        services.onBackPressed();
        screen.pause().stop().destroy();
        Intent back = shadowOf(services).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        MainActivity menu = Robolectric.buildActivity(MainActivity.class, back).setup().get();
        // Back from services lands on menu tab 1.
        assertEquals(1, ((TabHost) menu.findViewById(android.R.id.tabhost)).getCurrentTab());

        ActivityController<Services> next = Game.next(menu, R.id.buttonServices, Services.class);
        assertEquals(services.getString(R.string.HMAROCHOS) + "\n(x1)", text(next.get(), R.id.m_AMOUNT_HMAROCHOS));
        assertEquals(cost, text(next.get(), R.id.textView57));
        // The first row was not bought, so it still shows its start cost.
        assertEquals(START_COSTS[0], text(next.get(), R.id.textView56));
        next.pause();
    }
}
