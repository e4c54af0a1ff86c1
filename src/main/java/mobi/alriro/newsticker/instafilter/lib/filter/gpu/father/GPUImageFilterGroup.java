package mobi.alriro.newsticker.instafilter.lib.filter.gpu.father;

import java.util.ArrayList;
import java.util.List;

/**
 * Applies its filters in the order added, each one to the previous one's output. Empty = identity.
 */
public class GPUImageFilterGroup extends GPUImageFilter {
    private final List<GPUImageFilter> mFilters = new ArrayList<GPUImageFilter>();

    public GPUImageFilterGroup() {
    }

    public void addFilter(GPUImageFilter filter) {
        mFilters.add(filter);
    }

    public List<GPUImageFilter> getFilters() {
        return mFilters;
    }

    @Override
    protected int[] filter(int[] src, int width, int height) {
        int[] out = src;
        for (GPUImageFilter filter : mFilters) {
            out = filter.apply(out, width, height);
        }
        return out;
    }
}
