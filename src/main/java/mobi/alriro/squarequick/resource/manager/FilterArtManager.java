/*
 * Provides the shared list of GPU filter resources, starting with the unfiltered original. The
 * manager is created once by getSingletManager, and the isShow flag passed on that first call
 * decides whether an extra unfiltered entry sits at index 1 for as long as the instance lives.
 * Every entry gets the FILTERED icon location type, its filter type and a white caption. Callers
 * find entries by index or by their f-name, and dispose releases each entry's resources.
 */
package mobi.alriro.squarequick.resource.manager;

import android.content.Context;
import android.graphics.Color;

import club.magicphoto.squarequicknew.R;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;
import mobi.alriro.newsticker.instafilter.lib.filter.gpu.GPUFilterType;
import mobi.alriro.newsticker.instafilter.resource.GPUFilterRes;

public class FilterArtManager implements WBManager {
    private List<GPUFilterRes> resList;
    private Context mContext;

    private static FilterArtManager bManager;

    /**
     * isShow only counts on the first call. Later calls return the cached manager whatever flag
     * they pass.
     */
    public static FilterArtManager getSingletManager(Context context,boolean isShow) {

        if (bManager == null) {
            bManager = new FilterArtManager(context.getApplicationContext(),isShow);
        }
        return bManager;
    }

    private FilterArtManager(Context context, boolean isShow) {
        // mContext must be set before any initAssetItem call, because each entry copies it.
        mContext = context;
        resList = new ArrayList<GPUFilterRes>();
        // The list holds 39 entries, or 40 with isShow, and names do not follow list order:
        // without isShow, index 1 is f32, not f1.
        resList.add(initAssetItem("f0", GPUFilterType.NOFILTER, context.getResources().getString(R.string.original)));
        if (isShow) {
            // With isShow, every later entry shifts one index. Its own name keeps getRes("f27")
            // on the ALONE entry.
            resList.add(initAssetItem("adjust", GPUFilterType.NOFILTER, "test"));
        }
        resList.add(initAssetItem("f32", GPUFilterType.PIXEL_P13, "N1"));
        resList.add(initAssetItem("f33", GPUFilterType.PIXEL_P14, "N2"));
        resList.add(initAssetItem("f34", GPUFilterType.PIXEL_P15, "N3"));
        resList.add(initAssetItem("f35", GPUFilterType.PIXEL_P16, "N4"));
        resList.add(initAssetItem("f36", GPUFilterType.PIXEL_P17, "N5"));
        resList.add(initAssetItem("f37", GPUFilterType.PIXEL_P18, "N6"));
        // Captions run N1 to N6, then A1 to A5, then S1 to S6, followed by captions that spell out
        // the tone name.
        resList.add(initAssetItem("f19", GPUFilterType.LOOKUP_01, "A1"));
        resList.add(initAssetItem("f21", GPUFilterType.LOOKUP_03, "A2"));
        resList.add(initAssetItem("f23", GPUFilterType.LOOKUP_05, "A3"));
        resList.add(initAssetItem("f24", GPUFilterType.LOOKUP_12, "A4"));
        resList.add(initAssetItem("f25", GPUFilterType.LOOKUP_14, "A5"));
        resList.add(initAssetItem("f38", GPUFilterType.PIXEL_P1, "S1"));
        resList.add(initAssetItem("f39", GPUFilterType.PIXEL_P2, "S2"));
        resList.add(initAssetItem("f40", GPUFilterType.PIXEL_P3, "S3"));
        resList.add(initAssetItem("f41", GPUFilterType.PIXEL_P4, "S4"));
        resList.add(initAssetItem("f42", GPUFilterType.PIXEL_P5, "S5"));
        resList.add(initAssetItem("f43", GPUFilterType.PIXEL_P6, "S6"));
        resList.add(initAssetItem("f1", GPUFilterType.TONE_YOUNG, "YOUNG"));
        resList.add(initAssetItem("f2", GPUFilterType.TONE_WARM, "WARM"));
        resList.add(initAssetItem("f3", GPUFilterType.TONE_NATURAL, "NATURAL"));
        resList.add(initAssetItem("f4", GPUFilterType.TONE_ROMANCE, "ROMANCE"));
        resList.add(initAssetItem("f5", GPUFilterType.TONE_PURE, "PURE"));
        resList.add(initAssetItem("f6", GPUFilterType.TONE_TIME, "TIME"));
        resList.add(initAssetItem("f7", GPUFilterType.TONE_MORNING, "MORNING"));
        resList.add(initAssetItem("f8", GPUFilterType.TONE_ONCE, "ONCE"));
        resList.add(initAssetItem("f9", GPUFilterType.TONE_CUPCAKE, "CUPCAKE"));
        resList.add(initAssetItem("f10", GPUFilterType.TONE_FROYO, "FROYO"));
        resList.add(initAssetItem("f11", GPUFilterType.TONE_ECLAIR, "ECLAIR"));
        resList.add(initAssetItem("f12", GPUFilterType.TONE_APPLE, "APPLE"));
        resList.add(initAssetItem("f13", GPUFilterType.TONE_CHERRY, "CHERRY"));
        resList.add(initAssetItem("f14", GPUFilterType.TONE_COCONUT, "COCONUT"));
        resList.add(initAssetItem("f15", GPUFilterType.TONE_PINK, "PINK"));
        resList.add(initAssetItem("f16", GPUFilterType.TONE_YELLOW, "YELLOW"));
        resList.add(initAssetItem("f17", GPUFilterType.TONE_HULK, "HULK"));
        resList.add(initAssetItem("f18", GPUFilterType.TONE_BLUE, "BLUE"));
        resList.add(initAssetItem("f26", GPUFilterType.Y1978, "1978"));
        resList.add(initAssetItem("f27", GPUFilterType.ALONE, "ALONE"));
        resList.add(initAssetItem("f28", GPUFilterType.DREAM, "DREAM"));
    }

    /**
     * Every entry gets the same icon type, text flag and color; only the name, filter type and
     * caption differ.
     */
    private GPUFilterRes initAssetItem(String name, GPUFilterType type, String showText) {
        GPUFilterRes res = new GPUFilterRes();
        res.setContext(mContext);
        res.setName(name);
        res.setIconType(WBRes.LocationType.FILTERED);
        res.setFilterType(type);
        res.setIsShowText(true);
        res.setTextColor(Color.WHITE);
        res.setShowText(showText);
        return res;
    }

    @Override
    public int getCount() {
        return resList.size();
    }

    @Override
    public WBRes getRes(int index) {
        return resList.get(index);
    }

    @Override
    public WBRes getRes(String name) {
        // Exact-match linear scan by name that does not depend on position, so getRes("f1") finds
        // YOUNG whether or not isShow added its entry. An unknown name gives null.
        for (int i = 0; i < resList.size(); i++) {
            WBRes res = resList.get(i);
            if (res.getName().compareTo(name) == 0) {
                return res;
            }
        }
        return null;
    }

    @Override
    public boolean isRes(String name) {
        return false;
    }

    /**
     * Releases each entry but leaves the list and the static instance in place, so
     * getSingletManager keeps returning this same manager afterward.
     */
    public void dispose() {
        if (resList != null) {
            for (GPUFilterRes res:resList) res.dispose();
        }
    }
}
