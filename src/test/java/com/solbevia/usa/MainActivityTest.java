package com.solbevia.usa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.TabHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
        assertTrue(Math.abs(System.currentTimeMillis() - saved) < 60000);

        AlertDialog ideology = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ideology.isShowing());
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
        Game.db().update("generalinfo", money, "id = 1", null);
        ShadowDialog.reset();

        Game.launch();
        assertEquals("5000", Game.value("generalinfo", "money"));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void returnPageOneShowsTheEconomyTab() {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra("returnpage", 1);
        MainActivity menu = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertEquals(1, ((TabHost) menu.findViewById(android.R.id.tabhost)).getCurrentTab());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.buttonAgrarians).getVisibility());
    }

    @Test
    public void aMenuButtonOpensItsScreenAndTheMenuCloses() {
        MainActivity menu = Game.launch();
        Game.next(menu, R.id.buttonNBU, NBU.class);
        assertTrue(menu.isFinishing());
    }
}
