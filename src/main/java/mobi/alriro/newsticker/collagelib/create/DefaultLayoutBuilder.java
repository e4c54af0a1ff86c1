package mobi.alriro.newsticker.collagelib.create;

import android.content.Context;
import android.graphics.RectF;

import mobi.alriro.newsticker.collagelib.CollageConfig;
import mobi.alriro.newsticker.collagelib.core.ImageLayout;

/**
 * Builds a LayoutPuzzle's cells in pixels of CollageConfig's screen area.
 */
public class DefaultLayoutBuilder {
	private Context context;
	private LayoutPuzzle puzzle = new LayoutPuzzle();

	public DefaultLayoutBuilder(Context context) {
		this.context = context;
		// Every template is square; CollageOperationView reads this config on its first layout.
		CollageConfig.CreateSingleton(context, 1.0f);
	}

	/**
	 * Adds a cell; the edges are fractions (0..1) of the area's width and height.
	 */
	public void buildImageLayout(float left, float top, float right, float bottom) {
		CollageConfig cf = CollageConfig.getSingleton();
		float w = cf.getScreenWidth(), h = cf.getScreenHeight();
		puzzle.getImageLayouts().add(new ImageLayout(context,
				new RectF(left * w, top * h, right * w, bottom * h)));
	}

	public LayoutPuzzle getResult() {
		return puzzle;
	}
}
