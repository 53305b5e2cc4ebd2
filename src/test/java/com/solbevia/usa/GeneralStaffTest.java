/*
 * Tests the General Staff screen: buying unit levels, training, the nuclear programme, and wars
 * picked from the country picker. Each test uses open, which makes a new game, sets its money,
 * optionally inserts a row and opens the screen from the menu. The test then clicks views and
 * presses the latest dialog's buttons. Last, it calls leave, whose pause saves, before reading the
 * tables.
 */
package com.solbevia.usa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GeneralStaffTest {

    /**
     * The open screen; leave pauses it and drops it, so a test calls open once and leave at most
     * once.
     */
    private ActivityController<GeneralStaff> controller;

    @Before
    public void setUp() {
        Game.reset();
    }

    /** A new game with this much money and, if given, a row of a table, then the General Staff. */
    private GeneralStaff open(String money, String table, ContentValues row) {
        MainActivity menu = Game.newGame(0);
        Game.set("generalinfo", "money", money);
        if (table != null) {
            // The row goes in before the screen opens, so the screen can read it.
            Game.db().insert(table, null, row);
        }
        controller = Game.next(menu, R.id.buttonGeneralStaff, GeneralStaff.class);
        return controller.get();
    }

    /** Leaves the screen, which saves the game. */
    private void leave() {
        // Pausing is where the screen writes its state, so database checks come after this call.
        controller.pause();
        controller = null;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the attack picker, picks a country and fights its war; returns the result's title. */
    private static CharSequence attack(GeneralStaff staff, int country) {
        // The country view of the picker brings up the war dialog; its positive button fights, and
        // the latest dialog's title is then the result.
        staff.findViewById(R.id.button).performClick();
        dialog().findViewById(country).performClick();
        assertEquals(staff.getString(R.string.viyna), shadowOf(dialog()).getTitle());
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        return shadowOf(dialog()).getTitle();
    }

    @Test
    public void eachLevelRaisedDoublesItsCost() {
        // A billion covers all six purchases.
        GeneralStaff staff = open("1000000000", null, null);
        int[] rows = {R.id.lineararmylevel1, R.id.lineararmylevel2, R.id.lineararmylevel3, R.id.lineararmylevel4, R.id.lineararmylevel5, R.id.lineararmylevel6};
        int[] costs = {R.id.textView52, R.id.textView50, R.id.textView51, R.id.textView54, R.id.textView55, R.id.textView53};
        int[] levels = {R.id.m_AMOUNT_LEVEL_TANK, R.id.m_AMOUNT_LEVEL_HELICOPTER, R.id.m_AMOUNT_LEVEL_ISTREBITEL, R.id.m_AMOUNT_LEVEL_KREISER, R.id.m_AMOUNT_LEVEL_SUBMARYNA, R.id.m_AMOUNT_LEVEL_RAKETA};
        // Each cost shown doubles after one purchase; for example, the first row goes from 100.0k
        // to 200.0k.
        String[] before = {"-100.0k", "-2.0M", "-3.0M", "-7.0M", "-10.0M", "-50.0M"};
        String[] after = {"-200.0k", "-4.0M", "-6.0M", "-14.0M", "-20.0M", "-100.0M"};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(before[i], text(staff.findViewById(costs[i])));
            assertEquals("Level 1", text(staff.findViewById(levels[i])));
            // One click buys a level and charges the cost shown before it.
            staff.findViewById(rows[i]).performClick();
            assertEquals(after[i], text(staff.findViewById(costs[i])));
            assertEquals("Level 2", text(staff.findViewById(levels[i])));
        }
        leave();
        assertEquals("2", Game.value("generalstaff", "amountbalistychna"));
        // The last row's doubled cost, 100000000, is what gets saved.
        assertEquals("100000000", Game.value("generalstaff", "costbalistychna"));
        double money = Double.parseDouble(Game.value("generalinfo", "money"));
        // 1000000000 less the six costs paid, 0.1 + 2 + 3 + 7 + 10 + 50 = 72.1 million; the margin
        // of 1000 covers income while the screen ran.
        assertTrue("money " + money, Math.abs(money - (1000000000 - 72100000)) < 1000);
    }

    @Test
    public void trainingRaisesAttackOrDefence() {
        GeneralStaff staff = open("1000", null, null);
        assertEquals("Attack: 5.0", text(staff.findViewById(R.id.textView420)));
        assertEquals("Defense: 8.0", text(staff.findViewById(R.id.textView42)));
        // Each training adds 0 to 0.299 to one of them.
        for (int i = 0; i < 20; i++) {
            staff.findViewById(R.id.trenuvaty).performClick();
        }
        leave();
        float attack = Float.parseFloat(Game.value("nachshtaba", "atack"));
        float defense = Float.parseFloat(Game.value("nachshtaba", "defense"));
        // Twenty trainings must lift the sum above 13.1 from the starting 5 + 8 = 13, and neither
        // value may fall.
        assertTrue(attack + " " + defense, attack >= 5 && defense >= 8 && attack + defense > 13.1f);
        // After leave, the labels show the saved values to one decimal.
        assertEquals(String.format("Attack: %.01f", attack), text(staff.findViewById(R.id.textView420)));
        assertEquals(String.format("Defense: %.01f", defense), text(staff.findViewById(R.id.textView42)));
    }

    @Test
    public void theNuclearProgrammeIsLaunchedForMoneyAndBillingGrantsNothing() {
        GeneralStaff staff = open("300000000", null, null);
        View offer = staff.findViewById(R.id.nuclearprogramm);
        offer.performClick();
        // The neutral button launches nothing: no nuclearbomb row, and the offer stays visible.
        press(dialog(), DialogInterface.BUTTON_NEUTRAL);
        assertNull(Game.value("nuclearbomb", "status"));
        assertEquals(View.VISIBLE, offer.getVisibility());
        offer.performClick();
        // The positive button launches it: status becomes 1 and the offer hides.
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("1", Game.value("nuclearbomb", "status"));
        assertEquals(View.GONE, offer.getVisibility());
        leave();
        double money = Double.parseDouble(Game.value("generalinfo", "money"));
        // From 300 million, at most about 100 million is left, so the launch cost at least 200
        // million.
        assertTrue("money " + money, money < 100000000f + 1000);
    }

    @Test
    public void thePickerListsCountriesNotTakenAndALostWarCostsUnits() {
        ContentValues taken = new ContentValues();
        // haiti 1 marks it taken and hides it from the picker; belize 0 leaves it listed.
        taken.put("haiti", 1);
        taken.put("belize", 0);
        GeneralStaff staff = open("10000000", "armyWARUpdate", taken);
        staff.findViewById(R.id.button).performClick();
        AlertDialog picker = dialog();
        assertEquals(View.GONE, picker.findViewById(R.id.haity).getVisibility());
        assertEquals(View.VISIBLE, picker.findViewById(R.id.beliz).getVisibility());
        // Haiti's line shows a chance of 99% and a cost of 122400.
        assertEquals("Chance of victory: 99%\n-122400", text(picker.findViewById(R.id.textView69)).trim());
        // Brazil's line shows a chance of 26% and a cost of 694800, the sum the lost war below
        // charges.
        assertEquals("Chance of victory: 26%\n-694800", text(picker.findViewById(R.id.textView98)).trim());
        press(picker, DialogInterface.BUTTON_NEGATIVE);
        // Brazil: chance 26, and a chance under 50 always loses.
        assertEquals(staff.getString(R.string.lose), attack(staff, R.id.brazil));
        leave();
        int units = 0;
        for (String unit : new String[] {"amounttank", "amounthelicopter", "amountistrebitel", "amountkreyser", "amountsubmarina"}) {
            units += Integer.parseInt(Game.value("armytech", unit));
        }
        // The five starting unit counts total 4638; fewer means the lost war took units.
        assertTrue("units " + units, units < 3835 + 296 + 476 + 23 + 8);
        // A lost war leaves brazil at 0, not annexed.
        assertEquals("0", Game.value("armyWARUpdate", "brazil"));
        double money = Double.parseDouble(Game.value("generalinfo", "money"));
        // The war's cost is paid even when it is lost: 10000000 less 694800.
        assertTrue("money " + money, Math.abs(money - (10000000f - 694800f)) < 1000);
    }

    @Test
    public void aWonWarAnnexesTheCountryAndRaisesIncome() {
        GeneralStaff staff = open("10000000", null, null);
        CharSequence result = null;
        // The chance against Haiti is 99: a roll of 99 or 100 still loses, so the player tries again.
        for (int i = 0; i < 10 && !staff.getString(R.string.win).equals(result); i++) {
            // Stops at the first win, or after ten tries.
            result = attack(staff, R.id.haity);
        }
        assertEquals(staff.getString(R.string.win), result);
        // Reopening the picker after the win shows Haiti hidden.
        staff.findViewById(R.id.button).performClick();
        assertEquals(View.GONE, dialog().findViewById(R.id.haity).getVisibility());
        leave();
        assertEquals("1", Game.value("armyWARUpdate", "haiti"));
        assertEquals("0", Game.value("armyWARUpdate", "belize"));
        // The saved plusplus income reads 54 after the annexation.
        assertEquals(54f, Float.parseFloat(Game.value("generalinfo", "plusplus")), 0f);
    }
}
