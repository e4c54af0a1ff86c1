package mobi.alriro.newsticker.collagelib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.newsticker.collagelib.core.ImageLayout;
import mobi.alriro.newsticker.collagelib.create.LayoutPuzzle;

/**
 * Shows a puzzle's cells as child views laid out at their rects inset by the padding. A tap
 * selects a cell (a second tap on it clears the selection); dragging pans the touched cell's
 * photo and pinching zooms it.
 */
public class CollageView extends ViewGroup {

	private List<ImageLayout> layouts = new ArrayList<>();
	private ImageLayout selected;
	private SelectedEditListener selectedEditListener;
	private FlurryAgentListener flurryAgentListener;

	private float paddingLayout;
	private float layoutRoundScale;
	private int selectColor = 0x4DFFFFFF;
	// The size the cell rects currently span.
	private float frameWidth, frameHeight;

	private ImageLayout touchLayout;
	private float lastX, lastY;
	private boolean moved;
	private int touchSlop;
	private ScaleGestureDetector scaleDetector;

	public CollageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		scaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						if (touchLayout != null) {
							touchLayout.zoomBy(detector.getScaleFactor(),
									detector.getFocusX() - touchLayout.getLeft(),
									detector.getFocusY() - touchLayout.getTop());
						}
						return true;
					}
				});
	}

	public interface SelectedEditListener {
		void onSelectEdit(boolean isSelectedEdit);
	}

	public void setFlurryAgentListener(FlurryAgentListener listener) {
		flurryAgentListener = listener;
	}

	public void setSelectedEditListener(SelectedEditListener listener) {
		selectedEditListener = listener;
	}

	/**
	 * Takes the puzzle's cells and sizes this view to CollageConfig's screen size, which the cell
	 * rects span.
	 */
	public void setLayoutPuzzle(LayoutPuzzle puzzle) {
		if (selected != null) {
			cancelSelectLayout();
		}
		removeAllViews();
		layouts = puzzle.getImageLayouts();
		CollageConfig cf = CollageConfig.getSingleton();
		for (ImageLayout layout : layouts) {
			layout.setLayoutPadding(paddingLayout);
			layout.setRound(cf.layout2screen(layoutRoundScale));
			addView(layout);
		}
		frameWidth = cf.getScreenWidth();
		frameHeight = cf.getScreenHeight();
		getLayoutParams().width = (int) frameWidth;
		getLayoutParams().height = (int) frameHeight;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
		RectF r = new RectF();
		for (ImageLayout layout : layouts) {
			layout.getShowLocationRect(r);
			layout.measure(MeasureSpec.makeMeasureSpec(Math.max(0, Math.round(r.right) - Math.round(r.left)), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(Math.max(0, Math.round(r.bottom) - Math.round(r.top)), MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		RectF rect = new RectF();
		for (ImageLayout layout : layouts) {
			layout.getShowLocationRect(rect);
			layout.layout(Math.round(rect.left), Math.round(rect.top),
					Math.round(rect.left) + layout.getMeasuredWidth(),
					Math.round(rect.top) + layout.getMeasuredHeight());
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		float x = event.getX(), y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			touchLayout = findLayout(x, y);
			lastX = x;
			lastY = y;
			moved = false;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			moved = true;
			break;
		case MotionEvent.ACTION_MOVE:
			if (touchLayout != null && event.getPointerCount() == 1
					&& (moved || Math.hypot(x - lastX, y - lastY) > touchSlop)) {
				moved = true;
				touchLayout.panBy(x - lastX, y - lastY);
				lastX = x;
				lastY = y;
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// The remaining finger's position is unknown here, so panning waits for a new touch.
			touchLayout = null;
			break;
		case MotionEvent.ACTION_UP:
			if (!moved) {
				onTap(touchLayout);
			}
			touchLayout = null;
			break;
		}
		return true;
	}

	private ImageLayout findLayout(float x, float y) {
		RectF r = new RectF();
		for (ImageLayout layout : layouts) {
			layout.getLocationRect(r);
			if (r.contains(x, y)) {
				return layout;
			}
		}
		return null;
	}

	private void onTap(ImageLayout layout) {
		if (layout == null || layout == selected) {
			cancelSelectLayout();
			return;
		}
		if (selected != null) {
			selected.setMaskColor(0);
		}
		selected = layout;
		selected.setMaskColor(selectColor);
		if (selectedEditListener != null) {
			selectedEditListener.onSelectEdit(true);
		}
	}

	public SelectedLayout getSelectedLayout() {
		return selected == null ? null : new SelectedLayout(selected);
	}

	public void cancelSelectLayout() {
		if (selected != null) {
			selected.setMaskColor(0);
			selected = null;
		}
		if (selectedEditListener != null) {
			selectedEditListener.onSelectEdit(false);
		}
	}

	public void setSeletLayoutColor(int color) {
		selectColor = color;
		if (selected != null) {
			selected.setMaskColor(color);
		}
	}

	public void rotationLayout() {
		if (selected != null) {
			selected.rotation90();
		}
	}

	public void flipHorizontal() {
		if (selected != null) {
			selected.flip(-1, 1);
		}
	}

	public void flipVertical() {
		if (selected != null) {
			selected.flip(1, -1);
		}
	}

	public void imageZoomIn() {
		if (selected != null) {
			selected.zoomBy(1.2f, selected.getWidth() / 2f, selected.getHeight() / 2f);
		}
	}

	public void imageZoomOut() {
		if (selected != null) {
			selected.zoomBy(1 / 1.2f, selected.getWidth() / 2f, selected.getHeight() / 2f);
		}
	}

	public float getLayoutRoundScale() {
		return layoutRoundScale;
	}

	/**
	 * Corner radius of every cell, in layout units.
	 */
	public void setLayoutRound(float round) {
		layoutRoundScale = round;
		float px = CollageConfig.getSingleton().layout2screen(round);
		for (ImageLayout layout : layouts) {
			layout.setRound(px);
		}
	}

	/**
	 * The inset of every cell on each side, in pixels.
	 */
	public float getPaddingLayout() {
		return paddingLayout;
	}

	/**
	 * Sets the inset of every cell on each side, in layout units.
	 */
	public void setAllpadding(float dis) {
		paddingLayout = CollageConfig.getSingleton().layout2screen(dis);
		for (ImageLayout layout : layouts) {
			layout.setLayoutPadding(paddingLayout);
		}
		requestLayout();
	}

	/**
	 * Makes this view scale times its laid-out width, stretching the cells with it. The cells are
	 * scaled from the width they span, so calls made before the next layout pass do not compound.
	 */
	public void scalingToX(float scale) {
		float width = (getWidth() > 0 ? getWidth() : frameWidth) * scale;
		scaleLayouts(width / frameWidth, 1);
		frameWidth = width;
		getLayoutParams().width = Math.round(width);
		requestLayout();
	}

	public void scalingToY(float scale) {
		float height = (getHeight() > 0 ? getHeight() : frameHeight) * scale;
		scaleLayouts(1, height / frameHeight);
		frameHeight = height;
		getLayoutParams().height = Math.round(height);
		requestLayout();
	}

	private void scaleLayouts(float sx, float sy) {
		CollageConfig cf = CollageConfig.getSingleton();
		RectF r = new RectF();
		for (ImageLayout layout : layouts) {
			layout.getLocationRect(r);
			cf.scalingRectF(r, sx, sy);
			layout.setLocationRect(r);
		}
	}

	/**
	 * Draws every cell into an output canvas of width x height.
	 */
	public void getResultBitmap(Canvas canvas, int width, int height) {
		for (ImageLayout layout : layouts) {
			layout.getDrawExecutor().drawInBitmap(canvas, width, height, getWidth(), getHeight());
		}
	}
}
