/*
 * Makes a brush from one sprite-sheet asset cut into rows x columns frames, each stamped centred
 * on a point at a size set relative to screen width. loadBitmaps must run before drawing: it
 * slices the sheet, prepares a frame-sized scratch bitmap and computes the sizes. releaseBitmap
 * frees them and allows a reload. drawBrushInCanvas copies one frame into the scratch bitmap, may
 * tint and rotate it, and draws it scaled to the target canvas.
 */
package mobi.alriro.brushcanvas;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.bitmap.multi.BitmapDbUtil;
import mobi.alriro.lib.sysutillib.ScreenInfoUtil;

public class ShapeBrushRes extends BrushRes {
	/**
	 * Frames in row-major order: index = row * columnsCount + column.
	 */
	private Bitmap[] bitmaps;
	/**
	 * Scratch bitmap of one frame's size, reused by every stamp for tinting.
	 */
	private Bitmap cacheBitmap;
	/**
	 * Set after a load attempt even when the sheet fails to decode; only releaseBitmap clears it.
	 */
	private boolean loaded;
	private Paint mPaint;
	private int rowsCount = 1;
	private int columnsCount = 1;
	private boolean canRotate = false;
	private int defaultColor = Color.WHITE;

	private List<String> imageFileNames = new ArrayList<>();
	//笔刷大小是屏幕大小的0.15
	private float brushRelativeSize = 0.15f;
	//当前的屏幕笔刷大小
	private float screenBrushWidth;
	private float screenBrushHeight;
	private int screenWidth;

	private int brushAlpha = 120;//0-255

