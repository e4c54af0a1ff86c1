/*
 * Background resource whose image and icon are drawn from a single color instead of being read
 * from a file.
 */
package mobi.alriro.squarequick.widget.newbgview;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import mobi.alriro.squarequick.resource.res.BgImageRes;

public class BgColorImageRes extends BgImageRes {
    @Override
    public Bitmap getLocalImageBitmap() {
        // Each call allocates a new 20x20 bitmap filled with the current color; the icon below is
        // a new 10x10 bitmap made the same way.
        Bitmap bmp = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(color);

        return bmp;
    }

    @Override
    public Bitmap getIconBitmap() {
        Bitmap bmp = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(color);

        return bmp;
    }

    protected int color;

    @Override
    public int getColor() {
        return color;
    }

    @Override
    public void setColor(int color) {
        this.color = color;
    }
}
