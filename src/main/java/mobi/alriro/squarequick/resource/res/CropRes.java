package mobi.alriro.squarequick.resource.res;

import mobi.alriro.lib.resource.WBRes;

/**
 * A crop ratio x:y; 0 on either side means a free crop.
 */
public class CropRes extends WBRes {
    private int x;
    private int y;

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }
}
