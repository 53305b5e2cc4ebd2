/*
 * Tests the NationalProject screen. Each of six project tiles buys one project, hides the tile and
 * sets a flag in nationalproj. A purchase without enough money shows moneyranout and leaves the
 * tile in place. textView8 appears only once all six are done. Both tests reopen the screen after
 * a new launch, checking that the hidden tiles and the finish text follow the saved flags.
 */
package com.solbevia.usa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class NationalProjectTest {

    /**
     * TILES and FLAGS are parallel: the i-th tile sets the i-th flag.
     */
    private static final int[] TILES = {R.id.linearnatproject1, R.id.linearnatproject2, R.id.linearnatproject3,
            R.id.linearnatproject4, R.id.linearnatproject5, R.id.linearnatproject6};
    private static final String[] FLAGS = {"kosmodrom", "moon", "mars", "termoreaktor", "darkmatter", "wormhole"};

    @Before
    public void setUp() {
        Game.reset();
    }

    private static ActivityController<NationalProject> open(String money) {
        MainActivity menu = Game.newGame(0);
        Game.set("generalinfo", "money", money);
        return Game.next(menu, R.id.buttonNationalProject, NationalProject.class);
    }

    @Test
    public void aProjectIsBoughtOnceAndItsTileStaysHidden() {
        ActivityController<NationalProject> screen = open("60000000");
        NationalProject activity = screen.get();
        assertEquals(View.GONE, activity.findViewById(R.id.textView8).getVisibility());

        // The first click buys the project and hides its tile; the second click then lacks the
        // money.
        activity.findViewById(R.id.linearnatproject1).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.linearnatproject1).getVisibility());
        activity.findViewById(R.id.linearnatproject2).performClick();
        assertEquals(activity.getString(R.string.moneyranout),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linearnatproject2).getVisibility());
        screen.pause().stop();

        // The bought project is flagged 1 and the unaffordable one stays 0.
        assertEquals("1", Game.value("nationalproj", "kosmodrom"));
        assertEquals("0", Game.value("nationalproj", "moon"));
        // 10,000,000 left of 60,000,000 means the first project cost 50,000,000.
        assertEquals(10000000, Double.parseDouble(Game.value("generalinfo", "money")), 100);
        float popularity = Float.parseFloat(Game.value("generalinfo", "popularity"));
        // Popularity starts at 50 in a new game, so the project added more than 4.9 and less than
        // 10.
        assertTrue("popularity " + popularity, popularity > 54.9f && popularity < 60f);

        ActivityController<NationalProject> again = Game.next(Game.launch(), R.id.buttonNationalProject, NationalProject.class);
        assertEquals(View.GONE, again.get().findViewById(R.id.linearnatproject1).getVisibility());
        assertEquals(View.VISIBLE, again.get().findViewById(R.id.linearnatproject2).getVisibility());
        assertEquals(View.GONE, again.get().findViewById(R.id.textView8).getVisibility());
        again.pause();
    }

    @Test
    public void theFinishTextShowsOnceAllSixAreDone() {
        ActivityController<NationalProject> screen = open("2000000000000");
        NationalProject activity = screen.get();
        for (int tile : TILES) {
            // The finish text stays hidden on each pass until the sixth tile has been bought.
            assertEquals(View.GONE, activity.findViewById(R.id.textView8).getVisibility());
            activity.findViewById(tile).performClick();
            assertEquals(View.GONE, activity.findViewById(tile).getVisibility());
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textView8).getVisibility());
        screen.pause().stop();

        for (String flag : FLAGS) {
            assertEquals(flag, "1", Game.value("nationalproj", flag));
        }
        // From 2,000,000,000,000 the six projects together cost 1,106,000,000,000.
        assertEquals(894000000000.0, Double.parseDouble(Game.value("generalinfo", "money")), 100);

        ActivityController<NationalProject> again = Game.next(Game.launch(), R.id.buttonNationalProject, NationalProject.class);
        for (int tile : TILES) {
            // All six tiles stay hidden on the reopened screen, which reads the saved flags.
            assertEquals(View.GONE, again.get().findViewById(tile).getVisibility());
        }
        assertEquals(View.VISIBLE, again.get().findViewById(R.id.textView8).getVisibility());
        again.pause();
    }
}
