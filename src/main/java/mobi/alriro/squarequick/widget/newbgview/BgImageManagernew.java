/*
 * Builds a catalog of background resources from the app's assets once and hands it out as one
 * shared instance. The constructor appends fixed home entries and then one entry per file in each
 * asset folder to a master list. Finally it copies each entry into a category list chosen by its
 * BgResType. Callers read the master list by index or name, or a category list through the
 * overloads that take a type. The square flag changes which color entries exist, so asking for the
 * other flag rebuilds the whole catalog.
 */
package mobi.alriro.squarequick.widget.newbgview;

import android.content.Context;
import android.graphics.Color;

import club.magicphoto.squarequicknew.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;
import mobi.alriro.squarequick.resource.res.BgGradImageRes;
import mobi.alriro.squarequick.resource.res.BgImageRes;

public class BgImageManagernew implements WBManager {

    /**
     * The shared instance; getInstance replaces it whenever the requested square flag differs from
     * the one it was built with.
     */
    private static BgImageManagernew bgImageManager;
    /**
     * Master list in insertion order: the blur image item, the home entries, then each asset
     * folder in the order setlist is called below. getCount(), getRes(int), getRes(String) and
     * indexOf(BgImageRes) all work on it.
     */
    private List<WBRes> resList = new ArrayList<>();

    /**
     * Category lists, filled only in the constructor by copying entries from resList; each keeps
     * the relative order the entries had there.
     */
    private List<WBRes> imageList = new ArrayList<>();
    private List<WBRes> colorList = new ArrayList<>();
    private List<WBRes> rippleList = new ArrayList<>();
    private List<WBRes> mouthList = new ArrayList<>();
    private List<WBRes> loveredList = new ArrayList<>();
    private List<WBRes> lovegreenList = new ArrayList<>();
    private List<WBRes> emojiList = new ArrayList<>();
    private List<WBRes> triangleList = new ArrayList<>();
    private List<WBRes> kimoList = new ArrayList<>();
    private List<WBRes> lovelyList = new ArrayList<>();
    private List<WBRes> cartoonList = new ArrayList<>();
    private List<WBRes> valentineList = new ArrayList<>();
    private List<WBRes> otherList = new ArrayList<>();
    private List<BgImageRes> homeList = new ArrayList<>();

    private List<BgImageRes> halloweenList = new ArrayList<>();
    private List<BgImageRes> autumnList = new ArrayList<>();
    private List<BgImageRes> dessertList = new ArrayList<>();
    private List<BgImageRes> makeupList = new ArrayList<>();
    private List<BgImageRes> yellowList = new ArrayList<>();
    private List<BgImageRes> goldenList = new ArrayList<>();
    private List<BgImageRes> xmasList = new ArrayList<>();

    /**
     * Square-mode flag fixed at construction; getInstance compares it to decide whether to
     * rebuild.
     */
    private boolean issquare = true;

    private Context context;

    public List<BgImageRes> getHomeList() {
        return homeList;
    }

    /**
     * Returns the existing instance when the flag matches and otherwise builds a new one, so calls
     * that alternate true and false rebuild every list each time. The instance keeps the context
     * it was built with; contexts passed in later calls are ignored while the flag is unchanged.
     */
    public static BgImageManagernew getInstance(Context context,boolean issquare) {
        if (bgImageManager == null) {
            bgImageManager = new BgImageManagernew(context,issquare);
        }else if(bgImageManager.issquare!=issquare){
            bgImageManager =null;
            bgImageManager = new BgImageManagernew(context,issquare);
            bgImageManager.issquare = issquare;
        }
        return bgImageManager;
    }

