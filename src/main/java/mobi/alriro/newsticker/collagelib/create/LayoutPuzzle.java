package mobi.alriro.newsticker.collagelib.create;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.newsticker.collagelib.PuzzleExtras;
import mobi.alriro.newsticker.collagelib.core.ImageLayout;

/**
 * A built collage template: its cells in template order.
 */
public class LayoutPuzzle {
	private List<ImageLayout> imageLayouts = new ArrayList<>();

	public List<ImageLayout> getImageLayouts() {
		return imageLayouts;
	}

	/**
	 * The shipped templates carry no extras (no blurred background), so this is null.
	 */
	public PuzzleExtras getPuzzleExtras() {
		return null;
	}
}
