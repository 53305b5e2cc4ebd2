/*
 * Tests the Energetyka screen, where both plants bought on the second tab and five rating bars on
 * the first change production. Production above consumption is added to generalinfo.plusplus as a
 * bonus, which newenergysecondtab.pluspluskoff mirrors. The tests check that the bonus is replaced
 * rather than stacked when production changes, and taken back when cancel restores the bars. Each
 * test sets the money and income of a new game before opening the screen.
 */
package com.solbevia.usa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.RatingBar;
import android.widget.TabHost;
import android.widget.TextView;

import java.math.BigDecimal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class EnergetykaTest {

    /**
     * BARS[i] shows column COLUMNS[i] of the energetyka row, and setBars fills them in this order.
     */
    private static final int[] BARS = {R.id.ratingBar7, R.id.ratingBar6, R.id.ratingBar5, R.id.ratingBar4,
            R.id.ratingBar3};
    private static final String[] COLUMNS = {"aes", "ges", "tes", "ses", "ves"};

    private ActivityController<Energetyka> screen;

    /**
     * Kept so that the cancel test can open Energetyka again from the same menu.
     */
    private MainActivity menu;

    @Before
    public void setUp() {
        Game.reset();
    }

    @Test
    public void plantsCostMoreEachTimeRaiseProductionAndTheSurplusAddsToIncome() {
        Energetyka energetyka = open("1000000000000", "1");
        ((TabHost) energetyka.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        // 836 is the production of a new game.
        assertEquals(energetyka.getString(R.string.vyrobnytstvo) + "836", text(energetyka, R.id.textView166));

        energetyka.findViewById(R.id.linearenergetyka1).performClick();
        energetyka.findViewById(R.id.linearenergetyka2).performClick();
        for (int i = 0; i < 8; i++) {
            // The third row is bought eight times; each purchase gains 10, as its "(+10)" label
            // says.
            energetyka.findViewById(R.id.linearenergetyka3).performClick();
        }
        assertEquals(energetyka.getString(R.string.tessecondtab) + "\n(x352)", text(energetyka, R.id.tes));
        assertEquals(energetyka.getString(R.string.gessecondtab) + "\n(x4024)", text(energetyka, R.id.ges));
        assertEquals(energetyka.getString(R.string.aessecondtab) + "\n(x69)", text(energetyka, R.id.aes));
        assertTrue(text(energetyka, R.id.textView165).endsWith("(+10)"));
        // The price text still ends in +10 but no longer reads -1.3M, so the price rose with the
        // purchases.
        assertNotEquals("-1.3M(+10)", text(energetyka, R.id.textView165));
        // 836 + 4 + 6 + 8 * 10 = 926, which is 30 above the consumption of 896.
        assertEquals(energetyka.getString(R.string.vyrobnytstvo) + "926", text(energetyka, R.id.textView166));

        screen.pause();
        // The start income of 1 plus the surplus of 30 gives 31.
        assertEquals(1 + 30, Float.parseFloat(Game.value("generalinfo", "plusplus")), 0f);
        assertEquals("30", Game.value("newenergysecondtab", "pluspluskoff"));
        assertEquals("69", Game.value("newenergysecondtab", "aes"));
        // costaes is saved above 1,300,000 after the purchases.
        assertTrue(new BigDecimal(Game.value("newenergysecondtab", "costaes")).compareTo(new BigDecimal("1300000")) > 0);
    }

    @Test
    public void theSurplusBonusGoesBackToZeroWhenABarBringsProductionToConsumption() {
        Energetyka energetyka = open("10000000", "300");
        // The layout's ratings are the ones a new game saves, the code's defaults.
        Game.assertBarsShowTheSavedRow(energetyka, "energetyka", BARS, COLUMNS);

        // Every bar at 5 stars: production 839 + 132 = 971, 75 above consumption.
        setBars(energetyka, 5f, 5f, 5f, 5f, 5f);
        // Raising all five bars to 5 stars costs 356,550 before apply.
        assertEquals("-356,550", text(energetyka, R.id.textView34));
        energetyka.findViewById(R.id.button2).performClick();
        screen.pause();
        assertEquals(5f, Float.parseFloat(Game.value("energetyka", "aes")), 0f);
        // 300 + 75 = 375.
        assertEquals(300 + 75, Float.parseFloat(Game.value("generalinfo", "plusplus")), 0f);
        assertEquals("75", Game.value("newenergysecondtab", "pluspluskoff"));
        assertTrue(Double.parseDouble(Game.value("generalinfo", "money")) < 10000000 - 300000);

        // Back to the start: production 836, no surplus, and the cut is refunded.
        screen.resume();
        // These are the new game's ratings: aes 2.5, ges 2.5, tes 1.5, ses 2 and ves 1.5.
        setBars(energetyka, 2.5f, 2.5f, 1.5f, 2f, 1.5f);
        energetyka.findViewById(R.id.button2).performClick();
        screen.pause();
        // Income is back at 300, so the earlier 75 was removed rather than left on top of a new
        // bonus of zero.
        assertEquals(300, Float.parseFloat(Game.value("generalinfo", "plusplus")), 0f);
        assertEquals("0", Game.value("newenergysecondtab", "pluspluskoff"));
        // Money above 9,900,000 shows that most of the earlier charge came back.
        assertTrue(Double.parseDouble(Game.value("generalinfo", "money")) > 10000000 - 100000);
    }

    @Test
    public void cancelTakesBackTheSurplusBonusOfTheBarsItPutsBack() {
        Energetyka energetyka = open("2000000", "1");
        setBars(energetyka, 5f, 5f, 5f, 5f, 5f);
        energetyka.findViewById(R.id.linearenergetyka1).performClick();
        // 971 + 4 for the plant, 79 above consumption, while the bars are still pending.
        assertEquals(energetyka.getString(R.string.vyrobnytstvo) + "975", text(energetyka, R.id.textView166));
        energetyka.findViewById(R.id.button3).performClick();
        // 840 is 836 plus the plant's 4: cancel removes the bars' part of production but keeps the
        // plant.
        assertEquals(energetyka.getString(R.string.vyrobnytstvo) + "840", text(energetyka, R.id.textView166));
        energetyka.onBackPressed();
        screen.pause();

        // Reopening and pausing again saves with the restored bars: no bonus remains, and aes is
        // at 2.5.
        screen = Game.next(menu, R.id.buttonEnergetyka, Energetyka.class);
        screen.pause();
        assertEquals(1f, Float.parseFloat(Game.value("generalinfo", "plusplus")), 0f);
        assertEquals("0", Game.value("newenergysecondtab", "pluspluskoff"));
        assertEquals(2.5f, Float.parseFloat(Game.value("energetyka", "aes")), 0f);
    }

    /** A new game with the given money and income, and Energetyka opened from the menu. */
    private Energetyka open(String money, String plusplus) {
        menu = Game.newGame(0);
        Game.set("generalinfo", "money", money);
        Game.set("generalinfo", "plusplus", plusplus);
        screen = Game.next(menu, R.id.buttonEnergetyka, Energetyka.class);
        return screen.get();
    }

    /**
     * Takes one rating for each entry of BARS, in the same order, so it needs at least five
     * values.
     */
    private static void setBars(Energetyka energetyka, float... ratings) {
        for (int i = 0; i < BARS.length; i++) {
            ((RatingBar) energetyka.findViewById(BARS[i])).setRating(ratings[i]);
        }
    }

    private static String text(Energetyka energetyka, int id) {
        return ((TextView) energetyka.findViewById(id)).getText().toString();
    }
}
