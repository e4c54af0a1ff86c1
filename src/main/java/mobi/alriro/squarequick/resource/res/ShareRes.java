package mobi.alriro.squarequick.resource.res;

/**
 * Share targets of the share screen.
 */
public class ShareRes {
    public enum ShareType {
        INSTAGRAM, WHATSAPP, FACEBOOK, MESSENGER, SNAPCHAT, TWITTER, EMAIL, MORE
    }
}
