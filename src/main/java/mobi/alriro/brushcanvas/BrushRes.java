package mobi.alriro.brushcanvas;

import mobi.alriro.lib.resource.WBImageRes;

/**
 * Common type of every brush resource. DissolveBrushView picks the path type from the subclass.
 */
public abstract class BrushRes extends WBImageRes {
}
