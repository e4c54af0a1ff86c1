package mobi.alriro.squarequick.utils.Strategy;

/**
 * Geometry of a picture-in-picture template, as fractions of the template size. The int versions
 * give pixel positions for a view of that size; result* and mask* are left, top, right, bottom.
 */
public interface PIPTemplate {
    /** getType is the template number 1..14, as in PIPActivity's "TempalteType" extra. */
    enum TemplateType {
        NOFRAME, FRAME, POLAROID, HANDSUP, HANDSDOWN, LEFTHANDSUP, LEFTHANDSDOWN, RIGHTHANDSUP,
        INSFRAME, PHONEFRAME, SELFIEFRAME, HEARTFRAME, MIRRORFRAME, LIKEINS;

        public int getType() {
            return ordinal() + 1;
        }
    }

    float templateSizeToLeft(float templateSize);

    float templateSizeToTop(float templateSize);

    float templateSizeToWidth(float templateSize);

    float templateSizeToHeight(float templateSize);

    float templateSizeToLeft(int templateSize);

    float templateSizeToTop(int templateSize);

    float templateSizeToWidth(int templateSize);

    float templateSizeToHeight(int templateSize);

    float resultX(int size);

    float resultY(int size);

    float resultWidth(int size);

    float resultHeight(int size);

    float maskXoff(int size);

    float maskYoff(int size);

    float maskWidth(int size);

    float maskHeight(int size);
}
