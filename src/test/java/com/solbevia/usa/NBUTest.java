/*
 * Tests the NBU screen, which shows the yuan and euro rates in dollars from the nbu table. It also
 * tests the intervention button, which spends money, keeps popularity near its start and lowers
 * both rates.
 */
package com.solbevia.usa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class NBUTest {

    @Before
    public void setUp() {
        Game.reset();
    }

    private static String text(NBU activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theRatesShowAndTheSavedOnesComeBack() {
        ActivityController<NBU> first = Game.open(NBU.class, R.id.buttonNBU, 0);
        assertEquals("1 yuan = 0.15 USD", text(first.get(), R.id.textView10));
        assertEquals("1 euro = 1.10 USD", text(first.get(), R.id.textView62));
        // After pause and stop the shown dollar rate of 0.15 is in the table.
        first.pause().stop();
        assertEquals(0.15f, Float.parseFloat(Game.value("nbu", "dollar")), 0.0001f);

        Game.set("nbu", "dollar", "0.12");
        Game.set("nbu", "euro", "1.05");
        // A new launch with edited rates shows them, so the labels come from the table rather than
        // from fixed values.
        ActivityController<NBU> again = Game.next(Game.launch(), R.id.buttonNBU, NBU.class);
        assertEquals("1 yuan = 0.12 USD", text(again.get(), R.id.textView10));
        assertEquals("1 euro = 1.05 USD", text(again.get(), R.id.textView62));
        again.pause();
    }

    @Test
    public void theInterventionCostsAMillionAndLowersBothRates() {
        MainActivity menu = Game.newGame(3);
        Game.set("generalinfo", "money", "3500000");
        ActivityController<NBU> screen = Game.next(menu, R.id.buttonNBU, NBU.class);
        NBU activity = screen.get();

        // 3,500,000 pays for three interventions of 1,000,000; the fourth finds 500,000 and shows
        // moneyranout.
        for (int i = 0; i < 4; i++) {
            activity.findViewById(R.id.button1).performClick();
        }
        assertEquals(activity.getString(R.string.moneyranout),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        screen.pause();
        assertEquals(500000, Double.parseDouble(Game.value("generalinfo", "money")), 100);
        float popularity = Float.parseFloat(Game.value("generalinfo", "popularity"));
        assertTrue("popularity " + popularity, popularity > 49.99f && popularity < 51.5f);
        float dollar = Float.parseFloat(Game.value("nbu", "dollar"));
        float euro = Float.parseFloat(Game.value("nbu", "euro"));
        // Each intervention keeps 95.1% to 100% of a rate (all of it 1 time in 50); the fourth one
        // found no money.
        assertTrue("dollar " + dollar, dollar < 0.15f && dollar > 0.15f * 0.85f);
        assertTrue("euro " + euro, euro < 1.10f && euro > 1.10f * 0.85f);
        // The label is formatted to two decimals, so it must match the saved dollar rate rounded
        // the same way.
        assertEquals(String.format("1 yuan = %.02f USD", dollar), text(activity, R.id.textView10));
    }
}
