/*
 * Holds a stamped point with position, colour, tile index and random rotation; the ShapeBrushRes
 * constructor fills the random parts and clone copies all six fields.
 */
package mobi.alriro.brushcanvas;

import java.util.Random;

public class BrushPoint implements Cloneable {
    public float x;
    public float y;
    public int color;
    public int imageIndex;
    public int rotateDegree;
    public int toRight;

    public BrushPoint() {
    }

    public BrushPoint(float x, float y, ShapeBrushRes brushRes) {
        this.x = x;
        this.y = y;
        this.color = RandomColor.getRGBColor();
        Random random = new Random();
        // The index is 0..columns*rows-1, and a resource with zero tiles makes nextInt throw
        // IllegalArgumentException.
        imageIndex = random.nextInt(brushRes.getColumnsCount() * brushRes.getRowsCount());
        // rotateDegree is 0..44; toRight is 0 or 1.
        rotateDegree = random.nextInt(45);
        toRight = random.nextInt(2);
    }

    @Override
    protected BrushPoint clone() throws CloneNotSupportedException {
        // Builds a new instance instead of calling super.clone, so the declared exception is never
        // thrown.
        BrushPoint brushPoint = new BrushPoint();
        brushPoint.x = x;
        brushPoint.y = y;
        brushPoint.color = color;
        brushPoint.imageIndex = imageIndex;
        brushPoint.rotateDegree = rotateDegree;
        brushPoint.toRight = toRight;
        return brushPoint;
    }
}
