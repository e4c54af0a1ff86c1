package mobi.alriro.newsticker.collagelib;

import android.graphics.Canvas;

/**
 * Draws one collage cell: on screen in the cell's own coordinates, and into the output bitmap.
 */
public interface LayoutDrawInterface {
	void drawInView(Canvas canvas);

	/**
	 * (width, height) is the output size, (showWidth, showHeight) the CollageView's size.
	 */
	void drawInBitmap(Canvas canvas, int width, int height, int showWidth, int showHeight);
}
