/*
 * Holds the static layout-to-screen scaling used by the collage editor. InitMaxShowSize must be
 * called first to record the available display box. CreateSingleton then builds the shared
 * instance, fitting the requested aspect ratio into that box and deriving screenScale from the
 * resulting height over LayoutSize. getSingleton returns that instance and throws if none was
 * created, and helpers such as screen2out convert coordinates between displayed and output sizes.
 */
package mobi.alriro.newsticker.collagelib;

import android.content.Context;
import android.graphics.RectF;
import android.util.Log;

import mobi.alriro.lib.sysutillib.ScreenInfoUtil;

public class CollageConfig {

	private Context context;

	private float screenWidth, screenHeight;

	public final static int TouchOffset = 36;// 手势识别的精度的偏移

	/**
	 * Layout coordinates span this many units; screenScale maps them to pixels.
	 */
	public static float LayoutSize = 1000;// 切图界面的尺寸

	@Deprecated
	private CollageConfig(Context context) {
		this.context = context;
		int W = ScreenInfoUtil.screenWidth(context);
		int H = 0;
		isMinScreen = W <= 480;
		layoutMinSize = layout2screen(layoutMinSize);
		otherMinDistance = layout2screen(otherMinDistance);

		int softkeysHeight = 0;
		int navHeight = 0;
		if (ScreenInfoUtil.screenWidthDp(context) > 500) {
			navHeight = ScreenInfoUtil.dip2px(context, 90);
		} else {
			navHeight = ScreenInfoUtil.dip2px(context, 50);
		}
		if (ScreenInfoUtil.HasSoftKeys(context)) {
			softkeysHeight = ScreenInfoUtil.dip2px(context, 50);
		} else {
			softkeysHeight = 0;
		}
		if ("mobi.alriro.fotocollage".equals(context.getPackageName())) {
			if (isMinScreen()) {
				H = ScreenInfoUtil.screenHeight(context)
						- ScreenInfoUtil.dip2px(context, 153) - navHeight;
			} else {
				H = ScreenInfoUtil.screenHeight(context)
						- ScreenInfoUtil.dip2px(context, 190) - navHeight;
			}
		} else if ("club.magicphoto.squarequicknew".equals(context
				.getPackageName())) {
			if (isMinScreen()) {
				H = ScreenInfoUtil.screenHeight(context)
						- ScreenInfoUtil.dip2px(context, 153) - navHeight;
			} else {
				H = ScreenInfoUtil.screenHeight(context)
						- ScreenInfoUtil.dip2px(context, 190) - navHeight;
			}
		} else if ("club.magicphoto.quicksquare".equals(context
				.getPackageName())) {
			if (isMinScreen()) {
				H = ScreenInfoUtil.screenHeight(context)
						- ScreenInfoUtil.dip2px(context, 153) - navHeight;
			} else {
				H = ScreenInfoUtil.screenHeight(context)
						- ScreenInfoUtil.dip2px(context, 190) - navHeight;
			}
		}
		H = H - softkeysHeight;
		// If the remaining height exceeds the screen width, the square is as wide as the screen;
		// otherwise it is H on each side.
		if (H > ScreenInfoUtil.screenWidth(context)) {
			screenWidth = ScreenInfoUtil.screenWidth(context);
			screenHeight = ScreenInfoUtil.screenWidth(context);
		} else {
			screenHeight = H;
			this.screenWidth = screenHeight;
		}
		screenScale = screenHeight / LayoutSize;
	}

