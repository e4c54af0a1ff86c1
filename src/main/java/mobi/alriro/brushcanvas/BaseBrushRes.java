package mobi.alriro.brushcanvas;

/**
 * Solid-colour brush: a name and an ARGB colour.
 */
public class BaseBrushRes extends BrushRes {
    private int color;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
