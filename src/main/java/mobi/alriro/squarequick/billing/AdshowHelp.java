/*
 * Decides from Google Play purchases whether ads are switched off and persists that choice. A
 * purchase matching the no-ads SKU writes true to a private preference and turns ads off in the
 * application. getlocalvalue reads the flag back when the application starts.
 */
package mobi.alriro.squarequick.billing;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.billingclient.api.Purchase;
import com.socks.library.KLog;

import java.util.List;

import mobi.alriro.squarequick.application.SquareQuickApplication;

public class AdshowHelp {
    public   static  final String Adkey="squarequickpro_noads";
    /**
     * Returns true at the first qualifying purchase. Null lists, empty lists and lists without a
     * qualifying purchase return false and leave the stored value unchanged.
     */
    public static boolean setAd(List<Purchase> list) {
        if (list == null || list.size() ==0)
            return false;
        KLog.e(list.size());
        for (Purchase purchase : list) {
            if (isNoAdsPurchase(purchase)) {
                setlocalvalue(true);
                SquareQuickApplication.showAd(false);
                return true;
            }
        }
        return false;
    }
    public static boolean setAd(Purchase purchase){
        if(purchase==null)
        {return false;}
        if (isNoAdsPurchase(purchase)) {
            setlocalvalue(true);
            SquareQuickApplication.showAd(false);
            return true;
        }
        return false;
    }
    private static boolean isNoAdsPurchase(Purchase purchase) {
        // The SKU only needs to contain Adkey rather than equal it, and pending or other
        // non-purchased states are rejected.
        return purchase != null
                && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                && purchase.getSku() != null
                && purchase.getSku().contains(Adkey);
    }
    /**
     * Used both as the preference file name and as the key inside it.
     */
    private static final String localSpkey="local_showad";
    public static boolean setlocalvalue(boolean value) {
        SharedPreferences preferences = SquareQuickApplication.context.getSharedPreferences(localSpkey, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(localSpkey, value);
        // commit writes synchronously and returns whether the write succeeded.
        return editor.commit();

    }

    public static boolean getlocalvalue()
    {
        SharedPreferences preferences = SquareQuickApplication.context.getSharedPreferences(localSpkey, Context.MODE_PRIVATE);
        return preferences.getBoolean(localSpkey, false);
    }
}
