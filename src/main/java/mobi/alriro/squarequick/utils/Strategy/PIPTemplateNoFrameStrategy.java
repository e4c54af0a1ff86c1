/*
 * Turns a template's side length into a photo slot with a uniform 10% inset and 80% size on both
 * axes. The int overloads add 0.5, and the float overloads return the bare product. The result
 * methods return the slot's far edges at 90% of the side. All four mask values are 0.
 */
package mobi.alriro.squarequick.utils.Strategy;

public class PIPTemplateNoFrameStrategy extends PIPTemplateStrategy {
    @Override
    public float templateSizeToLeft(float templateSize) {
        return templateSize * 0.1f;
    }

    @Override
    public float templateSizeToTop(float templateSize) {
        return templateSize * 0.1f;
    }

    @Override
    public float templateSizeToWidth(float templateSize) {
        return templateSize * 0.8f;
    }

    @Override
    public float templateSizeToHeight(float templateSize) {
        return templateSize * 0.8f;
    }

    /**
     * For 1000 the int overloads give about 100.5 for left and top and 800.5 for width and height,
     * which truncate to 100 and 800.
     */
    @Override
    public float templateSizeToLeft(int templateSize) {
        return templateSize * 0.1f+0.5f;
    }

    @Override
    public float templateSizeToTop(int templateSize) {
        return templateSize * 0.1f+0.5f;
    }

    @Override
    public float templateSizeToWidth(int templateSize) {
        return templateSize * 0.8f+0.5f;
    }

    @Override
    public float templateSizeToHeight(int templateSize) {
        return templateSize * 0.8f+0.5f;
    }

    @Override
    public float resultX(int templateSize) {
        return templateSize * 0.1f ;
    }

    @Override
    public float resultY(int templateSize) {
        return templateSize * 0.1f ;
    }

    /**
     * Far edge: 0.1 + 0.8 = 0.9, so 1000 gives about 900 for both width and height.
     */
    @Override
    public float resultWidth(int templateSize) {
        return templateSize * 0.9f;
    }

    @Override
    public float resultHeight(int templateSize) {
        return templateSize * 0.9f;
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
