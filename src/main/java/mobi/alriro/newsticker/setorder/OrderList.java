/*
 * Keeps the static catalogue of sticker categories for the reorder screen and the user's chosen
 * order. The order is stored in shared preferences as a comma-separated list of category indices.
 * init fills three parallel lists in the same sequence, so index i in the order string refers to
 * the same category in reList, imgs and selectimgs. getOrder loads the saved string once, caches
 * it in a static field, and splices in indices of categories added since it was saved. dodel
 * strips indices beyond the current count, and setOrder writes a string and updates the cache only
 * when the commit succeeds.
 */
package mobi.alriro.newsticker.setorder;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.Toast;

import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.resource.WBImageRes;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.newsticker.R;
import mobi.alriro.newsticker.resources.res.BannerRes;
import mobi.alriro.newsticker.type.StickerTypeEnum;

public class OrderList {
    /**
     * These three lists stay null until init runs, and each getter calls init when its own list is
     * null.
     */
    private static List<WBImageRes>reList;
    private static String order;
    private static List<Integer>imgs;
    /**
     * This name is used both for the preferences file and for the key of the order string inside
     * it.
     */
    public static String ListOrder = "stcker";
    /**
     * The default covers indices 0 to 20, which is 21 entries, fewer than the 26 categories init
     * adds. getOrder therefore extends it on first use.
     */
    private static String defaultOrder="0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20";
    private static List<Integer>selectimgs;
    /**
     * Rebuilds all lists from scratch, so a second call discards the earlier ones. The call order
     * below fixes each category's index, with EMOJI at 0 and XMASPIC at 25. Each int array gives
     * three 1-based file positions for the Bean_order previews.
     */
    public static void init(Context context){
        reList=new ArrayList<WBImageRes>();
        imgs=new ArrayList<Integer>();
        selectimgs=new ArrayList<Integer>();
        doset(context, StickerTypeEnum.EMOJI,R.drawable.banner_emoji,R.drawable.banner_emoji_selected,new int[]{4,8,73});
        doset(context,StickerTypeEnum.DOODLES,R.drawable.banner_doodles,R.drawable.banner_doodles_selected,new int[]{1,2,12});
        doset(context,StickerTypeEnum.HALLOWEEN,R.drawable.banner_halloween,R.drawable.banner_halloween_selected,new int[]{16,17,23});
        doset(context,StickerTypeEnum.WARMAUTUMN,R.drawable.banner_warmautumn,R.drawable.banner_warmautumn_selected,new int[]{2,6,8});
        doset(context,StickerTypeEnum.SNAP,R.drawable.banner_popular,R.drawable.banner_popular_selected,new int[]{7,27,35});
        doset(context,StickerTypeEnum.GOLDEN,R.drawable.banner_golden,R.drawable.banner_golden_selected,new int[]{7,12,15});
        doset(context,StickerTypeEnum.GIRL,R.drawable.banner_girlspower,R.drawable.banner_girlspower_selected,new int[]{13,16,17});
        doset(context,StickerTypeEnum.GIRLBOSS,R.drawable.banner_girlboss,R.drawable.banner_girlboss_selected,new int[]{2,3,6});
        doset(context,StickerTypeEnum.QUEEN,R.drawable.banner_queen,R.drawable.banner_queen_selected,new int[]{2,20,24});
        doset(context,StickerTypeEnum.STRANGE,R.drawable.banner_strange,R.drawable.banner_strange_selected,new int[]{2,3,5});
        doset(context,StickerTypeEnum.FUNNYFACE,R.drawable.banner_funnyface,R.drawable.banner_funnyface_selected,new int[]{9,17,24});
        doset(context,StickerTypeEnum.GIDDY,R.drawable.banner_giddylizer,R.drawable.banner_giddylizer_selected,new int[]{4,19,28});
        doset(context,StickerTypeEnum.TEXT,R.drawable.banner_text,R.drawable.banner_text_selected,new int[]{10,32,35});
        doset(context,StickerTypeEnum.ROUND,R.drawable.banner_round,R.drawable.banner_round_selected,new int[]{7,12,23});
        doset(context,StickerTypeEnum.STICKY,R.drawable.banner_sticky,R.drawable.banner_sticky_selected,new int[]{8,14,25});
        doset(context,StickerTypeEnum.YUMMY,R.drawable.banner_yummy,R.drawable.banner_yummy_selected,new int[]{4,11,22});
        doset(context,StickerTypeEnum.CUTE,R.drawable.banner_cute,R.drawable.banner_cute_selected,new int[]{1,18,45});
        doset(context,StickerTypeEnum.FRESH,R.drawable.banner_fresh,R.drawable.banner_fresh_selected,new int[]{3,30,35});
        doset(context,StickerTypeEnum.AMOJI,R.drawable.banner_amoji,R.drawable.banner_amoji_selected,new int[]{3,29,32});
        doset(context,StickerTypeEnum.CARTOON,R.drawable.banner_cartoon,R.drawable.banner_cartoon_selected,new int[]{5,9,22});
        doset(context,StickerTypeEnum.LIFE,R.drawable.banner_life,R.drawable.banner_life_selected,new int[]{2,9,12});
        doset(context,StickerTypeEnum.Fantasyneon,R.drawable.banner_fantasyneon,R.drawable.banner_fantasyneon_selected,new int[]{4,16,22});
        doset(context,StickerTypeEnum.Prettynumber,R.drawable.banner_prettynumber,R.drawable.banner_prettynumber_selected,new int[]{10,21,2});
        doset(context,StickerTypeEnum.Thanksgiving,R.drawable.banner_thanksgiving,R.drawable.banner_thanksgiving_selected,new int[]{1,5,11});
        doset(context,StickerTypeEnum.XMASFONT,R.drawable.banner_xmasfont,R.drawable.banner_xmasfont_selected,new int[]{9,12,21});
        doset(context,StickerTypeEnum.XMASPIC,R.drawable.banner_xmaspic,R.drawable.banner_xmaspic_selected,new int[]{6,10,17});
    }
    /**
     * Stores the preview positions on the enum constant itself, which is shared across the app. It
     * then appends to all three lists together, so they keep equal lengths and matching indices.
     */
    private static void doset(Context context,StickerTypeEnum stickerTypeEnum,int img,int selectimg,int[]shows){
        stickerTypeEnum.setShows(shows);
        imgs.add(img);
        selectimgs.add(selectimg);
        // The resource gets an empty name and an empty file name and carries only its type.
        reList.add(initAssetsItem(context,"","",stickerTypeEnum));
    }
    public static List<WBImageRes> getReList(Context context) {
        if(reList==null){
            init(context);
        }
        return reList;
    }
    public static List<Integer>getImgs(Context context){
        if(imgs==null){
            init(context);
        }
        return  imgs;
    }
    public static List<Integer>getSelectimgs(Context context){
        if(selectimgs==null){
            init(context);
        }
        return  selectimgs;
    }
/**
 * Reads the stored string only when the cache is null. Later calls start from the in-memory value
 * that setOrder keeps current.
 */
public static String getOrder(Context context){
    if ( order == null) {
        order = context.getApplicationContext().getSharedPreferences(ListOrder, Context.MODE_PRIVATE).getString(ListOrder, defaultOrder);
    }

    // Runs init if needed, so imgs.size() gives the current category count.
    if(imgs==null){getImgs(context);
    }
    if(TextUtils.isEmpty(order)||imgs==null){

    }else {
    String[] split = order.split(",");
    // Insert indices of newly added types after the second entry
    if (split.length < imgs.size()) {
    String s2;
    // Take the default order with 26 categories. s1 is ",1," and the loop builds
    // ",25,24,23,22,21,", so s2 is ",25,24,23,22,21,1,". The replace then turns the head into
    // "0,25,24,23,22,21,1,2,...".
    String s1 = "," + split[1] + ",";
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append(",");
    for (int i = imgs.size() - 1; i >= split.length; i--) {
        stringBuilder.append(i);
        stringBuilder.append(",");
    }
    s2 = stringBuilder.toString() + split[1] + ",";
    order = order.replace(s1, s2);
    // The spliced string is saved and returned at once, skipping the empty-string fallback below.
    setOrder(context, order);
    return order;

}}
    // An empty saved string falls back to the default and saves it. Because this check runs after
    // the splice branch, the default is not extended until the next call.
    if(TextUtils.isEmpty(order)){
        order=defaultOrder;
        setOrder(context,order);
    }
    KLog.e(order);
    return order;
}
    /**
     * Trims a saved order that has more entries than there are categories, keeping only indices
     * below the current count in their saved order. Nothing changes when the order equals the
     * default or has no more entries than categories.
     */
    public static void dodel(Context context){
        if(order==null){
            order = context.getApplicationContext().getSharedPreferences(ListOrder, Context.MODE_PRIVATE).getString(ListOrder, defaultOrder);
        }
        if(!order.equals(defaultOrder)){
            try {
                KLog.e(order);
                String versionName=context.getPackageManager().getPackageInfo(context.getPackageName(),0).versionName;
                String[]temps=order.split(",");
             if(temps.length<=getImgs(context).size()){
                 return;
             }
                StringBuilder stringBuilder=new StringBuilder();
                    for (int i=0;i<temps.length;i++){
                        // Integer.valueOf throws on a non-numeric entry, and the catch below then
                        // leaves the order unchanged.
                        if(Integer.valueOf(temps[i])<imgs.size()){
                            stringBuilder.append(temps[i]);
                            stringBuilder.append(",");
                        }
                    }

                // The rebuilt string ends with a comma; with 3 categories, "0,3,2,1" becomes
                // "0,2,1,".
                order=stringBuilder.toString();
                SharedPreferences sharedPreferences=context.getApplicationContext().
                        getSharedPreferences(ListOrder, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor=sharedPreferences.edit();
                // A false flag is stored under the app's version name as its key, in the same
                // preferences file as the order.
                editor.putBoolean(versionName,false);
                editor.apply();
                OrderList.setOrder(context,order);
                KLog.e(order);
            }catch (Exception e){
                e.printStackTrace();
            }

        }

    }
    /**
     * commit writes synchronously and reports success, so the cached static order changes only
     * after the write succeeds. On failure the user sees a toast and the cache keeps its old
     * value.
     */
    public static boolean setOrder(Context context,String order){

        SharedPreferences sharedPreferences=context.getApplicationContext().
                getSharedPreferences(ListOrder, Context.MODE_PRIVATE);
        SharedPreferences.Editor  editor= sharedPreferences.edit();
        editor.putString(ListOrder,order);
        if(editor.commit()) {
            OrderList.order = order;
            return true;
        }else {
            Toast.makeText(context,R.string.errortoast,Toast.LENGTH_SHORT).show();
            KLog.e(order);
            return  false;
        }

    }

    /**
     * Builds a banner resource marked as an asset for both image and icon, carrying the given
     * context and category type.
     */
    private static BannerRes initAssetsItem(Context context,String name,String fileName,StickerTypeEnum stickerTypeEnum) {
        BannerRes photoRes = new BannerRes();
        photoRes.setContext(context);
        photoRes.setImageType(WBRes.LocationType.ASSERT);
        photoRes.setIconType(WBRes.LocationType.ASSERT);
        photoRes.setImageFileName(fileName);
        photoRes.setIconFileName(fileName);
        photoRes.setName(name);
        photoRes.setTypeEnum(stickerTypeEnum);
        return photoRes;
    }
}
