/*
 * Finds the most frequent colors of a bitmap on whatever thread runs it. run visits every pixel
 * row by row and folds each one into the first ColorElement that accepts it, or starts a new
 * group, then recycles the bitmap. Groups are sorted by pixel count, highest first, and up to
 * pickerCount of them are averaged and handed to onReturn. A null or recycled bitmap, or an
 * exception while scanning or sorting, goes to onError instead.
 */
package mobi.alriro.imagecolorpicker;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PickerRunnable implements Runnable {

	private Bitmap myBitmap;
	private List<ColorElement> colorList;
	private ColorReturnListener colorReturnListener;
	/**
	 * Maximum number of groups returned; an image with fewer groups returns fewer.
	 */
	private int pickerCount = 6;
	private int bitmapWidth;
	private int bitmapHeight;

	public PickerRunnable(Bitmap bitmap,
			ColorReturnListener colorReturnListener) {
		this.myBitmap = bitmap;
		colorList = new ArrayList<ColorElement>();
		if (myBitmap != null && !myBitmap.isRecycled()) {
			bitmapWidth = myBitmap.getWidth();
			bitmapHeight = myBitmap.getHeight();
		}
		this.colorReturnListener = colorReturnListener;
	}

	@Override
	public void run() {
		if (myBitmap == null) {
			if (colorReturnListener != null)
				colorReturnListener.onError();
			return;
		}
		// Holds the bitmap's monitor for the whole scan; the recycled check is repeated once the
		// monitor is held.
		synchronized (myBitmap) {
			if (myBitmap == null || myBitmap.isRecycled()) {
				if (colorReturnListener != null)
					colorReturnListener.onError();
				return;
			}
			try {
				for (int i = 0; i < bitmapHeight; i++) {
					for (int j = 0; j < bitmapWidth; j++) {
						int c = myBitmap.getPixel(j, i);
						int a = Color.alpha(c);
						int r = Color.red(c);
						int g = Color.green(c);
						int b = Color.blue(c);

						ColorElement element = new ColorElement(a, r, g, b);
						// The pixel counts toward the first stored color within tolerance; cost
						// grows with pixels times groups.
						// The stored color is the receiver: equals logs the pixel into its average
						// (indexOf would call the new element's equals and lose it).
						int index = -1;
						for (int k = 0; k < colorList.size() && index == -1; k++) {
							if (colorList.get(k).equals(element)) index = k;
						}
						if (index == -1) {
							element.addCount();
							colorList.add(element);
						} else {
							colorList.get(index).addCount();
						}
					}
				}
				// release the bitmap
				if (!myBitmap.isRecycled()) {
					// After this the field is null, so running the same instance again ends in
					// onError.
					myBitmap.recycle();
					myBitmap = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (colorReturnListener != null)
					colorReturnListener.onError();
				return;
			}
		}
		try {
			// sort
			Comparator<ColorElement> comparator = new Comparator<ColorElement>() {
				@Override
				public int compare(ColorElement lhs, ColorElement rhs) {
					if (lhs.getCount() > rhs.getCount()) {
						return -1;
					} else if (lhs.getCount() < rhs.getCount()) {
						return 1;
					}
					return 0;
				}
			};
			List<ColorElement> returnList = new ArrayList<ColorElement>();
			// The sort is stable, so groups with equal counts keep their first-seen order.
			Collections.sort(colorList, comparator);

			for (int i = 0; i < pickerCount && i < colorList.size(); i++) {
				ColorElement element = colorList.get(i);
				// Only returned groups are averaged, folding in the channel samples that equals
				// gathered.
				element.calculateAverageColor();
				returnList.add(element);
			}
			colorList.clear();
			colorList = null;

			if (this.colorReturnListener != null) {
				colorReturnListener.onReturn(returnList);
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (this.colorReturnListener != null) {
				colorReturnListener.onError();
			}
		}
	}

}
