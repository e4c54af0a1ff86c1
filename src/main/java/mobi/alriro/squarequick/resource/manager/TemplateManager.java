/*
 * Holds one process-wide list of eleven frame templates, each a TemplateRes with asset paths, a
 * PIPTemplate.TemplateType and two flags, and decodes their asset images on request. The list is
 * built once in the private constructor and reached through getSingletManager. Callers then pick a
 * template by index and ask for its icon, frame, mask or background bitmap. Every such call
 * decodes the asset again, with the decode argument chosen from a global memory flag on
 * SquareQuickApplication.
 */
package mobi.alriro.squarequick.resource.manager;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.bitmap.BitmapUtil;
import mobi.alriro.squarequick.application.SquareQuickApplication;
import mobi.alriro.squarequick.utils.Strategy.PIPTemplate;

public class TemplateManager {


    private List<TemplateRes> resList = new ArrayList<TemplateRes>();
    /**
     * Shared instance, created lazily on the first getSingletManager call and kept for the life of
     * the process.
     */
    private static TemplateManager bManager;
    private Context context;

    private TemplateManager(Context context) {
        // Keeping the application context rather than the caller's lets the long-lived singleton
        // hold a context that is not tied to any one screen.
        this.context = context.getApplicationContext();
        // Each entry pairs an icon asset with a frame asset. The third and fourth arguments land
        // in the mask and background path fields as the labels T1 to T11 and the string 1. bgFlag
        // is 1 for all eleven, and filterFlag is 14 for T7 to T10 and 0 for the rest.
        resList.add(initAssetItem("frame/icon/frame01.jpg", "template/01/frame.png", "T1", "1", PIPTemplate.TemplateType.NOFRAME, 1, 0));
        resList.add(initAssetItem("frame/icon/frame17.jpg", "template/17/frame.png", "T2", "1", PIPTemplate.TemplateType.INSFRAME, 1, 0));
        resList.add(initAssetItem("frame/icon/frame21.jpg", "template/21/frame.png", "T3", "1", PIPTemplate.TemplateType.LIKEINS, 1, 0));
        resList.add(initAssetItem("frame/icon/frame18.jpg", "template/18/frame.png", "T4", "1", PIPTemplate.TemplateType.PHONEFRAME, 1, 0));
        resList.add(initAssetItem("frame/icon/frame19.jpg", "template/19/frame.png", "T5", "1", PIPTemplate.TemplateType.SELFIEFRAME, 1, 0));
        resList.add(initAssetItem("frame/icon/frame20.jpg", "template/20/frame.png", "T6", "1", PIPTemplate.TemplateType.HEARTFRAME, 1, 0));
        resList.add(initAssetItem("frame/icon/frame02.jpg", "template/15/frame.png", "T7", "1", PIPTemplate.TemplateType.POLAROID, 1, 14));
        resList.add(initAssetItem("frame/icon/frame03.jpg", "template/08/frame.png", "T8", "1", PIPTemplate.TemplateType.HANDSDOWN, 1, 14));
        resList.add(initAssetItem("frame/icon/frame04.jpg", "template/02/frame.png", "T9", "1", PIPTemplate.TemplateType.HANDSUP, 1, 14));
        resList.add(initAssetItem("frame/icon/frame05.jpg", "template/13/frame.png", "T10", "1", PIPTemplate.TemplateType.LEFTHANDSUP, 1, 14));
        resList.add(initAssetItem("frame/icon/frame09.jpg", "template/04/frame.png", "T11", "1", PIPTemplate.TemplateType.FRAME, 1, 0));
    }

    /**
     * Only the first call's context is used; later calls return the same instance whatever context
     * they pass.
     */
    public static TemplateManager getSingletManager(Context context) {
        if (bManager == null) {
            bManager = new TemplateManager(context);
        }

        return bManager;
    }

    protected TemplateRes initAssetItem(String iconName,String frame,String mask,String bg
    ,PIPTemplate.TemplateType type,int bgFlag,int filterflag) {
        TemplateRes res = new TemplateRes();
        res.setName(iconName);
        res.setFramePath(frame);
        res.setMaskPath(mask);
        res.setBgPath(bg);
        res.setTemplateType(type);
        res.setBgFlag(bgFlag);
        res.setFilterFlag(filterflag);

        return res;
    }

    public int getCount() {
        return resList.size();
    }

    public TemplateRes getRes(int index) {
        return resList.get(index);
    }

    /**
     * The index must lie in 0 to getCount() - 1, or the list throws IndexOutOfBoundsException; the
     * icon asset path is the one stored in the name field.
     */
    public Bitmap getIconBitmap(int index) {
        return getBitmapFromAssets(resList.get(index).getName());
    }
    public Bitmap getFrameBitmap(int index) {
        return getBitmapFromAssets(resList.get(index).getFramePath());
    }
    public Bitmap getMaskBitmap(int index) {
        return getBitmapFromAssets(resList.get(index).getMaskPath());
    }
    public Bitmap getBgBitmap(int index) {
        return getBitmapFromAssets(resList.get(index).getBgPath());
    }

    public Bitmap getBitmapFromAssets(String fileName){
        // When islargeMemoryDevice is false the asset is decoded with argument 2, otherwise with
        // 1.
        return !SquareQuickApplication.islargeMemoryDevice ? BitmapUtil.getImageFromAssetsFile(context.getResources(), fileName, 2) :BitmapUtil.getImageFromAssetsFile(context.getResources(), fileName, 1);
    }

    /**
     * Reports false for every name.
     */
    public boolean isRes(String resName) {
        return false;
    }

    /**
     * Non-static inner class, so each instance is bound to the TemplateManager that created it;
     * here its fields are filled by initAssetItem.
     */
    public class TemplateRes {
        private PIPTemplate.TemplateType templateType;
        private int bgFlag = 0;
        private int filterFlag = 0;
        private String name;
        private String framePath;
        private String maskPath;
        private String bgPath;

        public int getFilterFlag() {
            return filterFlag;
        }

        public void setFilterFlag(int filterFlag) {
            this.filterFlag = filterFlag;
        }

        public int getBgFlag() {
            return bgFlag;
        }

        public void setBgFlag(int bgFlag) {
            this.bgFlag = bgFlag;
        }

        public PIPTemplate.TemplateType getTemplateType() {
            return templateType;
        }

        public void setTemplateType(PIPTemplate.TemplateType templateType) {
            this.templateType = templateType;
        }


        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
        public void setFramePath(String path) {
            this.framePath = path;
        }
        public String getFramePath() {
            return framePath;
        }
        public void setMaskPath(String path) {
            this.maskPath = path;
        }
        public String getMaskPath() {
            return maskPath;
        }
        public void setBgPath(String path) {
            this.bgPath = path;
        }
        public String getBgPath() {
            return bgPath;
        }
    }
}
