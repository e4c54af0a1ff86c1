/*
 * Runs a touch drawing surface that lays out to an image's aspect ratio, records each finished
 * stroke as a BrushPath and bakes it into an offscreen bitmap at view size. setBitmap sizes the
 * layout once and builds srcBitmap and brushbit. onTouchEvent builds one live path per gesture and
 * putBrushToBitmap commits it on release. Undo and redo move paths between the two lists and
 * replay every committed path onto a fresh brushbit. getbrushbitmap replays the paths at export
 * width over a caller bitmap, crops around the strokes and shares scale and the bound fields with
 * getResultBitmap.
 */
package mobi.alriro.brushcanvas;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Paint surface for brush strokes. Finished strokes are baked into brushbit, which has the view's
 * layout size. Committed paths stay in brushPathList and undone ones in removePathList, so either
 * bitmap can be rebuilt by replaying paths.
 */
public class DissolveBrushView extends View {

	private static final String TAG = "DissolveBrushView";
	public List<BrushPath> brushPathList;
	public List<BrushPath> removePathList;
	private BrushRes selectRes;
	public float scale = 1;
	private BrushPath nowBrushPath;
	private Bitmap srcBitmap;
	private float brushSize;
	private Bitmap brushbit;

	private float offsetX = 0f;
	private float offsetY = 0f;
	private boolean isCreate = true;
	/**
	 * Posts the delayed recycling of the caller's bitmap in createSrcBitmap.
	 */
	private Handler handler = new Handler();

	FrameLayout.LayoutParams lp;

	private int srcWidth = -1;
	private int srcHeight = -1;
	private int bottomEmployHeight;

	public DissolveBrushView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setAntiAlias(true);

		if (this.brushPathList == null) {
			this.brushPathList = new ArrayList<BrushPath>();
		}

