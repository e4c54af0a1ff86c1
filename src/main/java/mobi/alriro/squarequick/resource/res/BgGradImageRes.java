package mobi.alriro.squarequick.resource.res;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import mobi.alriro.squarequick.activity.SysConfig;

/**
 * The gradient background: a square running from color1 at the top left to color2 at the bottom
 * right. The icon stays the asset one.
 */
public class BgGradImageRes extends BgImageRes {
    private int color1;
    private int color2;

    public void setColor1(int color1) {
        this.color1 = color1;
    }

    public void setColor2(int color2) {
        this.color2 = color2;
    }

    @Override
    public Bitmap getLocalImageBitmap() {
        int size = SysConfig.isMinScreen() ? 600 : 800;
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setShader(new LinearGradient(0, 0, size, size, color1, color2, Shader.TileMode.CLAMP));
        new Canvas(bitmap).drawPaint(paint);
        return bitmap;
    }
}
