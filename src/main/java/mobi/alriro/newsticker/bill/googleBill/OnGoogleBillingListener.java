package mobi.alriro.newsticker.bill.googleBill;

import com.android.billingclient.api.Purchase;

/**
 * Billing events for one activity. isSelf: the purchase was started by that activity. The boolean
 * results say whether the purchase should be consumed.
 */
public abstract class OnGoogleBillingListener {

    public abstract boolean onPurchaseSuccess(Purchase purchase, boolean isSelf);

    public void onConsumeSuccess(String productId, boolean isSelf) {
    }

    /** An owned purchase found when the billing client is built. */
    public boolean onRecheck(String orderId, Purchase purchase, boolean isSelf) {
        return false;
    }
}
