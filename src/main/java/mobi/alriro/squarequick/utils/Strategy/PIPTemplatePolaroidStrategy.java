/*
 * Turns a template's side length into a photo slot using fixed fractions. The float overloads use
 * 22.9% left, 15.7% top, 54.5% wide and 44.1% tall. The int overloads shift each fraction by a
 * thousandth and add 0.5. The result methods return the far edges, and all mask values are 0.
 */
package mobi.alriro.squarequick.utils.Strategy;

public class PIPTemplatePolaroidStrategy extends PIPTemplateStrategy {
    @Override
    public float templateSizeToLeft(float templateSize) {
        return templateSize * 0.229f;
    }

    @Override
    public float templateSizeToTop(float templateSize) {
        return templateSize * 0.157f;
    }

    @Override
    public float templateSizeToWidth(float templateSize) {
        return templateSize * 0.545f;
    }

    @Override
    public float templateSizeToHeight(float templateSize) {
        return templateSize * 0.441f;
    }

    /**
     * The int overloads start a thousandth earlier (0.228, 0.156) and span a thousandth more
     * (0.546, 0.442), so their far edges, 0.774 and 0.598, match the float box's edges.
     */
    @Override
    public float templateSizeToLeft(int templateSize) {
        return templateSize * 0.228f+0.5f;
    }

    @Override
    public float templateSizeToTop(int templateSize) {
        return templateSize * 0.156f+0.5f;
    }

    @Override
    public float templateSizeToWidth(int templateSize) {
        return templateSize * 0.546f+0.5f;
    }

    @Override
    public float templateSizeToHeight(int templateSize) {
        return templateSize * 0.442f+0.5f;
    }

    @Override
    public float resultX(int templateSize) {
        return templateSize * 0.229f ;
    }

    @Override
    public float resultY(int templateSize) {
        return templateSize * 0.157f ;
    }

    /**
     * Right edge: 0.229 + 0.545 = 0.774, so 1000 gives about 774; the height is the bottom edge,
     * 0.157 + 0.441 = 0.598, about 598.
     */
    @Override
    public float resultWidth(int templateSize) {
        return templateSize * 0.774f;
    }

    @Override
    public float resultHeight(int templateSize) {
        return templateSize * 0.598f;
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
