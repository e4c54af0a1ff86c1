/*
 * Stores Google Play Billing purchases as booleans in SharedPreferences and reads them back. Each
 * of the two product keys has its own preferences file, whose name is also the boolean's key.
 * setBuyStickerKey writes true for each purchased item through setlocalvalue, and getlocalvalue
 * returns false for any key it does not know or has not stored.
 */
package mobi.alriro.newsticker.bill;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.billingclient.api.Purchase;

import java.util.List;

public class StickerBuyHelp {
    private static final String localSpkey="local_stickBuy";//本地偏好收据查询
    public static final String StickerBuykey="buy_artfont_sticker";//艺术字
    public static final String NeonBuykey="buy_fantasy_neon_sticker";
    private static final String localNeonKey="local_Neon_sticker";


    public static boolean setBuyStickerKey(List<Purchase> purchases, Context context) {
        // No path sets this to true, so the method returns false whether or not anything was
        // stored.
        boolean buygo = false;
        if (purchases == null || purchases.size() == 0) {
            buygo =false;
        } else {
            for (Purchase purchase : purchases) {
                // Purchases in any state other than PURCHASED, such as pending ones, are skipped
                // and write nothing.
                if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                    continue;
                }
               setlocalvalue(true,context, purchase.getSku());
            }
        }
        return buygo;
    }

    //设置本地偏好

    public static boolean setlocalvalue(boolean flag,Context context,String key){
        // commit writes synchronously and returns whether the write succeeded; an unknown key
        // writes nothing and returns true.
        if(key.equals(StickerBuykey)){
            SharedPreferences sh = context.getSharedPreferences(localSpkey, Context.MODE_PRIVATE);
            SharedPreferences.Editor sp = sh.edit();
            sp.putBoolean(localSpkey, flag);
            return sp.commit();
        }else if(key.equals(NeonBuykey)){
            SharedPreferences sh = context.getSharedPreferences(localNeonKey, Context.MODE_PRIVATE);
            SharedPreferences.Editor sp = sh.edit();
            sp.putBoolean(localNeonKey, flag);
            return sp.commit();
        }else {
            return true;
        }


    }

    //获取本地偏好
    public  static boolean getlocalvalue(Context context,String keys){
        // A key that was never written reads as false, so an item counts as bought only after
        // setlocalvalue has stored true for it.
        if(keys.equals(StickerBuykey)){
            SharedPreferences sh = context.getSharedPreferences(localSpkey, Context.MODE_PRIVATE);
            return sh.getBoolean(localSpkey,false);
        } else  if(keys.equals(NeonBuykey)){
            SharedPreferences sh = context.getSharedPreferences(localNeonKey, Context.MODE_PRIVATE);
            return sh.getBoolean(localNeonKey,false);
        }else{
            return false;
        }

    }

}
