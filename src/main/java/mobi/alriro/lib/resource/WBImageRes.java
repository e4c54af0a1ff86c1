/*
 * Adds a second location (imageType with imageFileName) to WBRes and decodes that full-size image
 * through the same asset, drawable and file paths that the icon uses.
 */
package mobi.alriro.lib.resource;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import mobi.alriro.lib.bitmap.BitmapUtil;

/**
 * A WBRes with a full-size image besides its icon.
 */
public class WBImageRes extends WBRes {
    protected LocationType imageType;
    protected String imageFileName;

    public void setImageType(LocationType imageType) {
        this.imageType = imageType;
    }

    public LocationType getImageType() {
        return imageType;
    }

    public void setImageFileName(String imageFileName) {
        this.imageFileName = imageFileName;
    }

    public String getImageFileName() {
        return imageFileName;
    }

    /** A new full-size bitmap of the image, or null when no image type is set. */
    public Bitmap getLocalImageBitmap() {
        // No context means there are no Resources to decode from, so this case also gives null.
        if (imageType == null || context == null) {
            return null;
        }
        // FILTERED and COLOR fall to default and give null. For RES the drawable comes from
        // iconID, the same id the icon uses.
        switch (imageType) {
            case ASSERT:
                return BitmapUtil.getImageFromAssetsFile(getResources(), imageFileName);
            case RES:
                return BitmapUtil.getImageFromResourceFile(getResources(), iconID);
            case CACHE:
            case ONLINE:
                // CACHE and ONLINE both read imageFileName as a local file path. A null name
                // returns null and skips the decode.
                return imageFileName == null ? null : BitmapFactory.decodeFile(imageFileName);
            default:
                return null;
        }
    }
}
