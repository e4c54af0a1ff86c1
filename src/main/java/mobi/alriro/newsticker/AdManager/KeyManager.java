/*
 * Maps a lookup name to an ad identifier string for one of five app variants, chosen once when the
 * shared instance is created. Startmanager must run before getmanager returns anything but null,
 * and its first key fixes the variant, since later calls find manager already set. getvalue
 * switches on that key to a private init method, which fills its HashMap on first use and returns
 * the same cached map afterwards, so only the selected variant's map is ever built. The public
 * String constants are the names callers pass to getvalue; each equals the literal put into the
 * maps.
 */
package mobi.alriro.newsticker.AdManager;

import java.util.HashMap;
import java.util.Map;

public class KeyManager {

    /**
     * Process-wide instance; stays null until Startmanager runs.
     */
    private static KeyManager manager;
    /**
     * Variant selector, one of the Key_ constants below; assigned only in the constructor, so it
     * never changes for an instance.
     */
    private int key;
    /**
     * Variant codes 0 to 4 that getvalue switches on; each picks one init method, e.g.
     * Key_photocollage (3) selects initphoto.
     */
    public static final int Key_SquarequickPro=0;
    public static final int Key_SquarequickLite=1;
    public static final int Key_Collagemaker=2;
    public static final int Key_photocollage=3;
    public static final int Key_imagedownload=4;

    /**
     * Lookup names for getvalue; a name absent from the selected variant's map returns null.
     * Appkey and giftkey are the only names present in all five maps.
     */
    public static final String Appkey="Appkey";
    public static final String albumkey="albumkey";
    public static final String giftkey="giftkey";
    /**
     * None of the init methods put homebackkey, so getvalue returns null for it under every
     * variant.
     */
    public static final String homebackkey="homebackkey";


    public static final String saveFullkey="saveFullkey";

    public static final String saveBanner="saveBanner";
    public static final String saveNativekey="saveNativekey";
    public static final String saveAwardKey="saveAwardKey";

    public static final String collageBannerkey="collageBannerkey";
    public static final String templateBannerkey="templateBannerkey";
    public static final String galleryBannerkey="galleryBannerkey";
    public static final String editBannerkey="editBannerkey";
    public static final String settingBannerkey="settingBannerkey";

    public static final String bg_dessert="bg_dessert";
    public static final String bg_xmas="bg_xmas";
    public static final String bg_chaping="bg_chaping";

    public static final String sticker_halloween="sticker_halloween";
    public static final String sticker_xmaspic="sticker_xmaspic";
    public static final String sticker_xmasfont="sticker_xmasfont";
    public static final String sticker_thanks="sticker_thanks";
    public static final String sticker_last="sticker_last";
    public static final String sticker_girlboss="sticker_girlboss";
    public static final String sticker_alien="sticker_alien";
    public static final String sticker_autumn="sticker_autumn";

    public static final String nativebanner_collage="nativebanner_collage";
    public static final String nativebanner_template="nativebanner_template";
    public static final String nativebanner_gallery="nativebanner_gallery";
    public static final String nativebanner_edit="nativebanner_edit";
    public static final String nativebanner_setting="nativebanner_setting";
    /**
     * Private so instances come only from Startmanager.
     */
    private KeyManager(int key){
        this.key=key;
    }

    /**
     * Creates the instance only when none exists; a later call with a different key is ignored,
     * e.g. Startmanager(1) then Startmanager(3) leaves the Lite variant in place.
     */
    public static void Startmanager(int key){
        if(manager==null){
            manager=new KeyManager(key);
        }
    }

    /**
     * Returns null if Startmanager has not been called yet, so callers must start the manager
     * first.
     */
    public static KeyManager getmanager(){
        return manager;
    }

    //collage
    private HashMap<String,String>Collagemaker;


    /**
     * Each variant's map stays null until its init method first runs, then is reused; under one
     * instance only the field matching key is ever filled.
     */
    private HashMap<String,String>Squarequickpro;


    private HashMap<String,String>photocollage;

    private HashMap<String,String>SquarequickLite;


    private HashMap<String,String>imagdownload;

