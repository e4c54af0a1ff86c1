/*
 * Scales a template side length by fixed fractions into a photo slot, a result box and a mask box.
 * The slot is 8.25% from the left, 13.75% from the top, 83.625% wide and 73.125% tall. The result
 * methods give its far edges, and the mask repeats the result fractions with 0.5 added. Float slot
 * overloads omit the 0.5 that the int ones add.
 */
package mobi.alriro.squarequick.utils.Strategy;

public class PIPTemplateHeartFrameStrategy extends PIPTemplateStrategy {
    @Override
    public float templateSizeToLeft(float templateSize) {
        return templateSize * 0.0825f;
    }

    @Override
    public float templateSizeToTop(float templateSize) {
        return templateSize * 0.1375f;
    }

    @Override
    public float templateSizeToWidth(float templateSize) {
        return templateSize * 0.83625f;
    }

    @Override
    public float templateSizeToHeight(float templateSize) {
        return templateSize * 0.73125f;
    }

    /**
     * For 800 the int overloads give 66.5, 110.5, 669.5 and 585.5, since 800 × 0.0825 = 66, ×
     * 0.1375 = 110, × 0.83625 = 669 and × 0.73125 = 585.
     */
    @Override
    public float templateSizeToLeft(int templateSize) {
        return templateSize * 0.0825f+0.5f;
    }

    @Override
    public float templateSizeToTop(int templateSize) {
        return templateSize * 0.1375f+0.5f;
    }

    @Override
    public float templateSizeToWidth(int templateSize) {
        return templateSize*0.83625f+0.5f;
    }

    @Override
    public float templateSizeToHeight(int templateSize) {
        return templateSize*0.73125f+0.5f;
    }

    @Override
    public float resultX(int templateSize) {
        return templateSize * 0.0825f ;
    }

    @Override
    public float resultY(int templateSize) {
        return templateSize * 0.1375f ;
    }

    /**
     * Right edge: 0.0825 + 0.83625 = 0.91875, so 800 gives 735; the height is the bottom edge,
     * 0.1375 + 0.73125 = 0.86875, which gives 695.
     */
    @Override
    public float resultWidth(int templateSize) {
        return templateSize * 0.91875f;
    }

    @Override
    public float resultHeight(int templateSize) {
        return templateSize * 0.86875f;
    }

    /**
     * The mask uses the result fractions with 0.5 added, so 800 gives 66.5, 110.5, 735.5 and
     * 695.5.
     */
    @Override
    public float maskXoff(int templateSize) {
        return templateSize * 0.0825f+0.5f;
    }

    @Override
    public float maskYoff(int templateSize) {
        return templateSize * 0.1375f+0.5f;
    }

    @Override
    public float maskWidth(int templateSize) {
        return templateSize * 0.91875f+0.5f;
    }

    @Override
    public float maskHeight(int templateSize) {
        return templateSize * 0.86875f+0.5f;
    }
}
