package mobi.alriro.newsticker.instafilter.resource;

import android.graphics.Bitmap;

import mobi.alriro.lib.resource.WBAsyncPostIconListener;
import mobi.alriro.lib.resource.WBImageRes;
import mobi.alriro.newsticker.instafilter.GPUFilter;
import mobi.alriro.newsticker.instafilter.lib.filter.gpu.GPUFilterType;
import mobi.alriro.newsticker.instafilter.lib.filter.listener.OnPostFilteredListener;

/**
 * A filter entry. A FILTERED entry's icon is the shared source crop (setSRC) run through its
 * filter; the icon is cached until the source changes, it is recycled, or dispose is called.
 */
public class GPUFilterRes extends WBImageRes {
    private GPUFilterType filterType = GPUFilterType.NOFILTER;
    private Bitmap src;
    private Bitmap icon;

    public void setFilterType(GPUFilterType filterType) {
        this.filterType = filterType;
    }

    public GPUFilterType getFilterType() {
        return filterType;
    }

    /**
     * The crop the icons are made from. The resource never recycles it.
     */
    public void setSRC(Bitmap src) {
        if (this.src != src) {
            this.src = src;
            icon = null;
        }
    }

    @Override
    public void getAsyncIconBitmap(final WBAsyncPostIconListener listener) {
        if (getIconType() != LocationType.FILTERED) {
            super.getAsyncIconBitmap(listener);
        } else if (icon != null && !icon.isRecycled()) {
            listener.postIcon(icon);
        } else if (src == null || src.isRecycled()) {
            listener.postIcon(null);
        } else {
            final Bitmap from = src;
            GPUFilter.asyncFilterForType(getContext(), from, filterType, new OnPostFilteredListener() {
                @Override
                public void postFiltered(Bitmap bitmap) {
                    if (from == src) {
                        icon = bitmap;
                    }
                    listener.postIcon(bitmap);
                }
            });
        }
    }

    /**
     * Recycles the cached icon; the source crop is left alone and the entry stays usable.
     */
    public void dispose() {
        if (icon != null && !icon.isRecycled()) {
            icon.recycle();
        }
        icon = null;
    }
}
