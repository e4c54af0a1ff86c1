package mobi.alriro.newsticker.collagelib.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;

import mobi.alriro.newsticker.collagelib.ImageExtras;
import mobi.alriro.newsticker.collagelib.LayoutDrawInterface;
import mobi.alriro.newsticker.collagelib.RoundRectDrawExecutor;
import mobi.alriro.newsticker.imagezoom.graphics.FastBitmapDrawable;
import mobi.alriro.newsticker.instafilter.lib.filter.gpu.GPUFilterType;

/**
 * One collage cell. CollageView lays it out at its location rect inset by the padding. The photo
 * always covers the cell: the base matrix centre-crops it, and the display matrix holds the user's
 * pan, zoom, rotation and flips on top of that.
 */
public class ImageLayout extends View {

	private RectF locationRect = new RectF();
	private float layoutPadding;
	private float round;

	private Bitmap mBitmap;
	private FastBitmapDrawable drawable;
	private Matrix baseMatrix = new Matrix();
	private Matrix displayMatrix = new Matrix();
	private Matrix imageMatrix = new Matrix();
	private float minZoom = 1, maxZoom = 4;

	private int maskColor;
	private ImageExtras imageExtras = new ImageExtras(0, false, false);
	private int imageSize;
	private Uri oriImageUri;
	private GPUFilterType gpuFilterType;
	private LayoutDrawInterface drawExecutor = new RoundRectDrawExecutor(this);

	/**
	 * rect is the cell in CollageView pixels.
	 */
	public ImageLayout(Context context, RectF rect) {
		super(context);
		locationRect.set(rect);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawExecutor.drawInView(canvas);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateMatrix();
	}

	/**
	 * Fits a new photo into the cell; null detaches the photo.
	 */
	public void setImageBitmap(Bitmap bitmap) {
		setImageBitmap(bitmap, null, minZoom, maxZoom);
	}

	/**
	 * Sets a photo keeping the given display matrix (pan, zoom, rotation, flips); null resets it.
	 */
	public void setImageBitmap(Bitmap bitmap, Matrix display, float minZoom, float maxZoom) {
		mBitmap = bitmap;
		drawable = bitmap == null ? null : new FastBitmapDrawable(bitmap);
		if (display == null) {
			displayMatrix.reset();
		} else {
			displayMatrix.set(display);
		}
		this.minZoom = minZoom;
		this.maxZoom = maxZoom;
		updateMatrix();
	}

	private void updateMatrix() {
		int w = getWidth(), h = getHeight();
		if (mBitmap != null && w > 0 && h > 0) {
			float bw = mBitmap.getWidth(), bh = mBitmap.getHeight();
			float s = Math.max(w / bw, h / bh);
			baseMatrix.setScale(s, s);
			baseMatrix.postTranslate((w - bw * s) / 2, (h - bh * s) / 2);
			cover();
		}
		invalidate();
	}

	/**
	 * Scales the photo up and shifts it so that it leaves no empty part of the cell.
	 */
	private void cover() {
		RectF r = mappedRect();
		float w = getWidth(), h = getHeight();
		float s = Math.max(w / r.width(), h / r.height());
		if (s > 1) {
			displayMatrix.postScale(s, s, w / 2, h / 2);
			r = mappedRect();
		}
		float dx = r.left > 0 ? -r.left : Math.max(w - r.right, 0);
		float dy = r.top > 0 ? -r.top : Math.max(h - r.bottom, 0);
		displayMatrix.postTranslate(dx, dy);
		imageMatrix.set(baseMatrix);
		imageMatrix.postConcat(displayMatrix);
	}

	private RectF mappedRect() {
		imageMatrix.set(baseMatrix);
		imageMatrix.postConcat(displayMatrix);
		RectF r = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
		imageMatrix.mapRect(r);
		return r;
	}

	private void postDisplay(Matrix m) {
		if (mBitmap != null) {
			displayMatrix.postConcat(m);
			updateMatrix();
		}
	}

	public void panBy(float dx, float dy) {
		Matrix m = new Matrix();
		m.setTranslate(dx, dy);
		postDisplay(m);
	}

	/**
	 * Zooms about (px, py) in cell pixels, keeping the zoom within minZoom..maxZoom.
	 */
	public void zoomBy(float factor, float px, float py) {
		float[] v = new float[9];
		displayMatrix.getValues(v);
		float scale = (float) Math.hypot(v[Matrix.MSCALE_X], v[Matrix.MSKEW_Y]);
		factor = Math.max(minZoom, Math.min(maxZoom, scale * factor)) / scale;
		Matrix m = new Matrix();
		m.setScale(factor, factor, px, py);
		postDisplay(m);
	}

	public void rotation90() {
		Matrix m = new Matrix();
		m.setRotate(90, getWidth() / 2f, getHeight() / 2f);
		postDisplay(m);
	}

	/**
	 * Mirrors the photo about the cell's centre: flip(-1, 1) left-right, flip(1, -1) top-bottom.
	 */
	public void flip(float sx, float sy) {
		Matrix m = new Matrix();
		m.setScale(sx, sy, getWidth() / 2f, getHeight() / 2f);
		postDisplay(m);
	}

	public Bitmap getmBitmap() {
		return mBitmap;
	}

	public Drawable getDrawable() {
		return drawable;
	}

	/**
	 * Bitmap to cell pixels; the live matrix the cell draws with.
	 */
	public Matrix getImageMatrix() {
		return imageMatrix;
	}

	public Matrix getImageViewMatrix() {
		return new Matrix(imageMatrix);
	}

	public Matrix getDisplayMatrix() {
		return new Matrix(displayMatrix);
	}

	public void getLocationRect(RectF out) {
		out.set(locationRect);
	}

	public void setLocationRect(RectF rect) {
		locationRect.set(rect);
	}

	/**
	 * The shown rect in CollageView pixels: the cell inset by the padding on every side.
	 */
	public void getShowLocationRect(RectF out) {
		out.set(locationRect);
		out.inset(layoutPadding, layoutPadding);
	}

	public void setLayoutPadding(float padding) {
		layoutPadding = padding;
	}

	public float getRound() {
		return round;
	}

	public void setRound(float round) {
		this.round = round;
		invalidate();
	}

	/**
	 * No cell is ever dimmed: cells cannot be dragged onto each other.
	 */
	public boolean isAvoid() {
		return false;
	}

	public boolean isMaskColor() {
		return maskColor != 0;
	}

	public int getMaskColor() {
		return maskColor;
	}

	/**
	 * Tints the cell with color; 0 removes the tint.
	 */
	public void setMaskColor(int color) {
		maskColor = color;
		invalidate();
	}

	public ImageExtras getImageExtras() {
		return imageExtras;
	}

	public int getImageSize() {
		return imageSize;
	}

	public void setImageSize(int imageSize) {
		this.imageSize = imageSize;
	}

	public Uri getOriImageUri() {
		return oriImageUri;
	}

	public void setOriImageUri(Uri uri) {
		oriImageUri = uri;
	}

	public void setGpuFilterType(GPUFilterType type) {
		gpuFilterType = type;
	}

	public LayoutDrawInterface getDrawExecutor() {
		return drawExecutor;
	}
}
