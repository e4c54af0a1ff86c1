/*
 * WBRes subclass that adds one of seven ScaleType constants; scaleType is public, so it can be set
 * directly as well as through the setter.
 */
package mobi.alriro.squarequick.resource.res;

import mobi.alriro.lib.resource.WBRes;

public class ScaleRes extends WBRes {

    public static enum ScaleType {
        ORIGINAL,
        INS_11,
        INS_45,
        PINTEREST,
        COVER,
        TWITTER,
        YOUTUBE,
    }

    public ScaleType scaleType;

    public ScaleRes.ScaleType getScaleType() {
        return scaleType;
    }

    public void setScaleType(ScaleRes.ScaleType scaleType) {
        this.scaleType =scaleType;
    }

}
