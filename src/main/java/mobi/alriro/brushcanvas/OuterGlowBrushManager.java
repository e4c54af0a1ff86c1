/*
 * Builds one glow brush for each colour brush of the BaseBrushManager singleton, copying the
 * colours in the same order, and serves them through WBManager by position or by name.
 * Constructing this singleton obtains BaseBrushManager with the same context. The glow list's
 * length is therefore fixed at that manager's count at that moment.
 */
package mobi.alriro.brushcanvas;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;

/**
 * Singleton holding the glow brushes G_1..G_26, in the colours of BaseBrushManager.
 */
public class OuterGlowBrushManager implements WBManager {
    private static OuterGlowBrushManager manager;
    private List<OuterGlowBrushRes> resList = new ArrayList<>();
    private Context context;

    private OuterGlowBrushManager(Context context) {
        this.context = context;
        BaseBrushManager colors = BaseBrushManager.getSingletManager(context);
        for (int i = 0; i < colors.getCount(); i++) {
            // Names are 1-based, so the colour at position 0 becomes G_1, and position i means the
            // same colour in both managers.
            resList.add(initAssetItem("G_" + (i + 1), colors.getRes(i).getColor()));
        }
    }

    /**
     * The context of the first call is kept; later ones are ignored.
     */
    public static OuterGlowBrushManager getSingletManager(Context context) {
        if (manager == null) {
            manager = new OuterGlowBrushManager(context);
        }
        return manager;
    }

    protected OuterGlowBrushRes initAssetItem(String name, int color) {
        OuterGlowBrushRes res = new OuterGlowBrushRes();
        res.setContext(context);
        res.setName(name);
        res.setColor(color);
        return res;
    }

    @Override
    public int getCount() {
        return resList.size();
    }

    @Override
    public OuterGlowBrushRes getRes(int position) {
        // Valid positions are 0 to getCount() - 1; outside that range ArrayList throws
        // IndexOutOfBoundsException.
        return resList.get(position);
    }

    @Override
    public WBRes getRes(String name) {
        // Returns the first exact, case-sensitive match, or null when none matches; a null name
        // throws from compareTo.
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