		if (this.removePathList == null) {
			this.removePathList = new ArrayList<BrushPath>();
		}
		// Software layers are needed because hardware acceleration does not support
		// BlurMaskFilter, which the glow brush uses.
		disableHardwareRendering(this);
	}

	public boolean canRedo() {
		return removePathList != null && removePathList.size() > 0;
	}

	public boolean canUndo() {
		return brushPathList != null && brushPathList.size() > 0;
	}

	/**
	 * The view takes ownership of the bitmap: createSrcBitmap recycles it about 800 ms later, so
	 * callers must not reuse it.
	 */
	public void setBitmap(Bitmap bitmap) {

		if (bitmap != null && !bitmap.isRecycled()) {

			// size the view on the first bitmap only
			if (isCreate) {
				isCreate = false;
				initViewSize(bitmap);
			}

			if (srcBitmap != null && !srcBitmap.isRecycled()) {
				srcBitmap.recycle();
				srcBitmap = null;
			}
			createSrcBitmap(bitmap);
		}
		invalidate();
	}

	private void initViewSize(Bitmap bitmap) {
		if (bitmap == null || bitmap.isRecycled()) {
			return;
		}
		int srcWidth = bitmap.getWidth();
		int srcHeight = bitmap.getHeight();
		int dstWidth = getWidth();
		int dstHeight = getHeight();

		// Example: a 2000x1000 image gives 2.0. In a 1080x1920 view with bottomEmployHeight 300,
		// needHeight is round(1080/2)=540 and maxHeight is 1620, so topMargin is 540 and the
		// layout is 1080x540.
		final float aspectRatio = (float) srcWidth / srcHeight;

		// Fit view size
		lp = (FrameLayout.LayoutParams) getLayoutParams();
		if (lp != null) {

			// height left above the bottom area
			int maxHeight = getHeight();
			maxHeight = maxHeight - bottomEmployHeight;

			int needHeight = getHeight();
			// landscape
			if (srcWidth >= srcHeight) {
				needHeight = Math.round(getWidth() / aspectRatio);
			}

			// Portrait images keep needHeight at the full view height, so they reach the fill
			// branch whenever bottomEmployHeight is positive.
			if (maxHeight > needHeight) {
				int top = (maxHeight - needHeight) / 2;
				lp.topMargin = top;
				isFillShowImage = false;

			} else {
				isFillShowImage = true;
				lp.gravity = Gravity.CENTER;
			}

			// Fill setting
			if (srcWidth <= srcHeight) {
				// Example: a 1000x2000 image in a 1080x1920 view gives width round(1920*0.5)=960,
				// which fits, so the layout is 960x1920.
				int width = Math.round(dstHeight * aspectRatio);
				if (width > dstWidth) {
					lp.width = dstWidth;
					lp.height = Math.round(lp.width / aspectRatio);
				} else {
					lp.width = width;
					lp.height = dstHeight;
				}

			} else {
				lp.height = needHeight;
				lp.width = dstWidth;
			}

			setLayoutParams(lp);

		}
	}

	/**
	 * srcBitmap and brushbit take the layout size set by initViewSize, and the source image is
	 * scaled by layout width over image width. Example: a 2000-wide image in a 1080-wide layout
	 * gives scale 0.54.
	 */
	private void createSrcBitmap(final Bitmap bitmap) {
		if (bitmap == null || bitmap.isRecycled()) {
			return;
		}

		int srcWidth = bitmap.getWidth();

		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
		if (lp != null) {
			this.srcWidth = lp.width;
			this.srcHeight = lp.height;

			Matrix matrix = new Matrix();

			// Zero layout sizes fall back to fixed sizes, so the bitmaps are never created with a
			// zero dimension.
			if (this.srcWidth == 0) {
				this.srcWidth = 360;
			}

			if (this.srcHeight == 0) {
				this.srcHeight = 600;
			}

			Log.e(TAG, "createSrcBitmap: srcWidth====" + this.srcWidth);
			Log.e(TAG, "createSrcBitmap: srcHeight====" + this.srcHeight);

			scale = (float) this.srcWidth / srcWidth;
			matrix.postScale(scale, scale);

			srcBitmap = Bitmap.createBitmap(this.srcWidth, this.srcHeight,
					Config.ARGB_8888);
			brushbit = Bitmap.createBitmap(this.srcWidth, this.srcHeight,
					Config.ARGB_8888);
			Canvas canvas = new Canvas(srcBitmap);
			canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
					Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
			canvas.drawBitmap(bitmap, matrix, null);

			// The delay lets any pending use of the caller's bitmap finish before it is recycled.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (bitmap != null && !bitmap.isRecycled()) {
						bitmap.recycle();
					}
				}
			}, 800);
		}
	}

	private boolean isFillShowImage;

	public BrushRes getSelectRes() {
		return selectRes;
	}

	/**
	 * Shape and fireworks resources load their bitmaps here, at selection, before any stroke uses
	 * them. Passing null selects the path type that createBrushPath builds for null.
	 */
	public void setSelectBrushRes(BrushRes selectRes) {
		this.selectRes = selectRes;
		if (selectRes instanceof ShapeBrushRes) {
			((ShapeBrushRes) selectRes).loadBitmaps(getContext());
		}
		if (selectRes instanceof FireworksBrushRes) {
			((FireworksBrushRes) selectRes).loadBitmap();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	public interface ClickListener {
		public void onDown();

		public void onUp();

	}

	private ClickListener clickListener;

	public void setClickListener(ClickListener clickListener) {
		this.clickListener = clickListener;
	}

	/**
	 * A ClickListener must be set before touches arrive, because DOWN and UP call it without a
	 * null check.
	 */
	public boolean onTouchEvent(MotionEvent event) {

		float nowX = event.getX();
		float nowY = event.getY();

		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			if (nowBrushPath == null) {
				nowBrushPath = createBrushPath(selectRes);
				// The width is kept as a fraction of view width so it scales with any canvas.
				// Example: brushSize 30 on a 1080-wide view gives about 0.0278, which is a 60 px
				// stroke on a 2160-wide export.
				nowBrushPath.setStrokeWidthScale(brushSize / getWidth());
			}
			nowBrushPath.addFirstPoint(nowX, nowY);
			clickListener.onDown();
			break;

		case MotionEvent.ACTION_MOVE:
			if (nowBrushPath != null) {

				// Shape paths are not fed points here. The view only redraws when shouldDraw
				// reports true for this position and brush size.
				if (nowBrushPath instanceof ShapeBrushPath) {
					if (nowBrushPath.shouldDraw(nowX, nowY, brushSize)) {
						invalidate();
					}
					break;
				}

				nowBrushPath.addNextPoint(nowX, nowY);
				invalidate();
			}

			break;

		case MotionEvent.ACTION_UP:
			if (nowBrushPath != null) {
				// The stroke is baked before nowBrushPath is cleared, so onDraw never drops it
				// between frames.
				putBrushToBitmap(nowBrushPath);
			}

			nowBrushPath = null;

			invalidate();
			clickListener.onUp();
			break;
		}

		return true;
	}

	/**
	 * Does nothing if brushbit has not been created yet, so a stroke made before setBitmap is
	 * neither recorded nor drawn.
	 */
	private void putBrushToBitmap(BrushPath brushPath) {
		if (brushbit == null || brushbit.isRecycled()) {
			return;
		}

		// Add single touch
		brushPathList.add(brushPath);
		// A new stroke ends what could be redone.
		removePathList.clear();

		Canvas canvas = new Canvas(brushbit);
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		brushPath.draw(canvas);

	}

	private Paint paint = new Paint();

	/**
	 * Draws the baked strokes first and then the live gesture on top. srcBitmap is not drawn here.
	 */
	public void onDraw(Canvas canvas) {

		if (brushbit == null || brushbit.isRecycled()) {
			return;
		}

		canvas.drawBitmap(brushbit, 0, 0, paint);

		if (nowBrushPath != null) {
			nowBrushPath.draw(canvas);
		}

	}

	public Bitmap getSrcBitmap() {
		return Bitmap.createScaledBitmap(srcBitmap,
				srcBitmap.getWidth(), srcBitmap.getHeight(), true);
	}

	/**
	 * Picks the path class from the runtime type of the resource. A non-null resource of any other
	 * type yields null.
	 */
	private BrushPath createBrushPath(BrushRes selectRes) {
		BrushPath brushPath = null;
		if (selectRes instanceof BaseBrushRes) {
			brushPath = new BaseBrushPath(selectRes);

		} else if (selectRes instanceof OuterGlowBrushRes) {
			brushPath = new OuterGlowBrushPath(selectRes);

		} else if (selectRes instanceof ShapeBrushRes) {
			brushPath = new ShapeBrushPath(selectRes);

		} else if (selectRes instanceof FireworksBrushRes) {
			brushPath = new FireworksBrushPath(selectRes);

		} else if (selectRes instanceof BackGroundBrushRes) {
			brushPath = new BackGroundBrushPath(selectRes);

		} else if (selectRes == null) {
			brushPath = new ClearBrushPath();

		}

		return brushPath;
	}

	/**
	 * Undo: the last committed path moves to removePathList. resetBitmap must run first because it
	 * makes a blank brushbit, and the remaining paths are then replayed onto it. The bitmap
	 * argument is redrawn into srcBitmap.
	 */
	public void removeHistory(Bitmap bitmap) {
		if (brushPathList.size() == 0) {
			return;
		}

		if (srcBitmap != null && !srcBitmap.isRecycled()) {
			srcBitmap.recycle();
			srcBitmap = null;
		}

		resetBitmap(bitmap);

		BrushPath lastPath = brushPathList.remove(brushPathList.size() - 1);
		removePathList.add(lastPath);

		Canvas canvas = new Canvas(brushbit);

		for (BrushPath brushPath : brushPathList) {
			brushPath.draw(canvas);
		}

		invalidate();
	}

	/**
	 * When the layout sizes are known, both bitmaps are remade at that size and the argument is
	 * drawn at srcWidth over its width. Otherwise createSrcBitmap runs, which also schedules the
	 * argument's recycling.
	 */
	private void resetBitmap(Bitmap bitmap) {
		if (srcWidth != -1 && srcHeight != -1) {
			brushbit = Bitmap.createBitmap(srcWidth, srcHeight,
					Config.ARGB_8888);
			// The caller recycled srcBitmap; it is drawn again from the given bitmap at the
			// createSrcBitmap scale.
			srcBitmap = Bitmap.createBitmap(srcWidth, srcHeight, Config.ARGB_8888);
			float bitmapScale = (float) srcWidth / bitmap.getWidth();
			Matrix matrix = new Matrix();
			matrix.postScale(bitmapScale, bitmapScale);
			new Canvas(srcBitmap).drawBitmap(bitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));

		} else {
			createSrcBitmap(bitmap);
		}
	}

	public List<BrushPath> getBrush() {
		return this.brushPathList;
	}

	/**
	 * Redo mirrors removeHistory: the last undone path returns to brushPathList and every
	 * committed path is replayed onto a fresh brushbit.
	 */
	public void backHistory(Bitmap bitmap) {
		if (removePathList.size() == 0) {
			return;
		}
		if (srcBitmap != null && !srcBitmap.isRecycled()) {
			srcBitmap.recycle();
			srcBitmap = null;
		}

		resetBitmap(bitmap);

		BrushPath lastPath = removePathList
				.remove(removePathList.size() - 1);

		brushPathList.add(lastPath);

		Canvas canvas = new Canvas(brushbit);

		for (BrushPath brushPath : brushPathList) {
			brushPath.draw(canvas);
		}

		invalidate();
	}

	public void clearHistory() {
		if (removePathList != null) {
			removePathList.clear();
		}
		if (brushPathList != null) {
			brushPathList.clear();
		}
		invalidate();

	}

	public void setBrushSize(float size) {
		this.brushSize = size;
	}

	/**
	 * After this the path lists are null, so canUndo and canRedo return false and isNoBrush
	 * returns true.
	 */
	public void dispose() {
		if (srcBitmap != null && !srcBitmap.isRecycled()) {
			srcBitmap.recycle();
		}
		srcBitmap = null;
		brushPathList = null;
		removePathList = null;
	}

	public void setBottomEmployHeight(int bottomEmployHeight) {
		this.bottomEmployHeight = bottomEmployHeight;
	}

	public void disableHardwareRendering(View view) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}

	public boolean isFillShowImage() {
		return isFillShowImage;
	}

	/**
	 * Bounds of the paths after scaling to export width. getbrushbitmap converts them into the
	 * crop rectangle.
	 */
	public float maxx;
	public float maxy;
	public float minx;
	public float miny;

	/**
	 * Bounds of the same paths in view coordinates, before scaling.
	 */
	public  float pmaxx;
	public  float pmaxy;
	public  float pminx;
	public  float pminy;

	private float viewAspectRatio;

	public float middlex;
	public float middley;

	/**
	 * The output is maxWidth wide, with its height set by the view's aspect ratio. Example: a
	 * 1080x1620 view and maxWidth 720 give 720x1080. With isfixed, the bounds are reset and then
	 * widened by every path point.
	 */
	public Bitmap getResultBitmap(Bitmap activityBitmap, int maxWidth,
			boolean isfixed) {
		Bitmap resultBit;
		if (isfixed) {
			// The minimums start at the view size and the maximums at zero, so the first point
			// sets both.
			pminx = minx = getWidth();
			pminy = miny = getHeight();
			pmaxx = maxx = 0;
			pmaxy = maxy = 0;
		}


		viewAspectRatio = this.getWidth() / (float) this.getHeight();
		int width = maxWidth;
		int height = Math.round(width / viewAspectRatio);

		try {
			resultBit = Bitmap.createBitmap(width, height, Config.ARGB_8888);
		} catch (Exception e) {
			resultBit = Bitmap.createBitmap(10, 10, Config.ARGB_8888);
		}

		final Canvas srcCanvas = new Canvas(resultBit);
		srcCanvas.setDrawFilter(new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

		// Background
		int srcWidth = activityBitmap.getWidth();

		// If setBitmap never sized the layout, brushbit's width is the source of the path scale.
		if (this.srcWidth == -1) {
			this.srcWidth = this.brushbit.getWidth();
		}

		Matrix backgroundMatrix = new Matrix();

		// The background scale uses the caller bitmap's own width, while the path scale uses the
		// view width, so both end up maxWidth wide.
		float bgScale = width / (float) srcWidth;

		backgroundMatrix.postScale(bgScale, bgScale);

		float scale = width / (float) this.srcWidth;

		Paint p1 = new Paint();
		p1.setAntiAlias(true);

		srcCanvas.drawBitmap(activityBitmap, backgroundMatrix, p1);

		for (BrushPath brushPath : brushPathList) {

			if (isfixed) {
				if (brushPath instanceof ShapeBrushPath) {
					for (BrushPoint p : ((ShapeBrushPath) brushPath)
							.getBrushPointList()) {
						if (p.x > pmaxx) {
							pmaxx = p.x;
						}
						if (p.x < pminx) {
							pminx = p.x;
						}
						if (p.y > pmaxy) {
							pmaxy = p.y;
						}
						if (p.y < pminy) {
							pminy = p.y;
						}
					}
				} else {
					for (PointF p : brushPath.pointFList) {
						if (p.x > pmaxx) {
							pmaxx = p.x;
						}
						if (p.x < pminx) {
							pminx = p.x;
						}
						if (p.y > pmaxy) {
							pmaxy = p.y;
						}
						if (p.y < pminy) {
							pminy = p.y;
						}
					}
				}
			}

			// Each path is drawn as a scaled copy, so committed paths keep their view coordinates
			// for later replays.
			BrushPath newPath = brushPath.copyAndScaleCoords(scale, 0, 0);

			newPath.draw(srcCanvas);

			if (isfixed) {
				if (newPath instanceof ShapeBrushPath) {
					for (BrushPoint p : ((ShapeBrushPath) newPath)
							.getBrushPointList()) {
						if (p.x > maxx) {
							maxx = p.x;
						}
						if (p.x < minx) {
							minx = p.x;
						}
						if (p.y > maxy) {
							maxy = p.y;
						}
						if (p.y < miny) {
							miny = p.y;
						}
					}
				} else {
					for (PointF p : newPath.pointFList) {
						if (p.x > maxx) {
							maxx = p.x;
						}
						if (p.x < minx) {
							minx = p.x;
						}
						if (p.y > maxy) {
							maxy = p.y;
						}
						if (p.y < miny) {
							miny = p.y;
						}
					}
				}
			}

		}
		return resultBit;
	}

	/**
	 * Returns null when nothing is drawn. Both activityBitmap and the uncropped result are
	 * recycled here, so the caller gets only the crop.
	 */
	public Bitmap getbrushbitmap(Bitmap activityBitmap, int maxWidth) {
		if (this.brushPathList == null || this.brushPathList.size() == 0) {
			return null;
		}

		Bitmap resultBit = getResultBitmap(activityBitmap, maxWidth, true);

		if (activityBitmap != null && !activityBitmap.isRecycled()&&activityBitmap!=resultBit) {
			activityBitmap.recycle();
		}

		// scale is 1 when the full-size result was allocated, so the bounds stay unchanged. This
		// overwrites the scale set by createSrcBitmap.
		this.scale = maxWidth / (float) resultBit.getWidth();
		minx = minx / scale;
		maxx = maxx / scale;
		miny = miny / scale;
		maxy = maxy / scale;

		// Each side gets a 50 px margin clamped to the bitmap. Example: minx 30 becomes 0, and
		// maxx 700 in a 720-wide result becomes 720 rather than 750.
		if (minx - 50 > 0) {
			minx = minx - 50;
		} else {
			minx = 0;
		}

		if (maxx + 50 > resultBit.getWidth()) {
			maxx = resultBit.getWidth();
		} else {
			maxx = maxx + 50;
		}

		if (miny - 50 > 0) {
			miny = miny - 50;
		} else {
			miny = 0;
		}

		if (maxy + 50 > resultBit.getHeight()) {
			maxy = resultBit.getHeight();
		} else {
			maxy = maxy + 50;
		}

		// middlex and middley give the crop's centre in result coordinates.
		middlex = (maxx + minx) / 2f;
		middley = (maxy + miny) / 2f;
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);

		Bitmap croppedBit = Bitmap.createBitmap(resultBit, (int) minx, (int) miny,
				(int) (maxx - minx), (int) (maxy - miny), matrix, false);

		if (resultBit != null && !resultBit.isRecycled()&&croppedBit!=resultBit) {
			resultBit.recycle();
		}

		return croppedBit;
	}

	/**
	 * Also true after dispose, when the list is null.
	 */
	public boolean isNoBrush() {
		if (brushPathList == null) {
			return true;
		} else {
			return brushPathList.size() == 0;
		}

	}

	/**
	 * Returns true when removePathList is null or empty, so it is true when there is nothing to
	 * redo.
	 */
	public boolean isCanRemoveBrush() {
		if (removePathList == null) {
			return true;
		} else {
			return removePathList.size() == 0;
		}
	}

	/**
	 * Same result as isNoBrush.
	 */
	public boolean isbrush() {
		return brushPathList == null || brushPathList.size() == 0;
	}
}