	/**
	 * 加载笔刷和它的绘制信息
	 *
	 * @param ctx
	 */
	public void loadBitmaps(Context ctx) {
		// Loading is skipped while loaded is true, so repeated calls do no work; imageFileNames
		// must hold at least one name.
		if (!loaded) {
			releaseBitmap();
			mPaint = new Paint();
			// These four sheets are painted at their configured alpha (180 in ShapeBrushManager); the
			// others, configured at 255, keep the paint's full opacity.
			if (imageFileNames.get(0).equals("brush/img_01.png") || imageFileNames.get(0).equals("brush/img_02.png") || imageFileNames.get(0).equals("brush/img_03.png") || imageFileNames.get(0).equals("brush/img_04.png")) {
				mPaint.setAlpha(brushAlpha);
			}
			bitmaps = new Bitmap[rowsCount * columnsCount];
			Bitmap originBitmap = BitmapDbUtil.getImageFromAssetsFile(ctx.getResources(), imageFileNames.get(0));
			if (originBitmap != null && !originBitmap.isRecycled()) {
				// Integer division drops leftover pixels: a 600x400 sheet with 3 columns and 2
				// rows gives 200x200 frames.
				int bmpWidth = originBitmap.getWidth() / columnsCount;
				int bmpHeight = originBitmap.getHeight() / rowsCount;

				cacheBitmap = Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.ARGB_8888);
				int index = 0;
				for (int i = 0; i < rowsCount; i++) {
					for (int j = 0; j < columnsCount; j++) {
						bitmaps[index] = Bitmap.createBitmap(originBitmap, j * bmpWidth, i * bmpHeight, bmpWidth, bmpHeight);
						index++;
					}
				}
				screenWidth = ScreenInfoUtil.screenWidth(ctx);
				//笔刷图片的狂高宽度
				screenBrushWidth = screenWidth * brushRelativeSize;
				screenBrushHeight = (bmpHeight * bmpWidth) / screenBrushWidth;
				bitmapBrushWidth = bmpWidth;
			}
			loaded = true;
		}
	}

	public float getScreenBrushWidth() {
		return screenBrushWidth;
	}

	/**
	 * Width in pixels of a single frame, the source size that scale2 maps to screenBrushWidth.
	 */
	private float bitmapBrushWidth;

	/**
	 * 在屏幕上绘制笔刷
	 *
	 * @param canvas
	 * @param brushCenterX
	 * @param brushCenterY
	 */
	public void drawBrushInCanvas(Canvas canvas, float brushCenterX, float brushCenterY, int color, int imageIndex, int rotate, int toRight) {
		// Nothing is drawn until loadBitmaps has built the scratch bitmap.
		if (cacheBitmap == null || cacheBitmap.isRecycled()) return;
		Canvas cacheCanvas = new Canvas(cacheBitmap);
		// Wipes the previous stamp so only the current frame is tinted and drawn.
		cacheCanvas.drawColor(Color.BLACK, PorterDuff.Mode.CLEAR);

		if (bitmaps == null || bitmaps.length <= imageIndex) return;
		if (bitmaps[imageIndex] == null || bitmaps[imageIndex].isRecycled()) return;
		cacheCanvas.drawBitmap(bitmaps[imageIndex], 0, 0, null);
		//这几个笔刷需要特殊染色
		if (imageFileNames.get(0).equals("brush/img_01.png") || imageFileNames.get(0).equals("brush/img_02.png") || imageFileNames.get(0).equals("brush/img_03.png") || imageFileNames.get(0).equals("brush/img_04.png")) {
			// MULTIPLY tints the frame by the point's colour while keeping its shading.
			cacheCanvas.drawColor(color, PorterDuff.Mode.MULTIPLY);
		}

		Matrix matrix = new Matrix();
		// Rotation is about the frame's top-left corner and is applied before scaling and
		// centring.
		if (canRotate) {
			// toRight 0 adds 315 degrees to the stored rotation.
			matrix.postRotate(toRight==0 ? rotate+315 :rotate);  //设置旋转的角度
		}

		// Ratio of target canvas to screen width; an 864 px canvas on a 1080 px screen gives 0.8.
		float scale = (float) canvas.getWidth() / screenWidth;

		//缩小了bitmapWidth/screenBrushWidth
		float scale2 = scale * screenBrushWidth / bitmapBrushWidth;
		// Continuing that example with a brush width of 86.4 and 200 px frames, scale2 = 0.8 *
		// 86.4 / 200 = 0.3456, so the stamp is about 69 px wide.
		matrix.postScale(scale2, scale2);
		// Shifts by half the scaled frame so the stamp is centred on the point, 100 * 0.3456 =
		// 34.56 px in the example.
		matrix.postTranslate(brushCenterX - scale2 * (cacheBitmap.getWidth() / 2.0f), brushCenterY - scale2 * (cacheBitmap.getHeight() / 2.0f));
		canvas.drawBitmap(cacheBitmap, matrix, mPaint);
	}

	/**
	 * 回收当前使用的 Bitmap
	 */
	public void releaseBitmap() {
		// Works when nothing is loaded; afterwards loaded is false, so the next loadBitmaps
		// rebuilds everything.
		if (bitmaps != null) {
			for (Bitmap bitmap : bitmaps) {
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
		}
		bitmaps = null;
		if (cacheBitmap != null && !cacheBitmap.isRecycled()) {
			cacheBitmap.recycle();
			cacheBitmap = null;
		}
		loaded = false;
	}

	public int getRowsCount() {
		return rowsCount;
	}

	public void setRowsCount(int rowsCount) {
		this.rowsCount = rowsCount;
	}

	public int getColumnsCount() {
		return columnsCount;
	}

	/**
	 * Counts file names, not frames; the frame count is rowsCount * columnsCount.
	 */
	public int getImageCount() {
		return imageFileNames.size();
	}
	public void setColumnsCount(int columnsCount) {
		this.columnsCount = columnsCount;
	}


	public void setCanRotate(boolean canRotate) {
		this.canRotate = canRotate;
	}

	public void setDefaultColor(int defaultColor) {
		this.defaultColor = defaultColor;
	}


	public void addImageFileName(String imageFileName) {
		imageFileNames.add(imageFileName);
	}

	public float getBrushRelativeSize() {
		return brushRelativeSize;
	}

	public void setBrushRelativeSize(float brushRelativeSize) {
		this.brushRelativeSize = brushRelativeSize;
	}

	public int getBrushAlpha() {
		return brushAlpha;
	}

	public void setBrushAlpha(int brushAlpha) {
		this.brushAlpha = brushAlpha;
	}


}
