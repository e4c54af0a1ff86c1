/*
 * Holds launch strings for a set of apps and turns a package id into a short label through
 * getAppName. The constants are compile-time strings, so getAppName can switch on them directly.
 * Any id that getAppName does not list falls to one default label, and that includes
 * SquareQuickNoPro and ImageDownloaderPackage.
 */
package mobi.alriro.lib.packages;

/**
 * Pairs each app's package id with the activity class used to launch it. A start class need not
 * sit under its own app's id: club.magicphoto.quicksquare starts
 * mobi.alriro.squarequick.activity.HomeActivity.
 */
public class AppPackages {

    public static final String QuickSquarePackage="club.magicphoto.quicksquare";
    public static final String QuickSquareStartPackage="mobi.alriro.squarequick.activity.HomeActivity";

    public static final String PixelArtPackage="mobi.alriro.pixelart";
    public static final String PixelArtStartPage="mobi.alriro.pixelart.ui.LoadingActivity";

    public static final String BananaCam = "club.magicphoto.bananacam";
    public static final String BananaCamStartPage = "club.magicphoto.bananacam.activity.CameraActivity";


    public static final String VideoCutPackage="mobi.alriro.videomaster";
    public static final String VideoCutStartPackage="mobi.alriro.videomaster.activity.HomeActivity";


    public static final String FoodCameraPackage="mobi.alriro.foodcamera";
    public static final String FoodCameraStartPackage="mobi.alriro.foodcamera.activity.LoadingActivity";


    public static final String CameraGoPackage="mobi.alriro.bluevcr";
    public static final String CameraGoStartPackage="mobi.alriro.bluevcr.activity.LoadingActivity";


    public static final String PicCollagePackage="mobi.alriro.piccollage";
    public static final String PicCollageStartPage="mobi.alriro.piccollage.activity.HomeActivity";


    public static final String MyMoviePackage="mobi.alriro.mymovie";
    public static final String MyMovieStartPackage="mobi.alriro.mymovie.activity.HomeActivity";

    public static final String ImageDownloaderPackage="image.download.repost.imagedownloaderforinstagram";
    public static final String ImageDownloaderStartPage="image.download.repost.imagedownloaderforinstagram.MainActivity";

    /**
     * Only the package id is given here, with no start class paired with it.
     */
    public static final String SquareQuickNoPro = "com.cmstudio.squarequick";

    /**
     * Like QuickSquarePackage, its start class sits under mobi.alriro.squarequick rather than
     * under its own id. Here that class is LoadingActivity, not HomeActivity.
     */
    public static final String SquareQuickPackage = "club.magicphoto.squarequicknew";
    public static final String SquareQuickStartPage = "mobi.alriro.squarequick.activity.LoadingActivity";

    public static final String FotoCollagePackage ="mobi.alriro.fotocollage";
    public static final String FotoCollageStartPage ="mobi.alriro.fotocollage.activity.HomeActivity";

    /**
     * Has no matching start class, but getAppName still gives it its own label.
     */
    public static final String QuickSquareNewPackage = "mobi.alriro.quicksquarenew";

    public static final String CollageMakerPackage = "mobi.alriro.collagemaker";
    public static final String CollageMakerStartPackage = "mobi.alriro.collagemaker.activity.HomeActivity";

    public static final String CollageQuickPackage = "mobi.alriro.collagequick";
    public static final String CollageQuickStartPage = "mobi.alriro.collagequick.activity.HomeActivity";

    /**
     * Labels do not always follow the id's last segment: BananaCam gives "lookme",
     * CollageQuickPackage gives "quickgrid" and PicCollagePackage gives "photomixer". Letter case
     * also varies between labels, as with "VideoCut" against "collagemaker". A null argument
     * throws NullPointerException, because a Java switch on a String dereferences it. Two
     * constants with the same value could not both be case labels, since the switch would then
     * fail to compile.
     */
    public static String getAppName(String currentApkName) {
        switch (currentApkName){
            case CollageMakerPackage:
                return "collagemaker";
            case PicCollagePackage:
                return "photomixer";
            case VideoCutPackage:
                return "VideoCut";
            case FotoCollagePackage:
                return "photocollage";
            case QuickSquareNewPackage:
                return "quicksquarenew";
            case BananaCam:
                return "lookme";
            case QuickSquarePackage:
                return "quicksquare";
            case SquareQuickPackage:
                return "squarequick";
            case CameraGoPackage:
                return "CameraGo";
            case MyMoviePackage:
                return "MyMovie";
            case PixelArtPackage:
                return "pixelart";
            case CollageQuickPackage:
                return "quickgrid";
            case FoodCameraPackage:
                return "FoodCam";
            default:
                return "charmingapps";
        }
    }
}
