/*
 * Background resource that turns its location type into a bitmap. Asset images are decoded with an
 * argument picked from global memory flags, a COLOR type is painted as a solid square of the
 * stored color, and any other type falls back to WBImageRes. createRepeater builds on
 * getLocalImageBitmap to tile that image in a three-by-three grid.
 */
package mobi.alriro.squarequick.resource.res;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import mobi.alriro.lib.bitmap.BitmapUtil;
import mobi.alriro.lib.resource.WBImageRes;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.squarequick.application.SquareQuickApplication;
import mobi.alriro.squarequick.widget.newbgview.BgResType;

public class BgImageRes extends WBImageRes {

    /**
     * Read only by getIconBitmap, and only on a device that is neither low- nor middle-memory,
     * where true raises the decode argument from 1 to 4.
     */
    private boolean isLarge = false;

    private int color;

    private int flag;

    public boolean isLarge() {
        return isLarge;
    }

    public void setLarge(boolean large) {
        isLarge = large;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    @Override
    public Bitmap getLocalImageBitmap() {
        // With no location type there is nothing to load, so null is returned, and createRepeater
        // cannot scale that result.
        if (imageType == null) return null;

        if (imageType == WBRes.LocationType.ASSERT) {
            return SquareQuickApplication.isLowMemoryDevice ? BitmapUtil.getImageFromAssetsFile(getResources(), imageFileName, 2) : BitmapUtil.getImageFromAssetsFile(getResources(), imageFileName, 1);
        } else if (imageType == WBRes.LocationType.COLOR) {
            // A COLOR image is a 20x20 swatch, while the COLOR icon in getIconBitmap is 100x100.
            Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(color);
            return bitmap;
        } else return super.getLocalImageBitmap();

    }

    private BgResType bgType = BgResType.COLOR;

    public BgResType getBgType() {
        return bgType;
    }

    public void setBgType(BgResType bgType) {
        this.bgType = bgType;
    }

    private String showName;

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    @Override
    public Bitmap getIconBitmap(){
        // The asset branch checks the icon's location type, while the color branch below checks
        // imageType.
        if(getIconType() == WBRes.LocationType.ASSERT){
            if (SquareQuickApplication.isLowMemoryDevice) {
                return BitmapUtil.getImageFromAssetsFile(getResources(), getIconFileName(), 4);
            }else if(SquareQuickApplication.isMiddleMemoryDevice){
                return BitmapUtil.getImageFromAssetsFile(getResources(), getIconFileName(), 2);
            }else{
                return BitmapUtil.getImageFromAssetsFile(getResources(), getIconFileName(), isLarge ?  4 : 1);
            }
        }else if(imageType == WBRes.LocationType.COLOR){
            Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(color);
            return bitmap;
        }else{
            return super.getIconBitmap();
        }

    }


    /**
     * 填充单图片到bitmap上
     */
    public Bitmap createRepeater(int size) {
        // size must be at least 3, because size/3 is the tile edge and a zero edge makes
        // createScaledBitmap throw; for size 300 the 100x100 tile is drawn at x and y of 0, 100
        // and 200.
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Bitmap tile = Bitmap.createScaledBitmap(getLocalImageBitmap(),size/3,size/3,false);
        for (int i = 0; i < 3; i++) {

            canvas.drawBitmap(tile,size * i /3,0, null);
            canvas.drawBitmap(tile,size * i /3,size/3, null);
            canvas.drawBitmap(tile,size * i /3,size *2/3, null);
        }
        tile.recycle();
        return bitmap;
    }

}
