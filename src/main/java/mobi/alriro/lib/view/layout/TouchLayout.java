/*
 * Draws one filled, anti-aliased circle at the centre and radius last passed to setLocation; it
 * starts at (300, 300) with radius 0, so nothing shows until a positive radius is set.
 */
package mobi.alriro.lib.view.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import mobi.alriro.lib.sysutillib.ScreenInfoUtil;

public class TouchLayout extends View{

    private int radius;
    private float[] hsv=new float[3];
    private int x;
    private int y;
    private int margin;
    private Paint mPaint=new Paint(Paint.ANTI_ALIAS_FLAG);

    public TouchLayout(Context context) {
        this(context,null);
    }

    public TouchLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public TouchLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setStyle(Paint.Style.FILL);
        radius=0;
        margin= ScreenInfoUtil.dip2px(getContext(),20.0f);
        x=300;
        y=300;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(x,y,radius,mPaint);
    }

    /**
     * Stores the new values only; onDraw reads them on the next draw.
     */
    public void setLocation(int x,int y,int r){
        this.x=x;
        this.y=y;
        radius=r;
        mPaint.setStrokeWidth(margin);
    }

    public int[] getGradientColors(float[] hsv)
    {
        int[] gradientColors = new int[2];
        // Both colours keep the given hue, saturation and value and differ only in alpha out of
        // 255: 60 for the first and 200 for the second, so the second is more opaque.
        gradientColors[0] = Color.HSVToColor(60,hsv);
        gradientColors[1] = Color.HSVToColor(200,hsv);
        return gradientColors;
    }

}
