/*
 * Builds a fixed list of eight pattern brushes the first time the singleton is requested, then
 * serves them through WBManager by list position or by name. The list is filled only in the
 * constructor, so the count and the index of each brush never change afterwards. Every item is
 * given the manager's context and an icon size of 80.
 */
package mobi.alriro.brushcanvas;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;

/**
 * Singleton holding the pattern brushes P1..P8. Each pattern image is tiled along the stroke at
 * bmpsize x bmpsize pixels.
 */
public class BackGroundBrushManager implements WBManager {
    private static BackGroundBrushManager instance;
    private List<BackGroundBrushRes> resList = new ArrayList<>();
    private Context context;

    private BackGroundBrushManager(Context context) {
        this.context = context;
        for (int i = 1; i <= 8; i++) {
            // i runs from 1 to 8, so the padding "0" + i yields pattern_01.png through
            // pattern_08.png; a ninth brush would yield pattern_010.png.
            resList.add(initAssetItem("P" + i, "brush/pattern_0" + i + ".png", 80));
        }
    }

    /**
     * The context of the first call is kept; later ones are ignored.
     */
    public static BackGroundBrushManager getSingletManager(Context context) {
        if (instance == null) {
            instance = new BackGroundBrushManager(context);
        }
        return instance;
    }

    protected BackGroundBrushRes initAssetItem(String name, String iconName, int bmpsize) {
        BackGroundBrushRes item = new BackGroundBrushRes();
        item.setContext(context);
        item.setName(name);
        item.setIconFileName(iconName);
        item.setIconType(WBRes.LocationType.ASSERT);
        item.setBmpsize(bmpsize);
        return item;
    }

    @Override
    public int getCount() {
        return resList.size();
    }

    @Override
    public BackGroundBrushRes getRes(int index) {
        // Position 0 is P1 and 7 is P8; any other index makes ArrayList throw
        // IndexOutOfBoundsException.
        return resList.get(index);
    }

    @Override
    public WBRes getRes(String name) {
        // Linear scan where compareTo returning 0 means an exact, case-sensitive match, and the
        // first match wins. An unknown name gives null, while a null name throws
        // NullPointerException from compareTo.
        for (WBRes res : resList) {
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
}
