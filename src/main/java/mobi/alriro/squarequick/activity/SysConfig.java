package mobi.alriro.squarequick.activity;

import android.util.DisplayMetrics;

import mobi.alriro.squarequick.application.SquareQuickApplication;

/**
 * Export sizes and decode budgets of the editors.
 */
public final class SysConfig {
    /** Width in px of every exported image. */
    public static final int EXPORT_SIZE = 1080;
    /** Smaller export width for the brush cut-out. */
    public static final int MIDDLE = 800;

    private static Boolean minScreen;

    private SysConfig() {
    }

    /** A screen counts as small when its height is below 450 dp; read once. */
    public static boolean isMinScreen() {
        if (minScreen == null) {
            DisplayMetrics dm = SquareQuickApplication.context.getResources().getDisplayMetrics();
            minScreen = (int) (dm.heightPixels / dm.density + 0.5f) < 450;
        }
        return minScreen;
    }

    /** Max side in px for decoding the user's photo. */
    public static int getImageQuality() {
        if (SquareQuickApplication.isLowMemoryDevice)
            return 640;
        if (SquareQuickApplication.isMiddleMemoryDevice)
            return 1080;
        return 1280;
    }

    /** Base per-collage decode budget in px. */
    public static int getCollageImageQuality() {
        return SquareQuickApplication.isLowMemoryDevice ? 800 : 1000;
    }
}
