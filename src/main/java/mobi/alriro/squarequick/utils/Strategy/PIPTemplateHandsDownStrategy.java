/*
 * Scales a template side length into three boxes by fixed fractions: the photo slot from the
 * templateSize overloads, a result box, and a mask box. The int slot and mask overloads add 0.5,
 * while the float slot overloads and the result methods do not. The mask is non-zero here and
 * stays within a thousandth of the side of the result box.
 */
package mobi.alriro.squarequick.utils.Strategy;

public class PIPTemplateHandsDownStrategy extends PIPTemplateStrategy {
    @Override
    public float templateSizeToLeft(float templateSize) {
        return templateSize * 0.253f;
    }

    @Override
    public float templateSizeToTop(float templateSize) {
        return templateSize * 0.245f;
    }

    @Override
    public float templateSizeToWidth(float templateSize) {
        return templateSize * 0.494f;
    }

    @Override
    public float templateSizeToHeight(float templateSize) {
        return templateSize * 0.680f;
    }

    @Override
    public float templateSizeToLeft(int templateSize) {
        return templateSize * 0.253f+0.5f;
    }

    @Override
    public float templateSizeToTop(int templateSize) {
        return templateSize * 0.245f+0.5f;
    }

    @Override
    public float templateSizeToWidth(int templateSize) {
        return templateSize * 0.494f+0.5f;
    }

    @Override
    public float templateSizeToHeight(int templateSize) {
        return templateSize * 0.680f+0.5f;
    }

    /**
     * The result box starts at 25.9%, not at the slot's 25.3%, and its 0.736 and 0.910 are not
     * slot left plus width (0.253 + 0.494 = 0.747), so these values come from their own constants
     * rather than from the slot.
     */
    @Override
    public float resultX(int templateSize) {
        return templateSize * 0.259f ;
    }

    @Override
    public float resultY(int templateSize) {
        return templateSize * 0.245f ;
    }

    @Override
    public float resultWidth(int templateSize) {
        return templateSize * 0.736f;
    }

    @Override
    public float resultHeight(int templateSize) {
        return templateSize * 0.910f;
    }

    /**
     * With the 0.5 added, 1000 gives a mask that starts at about 258.5 across and 244.5 down and
     * spans about 736.5 by 911.5.
     */
    @Override
    public float maskXoff(int templateSize) {
        return templateSize * 0.258f+0.5f;
    }

    @Override
    public float maskYoff(int templateSize) {
        return templateSize * 0.244f+0.5f;
    }

    @Override
    public float maskWidth(int templateSize) {
        return templateSize * 0.736f+0.5f;
    }

    @Override
    public float maskHeight(int templateSize) {
        return templateSize * 0.911f+0.5f;
    }
}