    private BgImageManagernew(Context context,boolean issquare) {
        this.issquare = issquare;
        this.context = context;
        // This item has type IMAGE and no show name. The type-taking methods have no IMAGE case,
        // so for this item they give 0, null and -1, and it is reachable only through the master
        // list.
        resList.add(initAssetItem("bg_blur", "backgrounds/icon/blur.png", "", BgResType.IMAGE));




        // In square mode white and black are home entries pointing at color/01.jpg and
        // color/02.jpg. setlist then skips the first two files it lists in the color folder, so
        // when those are the same two files, neither color is listed twice.
        if(issquare){
            resList.add(initAssetItem(context.getString(R.string.white),context.getString(R.string.white),"newbackgroud/color/01.jpg", "newbackgroud/color/01.jpg",BgResType.home));
        }
        if (issquare){
            resList.add(initAssetItem(context.getString(R.string.black),context.getString(R.string.black),"newbackgroud/color/02.jpg", "newbackgroud/color/02.jpg",BgResType.home));
        }
        // The blur, mosaic and double-blur entries use their own asset as the icon and
        // color/01.jpg as the image; their show name equals their name.
        resList.add(initAssetItem(context.getString(R.string.blur),context.getString(R.string.blur),"newbackgroud/home/img_bg_blur.jpg", "newbackgroud/color/01.jpg",BgResType.home));
        resList.add(initAssetItem(context.getString(R.string.mosaic),context.getString(R.string.mosaic),"newbackgroud/home/img_bg_mosaic.jpg", "newbackgroud/color/01.jpg",BgResType.home));
        resList.add(initAssetItem(context.getString(R.string.dblur),context.getString(R.string.dblur),"newbackgroud/home/img_bg_doubleblur.jpg", "newbackgroud/color/01.jpg",BgResType.home));
        // The gradient entry is a BgGradImageRes running from blue to red, with the same asset
        // used as icon and image.
        resList.add(initAssetItem(context.getResources().getString(R.string.gradient),"newbackgroud/home/img_bg_gradient.jpg", Color.BLUE,Color.RED,BgResType.home));

        // The order of these calls fixes the order of entries in resList, and with it the indices
        // used by getRes(int) and indexOf(BgImageRes).
        setlist("newbackgroud/color",BgResType.COLOR);
        setlist("newbackgroud/halloween",BgResType.HALLOWEEN);
        setlist("newbackgroud/autumn",BgResType.AUTUMN);
        setlist("newbackgroud/ripple",BgResType.RIPPLE);
        setlist("newbackgroud/mouth",BgResType.MOUTH);
        setlist("newbackgroud/lovered",BgResType.LOVERED);
        setlist("newbackgroud/lovegreen",BgResType.LOVEGREEN);
        setlist("newbackgroud/emoji",BgResType.EMOJI);
        setlist("newbackgroud/triangle",BgResType.TRIANGLE);
        setlist("newbackgroud/kimo",BgResType.KIMO);
        setlist("newbackgroud/lovely",BgResType.LOVELY);
        setlist("newbackgroud/cartoon",BgResType.CARTOON);
        setlist("newbackgroud/valentine",BgResType.VALENTINE);
        setlist("newbackgroud/dessert",BgResType.DESSERT);
        setlist("newbackgroud/other",BgResType.OTHER);
        setlist("newbackgroud/makeups",BgResType.MAKEUP);
        setlist("newbackgroud/yellow",BgResType.YELLOW);
        setlist("newbackgroud/golden",BgResType.GOLDEN);
        setlist("newbackgroud/xmas",BgResType.XMAS);

        // Each entry goes into at most one category list, chosen by its type; a type without a
        // branch here stays in resList only. With issquare true the home list holds six entries
        // (white, black, blur, mosaic, double blur, gradient); with false it holds four.
        for (WBRes wbRes : resList) {
            if (wbRes instanceof  BgImageRes) {
                BgImageRes       bgImageRes = (BgImageRes) wbRes;
                if (bgImageRes.getBgType() == BgResType.home) {
                    homeList.add(bgImageRes);
                } else if (bgImageRes.getBgType() == BgResType.COLOR) {
                    colorList.add(bgImageRes);
                } else if (bgImageRes.getBgType() == BgResType.IMAGE) {
                    imageList.add(bgImageRes);
                } else if (bgImageRes.getBgType() == BgResType.RIPPLE) {
                    rippleList.add(bgImageRes);
                } else if (bgImageRes.getBgType() == BgResType.HALLOWEEN) {
                    halloweenList.add(bgImageRes);
                } else if (bgImageRes.getBgType() == BgResType.AUTUMN) {
                    autumnList.add(bgImageRes);
                } else if (bgImageRes.getBgType() == BgResType.MOUTH) {
                    mouthList.add(bgImageRes);
                } else if (bgImageRes.getBgType() == BgResType.LOVERED) {
                    loveredList.add(bgImageRes);
                } else if (bgImageRes.getBgType() == BgResType.LOVEGREEN) {
                    lovegreenList.add(bgImageRes);
                } else if (bgImageRes.getBgType() == BgResType.EMOJI) {
                    emojiList.add(bgImageRes);
                } else if (bgImageRes.getBgType() == BgResType.TRIANGLE) {
                    triangleList.add(bgImageRes);
                }else if (bgImageRes.getBgType() == BgResType.KIMO) {
                    kimoList.add(bgImageRes);
                }else if (bgImageRes.getBgType() == BgResType.LOVELY) {
                    lovelyList.add(bgImageRes);
                }else if (bgImageRes.getBgType() == BgResType.CARTOON) {
                    cartoonList.add(bgImageRes);
                }else if (bgImageRes.getBgType() == BgResType.VALENTINE) {
                    valentineList.add(bgImageRes);
                }else if (bgImageRes.getBgType() == BgResType.DESSERT) {
                    dessertList.add(bgImageRes);
                }else if (bgImageRes.getBgType() == BgResType.OTHER) {
                    otherList.add(bgImageRes);
                }else if (bgImageRes.getBgType() == BgResType.MAKEUP) {
                    makeupList.add(bgImageRes);
                }else if (bgImageRes.getBgType() == BgResType.YELLOW) {
                    yellowList.add(bgImageRes);
                }else if (bgImageRes.getBgType() == BgResType.GOLDEN) {
                    goldenList.add(bgImageRes);
                }else if (bgImageRes.getBgType() == BgResType.XMAS) {
                    xmasList.add(bgImageRes);
                }
            }

        }

    }

