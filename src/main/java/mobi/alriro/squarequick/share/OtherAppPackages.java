package mobi.alriro.squarequick.share;

/**
 * Package ids of the third-party apps the share screen sends to.
 */
public class OtherAppPackages {
    public static final String instagramPackage = "com.instagram.android";
    public static final String twitterPackage = "com.twitter.android";
    public static final String snapchatPackage = "com.snapchat.android";
    public static final String whatsappPackage = "com.whatsapp";
}
