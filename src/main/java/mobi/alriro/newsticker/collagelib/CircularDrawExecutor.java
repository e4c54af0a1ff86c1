/*
 * Draws an image layout clipped to a circle, both into the live view and into an output bitmap of
 * a different size. Both methods open an offscreen layer, fill a circle as a mask, then draw the
 * layout's bitmap with SRC_IN so only pixels inside the circle survive. Restoring the layer
 * composites the result onto the canvas. drawInBitmap also rescales the layout's on-screen
 * rectangle and image matrix from the displayed size to the output size using CollageConfig.
 */
package mobi.alriro.newsticker.collagelib;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import mobi.alriro.newsticker.collagelib.core.ImageLayout;
import mobi.alriro.newsticker.imagezoom.graphics.FastBitmapDrawable;

public class CircularDrawExecutor implements LayoutDrawInterface {
	private ImageLayout imageLayout;

	public CircularDrawExecutor(ImageLayout imageLayout) {
		this.imageLayout = imageLayout;
	}

	@Override
	public void drawInView(Canvas canvas) {

		// The offscreen layer is needed so SRC_IN tests against the circle alone and not against
		// whatever is already on the canvas.
		int saveCount = canvas.saveLayer(0, 0,
				imageLayout.getWidth(), imageLayout.getHeight(), null,
				Canvas.ALL_SAVE_FLAG);

		Paint paint = new Paint();
		paint.setColor(0xFFFFFFFF);
		paint.setStyle(Paint.Style.FILL);
		// The radius is half the shorter side, using integer division: for a 301 by 400 layout it
		// is 150.
		canvas.drawCircle(
				imageLayout.getWidth() / 2,
				imageLayout.getHeight() / 2,
				imageLayout.getWidth() > imageLayout.getHeight() ? imageLayout
						.getHeight() / 2 : imageLayout.getWidth() / 2, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		/**
		 * 在画布上画底图
		 */
		Bitmap mbitmap = imageLayout.getmBitmap();
		// If the bitmap is missing or recycled, nothing is drawn, and the restored layer shows an
		// empty area, not even the white circle.
		if (mbitmap != null && !mbitmap.isRecycled() && canvas != null) {
			canvas.drawBitmap(mbitmap, imageLayout.getImageMatrix(), paint);
		}
		paint.setXfermode(null);
		canvas.restoreToCount(saveCount);

		// These overlays are drawn after the restore, so they fill the whole canvas and are not
		// clipped to the circle.
		if (imageLayout.isAvoid()) {
			canvas.drawColor(Color.parseColor("#99000000"));
		}
		if (imageLayout.isMaskColor()) {
			canvas.drawColor(imageLayout.getMaskColor());
		}

	}

	@Override
	public void drawInBitmap(Canvas canvas, int width, int height,
			int showWidth, int showHeight) {
		RectF orgF = new RectF();
		imageLayout.getShowLocationRect(orgF);

		// The result is discarded; the call only throws if CreateSingleton has not run yet.
		CollageConfig.getSingleton();

		// Each edge is scaled by output size over shown size: left 100 with width 2000 and
		// showWidth 1000 becomes 200.
		RectF newRect = new RectF(
				CollageConfig.screen2out(orgF.left, (float) width,
						(float) showWidth), CollageConfig
						.screen2out(orgF.top, (float) height,
								(float) showHeight), CollageConfig
						.screen2out(orgF.right, (float) width,
								(float) showWidth), CollageConfig
						.screen2out(orgF.bottom, (float) height,
								(float) showHeight));
		float oldcenterX = newRect.left + newRect.width() / 2;
		float oldcenterY = newRect.top + newRect.height() / 2;

		FastBitmapDrawable mActiveDrawable = (FastBitmapDrawable) imageLayout
				.getDrawable();

		if (null != mActiveDrawable) {
			Bitmap mbitmap = mActiveDrawable.getBitmap();
			if (null != mbitmap && !mbitmap.isRecycled()) {
				Matrix mat = imageLayout.getImageViewMatrix();
				Matrix newMatrix = new Matrix();
				newMatrix.set(mat);

				Paint paint = new Paint();
				// Only the alpha of the mask circle matters under SRC_IN, so its color never
				// appears in the output.
				paint.setColor(0xFF0000FF);
				paint.setStyle(Paint.Style.FILL);

				int saveCount = canvas.saveLayer(0, 0, canvas.getWidth(),
						canvas.getHeight(), null,
						Canvas.ALL_SAVE_FLAG);

				canvas.drawCircle(
						oldcenterX,
						oldcenterY,
						newRect.width() > newRect.height() ? newRect.height() / 2
								: newRect.width() / 2, paint);

				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
				float scale = (float) width / (float) showWidth;

				// The layout's screen offset is added first and then scaled with the matrix, so
				// offset and image transform land together in output pixels; the horizontal ratio
				// is used for both axes.
				newMatrix.postTranslate(orgF.left, orgF.top);
				newMatrix.postScale(scale, scale);

				canvas.drawBitmap(mbitmap, newMatrix, paint);

				canvas.restoreToCount(saveCount);

			}
		}

	}
}
