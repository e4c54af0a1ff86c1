// Stand-in for BillingClient (com.android.billingclient:billing 2.x, not served), reduced to the
// calls NewGoogleBillingUtil makes. There is no Play Store behind it: billing is unavailable, no
// purchase is ever reported and nothing can be consumed.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {

    public interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public interface BillingResponseCode {
        int OK = 0;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_NOT_OWNED = 8;
    }

    public interface PurchasesUpdatedListener {
        void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
    }

    public interface ConsumeResponseListener {
        void onConsumeResponse(int responseCode, String purchaseToken);
    }

    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static BillingClient newInstance(Context context, PurchasesUpdatedListener listener) {
        return new BillingClient(listener);
    }

    /** Starts the purchase flow; with no store, it ends at once as BILLING_UNAVAILABLE. */
    public int launchBillingFlow(Activity activity, String sku) {
        listener.onPurchasesUpdated(BillingResponseCode.BILLING_UNAVAILABLE, null);
        return BillingResponseCode.BILLING_UNAVAILABLE;
    }

    /** The purchases the user owns of this type: none. */
    public List<Purchase> queryPurchases(String skuType) {
        return new ArrayList<>();
    }

    public void consumeAsync(String purchaseToken, ConsumeResponseListener consumeListener) {
        consumeListener.onConsumeResponse(BillingResponseCode.ITEM_NOT_OWNED, purchaseToken);
    }
}
