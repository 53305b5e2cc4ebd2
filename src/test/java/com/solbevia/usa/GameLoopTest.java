/*
 * Tests the one-second loop of NBU, which the Game helper drives. Each test starts from Game.reset
 * and a new game at ideology 0, and may rewrite saved generalinfo values first. It then opens NBU
 * through the local open, which seeds the screen's static Random so that the first five ticks
 * bring only the events asked for. After that, Game.tick runs the timer, and the test checks
 * labels, the latest alert dialog, or the saved rows once the first screen is paused. Each end of
 * the game (a lost war, a win, a clock turned back, no popularity, a killed president) is checked
 * by restartsANewGame.
 */
package com.solbevia.usa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The one-second loop every screen shares, met on NBU as a player meets it. */
@RunWith(RobolectricTestRunner.class)
public class GameLoopTest {

    /**
     * Controllers of the NBU screens a test opens, in order. Index 0 is the first, and pausing it
     * is how a test makes the game save before reading the database.
     */
    private final List<ActivityController<NBU>> screens = new ArrayList<>();

    /**
     * The helper is taken for this test at once: a screen some other test left running ticks on
     * and would take it for its own, older application.
     */
    @Before
    public void setUp() {
        // Runs before each test's new game, so the screens this test creates are the ones the next
        // reset cancels.
        Game.reset();
    }

