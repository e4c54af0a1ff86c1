/*
 * Supplies random, fully opaque ARGB colours from one shared Random.
 */
package mobi.alriro.brushcanvas;

import java.util.Random;

public class RandomColor {
    private static final Random random = new Random();

    /**
     * A random opaque colour.
     */
    public static int getRGBColor() {
        // nextInt covers every 24-bit RGB value, and the OR forces alpha to 0xff.
        return 0xff000000 | random.nextInt(0x1000000);
    }
}
