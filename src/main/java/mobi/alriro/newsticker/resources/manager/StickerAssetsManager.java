/*
 * Builds the list of sticker resources for one sticker type and serves them by position or by name
 * through WBManager. The type picks the source: HISTORY takes the list kept by StickerHistory, DIY
 * scans a diy folder on external storage, and every other type lists the asset folder named by the
 * type. Entries are only added in the constructor.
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
import mobi.alriro.newsticker.resources.res.StickerRes;
import mobi.alriro.newsticker.type.StickerTypeEnum;
import mobi.alriro.newsticker.util.StickerHistory;

public class StickerAssetsManager implements WBManager {
    private List<StickerRes> resList;
    private Context mContext;

    public StickerAssetsManager(Context context, StickerTypeEnum ste) {
        mContext = context;
        // A null type leaves resList null, so getCount reports 0 and getRes by name returns null.
        if (ste == null)
            return;
        resList = new ArrayList<>();
        if (ste == StickerTypeEnum.HISTORY) {
            if (!StickerHistory.getInstance(context).isNull()) {
                resList = StickerHistory.getInstance(context).getStickerResHistory();
            } else {
                // With no saved history the list is set to null rather than left empty, and the
                // count then reads 0.
                resList = null;
            }
        } else if (ste == StickerTypeEnum.DIY) {
            String diyPath = AppPackages.getAppName(mContext.getPackageName());
            // The scanned folder is <external storage>/<app name>/diy, and every non-empty file
            // below it, in any subfolder, becomes an entry.
            File file = new File(Environment.getExternalStorageDirectory().getPath() + "/" + diyPath + "/diy");
            getResListFromNative(file, resList);
        } else {
            try {
                String[] names = context.getAssets().list(ste.getName());
                for (String name : names) {
                    // Each asset becomes an ASSERT entry named type + "_" + file, with icon and
                    // image both at type + "/" + file; for a type named "t" and asset "a.png" that
                    // gives "t_a.png" at "t/a.png". If listing throws, the list stays empty.
                    resList.add(initAssetsItem(context, ste.getName() + "_" + name, ste.getName() + "/" + name, ste.getName() + "/" + name, WBRes.LocationType.ASSERT));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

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

    @Override
    public int getCount() {
        if (resList == null)
            return 0;
        return resList.size();
    }

    /**
     * Callers must keep the index within 0 to getCount() - 1.
     */
    @Override
    public WBRes getRes(int index) {
        return resList.get(index);
    }

    @Override
    public WBRes getRes(String name) {
        if (resList == null)
            return null;
        // Linear scan with an exact, case-sensitive match; when two entries share a name, the
        // first in list order wins.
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
        return false;
    }

    /**
     * Each non-empty file found becomes an entry named "diy_" plus its file name, pointing at its
     * absolute path as a CACHE resource. For example, .../diy/a.png gives "diy_a.png". Empty files
     * are deleted.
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
            // Only the last path segment is kept, so files with the same name in different
            // subfolders get the same resource name.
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
}
