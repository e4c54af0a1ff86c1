package mobi.alriro.newsticker.collagelib;

/**
 * How a cell takes its photo: imageOrder is 1-based (0 or less takes the next photo in turn), and
 * the flips are applied to the decoded bitmap.
 */
public class ImageExtras {
	private int imageOrder;
	private boolean flipHorizontal, flipVertical;

	public ImageExtras(int imageOrder, boolean flipHorizontal, boolean flipVertical) {
		this.imageOrder = imageOrder;
		this.flipHorizontal = flipHorizontal;
		this.flipVertical = flipVertical;
	}

	public int getImageOrder() {
		return imageOrder;
	}

	public boolean isFlipHorizontal() {
		return flipHorizontal;
	}

	public boolean isFlipVertical() {
		return flipVertical;
	}
}
