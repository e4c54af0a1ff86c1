/*
 * Builds the sticker resources for one sticker type and serves them by position or name through
 * WBManager, plus helpers for grouped stickers. The constructor picks the source from the type:
 * DIY walks the whole app folder on external storage, HISTORY takes the list kept by
 * StickerHistory, and any other type lists the asset folder named after the type. getCount and
 * getRes, and through them the adapter, read the single resList filled there. Group support
 * consists of an overload that builds a StickerGroupRes and a fixed table from group icon names to
 * member asset paths.
 */
package mobi.alriro.newsticker.resources.manager;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.packages.AppPackages;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;
import mobi.alriro.newsticker.resources.res.StickerGroupRes;
import mobi.alriro.newsticker.resources.res.StickerRes;
import mobi.alriro.newsticker.type.StickerTypeEnum;
import mobi.alriro.newsticker.util.StickerHistory;

public class StickerManager implements WBManager {
    private List<StickerRes> resList;
    private Context mContext;

    public StickerManager(Context context, StickerTypeEnum st) {
        this.mContext = context;
        // A null type leaves resList null, so getCount gives 0 and an adapter shows nothing.
        if (st == null)
            return;
        resList = new ArrayList<>();
        switch (st) {
            case DIY:
                resList.clear();
                String diyName = AppPackages.getAppName(mContext.getPackageName());
                // The whole <external storage>/<app name> folder is scanned, subfolders included,
                // so every non-empty file anywhere below it becomes a sticker.
                File resDir = new File(Environment.getExternalStorageDirectory().getPath() + "/" + diyName);
                getResListFromNative(resDir, resList);
                break;
            case HISTORY:
                resList.clear();
                if (!StickerHistory.getInstance(context).isNull()) {
                    // HISTORY puts the list StickerHistory returns in place of the fresh one; with
                    // no history the list becomes null and the count reads 0.
                    resList = StickerHistory.getInstance(context).getStickerResHistory();
                } else {
                    resList = null;
                }
                break;
            default:
                resList.clear();
                try {

                    String[] names = context.getAssets().list(st.getName());
                    for (String name : names) {
                        // Asset entries use ASSERT for both icon and image: a type named "t" with
                        // asset "a.png" yields the name "t_a.png" and the paths "t/a.png". If
                        // listing throws IOException, the list stays empty.
                        resList.add(initAssetsItem(context, st.getName() + "_" + name, st.getName() + "/" + name, st.getName() + "/" + name, WBRes.LocationType.ASSERT));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
        }

    }

    /**
     * Builds a single-image entry whose icon and image share one path and one location type.
     */
    private StickerRes initAssetsItem(Context context, String name, String iconFileName, String imageFileName, WBRes.LocationType type) {
        StickerRes resItem = new StickerRes();
        resItem.setContext(context);
        resItem.setName(name);
        resItem.setIconType(type);
        resItem.setIconFileName(iconFileName);
        resItem.setImageFileName(imageFileName);
        resItem.setImageType(type);
        return resItem;
    }

    /**
     * Builds a group entry whose icon and image come from assets and whose member file names are
     * passed to setGroups as given.
     */
    public StickerGroupRes initAssetsItem(Context context, String name, String iconFileName, String imageFileName, String[] childFileName) {
        StickerGroupRes resItem = new StickerGroupRes();
        resItem.setContext(context);
        resItem.setName(name);
        resItem.setIconType(WBRes.LocationType.ASSERT);
        resItem.setIconFileName(iconFileName);
        resItem.setImageType(WBRes.LocationType.ASSERT);
        resItem.setImageFileName(imageFileName);
        resItem.setGroups(childFileName);
        return resItem;
    }

    @Override
    public int getCount() {
        if (resList == null)
            return 0;
        return resList.size();
    }

    /**
     * The index must be within 0 to getCount() - 1; the adapter passes RecyclerView positions,
     * which stay below the count it reported.
     */
    @Override
    public WBRes getRes(int index) {
        return resList.get(index);
    }

    @Override
    public WBRes getRes(String name) {
        if (resList == null)
            return null;
        // Exact, case-sensitive match by linear scan; with duplicate names the earliest entry
        // wins, so for DIY files sharing a file name in different folders only the first one found
        // is reachable by name.
        for (int i = 0; i < resList.size(); i++) {
            WBRes resItem = resList.get(i);
            if (resItem.getName().compareTo(name) == 0) {
                return resItem;
            }
        }
        return null;
    }

    @Override
    public boolean isRes(String resFileName) {
        // Reports false for every file name.
        return false;
    }

    /**
     * Walks the tree depth first, adding one CACHE entry per non-empty file in the order listFiles
     * returns them. Empty files are deleted.
     */
    private void getResListFromNative(File file, List<StickerRes> list) {
        if (file.isDirectory()) {
            //如果是一个目录, 搜索目录下的所有文件
            File files[] = file.listFiles();
            if (files == null) {
                return;
            }
            for (int i = 0; i < files.length; i++) {
                getResListFromNative(files[i], list);
            }
        } else {

            if (file == null || file.length() == 0) {
                file.delete();
                return;
            }

            String filePath = file.getAbsolutePath();
            // The name is "diy_" plus the last path segment, so /storage/x/app/sub/b.png gives
            // "diy_b.png", while the entry's icon and image paths stay absolute.
            String fileName = "diy_" + filePath.substring(filePath.lastIndexOf("/") + 1);
            StickerRes resItem = new StickerRes();
            resItem.setContext(mContext);
            resItem.setName(fileName);
            resItem.setIconFileName(filePath);
            resItem.setImageFileName(filePath);
            resItem.setIconType(WBRes.LocationType.CACHE);
            resItem.setImageType(WBRes.LocationType.CACHE);
            list.add(resItem);
        }

    }

    /**
     * Maps a group icon file name to the asset paths of its members, between one and four per
     * group, and an unknown name returns null. For example, "group_07.png" gives two snap paths.
     */
    private String[] getGroupResPath(String resName) {
        String[] pathArr = null;
        // A switch on a String matches with equals, so the name must match exactly, extension
        // included; a null name throws NullPointerException.
        switch (resName) {
            case "group_01.png":
                pathArr = new String[]{"stickers/snap/03.png", "stickers/snap/04.png", "stickers/snap/08.png"};
                break;
            case "group_02.png":
                pathArr = new String[]{"stickers/snap/01.png", "stickers/snap/02.png", "stickers/snap/05.png"};
                break;
            case "group_03.png":
                pathArr = new String[]{"stickers/snap/15.png", "stickers/snap/16.png", "stickers/snap/34.png"};
                break;
            case "group_04.png":
                pathArr = new String[]{"stickers/snap/13.png", "stickers/snap/14.png", "stickers/snap/06.png"};
                break;
            case "group_05.png":
                pathArr = new String[]{"stickers/snap/23.png", "stickers/snap/24.png", "stickers/snap/07.png"};
                break;
            case "group_06.png":
                pathArr = new String[]{"stickers/snap/09.png", "stickers/snap/10.png", "stickers/snap/11.png", "stickers/snap/12.png"};
                break;
            case "group_07.png":
                pathArr = new String[]{"stickers/snap/21.png", "stickers/snap/22.png"};
                break;
            case "group_08.png":
                pathArr = new String[]{"stickers/snap/47.png", "stickers/snap/48.png", "stickers/snap/50.png"};
                break;
            case "group_09.png":
                pathArr = new String[]{"stickers/snap/37.png", "stickers/snap/38.png", "stickers/snap/41.png"};
                break;
            case "group_10.png":
                pathArr = new String[]{"stickers/snap/42.png", "stickers/snap/43.png", "stickers/snap/26.png"};
                break;
            case "group_11.png":
                pathArr = new String[]{"stickers/snap/45.png", "stickers/snap/46.png", "stickers/snap/49.png"};
                break;
            case "group_12.png":
                pathArr = new String[]{"stickers/snap/39.png", "stickers/snap/40.png", "stickers/snap/44.png"};
                break;
            case "group_13.png":
                pathArr = new String[]{"stickers/snap/31.png", "stickers/snap/32.png"};
                break;
            case "group_14.png":
                pathArr = new String[]{"stickers/snap/27.png", "stickers/snap/28.png"};
                break;
            case "group_15.png":
                pathArr = new String[]{"stickers/snap/17.png", "stickers/snap/18.png"};
                break;
            case "group_16.png":
                // These groups point at a single file in the popular folder that carries the
                // group's own name.
                pathArr = new String[]{"stickers/popular/group_16.png"};
                break;
            case "group_17.png":
                pathArr = new String[]{"stickers/popular/group_17.png"};
                break;
            case "group_18.png":
                pathArr = new String[]{"stickers/snap/19.png", "stickers/snap/20.png"};
                break;
            case "group_19.png":
                pathArr = new String[]{"stickers/popular/group_19.png"};
                break;
            case "group_20.png":
                pathArr = new String[]{"stickers/popular/group_20.png"};
                break;
        }
        return pathArr;
    }
}
