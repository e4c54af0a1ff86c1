package mobi.alriro.squarequick.helper;

/**
 * The same press feedback as mobi.alriro.newsticker.util.ClickStyle, under the app's name.
 */
public class ClickStyle extends mobi.alriro.newsticker.util.ClickStyle {
}
