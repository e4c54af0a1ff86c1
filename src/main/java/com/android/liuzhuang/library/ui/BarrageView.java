package com.android.liuzhuang.library.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.android.liuzhuang.library.model.BarrageDo;

import java.util.ArrayList;
import java.util.List;

/**
 * Transparent view that draws the barrage items currently on screen, each image scaled to its
 * ImageConfig size at the item's position (rotated about its centre when the item rotates).
 */
public class BarrageView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final RectF dst = new RectF();
    private List<BarrageDo> items = new ArrayList<>();

    public BarrageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The list Barrage keeps up to date on the main thread; it invalidates the view each frame. */
    public void setItems(List<BarrageDo> items) {
        this.items = items;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (BarrageDo item : items) {
            BarrageDo.ImageConfig config = item.getImageConfig();
            dst.set(item.getX(), item.getY(), item.getX() + config.getWidth(), item.getY() + config.getHeight());
            if (item.isRotateImage()) {
                canvas.save();
                canvas.rotate(item.getAngle(), dst.centerX(), dst.centerY());
                canvas.drawBitmap(item.getImage(), null, dst, paint);
                canvas.restore();
            } else {
                canvas.drawBitmap(item.getImage(), null, dst, paint);
            }
        }
    }
}
