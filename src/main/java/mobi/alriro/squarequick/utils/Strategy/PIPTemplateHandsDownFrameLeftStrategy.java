/*
 * Gives the photo box inside a template of the given side length as fixed fractions of that side.
 * Only the int overloads describe the whole box: 17% from the left, 10.75% from the top, 65.5%
 * wide and 80.25% tall. The float overloads return 0 for left, top and height and keep only the
 * width. The result methods return far edges, and all mask values are 0.
 */
package mobi.alriro.squarequick.utils.Strategy;

public class PIPTemplateHandsDownFrameLeftStrategy extends PIPTemplateStrategy {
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
        return templateSize * 0.655f;
    }

    @Override
    public float templateSizeToHeight(float templateSize) {
        return 0;
    }

    /**
     * Unlike the int width and height below, the int left and top add no 0.5, so 1000 gives about
     * 170 and 107.5 as they are.
     */
    @Override
    public float templateSizeToLeft(int templateSize) {
        return templateSize * 0.17f;
    }

    @Override
    public float templateSizeToTop(int templateSize) {
        return templateSize * 0.1075f;
    }

    @Override
    public float templateSizeToWidth(int templateSize) {
        return templateSize * 0.655f+0.5f;
    }

    @Override
    public float templateSizeToHeight(int templateSize) {
        return templateSize * 0.8025f+0.5f;
    }

    @Override
    public float resultX(int templateSize) {
        return templateSize * 0.17f ;
    }

    @Override
    public float resultY(int templateSize) {
        return templateSize * 0.1075f ;
    }

    /**
     * This is the right edge: 0.17 + 0.655 = 0.825, so 1000 gives about 825; the height below is
     * the bottom edge, 0.1075 + 0.8025 = 0.91.
     */
    @Override
    public float resultWidth(int templateSize) {
        return templateSize * 0.825f;
    }

    @Override
    public float resultHeight(int templateSize) {
        return templateSize * 0.91f;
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
