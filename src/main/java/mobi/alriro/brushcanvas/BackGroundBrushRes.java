/*
 * Loads one sprite sheet named by the first image file name, cuts it into rowsCount by
 * columnsCount tiles, and draws a chosen tile as a stamp centred on a point. loadBitmaps must run
 * before drawBrushInCanvas, which returns without drawing while the scratch bitmap is missing;
 * releaseBitmap recycles the tiles and allows a later reload. The stamp size is brushRelativeSize
 * of the screen width, rescaled to the width of the target canvas. For four named sheets, the tile
 * is tinted with the point colour and drawn at alpha 120.
 */
package mobi.alriro.brushcanvas;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.bitmap.multi.BitmapDbUtil;
import mobi.alriro.lib.sysutillib.ScreenInfoUtil;

public class BackGroundBrushRes extends BrushRes {
    private int rowsCount = 1;
    private int columnsCount = 1;
    private boolean canRotate = false;
    private int defaultColor = Color.WHITE;
    private List<String> imageFileNames = new ArrayList<>();
    private float brushRelativeSize = 0.15f;
    private Bitmap[] bitmaps;
    private Bitmap cacheBitmap;
    private float screenBrushWidth;
    private float screenBrushHeight;
    private float bitmapBrushWidth;
    private int screenWidth;
    /**
     * Side length in pixels of the square icon that BackGroundBrushPath scales and tiles.
     */
    private int bmpsize;
    private int brushAlpha = 120;

    public int getBmpsize() {
        return bmpsize;
    }

    public void setBmpsize(int bmpsize) {
        this.bmpsize = bmpsize;
    }

    private boolean loaded;
    private Paint mPaint;

    public void loadBitmaps(Context context) {
        // Returns early once loaded, so a reload needs releaseBitmap first. At least one file name
        // must have been added, since the sheet name is read with get(0).
        if (loaded) return;
        releaseBitmap();
        mPaint = new Paint();
        if (imageFileNames.get(0).equals("brush/img_01.png") || imageFileNames.get(0).equals("brush/img_02.png")||imageFileNames.get(0).equals("brush/img_03.png")||imageFileNames.get(0).equals("brush/img_04.png")) {
            mPaint.setAlpha(120);
        }

        // Tiles are stored row by row, so the tile at row i, column j sits at index i *
        // columnsCount + j.
        bitmaps = new Bitmap[rowsCount * columnsCount];
        Bitmap bmp = BitmapDbUtil.getImageFromAssetsFile(context.getResources(), imageFileNames.get(0));
        if(null != bmp && !bmp.isRecycled()){
            int offsetV = 0;
            int offsetH = 0;
            // Integer division drops leftover pixels: a 400x200 sheet with 2 rows and 4 columns
            // gives 100x100 tiles, and the sixth (k = 5) is cut at (100, 100).
            int width = bmp.getWidth() / columnsCount;
            int height = bmp.getHeight() / rowsCount;
            // One tile-sized bitmap is reused by every drawBrushInCanvas call as a scratch
            // surface.
            cacheBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            int k = 0;
            for(int i =0; i<rowsCount; i++){
                offsetH = 0;
                for(int j=0; j< columnsCount; j++){
                    bitmaps[k] = Bitmap.createBitmap(bmp, offsetH, offsetV, width, height);
                    offsetH += width;
                    k++;
                }
                offsetV +=height;
            }
            screenWidth = ScreenInfoUtil.screenWidth(context);
            screenBrushWidth = screenWidth * brushRelativeSize; //屏幕刷子宽度
            // Keeps the tile's area at the new width: a 100x100 tile with a 162 px width gives
            // about 61.7.
            screenBrushHeight = (float) (width * height) / screenBrushWidth;
            bitmapBrushWidth = width;
        }
        // Set even when the sheet fails to decode; cacheBitmap then stays null and draws are
        // skipped until releaseBitmap and a new load.
        loaded = true;
    }

    public float getScreenBrushWidth(){
        return screenBrushWidth;
    }
    public void drawBrushInCanvas(Canvas canvas, float x, float y, int color, int index, int angle, int toRight){
        if(cacheBitmap == null || cacheBitmap.isRecycled()) return;
        Canvas mCacheCanvas = new Canvas(cacheBitmap);
        // The scratch bitmap is cleared first so nothing from the previous stamp remains.
        mCacheCanvas.drawColor(0xff000000, PorterDuff.Mode.CLEAR);
        if(bitmaps == null || bitmaps.length <= index || bitmaps[index] == null || bitmaps[index].isRecycled()) return;
        mCacheCanvas.drawBitmap(bitmaps[index], 0, 0, null);

        if (imageFileNames.get(0).equals("brush/img_01.png") || imageFileNames.get(0).equals("brush/img_02.png")||imageFileNames.get(0).equals("brush/img_03.png")||imageFileNames.get(0).equals("brush/img_04.png")) {
            // MULTIPLY tints the tile with the point colour, and only for the four named sheets.
            mCacheCanvas.drawColor(color, PorterDuff.Mode.MULTIPLY);
        }
        Matrix matrix = new Matrix();
        if(canRotate){
            // With toRight 0 the angle is shifted by 315 degrees, so 30 becomes 345; the rotation
            // is about the bitmap origin.
            if(toRight == 0) angle += 315;
            matrix.postRotate(angle);
        }
        // For example, canvas 540 and screen 1080 give canvasScale = 0.5. With screenBrushWidth 162 and a
        // 100 px tile, scale = 0.81.
        float canvasScale = (float) canvas.getWidth() / screenWidth; //计算当前画布与屏幕画布的比例
        float scale = (screenBrushWidth * canvasScale) / (bitmapBrushWidth );
        matrix.postScale(scale,scale);
        // Subtracts half the scaled tile size so the unrotated stamp is centred on (x, y); a 100
        // px tile at scale 0.81 moves back 40.5 px.
        matrix.postTranslate(x - (cacheBitmap.getWidth() * scale)/2, y - (cacheBitmap.getHeight()*scale)/2);
        canvas.drawBitmap(cacheBitmap, matrix, mPaint);
    }

    public void releaseBitmap(){
        if(bitmaps!= null){
            for (Bitmap bitmap : bitmaps){
                if(bitmap!=null && !bitmap.isRecycled()) bitmap.recycle();
            }
        }
        bitmaps = null;
        if(cacheBitmap != null && !cacheBitmap.isRecycled()){
            cacheBitmap.recycle();
            cacheBitmap = null;
        }
        // Clearing loaded lets the next loadBitmaps rebuild the tiles.
        loaded = false;
    }

    public int getRowsCount() {
        return rowsCount;
    }

    public void setRowsCount(int rowsCount) {
        this.rowsCount = rowsCount;
    }

    public int getColumnsCount() {
        return columnsCount;
    }

    public int getImageCount(){
        return imageFileNames.size();
    }

    public void setColumnsCount(int columnsCount) {
        this.columnsCount = columnsCount;
    }

    public void setCanRotate(boolean canRotate) {
        this.canRotate = canRotate;
    }

    public void setDefaultColor(int defaultColor) {
        this.defaultColor = defaultColor;
    }




    public void addImageFileName(String fileName) {
        imageFileNames.add(fileName);
    }

    public float getBrushRelativeSize() {
        return brushRelativeSize;
    }

    public void setBrushRelativeSize(float brushRelativeSize) {
        this.brushRelativeSize = brushRelativeSize;
    }

    public int getBrushAlpha() {
        return brushAlpha;
    }

    public void setBrushAlpha(int brushAlpha) {
        this.brushAlpha = brushAlpha;
    }
}
