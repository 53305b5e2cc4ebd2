/*
 * Tests the shop screen with no working billing service. Taps on the twelve product rows must
 * grant nothing. A paid purchase is simulated by calling Shop's billing handler directly through
 * reflection, and the granted money and units are then checked in the store.
 */
package com.solbevia.usa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;

import java.lang.reflect.Field;
import java.math.BigDecimal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    private static final int[] ROWS = {R.id.linearmagazyn1, R.id.linearmagazyn2, R.id.linearmagazyn3,
            R.id.linearmagazyn4, R.id.linearmagazyn5, R.id.linearmagazyn6, R.id.linearmagazyn7,
            R.id.linearmagazyn8, R.id.linearmagazyn9, R.id.linearmagazyn10, R.id.linearmagazyn11,
            R.id.linearmagazyn12};

    @Before
    public void setUp() {
        Game.reset();
    }

    @Test
    public void aTapAsksBillingWhichGrantsNothing() {
        ActivityController<Shop> shop = Game.open(Shop.class, R.id.buttonShop, 0);
        // Every row is tapped, and the game must stay unchanged, with the latest toast reporting
        // billing as unavailable.
        for (int row : ROWS) {
            shop.get().findViewById(row).performClick();
        }
        // Pausing saves the state and stops the timer, so none of it outlives the test.
        shop.pause();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("unavailable"));
        // Money stays under 100,000 and plusplus at its start of 1. Game.value gives null for both
        // the helicopter count and the nuclearbomb status.
        assertTrue(new BigDecimal(Game.value("generalinfo", "money")).compareTo(new BigDecimal("100000")) < 0);
        assertEquals(1f, Float.parseFloat(Game.value("generalinfo", "plusplus")), 0f);
        assertNull(Game.value("armytech", "amounthelicopter"));
        assertNull(Game.value("nuclearbomb", "status"));
    }

    @Test
    public void aPaidAnswerGrantsMoneyAndUnits() throws Exception {
        ActivityController<Shop> shop = Game.open(Shop.class, R.id.buttonShop, 0);
        // Billing answers after its own purchase screen, while the shop is paused.
        shop.pause();
        // money_1mln must leave the money between 1,000,000 and 1,010,000.
        paid(shop.get(), "money_1mln");
        paid(shop.get(), "helicopter");
        BigDecimal money = new BigDecimal(Game.value("generalinfo", "money"));
        assertTrue(money.toString(), money.compareTo(new BigDecimal("1000000")) > 0
                && money.compareTo(new BigDecimal("1010000")) < 0);
        // The helicopter purchase sets amounthelicopter to 1296, and amounttank must read 3835.
        assertEquals("1296", Game.value("armytech", "amounthelicopter"));
        assertEquals("3835", Game.value("armytech", "amounttank"));
    }

    /** What billing does on a paid purchase: it tells the handler Shop gave it. */
    private static void paid(Shop shop, String productId) throws Exception {
        // Reads Shop's private bp, then BillingProcessor's private handler, and calls
        // onProductPurchased with an empty TransactionDetails. Renaming either field makes
        // getDeclaredField throw NoSuchFieldException.
        Field bp = Shop.class.getDeclaredField("bp");
        bp.setAccessible(true);
        Field handler = BillingProcessor.class.getDeclaredField("handler");
        handler.setAccessible(true);
        ((BillingProcessor.IBillingHandler) handler.get(bp.get(shop)))
                .onProductPurchased(productId, new TransactionDetails());
    }
}
