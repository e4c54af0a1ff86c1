package mobi.alriro.lib.ad;

public class AdLoaderFactory {

    /** A new loader on each call. */
    public static AdmobAdLoader getDefaultAdLoader() {
        return new AdmobAdLoader();
    }
}
