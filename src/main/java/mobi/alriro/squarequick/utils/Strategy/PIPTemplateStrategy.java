/*
 * Hands out per-template geometry strategies. createWithTemplate first looks the type up in an
 * EnumMap cache. On a miss it builds the matching subclass through create's switch and stores it,
 * so later calls for the same type get the same object back. create is private, so outside code
 * gets strategies only through this cache.
 */
package mobi.alriro.squarequick.utils.Strategy;

import java.util.EnumMap;

/**
 * Base of the per-template strategies. The strategies hold no state, so one instance per
 * template is kept; a null template is treated as NOFRAME.
 */
public abstract class PIPTemplateStrategy implements PIPTemplate {
    private static final EnumMap<TemplateType, PIPTemplateStrategy> cache = new EnumMap<>(TemplateType.class);

    /**
     * The lock covers the whole get-then-put, so two threads asking for the same type at once
     * cannot build two instances.
     */
    public static synchronized PIPTemplateStrategy createWithTemplate(TemplateType type) {
        if (type == null)
            type = TemplateType.NOFRAME;
        PIPTemplateStrategy strategy = cache.get(type);
        if (strategy == null) {
            strategy = create(type);
            cache.put(type, strategy);
        }
        return strategy;
    }

    private static PIPTemplateStrategy create(TemplateType type) {
        switch (type) {
            case FRAME:
                return new PIPTemplateFrameStrategy();
            case POLAROID:
                return new PIPTemplatePolaroidStrategy();
            case HANDSUP:
                return new PIPTemplateHandsUpStrategy();
            case HANDSDOWN:
                return new PIPTemplateHandsDownStrategy();
            case LEFTHANDSUP:
                return new PIPTemplateHandsUpFrameLeftStrategy();
            case LEFTHANDSDOWN:
                return new PIPTemplateHandsDownFrameLeftStrategy();
            case RIGHTHANDSUP:
                return new PIPTemplateHandsUpFrameRightStrategy();
            case INSFRAME:
                return new PIPTemplateInsFrameStrategy();
            case PHONEFRAME:
                return new PIPTemplatePhoneFrameStrategy();
            case SELFIEFRAME:
                return new PIPTemplateSelfieFrameStrategy();
            case HEARTFRAME:
                return new PIPTemplateHeartFrameStrategy();
            case MIRRORFRAME:
                return new PIPTemplateMirrorFrameStrategy();
            case LIKEINS:
                return new PIPTemplateLikeInsFrameStrategy();
            // NOFRAME has no case of its own and is built here.
            default:
                return new PIPTemplateNoFrameStrategy();
        }
    }
}