    @Test
    public void eachSecondTheEconomyMovesIsSavedAndTimeAwayPays() {
        MainActivity menu = Game.newGame(0);
        Game.set("generalinfo", "corruption", "20");
        // A save time an hour back is what the first tick reads as time away.
        Game.set("generalinfo", "second", String.valueOf(System.currentTimeMillis() - 3600000));
        // Neither a disaster nor a death roll hits in the seeded ticks, so only the economy moves
        // the numbers.
        NBU nbu = open(menu, false, 0);
        Game.tick();
        // An hour away raises corruption by 0.02 a second, from 20% to 92%, and pays
        // 3600 * 0.75 * (115 - 92)% = 621; each second adds 0.08.
        assertTrue(text(nbu, R.id.textView), text(nbu, R.id.textView).matches("1,62[01]\\.\\d\\d \\(\\+1\\.00\\)"));
        assertEquals("92.0%", text(nbu, R.id.textView2));
        assertEquals("50.0%", text(nbu, R.id.textView4));

        // Back finishes NBU; pausing its controller on the next line is what writes money,
        // corruption, popularity and the save time.
        nbu.onBackPressed();
        screens.get(0).pause();
        BigDecimal money = new BigDecimal(Game.value("generalinfo", "money"));
        // Money lands near the new game's 1000 plus about 620 for the hour away, with a little
        // more for the seconds the screen ran.
        assertTrue(money.toString(), money.compareTo(new BigDecimal("1620.6")) >= 0 && money.compareTo(new BigDecimal("1622")) < 0);
        assertTrue(Float.parseFloat(Game.value("generalinfo", "corruption")) > 92f);
        float popularity = Float.parseFloat(Game.value("generalinfo", "popularity"));
        // Popularity drifts down only slightly in those seconds, staying between 49.99 and 50.
        assertTrue(popularity < 50f && popularity > 49.99f);
        // The save time is set back to now, which is why the next screen does not pay for the hour
        // again.
        assertTrue(Math.abs(System.currentTimeMillis() - Long.parseLong(Game.value("generalinfo", "second"))) < 10000);

        // Back on the menu, the next screen goes on from the save, with no second payout.
        Game.deliver(menu, shadowOf(nbu).getNextStartedActivity());
        // A second NBU is added to screens after the first; its tick still shows about 1,62x, so
        // the hour was not paid twice.
        NBU next = open(menu, false, 0);
        Game.tick();
        assertTrue(text(next, R.id.textView), text(next, R.id.textView).startsWith("1,62"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void timeAwayRaisesCorruptionOnEveryScreen() {
        MainActivity menu = Game.newGame(0);
        // Parallel arrays: the button at each index opens the screen class at the same index of
        // classes.
        int[] buttons = {R.id.buttonArmy, R.id.buttonGeneralStaff, R.id.map, R.id.buttonPolice, R.id.buttonSBU,
                R.id.buttonFemida, R.id.buttonHealth, R.id.buttonOsvita, R.id.buttonSocPolityka, R.id.buttonCulture,
                R.id.buttonSport, R.id.buttonInfrastruktura, R.id.buttonEnergetyka, R.id.buttonNationalProject,
                R.id.buttonPodatkova, R.id.buttonNBU, R.id.buttonShop, R.id.buttonFAQ, R.id.buttonAgrarians,
                R.id.buttonIndustries, R.id.buttonServices};
        Class<?>[] classes = {Army.class, GeneralStaff.class, Map.class, Police.class, SBU.class, Femida.class,
                Health.class, Osvita.class, SocPolityka.class, Culture.class, Sport.class, Infrastruktura.class,
                Energetyka.class, NationalProject.class, Podatkova.class, NBU.class, Shop.class, FAQ.class,
                Agrarians.class, Industries.class, Services.class};
        // Holds the screen opened in the last pass; at the map's index it is the GeneralStaff
        // screen, which carries the map button.
        Activity staff = null;
        for (int i = 0; i < buttons.length; i++) {
            // Each pass rewinds corruption to 0 and the save time by 1000 s, so every screen
            // starts from the same save.
            Game.set("generalinfo", "corruption", "0");
            Game.set("generalinfo", "second", String.valueOf(System.currentTimeMillis() - 1000000));
            // The map opens from the general staff, the screen before it here.
            Activity screen = Game.next(buttons[i] == R.id.map ? staff : menu, buttons[i],
                    (Class<Activity>) classes[i]).pause().get();
            staff = screen;
            // 1000 s away at the new game's factor of 200 add 1000 * 200 / 10000 = 20 points.
            float corruption = Float.parseFloat(Game.value("generalinfo", "corruption"));
            // The pause in Game.next's chain saves; the margin under 21 covers the second or so
            // each screen ran.
            assertTrue(classes[i].getSimpleName() + " " + corruption, corruption >= 20f && corruption < 21f);
        }
    }

    @Test
    public void theHeaderShowsTheSummaryAndTheWarnings() {
        MainActivity menu = Game.newGame(0);
        // Corruption of 50 and popularity of 30 raise both warning icons after the first tick.
        Game.set("generalinfo", "corruption", "50");
        Game.set("generalinfo", "popularity", "30");
        // Opened with Game.next rather than the local open, so its Random is not seeded here.
        screens.add(Game.next(menu, R.id.buttonNBU, NBU.class));
        NBU nbu = screens.get(0).get();
        Game.tick();
        assertEquals(View.VISIBLE, nbu.findViewById(R.id.imageView2).getVisibility());
        assertEquals(View.VISIBLE, nbu.findViewById(R.id.imageView4).getVisibility());

        // Each tap shows a dialog and message reads only the latest one, so each check must come
        // before the next tap.
        nbu.findViewById(R.id.textView2).performClick();
        assertTrue(message().contains(nbu.getString(R.string.newfaq1)));
        nbu.findViewById(R.id.imageView4).performClick();
        assertTrue(message().startsWith(nbu.getString(R.string.popularityleft)));
        nbu.findViewById(R.id.imageView2).performClick();
        assertEquals(nbu.getString(R.string.korruptionlevel), message());
        // The positive button of the corruption warning starts Police.
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Police.class.getName(), shadowOf(nbu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aDisasterNamesACityAndAKindAndCostsItsDamage() {
        // Seeded for a disaster on the first tick only; rolled then holds that tick's five draws
        // and is copied before anything else can replace it.
        NBU nbu = open(Game.newGame(0), true, 0);
        int[] hit = rolled;
        Game.tick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // hit[0] picks the city and hit[1] picks the kind of disaster.
        assertEquals(nbu.getString(R.string.katastrofa) + MyApplication.m_City[hit[0]], shadowOf(dialog).getTitle().toString());
        assertTrue(message().startsWith(MyApplication.m_TechSituation[hit[1]] + nbu.getString(R.string.inthe) + MyApplication.m_City[hit[0]]));
        // The message ends with the fifth draw, the damage, which open keeps at 10 or more.
        assertTrue(message().endsWith(nbu.getString(R.string.zbytkyskladaut) + hit[4]));
        screens.get(0).pause();
        BigDecimal lost = new BigDecimal(1000 - hit[4]);
        BigDecimal money = new BigDecimal(Game.value("generalinfo", "money"));
        // For example, a damage of 17 must leave money above 983 and below 988, the few seconds of
        // income.
        assertTrue(money.toString(), money.compareTo(lost) > 0 && money.compareTo(lost.add(new BigDecimal(5))) < 0);
    }

    @Test
    public void anAttackIsPaidOffAndTheTimerGoesOn() throws Exception {
        NBU nbu = open(Game.newGame(0), false, 0);
        Game.tick();
        // Calls the screen's private attack with chance 50; the dialog title is the country name
        // passed in.
        attack(nbu, 50);
        assertEquals("Canada", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // The negative button pays the attack off; the next tick must still run, which the +1.00
        // income shows.
        click(DialogInterface.BUTTON_NEGATIVE);
        Game.tick();
        // The price is 20 to 79.
        assertTrue(text(nbu, R.id.textView), text(nbu, R.id.textView).matches("[89]\\d\\d\\.\\d\\d \\(\\+1\\.00\\)"));
    }

    @Test
    public void aPauseBeforeTheNextAttackShowsChargesNothing() throws Exception {
        NBU nbu = open(Game.newGame(0), false, 0);
        attack(nbu, 50);
        click(DialogInterface.BUTTON_NEGATIVE);
        // The timer raises the next attack's flag; the screen pauses before the dialog shows.
        Field war = NBU.class.getDeclaredField("underAttack");
        war.setAccessible(true);
        // Raises the flag as the timer would, without its dialog, so the pause below runs with an
        // attack pending.
        war.setBoolean(nbu, true);
        Field cost = NBU.class.getDeclaredField("costOurWin");
        cost.setAccessible(true);
        screens.get(0).pause();
        // With costOurWin unchanged since the payoff, money of at least 1000 less it means the
        // pause charged nothing more.
        assertTrue(String.valueOf(Game.money()), Game.money() >= 1000 - cost.getInt(nbu));
    }

    @Test
    public void anAttackFoughtAndWonShowsTheVictoryAndGoesOn() throws Exception {
        NBU nbu = open(Game.newGame(0), false, 0);
        // Chance 99; the positive button takes the fight, and after the negative answer the latest
        // title is the victory.
        attack(nbu, 99);
        click(DialogInterface.BUTTON_POSITIVE);
        click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(nbu.getString(R.string.win), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        Game.tick();
        screens.get(0).pause();
        // Popularity stays above 49.99 after a won war.
        assertTrue(Float.parseFloat(Game.value("generalinfo", "popularity")) > 49.99f);
    }

    @Test
    public void aLostWarEndsTheGame() throws Exception {
        MainActivity menu = Game.newGame(0);
        NBU nbu = open(menu, false, 0);
        // A chance of -1 leads to the lost-war message asserted below.
        attack(nbu, -1);
        click(DialogInterface.BUTTON_POSITIVE);
        click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(nbu.getString(R.string.warlose), message());
        // The save is already deleted while that message shows, before any button is pressed.
        assertNull(Game.value("generalinfo", "money"));
        click(DialogInterface.BUTTON_POSITIVE);
        restartsANewGame(menu, nbu);
    }

    @Test
    public void aPopularityAbove99WinsOnce() {
        MainActivity menu = Game.newGame(0);
        // 99.5 is above 99, so the first tick shows the win.
        Game.set("generalinfo", "popularity", "99.5");
        NBU nbu = open(menu, false, 0);
        Game.tick();
        assertEquals(nbu.getString(R.string.MsgPEREMOHA), message());
        // The negative button goes on playing; the two further ticks must not show the win dialog
        // again.
        click(DialogInterface.BUTTON_NEGATIVE);
        Game.tick();
        Game.tick();
        // Counts every win dialog shown during the test, by title; exactly one is allowed.
        int wins = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && nbu.getString(R.string.PEREMOHA).equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()))) {
                wins++;
            }
        }
        assertEquals(1, wins);
        // Popularity still reads 99.x after the player goes on.
        assertTrue(text(nbu, R.id.textView4), text(nbu, R.id.textView4).startsWith("99."));
    }

    @Test
    public void aWinRestartDeletesTheGame() {
        MainActivity menu = Game.newGame(0);
        Game.set("generalinfo", "popularity", "99.5");
        NBU nbu = open(menu, false, 0);
        Game.tick();
        assertEquals(nbu.getString(R.string.PEREMOHA), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // The positive button of the win dialog restarts the game.
        click(DialogInterface.BUTTON_POSITIVE);
        restartsANewGame(menu, nbu);
    }

    @Test
    public void aClockTurnedBackEndsTheGame() {
        MainActivity menu = Game.newGame(0);
        // A save time a day ahead of now reads as a clock turned back.
        Game.set("generalinfo", "second", String.valueOf(System.currentTimeMillis() + 86400000L));
        NBU nbu = open(menu, false, 0);
        Game.tick();
        assertEquals(nbu.getString(R.string.presidentlie), message());
        click(DialogInterface.BUTTON_POSITIVE);
        restartsANewGame(menu, nbu);
    }

    @Test
    public void aPresidentAtNoPopularityIsRemoved() {
        MainActivity menu = Game.newGame(0);
        Game.set("generalinfo", "popularity", "0");
        // Popularity 0 makes a death roll due; with a bar of 40, the seed makes that roll hit on
        // the first tick only.
        NBU nbu = open(menu, false, 40);
        Game.tick();
        assertEquals(nbu.getString(R.string.MsgPROGRASH), message());
        click(DialogInterface.BUTTON_POSITIVE);
        restartsANewGame(menu, nbu);
    }

    @Test
    public void aWeakPresidentialGuardGetsThePresidentKilled() {
        MainActivity menu = Game.newGame(0);
        ContentValues police = new ContentValues();
        // A police row with president below 0.5 makes the death roll due; the bar of 50 passed to
        // open seeds it to hit on the first tick.
        police.put("president", 0.4f);
        Game.db().insert("police", null, police);
        NBU nbu = open(menu, false, 50);
        Game.tick();
        assertEquals(nbu.getString(R.string.VBYLY), message());
        click(DialogInterface.BUTTON_POSITIVE);
        restartsANewGame(menu, nbu);
    }

    /** The restart of a lost or won game: the save is gone and the running menu starts a new one. */
    private void restartsANewGame(MainActivity menu, NBU nbu) {
        // The restart intent comes from the dying screen and must target MainActivity.
        Intent restart = shadowOf(nbu).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // Pausing after the delete must not write the save back, so money is still null.
        screens.get(0).pause();
        assertNull(Game.value("generalinfo", "money"));
        // Clears the recorded dialogs, so the latest dialog checked below can only belong to the
        // restarted menu.
        ShadowDialog.reset();
        // Delivered to the running menu as singleTask would deliver it, the intent builds a new
        // game: money 1000, popularity 50 and a dialog showing again.
        Game.deliver(menu, restart);
        assertEquals("1000", Game.value("generalinfo", "money"));
        assertEquals(50f, Float.parseFloat(Game.value("generalinfo", "popularity")), 0f);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * The five draws of the disaster the last open found, or null when there is none: the city
     * index, the kind index, then three more, the fifth being the damage.
     */
    private int[] rolled;

    /**
     * Opens NBU from the menu, its rolls seeded first (the timer's own java.util.Random) so that
     * the first five ticks bring no attack, a disaster only on the first if asked, and, where a
     * death roll is due (popularity 30 or below, police row below 0.5), a death only on the first
     * if its bar is given.
     */
    private NBU open(MainActivity menu, boolean disaster, int death) {
        menu.findViewById(R.id.buttonNBU).performClick();
        // The screen is created and started but not resumed, so the seed below is in place before
        // resume.
        ActivityController<NBU> screen = Robolectric.buildActivity(NBU.class, shadowOf(menu).getNextStartedActivity()).create().start();
        screens.add(screen);
        Random r = new Random();
        // Tries seeds 0, 1, 2 and on until five simulated ticks give the wanted events; the draws
        // must follow the timer's own order, or the seed found here means nothing on the screen.
        for (long seed = 0; ; seed++) {
            r.setSeed(seed);
            rolled = null;
            boolean ok = true;
            for (int tick = 0; tick < 5; tick++) {
                // The first draw of each tick is used up without a check, only to keep step with
                // the timer.
                r.nextInt(200);
                boolean hit = r.nextInt(1000) < 6;
                if (hit) {
                    // A disaster takes five further draws before the attack draw.
                    rolled = new int[] {r.nextInt(MyApplication.m_City.length), r.nextInt(MyApplication.m_TechSituation.length), r.nextInt(100), r.nextInt(500), r.nextInt(30)};
                }
                // A disaster must come on tick 0 exactly when asked, and the attack draw must be 9
                // or more of 5000 on every tick.
                ok &= hit == (disaster && tick == 0) && r.nextInt(5000) >= 9;
                // With death 0 no draw is made, as when no death roll is due; otherwise the roll
                // under death of 1000 must hit on tick 0 and miss on ticks 1 to 4.
                ok &= death == 0 || (r.nextInt(1000) < death) == (tick == 0);
            }
            // A kept disaster must also have its fifth draw at 10 or more.
            if (ok && (rolled == null || rolled[4] >= 10)) {
                try {
                    // rand is static and shared by every NBU, so seeding it here also reseeds any
                    // older NBU still running.
                    Field rand = NBU.class.getDeclaredField("rand");
                    rand.setAccessible(true);
                    ((Random) rand.get(null)).setSeed(seed);
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
                // The screen resumes only after seeding, so the draws made after resume start from
                // the chosen seed.
                return screen.resume().visible().get();
            }
        }
    }

    /** What only chance starts: the screen's own attack dialog. */
    private static void attack(NBU nbu, int chance) throws Exception {
        // CountryAttack is private, so reflection calls it with the given chance and the country
        // name.
        Method attack = NBU.class.getDeclaredMethod("CountryAttack", int.class, String.class);
        attack.setAccessible(true);
        attack.invoke(nbu, chance, "Canada");
    }

    private static void click(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Idling the main looper runs what the button posted, such as the next dialog, before the
        // test reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String message() {
        // Reads the message of whichever alert dialog was shown last.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static String text(NBU nbu, int id) {
        return ((TextView) nbu.findViewById(id)).getText().toString();
    }
}
