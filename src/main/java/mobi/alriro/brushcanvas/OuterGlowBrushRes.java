package mobi.alriro.brushcanvas;

/**
 * Glow brush: a white stroke with a blurred fringe in this colour. Deliberately not a
 * BaseBrushRes, since callers dispatch on instanceof.
 */
public class OuterGlowBrushRes extends BrushRes {
    private int color;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