    /**
     * Adds one tile entry per file in the asset folder, named by the file's 1-based position in
     * the listing, with the full asset path used as both icon and image. Names therefore repeat
     * across folders: any folder with three or more files has an entry named "3".
     */
    private void setlist(String target,BgResType type){
        try {
            String[] list = context.getAssets().list(target);
            int i = 0;
            if (type == BgResType.COLOR){
                for (String fileName : list) {
                    // Example: a color listing of a.jpg, b.jpg, c.jpg adds only "3" (c.jpg) in
                    // square mode, and "1", "2", "3" otherwise; the counter also advances for
                    // skipped files, so names always match listing positions.
                    i++;
                    String name = target + "/" + fileName;
                    // the first two colors are only listed here when not square
                    if(i>=3){
                        resList.add(initAssetItem(String.valueOf(i), name, name,type));
                    }else {
                        if(!issquare){
                            resList.add(initAssetItem(String.valueOf(i), name, name,type));
                        }
                    }
                }
            }else {
                for (String fileName : list) {
                    i++;
                    String name = target + "/" + fileName;
                    resList.add(initAssetItem(String.valueOf(i), name, name,type));
                }
            }


        } catch (IOException e) {
            // A folder that cannot be listed is logged and contributes nothing; entries already
            // added from earlier folders stay.
            e.printStackTrace();
        }
    }

    /**
     * Overload used for folder items: the show name is left null.
     */
    protected BgImageRes initAssetItem(String name, String iconFileName, String imageFileName,BgResType type) {
        return initAssetItem(name, null, iconFileName, imageFileName, type);
    }

