/*
 * Builds a fixed, ordered list of scale presets, each a ScaleRes carrying a context, a display
 * label, a drawable selector and a ScaleType, and exposes it through the WBManager interface by
 * position only, since the name lookups find nothing.
 */
package mobi.alriro.squarequick.resource.manager;

import android.content.Context;

import club.magicphoto.squarequicknew.R;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.resource.manager.WBManager;
import mobi.alriro.squarequick.resource.res.ScaleRes;

public class ScaleEditResManager implements WBManager {

    private List<ScaleRes> resList = new ArrayList<ScaleRes>();

    /**
     * With isOriginal true the list has seven entries and index 0 is ORIGINAL; with false it has
     * six and index 0 is INS_11, so positions shift by one between the two modes.
     */
    public ScaleEditResManager(Context context, boolean isOriginal) {
        super();
        if (isOriginal) {
            // Only the ORIGINAL label is read from a string resource; every other entry uses a
            // literal label.
            resList.add(initItem(context, context.getResources().getString(R.string.original), R.drawable.btn_scale_original_selector, ScaleRes.ScaleType.ORIGINAL));
        }
        resList.add(initItem(context, "Instagram", R.drawable.btn_11_selector, ScaleRes.ScaleType.INS_11));
        resList.add(initItem(context, "Instagram", R.drawable.btn_45_selector, ScaleRes.ScaleType.INS_45));
        resList.add(initItem(context, "Pin", R.drawable.btn_pinterest_selector, ScaleRes.ScaleType.PINTEREST));
        resList.add(initItem(context, "Facebook", R.drawable.btn_cover_selector, ScaleRes.ScaleType.COVER));
        resList.add(initItem(context, "Twitter", R.drawable.btn_twitter_selector, ScaleRes.ScaleType.TWITTER));
        resList.add(initItem(context, "Youtube", R.drawable.btn_youtube_selector, ScaleRes.ScaleType.YOUTUBE));
    }


    private ScaleRes initItem(Context context, String name, int iconId, ScaleRes.ScaleType scaleType) {
        ScaleRes res = new ScaleRes();
        res.setContext(context);
        res.setName(name);
        res.setIconID(iconId);
        res.setScaleType(scaleType);
        return res;
    }

    @Override
    public int getCount() {
        return resList.size();
    }

    @Override
    public ScaleRes getRes(int index) {
        return resList.get(index);
    }

    /**
     * Returns null for every name, so callers must look entries up by index.
     */
    @Override
    public ScaleRes getRes(String name) {
        return null;
    }

    @Override
    public boolean isRes(String name) {
        return false;
    }
}