    /**
     * Looks up name in the map for the fixed variant; calling the init method on every lookup
     * costs little after the first, since it returns the cached map.
     */
    public String getvalue(String name){
        Map map=null;
        // Any other key leaves map null, and the get below then throws NullPointerException.
        switch (key){
            case Key_SquarequickPro:
                map=initPro();
                break;
            case Key_SquarequickLite:
                map=initlite();
                break;
            case Key_Collagemaker:
                map=initcollage();
                break;
            case Key_photocollage:
                map=initphoto();
                break;
            case Key_imagedownload:
                map=initimage();
                break;
        }
        // HashMap.get returns null for an unknown name, e.g. with Key_photocollage, sticker_alien
        // is not in the map and yields null, while under Key_SquarequickPro it yields a value; the
        // cast holds because every value put is a String.
        return (String) map.get(name);
    }

    /**
     * Smallest set, three entries, and the only map holding albumkey; it has no saveFullkey, so
     * that lookup returns null for this variant.
     */
    private Map initimage(){
        if(imagdownload==null) {
            imagdownload = new HashMap<>();
            imagdownload.put("Appkey","YOUR_ADMOB_APP_ID");
            imagdownload.put("giftkey","YOUR_AD_UNIT_ID");
            imagdownload.put("albumkey","YOUR_AD_UNIT_ID");
        }
        return imagdownload;
    }


    /**
     * Seventeen entries; the only map with saveAwardKey, and it leaves out sticker_alien,
     * sticker_girlboss and sticker_autumn.
     */
    private Map initphoto(){
        if(photocollage==null) {
            photocollage = new HashMap<>();
            photocollage.put("Appkey","YOUR_ADMOB_APP_ID");
            photocollage.put("saveBanner","YOUR_AD_UNIT_ID");
            photocollage.put("saveFullkey","YOUR_AD_UNIT_ID");
            photocollage.put("saveAwardKey","YOUR_AD_UNIT_ID");

            photocollage.put("editBannerkey","YOUR_AD_UNIT_ID");
            photocollage.put("galleryBannerkey","YOUR_AD_UNIT_ID");

            photocollage.put("bg_chaping","YOUR_AD_UNIT_ID");
            photocollage.put("bg_dessert","YOUR_AD_UNIT_ID");
            photocollage.put("bg_xmas","YOUR_AD_UNIT_ID");

            photocollage.put("sticker_halloween","YOUR_AD_UNIT_ID");
            photocollage.put("sticker_xmaspic","YOUR_AD_UNIT_ID");
            photocollage.put("sticker_xmasfont","YOUR_AD_UNIT_ID");
            photocollage.put("sticker_thanks","YOUR_AD_UNIT_ID");
            photocollage.put("sticker_last","YOUR_AD_UNIT_ID");

            photocollage.put("giftkey","YOUR_AD_UNIT_ID");

            photocollage.put("saveNativekey","YOUR_AD_UNIT_ID");
            photocollage.put("nativebanner_edit","YOUR_AD_UNIT_ID");

        }
        return photocollage;
    }

    /**
     * Eighteen entries: all eight sticker names, the three bg_ names, and the save, edit and
     * native names, but no collage, template, gallery or setting banner keys.
     */
    private Map initcollage(){
        if(Collagemaker==null) {
            Collagemaker = new HashMap<>();
            Collagemaker.put("Appkey","YOUR_ADMOB_APP_ID");
            Collagemaker.put("saveFullkey","YOUR_AD_UNIT_ID");
            Collagemaker.put("saveNativekey","YOUR_AD_UNIT_ID");
            Collagemaker.put("nativebanner_edit","YOUR_AD_UNIT_ID");
            Collagemaker.put("saveBanner","YOUR_AD_UNIT_ID");
            Collagemaker.put("editBannerkey","YOUR_AD_UNIT_ID");

            Collagemaker.put("bg_xmas","YOUR_AD_UNIT_ID");
            Collagemaker.put("bg_chaping","YOUR_AD_UNIT_ID");
            Collagemaker.put("bg_dessert","YOUR_AD_UNIT_ID");

            Collagemaker.put("sticker_halloween","YOUR_AD_UNIT_ID");
            Collagemaker.put("sticker_xmaspic","YOUR_AD_UNIT_ID");
            Collagemaker.put("sticker_xmasfont","YOUR_AD_UNIT_ID");
            Collagemaker.put("sticker_alien","YOUR_AD_UNIT_ID");
            Collagemaker.put("sticker_girlboss","YOUR_AD_UNIT_ID");
            Collagemaker.put("sticker_thanks","YOUR_AD_UNIT_ID");
            Collagemaker.put("sticker_autumn","YOUR_AD_UNIT_ID");
            Collagemaker.put("sticker_last","YOUR_AD_UNIT_ID");

            Collagemaker.put("giftkey","YOUR_AD_UNIT_ID");


        }
        return Collagemaker;
    }

