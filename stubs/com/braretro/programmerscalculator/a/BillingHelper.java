/*
 * Stand-in for the Google Play in-app billing connection, which is not rebuilt here. It answers as
 * the store would, after a round trip on the main thread: setup succeeds, the inventory holds what the account
 * owns, and a purchase fails, as the account does not pay. Only a test's own call to setPaid(true)
 * makes it pay; then a purchase succeeds and the account owns the item from then on.
 */
package com.braretro.programmerscalculator.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class BillingHelper {

    private static final int RESULT_OK = 0;
    private static final int RESULT_NOT_PAID = 6;
    // A store's round trip: its answers come after the app's first frame, as they do from the store
    private static final long ROUND_TRIP_MILLIS = 200;

    private static boolean paid = false;
    private static Inventory owned = new Inventory();

    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface SetupListener {
        void onSetupFinished(BillingResult result);
    }

    public interface PurchaseListener {
        void onPurchaseFinished(BillingResult result, Purchase info);
    }

    public interface InventoryListener {
        void onQueryInventoryFinished(BillingResult result, Inventory inventory);
    }

    // The key is the app's public key for the store; the stand-in checks nothing with it
    public BillingHelper(Context context, String key) {
    }

    // For tests only. An unpaid account owns nothing.
    public static void setPaid(boolean pays) {
        paid = pays;
        if (!pays) owned = new Inventory();
    }

    public void startSetup(final SetupListener listener) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onSetupFinished(new BillingResult(RESULT_OK, "Setup successful"));
            }
        }, ROUND_TRIP_MILLIS);
    }

    public void queryInventoryAsync(final InventoryListener listener) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onQueryInventoryFinished(new BillingResult(RESULT_OK, "Inventory refreshed"), owned);
            }
        }, ROUND_TRIP_MILLIS);
    }

    public void launchPurchaseFlow(Activity activity, final String sku, int requestCode, final PurchaseListener listener,
                                   final String payload) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!paid) {
                    listener.onPurchaseFinished(new BillingResult(RESULT_NOT_PAID, "Payment declined"), null);
                    return;
                }
                Purchase purchase = new Purchase(sku, payload);
                owned.addPurchase(purchase);
                listener.onPurchaseFinished(new BillingResult(RESULT_OK, "Purchase successful"), purchase);
            }
        }, ROUND_TRIP_MILLIS);
    }

    // The stand-in opens no store screen, so no result is its own
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
        handler.removeCallbacksAndMessages(null);
    }
}
