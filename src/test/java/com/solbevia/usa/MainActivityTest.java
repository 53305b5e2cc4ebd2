/*
 * Tests the menu activity. A first launch creates a new game with its starting values and asks for
 * an ideology. A second launch keeps the saved game without asking. The menu also stays alive
 * beneath the screens it opens, so back can show their tab.
 */
package com.solbevia.usa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.TabHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        Game.reset();
    }

    @Test
    public void launcherStartsANewGame() {
        MainActivity menu = Game.launch();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.buttonArmy).getVisibility());
        assertEquals(0, ((TabHost) menu.findViewById(android.R.id.tabhost)).getCurrentTab());
        assertEquals("1000", Game.value("generalinfo", "money"));
        assertEquals(50f, Float.parseFloat(Game.value("generalinfo", "popularity")), 0f);
        assertEquals(200f, Float.parseFloat(Game.value("generalinfo", "korrkoff")), 0f);
        long saved = Long.parseLong(Game.value("generalinfo", "second"));
        // second holds the save time in milliseconds; it must be within a minute of now.
        assertTrue(Math.abs(System.currentTimeMillis() - saved) < 60000);

        AlertDialog ideology = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ideology.isShowing());
        // The ideology row is written only once a choice is made; item 2 sets liberalizm to 1 and
        // the other three to 0.
        assertNull(Game.value("polideology", "liberalizm"));
        shadowOf(ideology).clickOnItem(2);
        assertEquals("1", Game.value("polideology", "liberalizm"));
        assertEquals("0", Game.value("polideology", "conservatism"));
        assertEquals("0", Game.value("polideology", "nnationalism"));
        assertEquals("0", Game.value("polideology", "kommunizm"));
    }

    @Test
    public void aSavedGameIsKept() {
        Game.launch();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        ContentValues money = new ContentValues();
        money.put("money", "5000");
        // The money is changed directly in the database, so the second launch can only show 5000
        // by reading the saved row.
        Game.db().update("generalinfo", money, "id = 1", null);
        // Clearing the dialogs lets the later null check prove that the second launch shows no
        // ideology dialog.
        ShadowDialog.reset();

        Game.launch();
        assertEquals("5000", Game.value("generalinfo", "money"));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void theMenuStaysUnderItsScreensAndBackShowsTheirTab() throws Exception {
        MainActivity menu = Game.newGame(0);
        Agrarians agrarians = Game.next(menu, R.id.buttonAgrarians, Agrarians.class).get();
        assertFalse(menu.isFinishing());
        // A singleTask menu lets the back intent reach this same menu instead of a new one;
        // Game.deliver hands that intent to it.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, menu.getPackageManager()
                .getActivityInfo(menu.getComponentName(), 0).launchMode);

        agrarians.onBackPressed();
        Game.deliver(menu, shadowOf(agrarians).getNextStartedActivity());
        assertEquals(1, ((TabHost) menu.findViewById(android.R.id.tabhost)).getCurrentTab());
    }
}