    public static final String testnativebannerid="ca-app-pub-3940256099942544/2247696110";

    /**
     * Thirteen entries: the eight sticker names plus Appkey, saveFullkey, editBannerkey, giftkey
     * and nativebanner_edit; there are no bg_ names, so those lookups return null.
     */
    private Map initlite(){
        if(SquarequickLite==null) { 
            SquarequickLite = new HashMap<>();
            SquarequickLite.put("Appkey","YOUR_ADMOB_APP_ID");
            SquarequickLite.put("saveFullkey","YOUR_AD_UNIT_ID");

            SquarequickLite.put("editBannerkey","YOUR_AD_UNIT_ID");

            SquarequickLite.put("sticker_halloween","YOUR_AD_UNIT_ID");
            SquarequickLite.put("sticker_xmaspic","YOUR_AD_UNIT_ID");
            SquarequickLite.put("sticker_xmasfont","YOUR_AD_UNIT_ID");
            SquarequickLite.put("sticker_alien","YOUR_AD_UNIT_ID");
            SquarequickLite.put("sticker_girlboss","YOUR_AD_UNIT_ID");
            SquarequickLite.put("sticker_thanks","YOUR_AD_UNIT_ID");
            SquarequickLite.put("sticker_autumn","YOUR_AD_UNIT_ID");
            SquarequickLite.put("sticker_last","YOUR_AD_UNIT_ID");

            SquarequickLite.put("giftkey","YOUR_AD_UNIT_ID");

            SquarequickLite.put("nativebanner_edit","YOUR_AD_UNIT_ID");

        }

        return SquarequickLite;
    }

    /**
     * Largest map, 24 entries, and the only one with all five nativebanner_ names and the collage,
     * template, gallery and setting banner keys.
     */
    private Map initPro(){
        if(Squarequickpro==null) {
            Squarequickpro = new HashMap<>();
            Squarequickpro.put("Appkey","YOUR_ADMOB_APP_ID");
            Squarequickpro.put("saveFullkey","YOUR_AD_UNIT_ID");

            Squarequickpro.put("collageBannerkey","YOUR_AD_UNIT_ID");
            Squarequickpro.put("templateBannerkey","YOUR_AD_UNIT_ID");
            Squarequickpro.put("galleryBannerkey","YOUR_AD_UNIT_ID");

            Squarequickpro.put("editBannerkey","YOUR_AD_UNIT_ID");
            Squarequickpro.put("settingBannerkey","YOUR_AD_UNIT_ID");

            Squarequickpro.put("bg_xmas","YOUR_AD_UNIT_ID");
            Squarequickpro.put("bg_dessert","YOUR_AD_UNIT_ID");
            Squarequickpro.put("bg_chaping","YOUR_AD_UNIT_ID");

            Squarequickpro.put("sticker_halloween","YOUR_AD_UNIT_ID");
            Squarequickpro.put("sticker_xmaspic","YOUR_AD_UNIT_ID");
            Squarequickpro.put("sticker_xmasfont","YOUR_AD_UNIT_ID");
            Squarequickpro.put("sticker_alien","YOUR_AD_UNIT_ID");
            Squarequickpro.put("sticker_girlboss","YOUR_AD_UNIT_ID");
            Squarequickpro.put("sticker_thanks","YOUR_AD_UNIT_ID");
            Squarequickpro.put("sticker_autumn","YOUR_AD_UNIT_ID");
            Squarequickpro.put("sticker_last","YOUR_AD_UNIT_ID");

            Squarequickpro.put("giftkey","YOUR_AD_UNIT_ID");

            Squarequickpro.put("nativebanner_collage","YOUR_AD_UNIT_ID");
            Squarequickpro.put("nativebanner_template","YOUR_AD_UNIT_ID");
            Squarequickpro.put("nativebanner_gallery","YOUR_AD_UNIT_ID");
            Squarequickpro.put("nativebanner_edit","YOUR_AD_UNIT_ID");
            Squarequickpro.put("nativebanner_setting","YOUR_AD_UNIT_ID");

        }
        return Squarequickpro;
    }



}
