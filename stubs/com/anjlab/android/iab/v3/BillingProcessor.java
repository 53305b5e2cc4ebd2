/*
 * Stand-in for the in-app billing library (com.anjlab.android.iab.v3.BillingProcessor), which no
 * registry here serves, with just the members that Shop and GeneralStaff call. There is no billing
 * service here, so it always answers unpaid: the service is unavailable, a purchase grants nothing,
 * nothing is owned, and no activity result is billing's.
 */
package com.anjlab.android.iab.v3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class BillingProcessor {

    public interface IBillingHandler {
        void onProductPurchased(String productId, TransactionDetails details);

        void onPurchaseHistoryRestored();

        void onBillingError(int errorCode, Throwable error);

        void onBillingInitialized();
    }

    private IBillingHandler handler;

    public BillingProcessor(Context context, String licenseKey, String merchantId, IBillingHandler handler) {
        this.handler = handler;
    }

    public static boolean isIabServiceAvailable(Context context) {
        return false;
    }

    /** Nothing is granted: the handler never hears of a purchase. */
    public boolean purchase(Activity activity, String productId) {
        return false;
    }

    public boolean consumePurchase(String productId) {
        return false;
    }

    public List<String> listOwnedProducts() {
        return new ArrayList<String>();
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void release() {
        handler = null;
    }
}
