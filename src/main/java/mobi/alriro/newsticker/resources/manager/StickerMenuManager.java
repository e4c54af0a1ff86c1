package mobi.alriro.newsticker.resources.manager;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.resource.WBImageRes;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;
import mobi.alriro.newsticker.resources.res.BannerRes;
import mobi.alriro.newsticker.setorder.OrderList;
import mobi.alriro.newsticker.type.StickerTypeEnum;
import mobi.alriro.newsticker.util.StickerHistory;

/**
 * The pages of the sticker picker, in the order of its tab strip: the recent page when history
 * exists (withHistory), the categories in the saved order, then the DIY page (withDiy), which has
 * no tab and is reached by swiping past the last category.
 */
public class StickerMenuManager implements WBManager {
    private final List<BannerRes> resList = new ArrayList<>();

    public StickerMenuManager(Context context, boolean withHistory, boolean withDiy) {
        if (withHistory && !StickerHistory.getInstance(context).isNull()) {
            resList.add(banner(context, StickerTypeEnum.HISTORY));
        }
        List<WBImageRes> categories = OrderList.getReList(context);
        String order = OrderList.getOrder(context);
        if (TextUtils.isEmpty(order)) {
            for (WBImageRes res : categories) {
                resList.add((BannerRes) res);
            }
        } else {
            // Indices past the end are dropped, as in the tab strip.
            for (String index : order.split(",")) {
                int i = Integer.parseInt(index);
                if (i < categories.size()) {
                    resList.add((BannerRes) categories.get(i));
                }
            }
        }
        if (withDiy) {
            resList.add(banner(context, StickerTypeEnum.DIY));
        }
    }

    private static BannerRes banner(Context context, StickerTypeEnum type) {
        BannerRes res = new BannerRes();
        res.setContext(context);
        res.setName(type.name());
        res.setTypeEnum(type);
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
        for (BannerRes res : resList) {
            if (name.equals(res.getName())) {
                return res;
            }
        }
        return null;
    }

    @Override
    public boolean isRes(String name) {
        return getRes(name) != null;
    }
}
