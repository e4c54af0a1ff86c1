/*
 * Turns a template's side length into a photo slot using fixed fractions: 12.125% from the left,
 * 12.25% from the top, 75.875% wide and 68.25% tall. The int overloads add 0.5, which makes the
 * value round to nearest if truncated. The float overloads return the bare product. The result
 * methods return the far edges, and all four mask values are 0.
 */
package mobi.alriro.squarequick.utils.Strategy;

public class PIPTemplateSelfieFrameStrategy extends PIPTemplateStrategy {
    @Override
    public float templateSizeToLeft(float templateSize) {
        return templateSize * 0.12125f;
    }

    @Override
    public float templateSizeToTop(float templateSize) {
        return templateSize * 0.1225f;
    }

    @Override
    public float templateSizeToWidth(float templateSize) {
        return templateSize * 0.75875f;
    }

    @Override
    public float templateSizeToHeight(float templateSize) {
        return templateSize * 0.6825f;
    }

    /**
     * For 800 the int overloads give 97.5, 98.5, 607.5 and 546.5, since 800 × 0.12125 = 97, ×
     * 0.1225 = 98, × 0.75875 = 607 and × 0.6825 = 546.
     */
    @Override
    public float templateSizeToLeft(int templateSize) {
        return templateSize * 0.12125f+0.5f;
    }

    @Override
    public float templateSizeToTop(int templateSize) {
        return templateSize * 0.1225f+0.5f;
    }

    @Override
    public float templateSizeToWidth(int templateSize) {
        return templateSize * 0.75875f+0.5f;
    }

    @Override
    public float templateSizeToHeight(int templateSize) {
        return templateSize * 0.6825f+0.5f;
    }

    @Override
    public float resultX(int templateSize) {
        return templateSize * 0.12125f ;
    }

    @Override
    public float resultY(int templateSize) {
        return templateSize * 0.1225f ;
    }

    /**
     * Right edge: 0.12125 + 0.75875 = 0.88, so 800 gives 704; the height is the bottom edge,
     * 0.1225 + 0.6825 = 0.805, which gives 644.
     */
    @Override
    public float resultWidth(int templateSize) {
        return templateSize * 0.88f;
    }

    @Override
    public float resultHeight(int templateSize) {
        return templateSize * 0.805f;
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
