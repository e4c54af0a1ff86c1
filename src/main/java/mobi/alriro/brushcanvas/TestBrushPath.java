/*
 * Strokes the inherited path with a paint whose shader screens a random gradient from shaders1
 * over one from shaders2 at a different index. The pick is made once, in the constructor, so the
 * stroke keeps its look as it grows. Each added point goes to the base class and, after the first,
 * also becomes a one-segment Path in paths. copyAndScaleCoords replays the scaled point list into
 * a new instance, which makes its own random pick.
 */
package mobi.alriro.brushcanvas;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.CornerPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.Log;

import java.util.LinkedList;
import java.util.Random;

public class TestBrushPath extends BrushPath {

	private static final String TAG = "BaseBrushPath";

	private Paint paint;

	private LinkedList<Path> paths = new LinkedList<Path>();

	float nextx;
	float nexty;

	int[] gradientColors;
	int[] gradientColors2;

	public void setGradientColors() {
		gradientColors = new int[]{Color.RED, Color.MAGENTA, Color.BLUE, Color.CYAN, Color.GREEN, Color.YELLOW, Color.RED};
		gradientColors2 = new int[]{Color.MAGENTA, Color.BLUE, Color.RED, Color.CYAN, Color.RED, Color.GREEN, Color.YELLOW};
	}

	Shader[] shaders1;
	Shader[] shaders2;

	private ComposeShader getShader() {
		Random r = new Random();
		// i is 0..3 and i2 is 0..2, redrawn until it differs: i = 1 retries on 1 and keeps 2,
		// while for i = 3 the first draw always differs.
		int i = r.nextInt(shaders1.length);
		int i2 = getNextIndex(i, r);
		Log.e(TAG, "getShader: " + i + "  =======  " + i2);
		return new ComposeShader(shaders1[i % shaders1.length], shaders2[i2 % shaders2.length], PorterDuff.Mode.SCREEN);
	}

	// Picks a random shaders2 index that differs from i.
	private int getNextIndex(int i, Random r) {
		int i2 = r.nextInt(shaders2.length);
		if (i2 == i) {
			return getNextIndex(i, r);
		} else {
			return i2;
		}
	}

	public TestBrushPath(BrushRes brushRes) {
		super(brushRes);
		setGradientColors();

		BaseBrushRes baseBrushRes = (BaseBrushRes) brushRes;

		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setPathEffect(new CornerPathEffect(50));

		if (baseBrushRes.getColor() != 0)
			paint.setColor(baseBrushRes.getColor());

		// Gradient coordinates are fixed pixels spanning 0..540, and MIRROR reflects the colors
		// beyond that span, so larger canvases are still covered.
		LinearGradient shader = new LinearGradient(0, 0, 540, 540, gradientColors, null, Shader.TileMode.MIRROR);
		LinearGradient shader2 = new LinearGradient( 540, 540, 0, 0, gradientColors2, null, Shader.TileMode.MIRROR);
		LinearGradient shader3 = new LinearGradient( 0, 540, 540, 0, gradientColors, null, Shader.TileMode.MIRROR);


		SweepGradient shader4 = new SweepGradient( 540, 540, gradientColors, null);

		LinearGradient shader5 = new LinearGradient(0, 0, 0, 540, gradientColors, null, Shader.TileMode.MIRROR);
		LinearGradient shader6 = new LinearGradient(0, 540, 0, 0, gradientColors2, null, Shader.TileMode.MIRROR);
		LinearGradient shader7 = new LinearGradient( 540, 0, 0, 540, gradientColors2, null, Shader.TileMode.MIRROR);

		// Both arrays must be filled before getShader runs below, since it reads their lengths.
		shaders1 = new Shader[]{shader, shader2, shader3, shader4};
		shaders2 = new Shader[]{shader5, shader6, shader7};

		paint.setShader(getShader());
	}

	@Override
	public void draw(Canvas canvas) {

		// Width follows the canvas, so a 1080-pixel-wide canvas with a scale of 0.02 gives a
		// 21.6-pixel stroke.
		paint.setStrokeWidth(canvas.getWidth() * strokeWidthScale);
		canvas.drawPath(path, paint);

	}

	@Override
	public void addNextPoint(float x, float y) {
		super.addNextPoint(x, y);

		Path p = new Path();

		// Needs addFirstPoint to have set nextx and nexty first, or this first segment starts at
		// (0, 0).
		p.moveTo(nextx, nexty);
		p.lineTo(x, y);

		nextx = x;
		nexty = y;
		paths.add(p);
	}

	@Override
	public void addFirstPoint(float x, float y) {
		super.addFirstPoint(x, y);

		nextx = x;
		nexty = y;

	}

	@Override
	public BrushPath copyAndScaleCoords(float scaleX, float scaleY, float scaleI) {
		BrushPath bp = new TestBrushPath(this.brushRes);
		bp.setStrokeWidthScale(strokeWidthScale);
		boolean first = true;
		// The first point goes to addFirstPoint so the copy's segments start there; only x and y
		// are scaled, and scaleI plays no part.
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
