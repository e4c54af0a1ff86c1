/*
 * Builds a square RGB_565 bitmap, 600 px on small screens and 800 px otherwise, filled by
 * repeating the category's asset image as a tile in both directions.
 */
package mobi.alriro.squarequick.widget.newbgview;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import mobi.alriro.lib.bitmap.BitmapUtil;
import mobi.alriro.squarequick.activity.SysConfig;
import mobi.alriro.squarequick.resource.res.BgImageRes;

public class BgTileImageRes extends BgImageRes {
    @Override
    public Bitmap getLocalImageBitmap(){
        int newitemsize=SysConfig.isMinScreen()?600:800;
        Bitmap local=BitmapUtil.getImageFromAssetsFile(getResources(), imageFileName);
        Bitmap b = Bitmap.createBitmap(newitemsize, newitemsize, Bitmap.Config.RGB_565);
        Paint p = new Paint();
        // If the asset failed to load, no shader is set and drawPaint fills the canvas with the
        // paint's plain default color.
        if(local!=null&&!local.isRecycled()){
            BitmapShader bitmapShader = new BitmapShader(local, Shader.TileMode. REPEAT , Shader.TileMode. REPEAT );
            p.setShader(bitmapShader);
        }

        p.setAntiAlias(true);
        Canvas c = new Canvas(b);
        c.drawPaint(p);
        p.setShader(null);
        // The source tile is recycled once it is drawn, and the caller owns the returned bitmap.
        if(local!=null&&!local.isRecycled()){
            local.recycle();
        }
        return b;
    }
}
