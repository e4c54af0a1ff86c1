package mobi.alriro.brushcanvas;

import android.content.Context;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;

/**
 * Singleton holding the glow brushes G_1..G_26, in the colours of BaseBrushManager.
 */
public class OuterGlowBrushManager implements WBManager {
    private static final String[] COLORS = {"#ff3e81", "#ff0033", "#ff768c", "#ffa640", "#ff5423",
            "#ff7830", "#fff391", "#fffd42", "#e4fe40", "#efec20", "#4eff84", "#4eb90e", "#8feb57",
            "#b8fbff", "#00fef8", "#00b6c0", "#76b4fb", "#0067f9", "#4967b2", "#4285f4", "#ff92d5",
            "#ce00f6", "#ff10af", "#d0d0d0", "#ffffff", "#000000"};
    private static OuterGlowBrushManager manager;
    private List<OuterGlowBrushRes> resList = new ArrayList<>();
    private Context context;

    private OuterGlowBrushManager(Context context) {
        this.context = context;
        for (int i = 0; i < COLORS.length; i++) {
            resList.add(initAssetItem("G_" + (i + 1), Color.parseColor(COLORS[i])));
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
        return resList.get(position);
    }

    @Override
    public WBRes getRes(String name) {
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
