/*
 * Checks the tax screen, where each RatingBar sets a tax rate and textView34 previews the signed
 * change in income: lowering a tax shows a loss and raising one shows a gain. Applying credits or
 * charges the money and shifts popularity and corruption, which are read from generalinfo after
 * the pause. The second test taps foreign aid, parses the dialog text for the amount and the donor
 * country, and matches the amount against the saved money.
 */
package com.solbevia.usa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PodatkovaTest {

    @Before
    public void setUp() {
        Game.reset();
    }

    /**
     * Reads a generalinfo column, stored as text, as a float.
     */
    private static float saved(String column) {
        return Float.parseFloat(Game.value("generalinfo", column));
    }

    @Test
    public void raisingATaxBringsMoneyInAndCostsPopularity() {
        // Opened with argument 2; the final money of 26500 against a gain of 25500 means the
        // screen starts with 1000.
        ActivityController<Podatkova> screen = Game.open(Podatkova.class, R.id.buttonPodatkova, 2);
        Podatkova activity = screen.get();
        RatingBar vat = activity.findViewById(R.id.ratingBar7);
        RatingBar property = activity.findViewById(R.id.ratingBar);
        View apply = activity.findViewById(R.id.button2);
        assertEquals(View.GONE, apply.getVisibility());

        // Lowering property tax from 3 to 2 previews a loss of 7,600.
        property.setRating(2.0f);
        assertEquals("-7,600", ((TextView) activity.findViewById(R.id.textView34)).getText().toString());
        activity.findViewById(R.id.button3).performClick();
        assertEquals(3.0f, property.getRating(), 0f);
        assertEquals(View.GONE, apply.getVisibility());

        // Raising VAT to 3 previews a gain of 25,500. Only this change is applied, so after the
        // earlier cancel mayno stays at 3.
        vat.setRating(3.0f);
        assertEquals("25,500", ((TextView) activity.findViewById(R.id.textView34)).getText().toString());
        apply.performClick();
        assertEquals(View.GONE, apply.getVisibility());
        assertEquals(3.0f, Float.parseFloat(Game.value("podatkova", "pdv")), 0f);
        assertEquals(3.0f, Float.parseFloat(Game.value("podatkova", "mayno")), 0f);
        screen.pause();
        // 1000 + 25500 = 26500, within 100.
        assertEquals(26500, Double.parseDouble(Game.value("generalinfo", "money")), 100);
        // A rise counts double: -0.225 * 2.
        assertEquals(49.55f, saved("popularity"), 0.05f);
        // Taking money in this way raises corruption by at least 0.5.
        assertTrue(saved("corruption") >= 0.5f);
    }

    @Test
    public void foreignAidAddsMoneyAndCorruptionAndNamesTheCountry() {
        MainActivity menu = Game.newGame(0);
        // A tiny income makes a disaster cost nothing, so the aid stands out in the saved money.
        Game.set("generalinfo", "plusplus", "0.04");
        ActivityController<Podatkova> screen = Game.next(menu, R.id.buttonPodatkova, Podatkova.class);
        Podatkova activity = screen.get();
        activity.findViewById(R.id.lineFinHelp).performClick();

        String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        String from = activity.getString(R.string.MH2);
        assertTrue(message, message.startsWith(activity.getString(R.string.MH1)));
        // The message reads MH1, then the aid, then MH2, then the country. So the country is
        // everything after MH2, and the aid is the text between the two strings.
        String country = message.substring(message.indexOf(from) + from.length());
        assertTrue(country, Arrays.asList(activity.getResources().getStringArray(R.array.m_COUNTRY)).contains(country));
        float aid = Float.parseFloat(message.substring(activity.getString(R.string.MH1).length(), message.indexOf(from)));
        assertTrue("aid " + aid, aid >= 0.1f && aid <= 100f);
        // The aid row stays visible after use.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lineFinHelp).getVisibility());

        screen.pause();
        double money = Double.parseDouble(Game.value("generalinfo", "money"));
        // The saved money is the start of 1000 plus the aid, with under one more unit allowed from
        // the tiny income.
        assertTrue("money " + money, money >= 1000 + aid - 0.01 && money < 1000 + aid + 1);
        assertTrue(saved("corruption") >= 0.01f);
    }
}
