/*
 * Turns a template's side length into a narrow photo slot: 41.75% from the left, 23.875% from the
 * top, 34.125% wide and 59.75% tall. The int overloads add 0.5, and the float ones return the bare
 * product. The result methods return the slot's far edges rather than its size, and all mask
 * values are 0.
 */
package mobi.alriro.squarequick.utils.Strategy;

public class PIPTemplatePhoneFrameStrategy extends PIPTemplateStrategy {
    @Override
    public float templateSizeToLeft(float templateSize) {
        return templateSize * 0.4175f;
    }

    @Override
    public float templateSizeToTop(float templateSize) {
        return templateSize * 0.23875f;
    }

    @Override
    public float templateSizeToWidth(float templateSize) {
        return templateSize * 0.34125f;
    }

    @Override
    public float templateSizeToHeight(float templateSize) {
        return templateSize * 0.5975f;
    }

    /**
     * For 800 the int overloads give 334.5, 191.5, 273.5 and 478.5, since 800 × 0.4175 = 334, ×
     * 0.23875 = 191, × 0.34125 = 273 and × 0.5975 = 478.
     */
    @Override
    public float templateSizeToLeft(int templateSize) {
        return templateSize * 0.4175f+0.5f;
    }

    @Override
    public float templateSizeToTop(int templateSize) {
        return templateSize * 0.23875f+0.5f;
    }

    @Override
    public float templateSizeToWidth(int templateSize) {
        return templateSize * 0.34125f+0.5f;
    }

    @Override
    public float templateSizeToHeight(int templateSize) {
        return templateSize * 0.5975f+0.5f;
    }

    @Override
    public float resultX(int templateSize) {
        return templateSize * 0.4175f ;
    }

    @Override
    public float resultY(int templateSize) {
        return templateSize * 0.23875f ;
    }

    /**
     * Right edge: 0.4175 + 0.34125 = 0.75875, so 800 gives 607; the height is the bottom edge,
     * 0.23875 + 0.5975 = 0.83625, which gives 669.
     */
    @Override
    public float resultWidth(int templateSize) {
        return templateSize * 0.75875f;
    }

    @Override
    public float resultHeight(int templateSize) {
        return templateSize * 0.83625f;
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
