/*
 * Turns a template's side length into a photo slot using fixed fractions: 16.8% from the left,
 * 13.6% from the top, 66.3% wide and 67.6% tall. The int overloads add 0.5, which makes the value
 * round to nearest if it is truncated. The float overloads return the bare product. The result
 * methods return the slot's far edges, and all four mask values are 0.
 */
package mobi.alriro.squarequick.utils.Strategy;

public class PIPTemplateLikeInsFrameStrategy extends PIPTemplateStrategy {
    @Override
    public float templateSizeToLeft(float templateSize) {
        return templateSize * 0.168f;
    }

    @Override
    public float templateSizeToTop(float templateSize) {
        return templateSize * 0.136f;
    }

    @Override
    public float templateSizeToWidth(float templateSize) {
        return templateSize * 0.663f;
    }

    @Override
    public float templateSizeToHeight(float templateSize) {
        return templateSize * 0.676f;
    }

    /**
     * 1000 gives about 168.5 here, where the float overload above gives 168.
     */
    @Override
    public float templateSizeToLeft(int templateSize) {
        return templateSize * 0.168f+0.5f;
    }

    @Override
    public float templateSizeToTop(int templateSize) {
        return templateSize * 0.136f+0.5f;
    }

    @Override
    public float templateSizeToWidth(int templateSize) {
        return templateSize * 0.663f+0.5f;
    }

    @Override
    public float templateSizeToHeight(int templateSize) {
        return templateSize * 0.676f+0.5f;
    }

    @Override
    public float resultX(int templateSize) {
        return templateSize * 0.168f ;
    }

    @Override
    public float resultY(int templateSize) {
        return templateSize * 0.136f ;
    }

    /**
     * Right edge: 0.168 + 0.663 = 0.831, so 1000 gives about 831; the height is the bottom edge,
     * 0.136 + 0.676 = 0.812, about 812.
     */
    @Override
    public float resultWidth(int templateSize) {
        return templateSize * 0.831f;
    }

    @Override
    public float resultHeight(int templateSize) {
        return templateSize * 0.812f;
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
