/*
 * Draws the inherited path with a stroke filled by a repeating tile of the brush resource's icon
 * bitmap, scaled to a square of the resource's bitmap size, so a pattern shows along the stroke
 * instead of a flat color. setSize separately prepares an offscreen bitmap and a canvas of a given
 * size.
 */
package mobi.alriro.brushcanvas.colorful;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Shader;

import mobi.alriro.brushcanvas.BackGroundBrushRes;
import mobi.alriro.brushcanvas.BrushPath;
import mobi.alriro.brushcanvas.BrushRes;

public class ColorfulBrushPath extends BrushPath {


	private Bitmap newbitmap;


	int[] gradientColors;
	private Paint paint;
	private Canvas mCoverCanvas;

	public void setGradientColors() {
		gradientColors = new int[]{Color.RED, Color.MAGENTA, Color.BLUE, Color.CYAN, Color.GREEN, Color.YELLOW, Color.RED};
	}

	public ColorfulBrushPath(BrushRes brushRes) {
		super(brushRes);

		// brushRes must be a BackGroundBrushRes, or this cast throws ClassCastException.
		BackGroundBrushRes backGroundBrushRes= (BackGroundBrushRes) brushRes;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		Bitmap b = Bitmap.createScaledBitmap(backGroundBrushRes.getIconBitmap(), backGroundBrushRes.getBmpsize(), backGroundBrushRes.getBmpsize(), false);
		// REPEAT in both directions tiles the image across the whole canvas, and the stroke shows
		// whatever part of it lies beneath.
		BitmapShader s = new BitmapShader(b, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		paint.setShader(s);

		paint.setStyle(Paint.Style.STROKE);//这里需要注意风格的设置
		paint.setStrokeWidth(20);
		paint.setAntiAlias(true);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
	}

	public void setSize(int width,int height){
		newbitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		mCoverCanvas = new Canvas(newbitmap);
	}

	@Override
	public void draw(Canvas canvas) {

		// The width is rounded to whole pixels and replaces the constructor's 20 on each draw: 720
		// pixels at scale 0.03 gives 21.6, rounded to 22.
		int strokeWidth = Math.round(canvas.getWidth() * strokeWidthScale);

		paint.setStrokeWidth(strokeWidth);

		canvas.drawPath(path, paint);
	}

	@Override
	public BrushPath copyAndScaleCoords(float scaleX, float scaleY, float scaleI) {
		// The copy builds its own paint and shader from the same brushRes, and setSize is not
		// called on it.
		final BrushPath bp = new ColorfulBrushPath(this.brushRes);
		bp.setStrokeWidthScale(strokeWidthScale);
		boolean first = true;
		// Only x and y are scaled; the first point starts the copy's path and the rest extend it.
		for (PointF p : getPointFList()) {
			float x = p.x * scaleX;
			float y = p.y * scaleY;
			if (first) {
				first = false;
				bp.addFirstPoint(x, y);
			} else {
				bp.addNextPoint(x, y);
			}

		}
		return bp;
	}

}
