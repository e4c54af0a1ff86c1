/*
 * Holds a single list of 26 solid-colour brushes named B_1 to B_26, each a BaseBrushRes given the
 * manager's context, a name and a colour. getSingletManager builds the instance on its first call
 * and returns the same one afterwards. The WBManager methods look entries up by position or by
 * exact name.
 */
package mobi.alriro.brushcanvas;

import android.content.Context;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;

public class BaseBrushManager implements WBManager {
    List<BaseBrushRes> resList =  new ArrayList<>();
    /**
     * Created once, so every brush keeps the context from the first getSingletManager call and
     * contexts from later calls are ignored.
     */
    private static BaseBrushManager bManager;
    private Context context;

    private BaseBrushManager(Context context) {
        this.context = context;
        // The order is fixed, so position n in getRes(int) is brush B_(n+1).
        resList.add(initAssetItem("B_1", Color.parseColor("#ff3e81")));
        resList.add(initAssetItem("B_2", Color.parseColor("#ff0033")));
        resList.add(initAssetItem("B_3", Color.parseColor("#ff768c")));
        resList.add(initAssetItem("B_4", Color.parseColor("#ffa640")));
        resList.add(initAssetItem("B_5", Color.parseColor("#ff5423")));
        resList.add(initAssetItem("B_6", Color.parseColor("#ff7830")));

        resList.add(initAssetItem("B_7", Color.parseColor("#fff391")));
        resList.add(initAssetItem("B_8", Color.parseColor("#fffd42")));
        resList.add(initAssetItem("B_9", Color.parseColor("#e4fe40")));
        resList.add(initAssetItem("B_10", Color.parseColor("#efec20")));

        resList.add(initAssetItem("B_11", Color.parseColor("#4eff84")));
        resList.add(initAssetItem("B_12", Color.parseColor("#4eb90e")));
        resList.add(initAssetItem("B_13", Color.parseColor("#8feb57")));

        resList.add(initAssetItem("B_14",Color.parseColor("#b8fbff")));
        resList.add(initAssetItem("B_15",Color.parseColor("#00fef8")));
        resList.add(initAssetItem("B_16",Color.parseColor("#00b6c0")));

        resList.add(initAssetItem("B_17",Color.parseColor("#76b4fb")));
        resList.add(initAssetItem("B_18",Color.parseColor("#0067f9")));

        resList.add(initAssetItem("B_19",Color.parseColor("#4967b2")));
        resList.add(initAssetItem("B_20",Color.parseColor("#4285f4")));

        resList.add(initAssetItem("B_21",Color.parseColor("#ff92d5")));
        resList.add(initAssetItem("B_22",Color.parseColor("#ce00f6")));
        resList.add(initAssetItem("B_23",Color.parseColor("#ff10af")));

        resList.add(initAssetItem("B_24",Color.parseColor("#d0d0d0")));

        resList.add(initAssetItem("B_25",Color.WHITE));
        resList.add(initAssetItem("B_26",Color.BLACK));


    }

    public static BaseBrushManager getSingletManager(Context context){
        if(bManager == null){
            bManager = new BaseBrushManager(context);
        }
        return bManager;
    }

    /**
     * Each call makes a new BaseBrushRes; the constructor assigns context before the first call,
     * so every item gets it.
     */
    protected BaseBrushRes initAssetItem(String name, int color) {
        BaseBrushRes res = new BaseBrushRes();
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
    public BaseBrushRes getRes(int position) {
        // Backed by List.get, so a position outside 0..25 throws IndexOutOfBoundsException.
        return resList.get(position);
    }

    @Override
    public WBRes getRes(String path) {
        // Linear scan with an exact, case-sensitive comparison: "B_3" returns the third entry, and
        // an unknown name gives null.
        for(int i =0;i<resList.size();i++){
            WBRes res = resList.get(i);
            if(res.getName().compareTo(path)==0){
                return res;
            }
        }
        return null;
    }

    @Override
    public boolean isRes(String path) {
        // Returns false for every path.
        return false;
    }
}
