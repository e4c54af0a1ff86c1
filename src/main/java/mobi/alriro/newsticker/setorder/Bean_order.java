/*
 * Holds one sticker category for the reorder list: its banner drawable id, a position value, and
 * three preview bitmaps that setTypeEnum loads from the category's asset folder.
 */
package mobi.alriro.newsticker.setorder;

import android.content.Context;
import android.graphics.Bitmap;

import mobi.alriro.newsticker.resources.res.StickerRes;
import mobi.alriro.newsticker.type.StickerTypeEnum;

public class Bean_order{
    private Bitmap[]bitmaps;
    private int banner;
    private int order;
    private StickerTypeEnum typeEnum;

    public StickerTypeEnum getTypeEnum() {
        return typeEnum;
    }

    /**
     * The type's shows values are 1-based positions in the folder listing, so shows {4,8,73} pick
     * list[3], list[7] and list[72]. Each pick is decoded at half size. Any failure, such as a
     * short listing, is caught and leaves the later slots null.
     */
    public void setTypeEnum(StickerTypeEnum typeEnum, Context context) {
        this.typeEnum = typeEnum;
        try {
            String[]list=context.getAssets().list(typeEnum.getName());
            int[]shows=typeEnum.getShows();
            bitmaps = new Bitmap[3];
            for (int i=0;i<3;i++){
                String name = typeEnum.getName()+"/"+list[shows[i]-1];
                bitmaps[i]=new StickerRes().getImageFromAssetsFile(context.getResources(),name,2);
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Returns null for every index until setTypeEnum has run. The index must be 0 to 2.
     */
    public Bitmap getBitmap(int i) {
        if(bitmaps==null){
            return null;
        }
        return bitmaps[i];
    }
    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getBanner() {
        return banner;
    }

    public void setBanner(int banner) {
        this.banner = banner;
    }
    public void clear(){
        if(bitmaps==null){
            return;
        }
        for (Bitmap bitmap:bitmaps){

        }
    }
}
