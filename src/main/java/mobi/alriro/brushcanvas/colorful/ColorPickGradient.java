/*
 * Maps a ratio in 0..1 to an opaque color by finding the pair of stop positions that brackets it
 * and blending the RGB of the two matching colors linearly.
 */
package mobi.alriro.brushcanvas.colorful;

import android.graphics.Color;

public class ColorPickGradient {
	/** 颜料板默认的颜色 */
	public static final int[] PICKCOLORBAR_COLORS = { 0xffffffff,
			0xffFF3030,
			0xffF4A460,
			0xFFFFFF00,
			0xFF66CD00,
			0xFF458B00,
			0xFF0000EE,

			0xFF912CEE, - 0x1000000,
	};
    /** 颜料板每个颜色的相对位置 */
    public static final float[] PICKCOLORBAR_POSITIONS = new float[] {
        0.0f, 0.10f, 0.20f, 0.30f, 0.5f, 0.65f, 0.80f, 0.90f, 1.0f
    };

	/** 颜色表 */
	private int[] mColorArr = PICKCOLORBAR_COLORS;
	/** 颜色位置 */
	private float[] mColorPosition = PICKCOLORBAR_POSITIONS;

	public ColorPickGradient() {
	}

	/**
	 * The positions stay at the nine defaults, so getColor needs resColors to hold at least nine
	 * entries or it indexes past the end.
	 */
	public ColorPickGradient(int[] resColors) {
		mColorArr = resColors;
	}

	/**
	 * 得到具体的颜色, [0 <= ratio <= 1]
	 * 
	 * @param ratio
	 * 
	 * @return
	 */
	public int getColor(float ratio) {

		if (ratio >= 1) {
			return mColorArr[mColorArr.length - 1];
		}

		// Ratio 0.4 first fits 0.30 < 0.4 <= 0.5 at i = 4, giving areaRatio (0.4 - 0.3) / 0.2 =
		// 0.5, a half blend of colors 3 and 4; a ratio of 0 or below stops at i = 0.
		for (int i = 0; i < mColorPosition.length; i++) {
			if (ratio <= mColorPosition[i]) {
				if (i == 0) {
					return mColorArr[0];
				}
				float areaRatio = getAreaRatio(ratio, mColorPosition[i - 1], mColorPosition[i]);
				return getColorFrom(mColorArr[i - 1], mColorArr[i], areaRatio);
			}
		}
		// Reached only for NaN, since any other ratio below 1 is at most the last position, 1.0.
		return -1;
	}

	public int getColorFrom(int startColor, int endColor, float ratio) {
		int redStart = Color.red(startColor);
		int blueStart = Color.blue(startColor);
		int greenStart = Color.green(startColor);
		int redEnd = Color.red(endColor);
		int blueEnd = Color.blue(endColor);
		int greenEnd = Color.green(endColor);

		// Adding 0.5 rounds, so red going from 0 to 255 at ratio 0.5 gives (int)(128.0) = 128; the
		// alpha is always 255.
		int red = (int) (redStart + ((redEnd - redStart) * ratio + 0.5));
		int green = (int) (greenStart + ((greenEnd - greenStart) * ratio + 0.5));
		int blue = (int) (blueStart + ((blueEnd - blueStart) * ratio + 0.5));

		return Color.argb(255, red, green, blue);

	}

	/**
	 * 获取该位置在区间的相对位置
	 * 
	 * @param top
	 * @param down
	 * @return
	 */
	public float getAreaRatio(float value, float top, float down) {
		return (value - top) / (down - top);
	}

}
