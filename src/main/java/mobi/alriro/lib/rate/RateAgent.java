/*
 * Counts calls to active in preferences under "first"/"rate_native" and shows a Like-mode
 * RateDialog once the count reaches keyLimit. The dialog is shown only while neither the liked
 * flag nor the notLiked flag is set. The static rateDialog is shared with cancelRateDialog, which
 * rate, feedback and later all call to dismiss it. setLimit must run before active for a new
 * threshold to apply.
 */
package mobi.alriro.lib.rate;

import android.content.Context;

import mobi.alriro.lib.otherapp.OtherApp;
import mobi.alriro.lib.rate.dialog.RateDialog;
import mobi.alriro.lib.rate.dialog.ShareDialog;
import mobi.alriro.lib.sysutillib.PreferencesUtil;

public class RateAgent {

    /**
     * With the default of 5, the fifth call is the first that can show the dialog: a stored "4"
     * becomes 5, and 5 >= 5.
     */
    private static int keyLimit = 5;

    public static void setLimit(int limit){
        keyLimit = limit;
    }

    private static RateDialog rateDialog;
    private static ShareDialog shareDialog;

    public static boolean active(Context context, Feedback feedback) {
        String openStr = PreferencesUtil.get(context, "first", "rate_native");
        if (openStr == null) {
            openStr = "0";
        }
        int openTime = 0;
        // A value that is not a number is caught and leaves openTime at 0, so the count restarts
        // at 1.
        try {
            openTime = Integer.valueOf(openStr);
        }catch (Exception e){}
        openTime++;
        String newOpenStr = String.valueOf(openTime);

        // The count is saved before the threshold test and keeps growing. Every later call can
        // therefore show the dialog again until a liked or notLiked flag is set.
        PreferencesUtil.save(context, "first", "rate_native", newOpenStr);
        if (openTime >= keyLimit) {
            // Only the case with neither flag set builds a dialog. Once liked is true, every
            // branch clears rateDialog, whether or not rated is set.
            if (notLikeAlready(context)) {
                rateDialog = null;
            } else if (!likeAlready(context)) {
                rateDialog = new RateDialog(context, RateDialog.Mode.Like, feedback);
            } else if (rateAlready(context)) {
                rateDialog = null;
            } else {
                rateDialog = null;
            }
            if (rateDialog != null) {
                // The dialog is already built with this context; the null check only stops it from
                // being shown.
                if (context != null) {
                    rateDialog.show();
                }
            }
            return rateDialog != null;
        } else {
            return false;
        }
    }

    /**
     * When nothing is showing, this only clears the field.
     */
    public static void cancelRateDialog(){
        if (rateDialog!=null) {
            rateDialog.cancel();
        }
        rateDialog=null;
    }

    /**
     * The first read writes "false" so that the key exists afterwards. Boolean.valueOf treats any
     * string other than "true", in any letter case, as false.
     */
    public static boolean likeAlready(Context context) {
        String liked = PreferencesUtil.get(context, "first", "liked");
        if (liked == null) {
            liked = "false";
            PreferencesUtil.save(context, "first", "liked", "false");
        }
        return Boolean.valueOf(liked);
    }

    public static void like(Context context) {
        PreferencesUtil.save(context, "first", "liked", "true");
    }

    public static boolean notLikeAlready(Context context) {
        String notliked = PreferencesUtil.get(context, "first", "notLiked");
        if (notliked == null) {
            notliked = "false";
            PreferencesUtil.save(context, "first", "notLiked", "false");
        }
        return Boolean.valueOf(notliked);
    }

    public static void notLike(Context context) {
        PreferencesUtil.save(context, "first", "notLiked", "true");
    }


    public static boolean rateAlready(Context context) {
        String rated = PreferencesUtil.get(context, "first", "rated");
        if (rated == null) {
            rated = "false";
            PreferencesUtil.save(context, "first", "rated", "false");
        }
        return Boolean.valueOf(rated);
    }

    /**
     * Sets rated, opens the market page for this app's own package and then dismisses the dialog.
     */
    public static void rate(Context context) {
        PreferencesUtil.save(context, "first", "rated", "true");
        OtherApp.openInMarket(context, context.getPackageName());
        cancelRateDialog();
    }

    public static void feedback(Context context, Feedback feedback){
        PreferencesUtil.save(context, "first", "feedbacked", "true");
        feedback.startFeedback();
        cancelRateDialog();
    }

    public static void later(Context context) {
        PreferencesUtil.save(context, "first", "latered", "true");
        cancelRateDialog();
    }
    public interface LeftClickListener{
        void onClick();
    }
    private static LeftClickListener leftClickListener;
    /**
     * A single static slot: each call replaces the listener set before.
     */
    public static void setListener(LeftClickListener listener) {
        RateAgent.leftClickListener =listener;
    }
}
