/*
 * Groups near-identical ARGB colors into one averaged color. equals also does the grouping: when
 * the other element is within the tolerance on every channel, it records that element's red, green
 * and blue in per-channel lists and reports a match. calculateAverageColor later replaces each
 * channel with the mean of its list and drops the list. getColor runs that averaging first when a
 * match has arrived since the last average. Alpha is compared but never averaged, and count rises
 * only through addCount.
 */
package mobi.alriro.imagecolorpicker;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class ColorElement {

	/**
	 * Inclusive per-channel tolerance: a stored red of 100 accepts 85 through 115.
	 */
	private static int COLOR_OFFSET = 15;
	private int A;
	private int R;
	private int G;
	private int B;
	private List<Integer> rList;
	private List<Integer> gList;
	private List<Integer> bList;
	/**
	 * Set once a list has been averaged and cleared on every new match, so getColor knows whether
	 * fresh samples are waiting.
	 */
	private boolean averagedFlag;
	private long count = 0;

	public ColorElement(int a, int r, int g, int b) {
		this.A = a;
		this.R = r;
		this.G = g;
		this.B = b;
	}

	public void addCount() {
		count++;
	}

	public long getCount() {
		return count;
	}

	/**
	 * Returns this color built from its four channels, averaging first if needed.
	 *
	 * @return color
	 */
	public int getColor() {
		if (!this.averagedFlag) {
			calculateAverageColor();
		}
		return Color.argb(A, R, G, B);
	}

	/**
	 * Color value averaging.
	 */
	public void calculateAverageColor() {
		if (rList != null) {
			double r = 0;
			for (Integer integer : rList) {
				r += integer;
			}
			// Truncates toward zero: samples 100, 110 and 112 give 107.
			R = (int) (r / rList.size());
			rList.clear();
			rList = null;
			if (!averagedFlag) {
				averagedFlag = true;
			}
		}

		if (gList != null) {
			double g = 0;
			for (Integer integer : gList) {
				g += integer;
			}
			G = (int) (g / gList.size());
			gList.clear();
			gList = null;

			if (!averagedFlag) {
				averagedFlag = true;
			}
		}

		if (bList != null) {
			double b = 0;
			for (Integer integer : bList) {
				b += integer;
			}
			B = (int) (b / bList.size());
			bList.clear();
			bList = null;

			if (!averagedFlag) {
				averagedFlag = true;
			}
		}
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof ColorElement) {
			ColorElement element = (ColorElement) o;
			if (element.A <= this.A + COLOR_OFFSET
					&& element.A >= this.A - COLOR_OFFSET
					&& element.B <= this.B + COLOR_OFFSET
					&& element.B >= this.B - COLOR_OFFSET
					&& element.G <= this.G + COLOR_OFFSET
					&& element.G >= this.G - COLOR_OFFSET
					&& element.R <= this.R + COLOR_OFFSET
					&& element.R >= this.R - COLOR_OFFSET) {
				if (averagedFlag) {
					averagedFlag = false;
				}

				// The first match seeds the list with this element's own value so it joins the
				// mean; after averaging the list is gone, so earlier samples then weigh as a
				// single value.
				if (rList == null) {
					rList = new ArrayList<Integer>();
					rList.add(this.R);
					rList.add(element.R);
				} else {
					rList.add(element.R);
				}

				if (gList == null) {
					gList = new ArrayList<Integer>();
					gList.add(this.G);
					gList.add(element.G);
				} else {
					gList.add(element.G);
				}

				if (bList == null) {
					bList = new ArrayList<Integer>();
					bList.add(this.B);
					bList.add(element.B);
				} else {
					bList.add(element.B);
				}
				return true;
			}
		}
		// A color outside the tolerance is equal only to this same instance, and nothing is
		// recorded.
		return this == o;
	}

	public String toString() {
		return "#" + A + " " + R + " " + G + " " + B + " SUM " + count;
	}
}
