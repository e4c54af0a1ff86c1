/*
 * Draws the selection frame of one StickerRenderable and tells which corner button a touch lands
 * on. draw and hit both map the sticker's local rectangle through its current matrix, so the frame
 * and the buttons follow any scale, rotation or pan. The copy button is drawn and hit-tested only
 * while picture is true, which suits text stickers without one.
 */
package mobi.alriro.lib.sticker.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

import mobi.alriro.lib.sticker.core.StickerRenderable;

/**
 * Selection frame around the current sticker with its buttons: delete at the top-left corner, copy
 * at the top-right (picture mode only) and the scale/rotate handle at the bottom-right.
 */
public class ImageTransformPanel {
    public static final int NONE = 0;
    public static final int DELETE = 1;
    public static final int COPY = 2;
    public static final int HANDLE = 3;

    /** True while shown: from the canvas's selected() to cancelSelected() or removal. */
    public boolean isVisible;
    private boolean picture = true;
    private final float radius;
    private final Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ImageTransformPanel(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // The button radius is 12 dp in pixels. For example, at density 3 it is 36 px, and near()
        // accepts touches up to 54 px from a corner.
        radius = 12 * density;
        line.setStyle(Paint.Style.STROKE);
        line.setStrokeWidth(2 * density);
    }

    /** true: picture sticker, with a copy button; false: text sticker, without. */
    public void setPicture(boolean picture) {
        this.picture = picture;
    }

    public void draw(Canvas canvas, StickerRenderable r) {
        float[] c = corners(r);
        Path frame = new Path();
        frame.moveTo(c[0], c[1]);
        frame.lineTo(c[2], c[3]);
        frame.lineTo(c[4], c[5]);
        frame.lineTo(c[6], c[7]);
        frame.close();
        line.setColor(Color.WHITE);
        canvas.drawPath(frame, line);
        button(canvas, c[0], c[1], Color.RED);
        // The two diagonals form an X, one radius across, on the delete button.
        canvas.drawLine(c[0] - radius / 2, c[1] - radius / 2, c[0] + radius / 2, c[1] + radius / 2, line);
        canvas.drawLine(c[0] - radius / 2, c[1] + radius / 2, c[0] + radius / 2, c[1] - radius / 2, line);
        if (picture) {
            button(canvas, c[2], c[3], Color.BLUE);
            // A plus sign on the copy button.
            canvas.drawLine(c[2] - radius / 2, c[3], c[2] + radius / 2, c[3], line);
            canvas.drawLine(c[2], c[3] - radius / 2, c[2], c[3] + radius / 2, line);
        }
        button(canvas, c[4], c[5], Color.rgb(0, 150, 80));
        // A single diagonal marks the scale and rotate handle.
        canvas.drawLine(c[4] - radius / 2, c[5] - radius / 2, c[4] + radius / 2, c[5] + radius / 2, line);
    }

    /** Which button lies under (x, y), or NONE. */
    public int hit(StickerRenderable r, float x, float y) {
        float[] c = corners(r);
        // Delete is tested first, so where buttons overlap on a small sticker, delete wins over
        // copy and the handle.
        if (near(c[0], c[1], x, y)) {
            return DELETE;
        }
        if (picture && near(c[2], c[3], x, y)) {
            return COPY;
        }
        return near(c[4], c[5], x, y) ? HANDLE : NONE;
    }

    private void button(Canvas canvas, float x, float y, int color) {
        fill.setColor(color);
        canvas.drawCircle(x, y, radius, fill);
    }

    private boolean near(float cx, float cy, float x, float y) {
        // The touch area is 1.5 times the drawn radius, so it is a little larger than the visible
        // circle.
        return Math.hypot(x - cx, y - cy) <= radius * 1.5f;
    }

    private static float[] corners(StickerRenderable r) {
        // Corners go top-left, top-right, bottom-right, bottom-left as x,y pairs. c[0..1] is
        // delete, c[2..3] is copy and c[4..5] is the handle.
        float[] c = {0, 0, r.width, 0, r.width, r.height, 0, r.height};
        Matrix m = r.getMatrix();
        m.mapPoints(c);
        return c;
    }
}
