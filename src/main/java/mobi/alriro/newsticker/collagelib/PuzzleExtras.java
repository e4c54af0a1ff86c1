package mobi.alriro.newsticker.collagelib;

/**
 * Whether a puzzle shows a blurred photo behind its cells, and which one (1-based).
 */
public class PuzzleExtras {
	private boolean blurBackground;
	private int blurImageNumber;

	public PuzzleExtras(boolean blurBackground, int blurImageNumber) {
		this.blurBackground = blurBackground;
		this.blurImageNumber = blurImageNumber;
	}

	public boolean isBlurBackground() {
		return blurBackground;
	}

	public int getBlurImageNumber() {
		return blurImageNumber;
	}
}
