package mobi.alriro.newsticker.collagelib;

import mobi.alriro.newsticker.collagelib.core.ImageLayout;

/**
 * The cell the user has tapped in a CollageView.
 */
public class SelectedLayout {
	private ImageLayout selectedImageLayout;

	public SelectedLayout(ImageLayout layout) {
		selectedImageLayout = layout;
	}

	public ImageLayout getSelectedImageLayout() {
		return selectedImageLayout;
	}
}
