/*
 * Runs a purchase query through NewGoogleBillingUtil off the main thread and hands the resulting
 * list to a Doover callback on the UI thread. The name and type given at construction are passed
 * unchanged to queryPurchases; a null util yields a null list, and a null callback drops the
 * result.
 */
package mobi.alriro.newsticker.bill.googleBill;

import android.os.AsyncTask;

import com.android.billingclient.api.Purchase;

import java.util.List;

public class BillingAsyncTask extends AsyncTask<Void, Void, List<Purchase>> {

    private NewGoogleBillingUtil googleBillingUtil;
    private Doover doover;
    String name;
    String type;

    public BillingAsyncTask(NewGoogleBillingUtil googleBillingUtil, String name, String type, Doover doover){
        this.doover=doover;
        this.googleBillingUtil=googleBillingUtil;
        this.name=name;
        this.type=type;
    }

    @Override
    protected List<Purchase> doInBackground(Void... voids) {
        if(googleBillingUtil!=null){
            return googleBillingUtil.queryPurchases(name,type);
        }
        return null;
    }

    @Override
    protected void onPostExecute(List<Purchase> purchases) {
        super.onPostExecute(purchases);
        if(doover!=null){
            doover.searchover(purchases);
        }
    }

    /**
     * Replacing the callback before the task finishes changes where onPostExecute delivers the
     * list.
     */
    public void setDoover(Doover doover) {
        this.doover = doover;
    }

    public interface Doover{
        void searchover(List<Purchase> purchaseList);
    };
}