	private CollageConfig(Context context, float aspect) {
		this.context = context;

		// The -1 sentinels mean InitMaxShowSize has not been called.
		if (MaxShowHeight == -1 || MaxShowWidth == -1) {
			throw new IllegalStateException(
					"没有初始化显示的范围。在onCreate() 里面调用 InitMaxShowSize()");
		}

		isMinScreen = MaxShowWidth <= 480;

		int softkeysHeight = 0;
		if (ScreenInfoUtil.HasSoftKeys(context)) {
			softkeysHeight = ScreenInfoUtil.dip2px(context, 50);
		} else {
			softkeysHeight = 0;
		}
		Log.i("MyData", "soft " + softkeysHeight);
		float H = MaxShowHeight;

		float W = MaxShowWidth;
		// For a 1080 by 1500 box the square side becomes 1080.
		if (aspect == 1.0f) {// 正方形的。
			if (H > W) {
				H = W;
			}
			screenWidth = H;
			screenHeight = H;

		} else {
			// Example: a box of 1080 by 1500 with aspect 0.75 has W/H 0.72, so the width is kept:
			// 1080 by 1440.
			if (aspect < (W / H)) {
				screenHeight = H;
				screenWidth = (H * aspect);
			} else {
				screenWidth = W;
				screenHeight = W / aspect;
			}
		}
		// With a height of 1440 the scale is 1.44, so layoutMinSize 50 becomes 72 and
		// otherMinDistance 72 becomes 103.68.
		screenScale = screenHeight / LayoutSize;
		layoutMinSize = layout2screen(layoutMinSize);
		otherMinDistance = layout2screen(otherMinDistance);
	}

	/**
	 * 创建单例对象
	 * 
	 * @param context
	 * @param aspect
	 *            图片的比例。W / H
	 */
	public static CollageConfig CreateSingleton(Context context,
			float aspect) {
		// A null context leaves the previous instance, possibly null, in place.
		if (context != null) {
			collageConfig = new CollageConfig(context, aspect);
		}
		return collageConfig;
	}

	private static float MaxShowWidth = -1, MaxShowHeight = -1;// 显示的范围

	public static void InitMaxShowSize(int width, int height) {
		MaxShowWidth = width;
		MaxShowHeight = height;
	}

	/**
	 * 获取单例对象。
	 */
	public static CollageConfig getSingleton() {
		if (collageConfig == null) {
			throw new NullPointerException("没有调用 CreateSingleton()");
		}
		return collageConfig;
	}

	/**
	 * 根据在布局编辑界面的尺寸来计算在实际的屏幕上的实际尺寸
	 */
	public float layout2screen(float value) {

		return value * screenScale;
	}

	/**
	 * Uses the given size instead of screenScale: 500 with screenSize 720 gives 360.
	 */
	public float layout2screen(float value, float screenSize) {
		float tempScale = screenSize / LayoutSize;

		return value * tempScale;
	}

	/**
	 * 按比例缩放RectF的值
	 * 
	 * @param oldrectF
	 * @param scaleWidth
	 * @param scaleHeight
	 */
	public void scalingRectF(RectF oldrectF, float scaleWidth, float scaleHeight) {

		oldrectF.left = scalingValue(oldrectF.left, scaleWidth);
		oldrectF.right = scalingValue(oldrectF.right, scaleWidth);
		oldrectF.top = scalingValue(oldrectF.top, scaleHeight);
		oldrectF.bottom = scalingValue(oldrectF.bottom, scaleHeight);
	}

	public float scalingValue(float value, float scale) {
		return value * scale;
	}

	private float screenScale = 1;

	/**
	 * Multiplies by screenSize over outSize: 100 with 2000 and 1000 gives 200.
	 */
	public static float screen2out(float value, float screenSize, float outSize) {
		return value * (screenSize / outSize);
	}

	/**
	 * This is static and is overwritten by every construction.
	 */
	private static boolean isMinScreen;

	public static boolean isMinScreen() {
		return isMinScreen;
	}

	public float getOtherMinDistance() {
		return otherMinDistance;
	}

	/**
	 * Each new instance starts from these defaults, and its constructor converts them to pixels.
	 */
	private float layoutMinSize = 50;// 切边最小的值，实际屏幕上
	private float otherMinDistance = 0.2f * 360;// 防止切边的控制线重叠（左右、上下线之间的间距）

	private static CollageConfig collageConfig;

	public float getLayoutMinSize() {
		return layoutMinSize;
	}

	public float getScreenWidth() {
		return screenWidth;
	}

	public float getScreenHeight() {
		return screenHeight;
	}
}
