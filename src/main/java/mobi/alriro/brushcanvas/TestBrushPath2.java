/*
 * Keeps each point in two parallel coordinate lists and draws the stroke as separate straight
 * lines. Each line has its own two-color linear gradient running from one point to the next, so
 * the colors step through gradientColors along the stroke. addFirstPoint starts fresh lists and
 * must run before addNextPoint or draw, which read them. copyAndScaleCoords rebuilds a new
 * instance from the base class's point list, scaled.
 */
package mobi.alriro.brushcanvas;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;

import java.util.ArrayList;

public class TestBrushPath2 extends BrushPath {

	private static final String TAG = "TestBrushPath2";

	private Paint paint;

	private ArrayList<Float> pointx;
	private ArrayList<Float> pointy;


	int[] gradientColors;
	int[] gradientColors2;

	public void setGradientColors() {
		gradientColors = new int[]{Color.RED, Color.MAGENTA, Color.BLUE, Color.CYAN, Color.GREEN, Color.YELLOW};
		gradientColors2 = new int[]{Color.MAGENTA, Color.BLUE, Color.RED, Color.CYAN, Color.GREEN, Color.YELLOW};
	}

	public TestBrushPath2(BrushRes brushRes) {
		super(brushRes);
		setGradientColors();

		BaseBrushRes baseBrushRes = (BaseBrushRes) brushRes;

		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setPathEffect(new CornerPathEffect(50));

		paint.setStrokeJoin(Paint.Join.ROUND);

		if (baseBrushRes.getColor() != 0)
			paint.setColor(baseBrushRes.getColor());

		// SRC_OVER draws each segment over what lies below it with ordinary alpha blending.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
	}

	@Override
	public void draw(Canvas canvas) {

		paint.setStrokeWidth(canvas.getWidth() * strokeWidthScale);
		// Each segment gets its own gradient between neighbouring palette colors.
		for (int i = 0; i < pointx.size() - 1; i++) {

			// n points give n - 1 segments, so a single point draws nothing.
			paint.setShader(getShader(i));
			canvas.drawLine(pointx.get(i), pointy.get(i), pointx.get(i + 1), pointy.get(i + 1), paint);
		}

	}

	/**
	 * The color index wraps modulo the palette size of 6, so segment 5 runs from YELLOW to RED at
	 * index 0; CLAMP holds the end colors beyond the segment's endpoints.
	 */
	Shader getShader(int i) {
		return new LinearGradient(pointx.get(i), pointy.get(i), pointx.get(i + 1), pointy.get(i + 1), gradientColors[i % gradientColors.length], gradientColors[(i + 1) % gradientColors.length], Shader.TileMode.CLAMP);
	}

	@Override
	public void addNextPoint(float x, float y) {
		super.addNextPoint(x, y);
		pointx.add(x);
		pointy.add(y);
	}

	@Override
	public void addFirstPoint(float x, float y) {
		super.addFirstPoint(x, y);
		// Making new lists here means a second addFirstPoint discards the earlier points instead
		// of joining them.
		pointx = new ArrayList<Float>();
		pointy = new ArrayList<Float>();

		pointx.add(x);
		pointy.add(y);

	}

	@Override
	public BrushPath copyAndScaleCoords(float scaleX, float scaleY, float scaleI) {
		BrushPath bp = new TestBrushPath2(this.brushRes);
		bp.setStrokeWidthScale(strokeWidthScale);
		boolean first = true;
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