    /**
     * Builds a gradient entry that stores both colors and one asset path, with icon and image both
     * located in assets.
     */
    protected BgImageRes initAssetItem(String name, String fileName, int color1, int color2,BgResType type) {
        BgGradImageRes gradImageRes = new BgGradImageRes();
        gradImageRes.setContext(context);
        gradImageRes.setName(name);
        gradImageRes.setShowName(name);
        gradImageRes.setColor1(color1);
        gradImageRes.setColor2(color2);
        gradImageRes.setIconFileName(fileName);
        gradImageRes.setImageFileName(fileName);
        gradImageRes.setIconType(WBRes.LocationType.ASSERT);
        gradImageRes.setImageType(WBRes.LocationType.ASSERT);
        gradImageRes.setBgType(type);
        return gradImageRes;
    }

    /**
     * Builds a BgTileImageRes from asset paths; the four-argument overload also ends here.
     */
    protected BgImageRes initAssetItem(String name, String showname, String iconFileName, String imageFileName, BgResType type) {
        BgImageRes image = new BgTileImageRes();
        image.setContext(context);
        image.setName(name);
        image.setIconFileName(iconFileName);
        image.setIconType(WBRes.LocationType.ASSERT);
        image.setImageFileName(imageFileName);
        image.setImageType(WBRes.LocationType.ASSERT);
        image.setBgType(type);
        image.setShowName(showname);
        return image;
    }

    /**
     * Builds a solid-color entry; unlike the other builders it sets no file names and no
     * BgResType.
     */
    protected BgImageRes initAssetItem(String name,String showname, int color){
        BgImageRes image = new BgColorImageRes();
        image.setContext(context);
        image.setName(name);
        image.setColor(color);
        image.setIconType(WBRes.LocationType.ASSERT);
        image.setImageType(WBRes.LocationType.ASSERT);
        image.setShowName(showname);
        return image;
    }

    /**
     * Size of the master list, which includes the home entries and the IMAGE item.
     */
    @Override
    public int getCount() {
        return resList.size();
    }

    /**
     * Size of one category list; types without a case, IMAGE among them, report 0.
     */
    public int getCount(BgResType type){
        switch (type){
            case COLOR:
                return colorList.size();
            case HALLOWEEN:
                return halloweenList.size();
            case AUTUMN:
                return autumnList.size();
            case RIPPLE:
                return rippleList.size();
            case MOUTH:
                return mouthList.size();
            case LOVERED:
                return loveredList.size();
            case LOVEGREEN:
                return lovegreenList.size();
            case EMOJI:
                return emojiList.size();
            case TRIANGLE:
                return triangleList.size();
            case KIMO:
                return kimoList.size();
            case LOVELY:
                return lovelyList.size();
            case CARTOON:
                return cartoonList.size();
            case VALENTINE:
                return valentineList.size();
            case OTHER:
                return otherList.size();
            case home:
                return homeList.size();
            case DESSERT:
                return dessertList.size();
            case YELLOW:
                return yellowList.size();
            case MAKEUP:
                return makeupList.size();
            case XMAS:
                return xmasList.size();
            case GOLDEN:
                return goldenList.size();
            default:
                return 0;
        }
    }

    @Override
    public WBRes getRes(int index) {
        return resList.get(index);
    }

