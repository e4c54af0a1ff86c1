/*
 * Turns a template's side length into the box where the photo goes, using fixed fractions of that
 * side: a 10.5% inset from the left and top, and 79% for both width and height. The float
 * overloads return the bare product. The int overloads add 0.5. The result methods return the
 * box's far edges, not its size, and all four mask methods return 0.
 */
package mobi.alriro.squarequick.utils.Strategy;

public class PIPTemplateFrameStrategy extends PIPTemplateStrategy {
    @Override
    public float templateSizeToLeft(float templateSize) {
        return templateSize * 0.105f;
    }

    @Override
    public float templateSizeToTop(float templateSize) {
        return templateSize * 0.105f;
    }

    @Override
    public float templateSizeToWidth(float templateSize) {
        return templateSize * 0.790f;
    }

    @Override
    public float templateSizeToHeight(float templateSize) {
        return templateSize * 0.790f;
    }

    /**
     * The added 0.5 makes the value round to nearest if it is later truncated to an int: 1000
     * gives about 105.5, which truncates to 105.
     */
    @Override
    public float templateSizeToLeft(int templateSize) {
        return templateSize * 0.105f + 0.5f;
    }

    @Override
    public float templateSizeToTop(int templateSize) {
        return templateSize * 0.105f + 0.5f;
    }

    @Override
    public float templateSizeToWidth(int templateSize) {
        return templateSize * 0.790f + 0.5f;
    }

    @Override
    public float templateSizeToHeight(int templateSize) {
        return templateSize * 0.790f + 0.5f;
    }

    @Override
    public float resultX(int templateSize) {
        return templateSize * 0.105f ;
    }

    @Override
    public float resultY(int templateSize) {
        return templateSize * 0.105f ;
    }

    /**
     * This is the right edge, left plus width (0.105 + 0.790 = 0.895), so 1000 gives about 895;
     * the height below is the bottom edge in the same way.
     */
    @Override
    public float resultWidth(int templateSize) {
        return templateSize * 0.895f;
    }

    @Override
    public float resultHeight(int templateSize) {
        return templateSize * 0.895f;
    }

    @Override
    public float maskXoff(int templateSize) {
        return 0;
    }

    @Override
    public float maskYoff(int templateSize) {
        return 0;
    }

    @Override
    public float maskWidth(int templateSize) {
        return 0;
    }

    @Override
    public float maskHeight(int templateSize) {
        return 0;
    }
}
