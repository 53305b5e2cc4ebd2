/*
 * Robolectric tests for WAR, which picks a country to attack from the 26 names in countryForAttack
 * and gives a chance of winning. The first test also checks that the application object has loaded
 * its arrays. The second marks all but one country as taken in the armyWARUpdate table. It shows
 * that WAR then always picks that country, and finds none once it is taken too.
 */
package com.solbevia.usa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WarTest {

    /**
     * The Robolectric application, which the first test checks is a MyApplication.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Game.reset();
    }

    @Test
    public void applicationLoadsItsArraysAndWarPicksACountry() {
        assertTrue(context instanceof MyApplication);
        assertTrue(MyApplication.m_City.length > 0);
        assertTrue(MyApplication.m_TechSituation.length > 0);

        WAR war = new WAR(context);
        assertTrue(war.isCountryOnMap());
        List<String> names = Arrays.asList(context.getResources().getStringArray(R.array.countryForAttack));
        assertEquals(26, names.size());
        assertTrue(names.contains(war.returnCountryName()));
        // With the start army, the strongest country (force 182) gives 26 and the weaker ones more,
        // capped at 99.
        int chance = war.getChanceWin();
        assertTrue("chance " + chance, chance >= 26 && chance <= 99);
    }

    @Test
    public void onlyCountriesNotTakenAreAttacked() {
        // These columns follow the order of countryForAttack, so peru at index 19 here matches
        // name 19 in the array.
        String[] columns = {"belize", "haiti", "guatemala", "honduras", "dominican", "canada", "costarica", "cuba", "mexico", "nicaragua", "panama", "salvador", "argentina", "bolivia", "brazil", "venezuela", "guyana", "colombia", "paraguay", "peru", "surinam", "uruguay", "chile", "ecuador", "guiana", "greenland"};
        ContentValues taken = new ContentValues();
        for (String column : columns) {
            taken.put(column, 1);
        }
        // Leaving only peru at 0 makes it the one country WAR can choose.
        taken.put("peru", 0);
        Game.db().insert("armyWARUpdate", null, taken);

        WAR war = new WAR(context);
        // Twenty picks in a row all give peru, which shows the choice is not random once a single
        // country is left.
        for (int i = 0; i < 20; i++) {
            assertTrue(war.isCountryOnMap());
            assertEquals(context.getResources().getStringArray(R.array.countryForAttack)[19], war.returnCountryName());
        }

        ContentValues peru = new ContentValues();
        peru.put("peru", 1);
        // With no where clause, the update sets peru to 1 in every row, so all 26 countries are
        // taken and WAR finds none.
        Game.db().update("armyWARUpdate", peru, null, null);
        assertFalse(new WAR(context).isCountryOnMap());
    }
}
