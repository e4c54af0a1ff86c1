/*
 * Draws an ImageLayout cell's photo clipped to the cell, with rounded corners when getRound() is
 * above zero. On screen it draws with the cell's live image matrix and then adds the dim and mask
 * overlays. For the output bitmap it maps the cell into output pixels and draws the photo alone,
 * without those overlays.
 */
package mobi.alriro.newsticker.collagelib;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import mobi.alriro.newsticker.collagelib.core.ImageLayout;

/**
 * The default cell drawing: the image clipped to the cell's rectangle, with rounded corners when
 * the cell has a round radius.
 */
public class RoundRectDrawExecutor implements LayoutDrawInterface {
	private ImageLayout imageLayout;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

	public RoundRectDrawExecutor(ImageLayout l) {
		imageLayout = l;
	}

	@Override
	public void drawInView(Canvas canvas) {
		canvas.save();
		// The clip starts at (0, 0) because this canvas is in the cell's own coordinates; the
		// surrounding save/restore keeps the clip from reaching past this cell.
		clip(canvas, new RectF(0, 0, imageLayout.getWidth(), imageLayout.getHeight()),
				imageLayout.getRound());
		Bitmap bitmap = imageLayout.getmBitmap();
		if (bitmap != null && !bitmap.isRecycled()) {
			canvas.drawBitmap(bitmap, imageLayout.getImageMatrix(), paint);
		}
		if (imageLayout.isAvoid()) {
			canvas.drawColor(Color.parseColor("#99000000"));
		}
		if (imageLayout.isMaskColor()) {
			canvas.drawColor(imageLayout.getMaskColor());
		}
		canvas.restore();
	}

	@Override
	public void drawInBitmap(Canvas canvas, int width, int height, int showWidth, int showHeight) {
		Bitmap bitmap = imageLayout.getmBitmap();
		if (bitmap == null || bitmap.isRecycled()) {
			return;
		}
		RectF show = new RectF();
		imageLayout.getShowLocationRect(show);
		// E.g. a 2000-pixel-wide output from a 1000-pixel-wide view gives sx = 2, so a shown left
		// edge of 10 lands at 20 and a corner radius of 8 becomes 16.
		float sx = (float) width / showWidth, sy = (float) height / showHeight;
		RectF out = new RectF(show.left * sx, show.top * sy, show.right * sx, show.bottom * sy);

		// Cell pixels -> CollageView pixels -> output pixels.
		Matrix m = imageLayout.getImageViewMatrix();
		// getImageViewMatrix returns a copy, so these posts leave the live matrix used on screen
		// untouched.
		m.postTranslate(show.left, show.top);
		m.postScale(sx, sy);

		canvas.save();
		clip(canvas, out, imageLayout.getRound() * sx);
		canvas.drawBitmap(bitmap, m, paint);
		canvas.restore();
	}

	private static void clip(Canvas canvas, RectF rect, float round) {
		if (round > 0) {
			Path path = new Path();
			path.addRoundRect(rect, round, round, Path.Direction.CW);
			canvas.clipPath(path);
		} else {
			canvas.clipRect(rect);
		}
	}
}
