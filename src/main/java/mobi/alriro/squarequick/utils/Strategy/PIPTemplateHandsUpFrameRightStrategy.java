/*
 * Gives the photo box for a template of the given side length as fixed fractions of that side,
 * with the same constants as the hands-up left-frame template except for the left offset. The int
 * overloads carry the box, and only their width and height add 0.5. The float overloads return 0
 * for everything but width, and all mask values are 0.
 */
package mobi.alriro.squarequick.utils.Strategy;

public class PIPTemplateHandsUpFrameRightStrategy extends PIPTemplateStrategy {
    @Override
    public float templateSizeToLeft(float templateSize) {
        return 0;
    }

    @Override
    public float templateSizeToTop(float templateSize) {
        return 0;
    }

    @Override
    public float templateSizeToWidth(float templateSize) {
        return templateSize * 0.675f;
    }

    @Override
    public float templateSizeToHeight(float templateSize) {
        return 0;
    }

    /**
     * 1000 gives about 160 with no 0.5 added; this and resultX, at 0.160, are the only values that
     * differ from the left-frame template's 0.162.
     */
    @Override
    public float templateSizeToLeft(int templateSize) {
        return templateSize * 0.16f;
    }

    @Override
    public float templateSizeToTop(int templateSize) {
        return templateSize * 0.098f;
    }

    /**
     * The int width uses 0.68 while the float width above uses 0.675, so 1000 gives about 680.5
     * here against 675 there.
     */
    @Override
    public float templateSizeToWidth(int templateSize) {
        return templateSize * 0.68f+0.5f;
    }

    @Override
    public float templateSizeToHeight(int templateSize) {
        return templateSize * 0.720f+0.5f;
    }

    @Override
    public float resultX(int templateSize) {
        return templateSize * 0.160f ;
    }

    @Override
    public float resultY(int templateSize) {
        return templateSize * 0.098f ;
    }

    /**
     * 0.85 is not 0.16 + 0.68 = 0.84, so the result width is its own constant and does not follow
     * from the slot's left and width.
     */
    @Override
    public float resultWidth(int templateSize) {
        return templateSize * 0.85f;
    }

    @Override
    public float resultHeight(int templateSize) {
        return templateSize * 0.810f;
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