    public WBRes getRes(int index,BgResType type){
        switch (type){
            // COLOR and the other unchecked cases index straight into their list, so an index at
            // or past the end throws IndexOutOfBoundsException, while the checked cases below
            // return null instead.
            case COLOR:
                return colorList.get(index);
            case HALLOWEEN:
                // A negative index passes this check and still throws from get.
                if(index<halloweenList.size()){
                    return halloweenList.get(index);
                }
                break;
            case AUTUMN:
                if(index<autumnList.size()){
                    return autumnList.get(index);
                }
                break;
            case RIPPLE:
                return rippleList.get(index);
            case MOUTH:
                return mouthList.get(index);
            case LOVERED:
                return loveredList.get(index);
            case LOVEGREEN:
                return lovegreenList.get(index);
            case EMOJI:
                return emojiList.get(index);
            case TRIANGLE:
                return triangleList.get(index);
            case KIMO:
                return kimoList.get(index);
            case LOVELY:
                return lovelyList.get(index);
            case CARTOON:
                return cartoonList.get(index);
            case VALENTINE:
                return valentineList.get(index);
            case OTHER:
                return otherList.get(index);
            case home:
                return homeList.get(index);
            case DESSERT:
                if(index<dessertList.size()){
                    return dessertList.get(index);
                }
                break;
            case XMAS:
                if(index<xmasList.size()){
                    return xmasList.get(index);
                }
                break;
            case YELLOW:
                if(index<yellowList.size()){
                    return yellowList.get(index);
                }
                break;
            case MAKEUP:
                if(index<makeupList.size()){
                    return makeupList.get(index);
                }
                break;
            case GOLDEN:
                if(index<goldenList.size()){
                    return goldenList.get(index);
                }
                break;
            default:
                break;
        }
        // Reached for IMAGE, for any type without a case, and for an out-of-range index on the
        // checked types.
        return null;
    }

    /**
     * Linear scan of the master list that returns the first entry whose name exactly equals the
     * argument. Because folder entries are named by position, a name such as "3" resolves to the
     * earliest matching entry in resList order, from whichever folder comes first.
     */
    @Override
    public WBRes getRes(String name) {
        WBRes temp = null;
        for (int i = 0; i < resList.size(); i++) {
            temp = resList.get(i);
            if (temp.getName().compareTo(name) == 0)
                return temp;
        }
        return null;
    }


    /**
     * Position of the entry inside its category list, or -1 when it is absent or the type has no
     * case, as with IMAGE. Category positions are independent of resList: the first halloween
     * entry is 0 here but comes after every home and color entry in resList.
     */
    public int indexOf(BgImageRes bgImageRes,BgResType type){
        switch (type){
            case COLOR:
                return colorList.indexOf(bgImageRes);
            case HALLOWEEN:
                return halloweenList.indexOf(bgImageRes);
            case AUTUMN:
                return autumnList.indexOf(bgImageRes);
            case RIPPLE:
                return rippleList.indexOf(bgImageRes);
            case MOUTH:
                return mouthList.indexOf(bgImageRes);
            case LOVERED:
                return loveredList.indexOf(bgImageRes);
            case LOVEGREEN:
                return lovegreenList.indexOf(bgImageRes);
            case EMOJI:
                return emojiList.indexOf(bgImageRes);
            case TRIANGLE:
                return triangleList.indexOf(bgImageRes);
            case KIMO:
                return kimoList.indexOf(bgImageRes);
            case LOVELY:
                return lovelyList.indexOf(bgImageRes);
            case CARTOON:
                return cartoonList.indexOf(bgImageRes);
            case VALENTINE:
                return valentineList.indexOf(bgImageRes);
            case OTHER:
                return otherList.indexOf(bgImageRes);
            case XMAS:
                return xmasList.indexOf(bgImageRes);
            case GOLDEN:
                return goldenList.indexOf(bgImageRes);
            case DESSERT:
                return dessertList.indexOf(bgImageRes);
            case MAKEUP:
                return makeupList.indexOf(bgImageRes);
            case YELLOW:
                return yellowList.indexOf(bgImageRes);
            case home:
                return homeList.indexOf(bgImageRes);
            default:
                return -1;
        }
    }

    /**
     * Position in the master list, where the blur item and home entries come before any folder
     * entry.
     */
    public int indexOf(BgImageRes bgImageRes){
        return resList.indexOf(bgImageRes);
    }
    /**
     * Answers false for every name; getRes(String) is the lookup that returns null when nothing
     * matches.
     */
    @Override
    public boolean isRes(String name) {
        return false;
    }

}
