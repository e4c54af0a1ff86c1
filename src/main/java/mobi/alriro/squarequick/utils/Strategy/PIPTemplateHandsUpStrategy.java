package mobi.alriro.squarequick.utils.Strategy;

/**
 * Scales a template side length by fixed fractions into a photo slot (11.5% left, 7.2% top, 78.9%
 * wide, 89% tall), a result box and a mask box. The result methods give the slot's far edges. The
 * mask combines the slot's offsets with the result's far edges, and each mask value adds 0.5, as
 * the int slot overloads do.
 */
public class PIPTemplateHandsUpStrategy extends PIPTemplateStrategy {
    @Override
    public float templateSizeToLeft(float templateSize) {
        return templateSize * 0.115f;
    }

    @Override
    public float templateSizeToTop(float templateSize) {
        return templateSize * 0.072f;
    }

    @Override
    public float templateSizeToWidth(float templateSize) {
        return templateSize * 0.789f;
    }

    @Override
    public float templateSizeToHeight(float templateSize) {
        return templateSize * 0.890f;
    }

    @Override
    public float templateSizeToLeft(int templateSize) {
        return templateSize * 0.115f+0.5f;
    }

    @Override
    public float templateSizeToTop(int templateSize) {
        return templateSize * 0.072f+0.5f;
    }

    @Override
    public float templateSizeToWidth(int templateSize) {
        return templateSize * 0.789f+0.5f;
    }

    @Override
    public float templateSizeToHeight(int templateSize) {
        return templateSize * 0.890f+0.5f;
    }

    /**
     * The result starts at 0.116 and 0.073, a thousandth past the slot's 0.115 and 0.072; the mask
     * offsets below use the slot's values instead.
     */
    @Override
    public float resultX(int templateSize) {
        return templateSize * 0.116f ;
    }

    @Override
    public float resultY(int templateSize) {
        return templateSize * 0.073f ;
    }

    /**
     * This is the right edge: 0.115 + 0.789 = 0.904, so 1000 gives about 904; the height is the
     * bottom edge, 0.072 + 0.890 = 0.962, about 962.
     */
    @Override
    public float resultWidth(int templateSize) {
        return templateSize * 0.904f;
    }

    @Override
    public float resultHeight(int templateSize) {
        return templateSize * 0.962f;
    }

    @Override
    public float maskXoff(int templateSize) {
        return templateSize * 0.115f+0.5f;
    }

    @Override
    public float maskYoff(int templateSize) {
        return templateSize * 0.072f+0.5f;
    }

    /**
     * The mask extent repeats the result's far edges plus 0.5: 1000 gives about 904.5 and, for
     * height, 962.5.
     */
    @Override
    public float maskWidth(int templateSize) {
        return templateSize * 0.904f+0.5f;
    }

    @Override
    public float maskHeight(int templateSize) {
        return templateSize * 0.962f+0.5f;
    }
}
