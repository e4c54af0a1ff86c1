package mobi.alriro.newsticker.bill.googleBill;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The app's in-app purchases (no subscriptions): one billing client, and a listener per activity.
 * Purchases are reported to every listener, with isSelf true for the activity that started them.
 */
public class NewGoogleBillingUtil implements BillingClient.PurchasesUpdatedListener {
    private static final String TAG = "NewGoogleBillingUtil";
    private static final NewGoogleBillingUtil instance = new NewGoogleBillingUtil();

    private List<String> inAppSkus = new ArrayList<>();
    private BillingClient billingClient;
    private final Map<Activity, OnGoogleBillingListener> listeners = new WeakHashMap<>();
    private WeakReference<Activity> purchaseActivity = new WeakReference<>(null);

    public static NewGoogleBillingUtil getInstance() {
        return instance;
    }

    public NewGoogleBillingUtil initSkuAndSub() {
        inAppSkus = Arrays.asList("squarequickpro_noads", "buy_artfont_sticker", "buy_fantasy_neon_sticker");
        return this;
    }

    public NewGoogleBillingUtil addOnGoogleBillingListener(Activity activity, OnGoogleBillingListener listener) {
        listeners.put(activity, listener);
        return this;
    }

    /** Connects once; then reports the purchases already owned to this activity's listener. */
    public NewGoogleBillingUtil build(Activity activity) {
        connect(activity);
        OnGoogleBillingListener listener = listeners.get(activity);
        if (listener != null) {
            for (Purchase purchase : queryPurchasesInApp(activity)) {
                if (listener.onRecheck(purchase.getOrderId(), purchase, true)) {
                    consumeAsync(activity, purchase.getPurchaseToken());
                }
            }
        }
        return this;
    }

    private void connect(Activity activity) {
        if (billingClient == null) {
            billingClient = BillingClient.newInstance(activity.getApplicationContext(), this);
        }
    }

    public void purchaseInApp(Activity activity, String sku) {
        connect(activity);
        purchaseActivity = new WeakReference<>(activity);
        int code = billingClient.launchBillingFlow(activity, sku);
        if (code != BillingClient.BillingResponseCode.OK) {
            Log.w(TAG, "purchase unavailable: " + sku + " (" + code + ")");
        }
    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        if (responseCode != BillingClient.BillingResponseCode.OK || purchases == null) {
            return;
        }
        Activity buyer = purchaseActivity.get();
        for (Purchase purchase : purchases) {
            for (Map.Entry<Activity, OnGoogleBillingListener> entry : new ArrayList<>(listeners.entrySet())) {
                if (entry.getValue().onPurchaseSuccess(purchase, entry.getKey() == buyer)) {
                    consumeAsync(entry.getKey(), purchase.getPurchaseToken());
                }
            }
        }
    }

    /** The app's own in-app purchases the user owns. */
    public List<Purchase> queryPurchasesInApp(Activity activity) {
        connect(activity);
        List<Purchase> result = new ArrayList<>();
        for (Purchase purchase : billingClient.queryPurchases(BillingClient.SkuType.INAPP)) {
            if (inAppSkus.contains(purchase.getSku())) {
                result.add(purchase);
            }
        }
        return result;
    }

    /** Owned purchases of the given type (BillingClient.SkuType) whose SKU is name; all if null. */
    public List<Purchase> queryPurchases(String name, String type) {
        List<Purchase> result = new ArrayList<>();
        if (billingClient != null) {
            for (Purchase purchase : billingClient.queryPurchases(type)) {
                if (name == null || name.equals(purchase.getSku())) {
                    result.add(purchase);
                }
            }
        }
        return result;
    }

    public void consumeAsync(final Activity activity, String purchaseToken) {
        connect(activity);
        String sku = null;
        for (Purchase purchase : billingClient.queryPurchases(BillingClient.SkuType.INAPP)) {
            if (purchase.getPurchaseToken().equals(purchaseToken)) {
                sku = purchase.getSku();
            }
        }
        final String productId = sku;
        billingClient.consumeAsync(purchaseToken, new BillingClient.ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(int responseCode, String token) {
                if (responseCode != BillingClient.BillingResponseCode.OK) {
                    return;
                }
                for (Map.Entry<Activity, OnGoogleBillingListener> entry : new ArrayList<>(listeners.entrySet())) {
                    entry.getValue().onConsumeSuccess(productId, entry.getKey() == activity);
                }
            }
        });
    }
}
