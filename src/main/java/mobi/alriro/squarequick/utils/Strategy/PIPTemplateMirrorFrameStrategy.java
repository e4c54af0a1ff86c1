/*
 * Splits a template side length into halves instead of insets. The slot and the result box are
 * both the left half at full height. The mask starts at the horizontal midpoint. No overload here
 * adds 0.5, so the int and float versions give identical values.
 */
package mobi.alriro.squarequick.utils.Strategy;

public class PIPTemplateMirrorFrameStrategy extends PIPTemplateStrategy {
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
        return templateSize * 0.5f;
    }

    @Override
    public float templateSizeToHeight(float templateSize) {
        return templateSize;
    }

    /**
     * Unlike most templates, the int overloads add no 0.5, so an odd size such as 801 gives a
     * width of 400.5 that a truncating caller would cut to 400.
     */
    @Override
    public float templateSizeToLeft(int templateSize) {
        return 0;
    }

    @Override
    public float templateSizeToTop(int templateSize) {
        return 0;
    }

    @Override
    public float templateSizeToWidth(int templateSize) {
        return templateSize * 0.5f;
    }

    @Override
    public float templateSizeToHeight(int templateSize) {
        return templateSize;
    }

    @Override
    public float resultX(int templateSize) {
        // The result is the template box, the left half: 1000 gives 0, 0, 500 and 1000.
        return 0;
    }

    @Override
    public float resultY(int templateSize) {
        return 0;
    }

    @Override
    public float resultWidth(int templateSize) {
        return templateSize * 0.5f;
    }

    @Override
    public float resultHeight(int templateSize) {
        return templateSize ;
    }

    /**
     * The mask begins at the midpoint, 500 for 1000, while its width and height are the whole
     * side, 1000, rather than the remaining half.
     */
    @Override
    public float maskXoff(int templateSize) {
        return templateSize * 0.5f;
    }

    @Override
    public float maskYoff(int templateSize) {
        return 0;
    }

    @Override
    public float maskWidth(int templateSize) {
        return templateSize;
    }

    @Override
    public float maskHeight(int templateSize) {
        return templateSize;
    }
}
