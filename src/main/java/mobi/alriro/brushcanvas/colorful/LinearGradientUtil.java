/*
 * Blends between a start and an end color, set in the constructor or the setters, and returns an
 * opaque color whose RGB channels move linearly with process.
 */
package mobi.alriro.brushcanvas.colorful;

import android.graphics.Color;

public class LinearGradientUtil {

    /** 开始的渐变颜色 */
    private int mStartColor;
    /** 结束的渐变颜色 */
    private int mEndColor;

    public LinearGradientUtil(int startColor, int endColor) {
        mStartColor = startColor;
        mEndColor = endColor;
    }

    public void setStartColor(int startColor) {
        mStartColor = startColor;
    }

    public void setEndColor(int endColor) {
        mEndColor = endColor;
    }

    public int getColor(float process) {
        int redStart = Color.red(mStartColor);
        int blueStart = Color.blue(mStartColor);
        int greenStart = Color.green(mStartColor);
        int redEnd = Color.red(mEndColor);
        int blueEnd = Color.blue(mEndColor);
        int greenEnd = Color.green(mEndColor);

        // process 0 gives the start channels and 1 gives the end ones; adding 0.5 rounds, so 100
        // to 200 at 0.25 gives (int)(125.5) = 125. Values outside 0..1 push the channels out of
        // 0..255.
        int red = (int) (redStart + ((redEnd - redStart) * process + 0.5));
        int green = (int) (greenStart + ((greenEnd - greenStart) * process + 0.5));
        int blue = (int) (blueStart + ((blueEnd - blueStart) * process + 0.5));

        return Color.argb(255, red, green, blue);
    }
}
