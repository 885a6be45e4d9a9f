/*
 * Stand-in (stubs/) for the store's billing client. No store can be reached here, so every
 * purchase comes back unpaid; only a test's own code may make it answer paid.
 */
package com.android.billingclient.api;

public class BillingClient {
    public interface PurchaseListener {
        void onPurchaseResult(boolean paid);
    }

    private static boolean answerPaid = false;

    public void launchPurchase(String productId, PurchaseListener listener) {
        listener.onPurchaseResult(answerPaid);
    }
}
