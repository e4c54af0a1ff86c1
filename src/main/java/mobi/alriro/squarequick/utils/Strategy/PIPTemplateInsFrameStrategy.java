/*
 * Turns a template's side length into a photo slot using fixed fractions: a 17.5% inset from the
 * left and the top, 65% of the side wide and 59.75% tall, so the slot is not square. The int
 * overloads add 0.5 and the float ones do not. The result methods return the slot's far edges, and
 * all mask values are 0.
 */
package mobi.alriro.squarequick.utils.Strategy;

public class PIPTemplateInsFrameStrategy extends PIPTemplateStrategy {
    @Override
    public float templateSizeToLeft(float templateSize) {
        return templateSize * 0.175f;
    }

    @Override
    public float templateSizeToTop(float templateSize) {
        return templateSize * 0.175f;
    }

    @Override
    public float templateSizeToWidth(float templateSize) {
        return templateSize * 0.65f;
    }

    @Override
    public float templateSizeToHeight(float templateSize) {
        return templateSize * 0.5975f;
    }

    @Override
    public float templateSizeToLeft(int templateSize) {
        return templateSize * 0.175f+0.5f;
    }

    @Override
    public float templateSizeToTop(int templateSize) {
        return templateSize * 0.175f+0.5f;
    }

    /**
     * For 800 the int width gives 520.5 and the int height gives 478.5, since 800 × 0.65 = 520 and
     * 800 × 0.5975 = 478.
     */
    @Override
    public float templateSizeToWidth(int templateSize) {
        return templateSize * 0.65f+0.5f;
    }

    @Override
    public float templateSizeToHeight(int templateSize) {
        return templateSize * 0.5975f+0.5f;
    }

    @Override
    public float resultX(int templateSize) {
        return templateSize * 0.175f ;
    }

    @Override
    public float resultY(int templateSize) {
        return templateSize * 0.175f ;
    }

    /**
     * Right edge: 0.175 + 0.65 = 0.825, so 800 gives 660; the height is the bottom edge, 0.175 +
     * 0.5975 = 0.7725, which gives 618.
     */
    @Override
    public float resultWidth(int templateSize) {
        return templateSize * 0.825f;
    }

    @Override
    public float resultHeight(int templateSize) {
        return templateSize * 0.7725f;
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
