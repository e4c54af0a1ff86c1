// Stand-in for jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup (GPUImage for Android 1.x):
// runs its filters in the order added, each on the previous one's output, on the CPU.
package jp.co.cyberagent.android.gpuimage;

import java.util.ArrayList;
import java.util.List;

public class GPUImageFilterGroup extends GPUImageFilter {
    private final List<GPUImageFilter> mFilters = new ArrayList<GPUImageFilter>();

    public GPUImageFilterGroup() {
    }

    public void addFilter(GPUImageFilter filter) {
        mFilters.add(filter);
    }

    @Override
    int[] apply(int[] src, int width, int height) {
        int[] out = src;
        for (GPUImageFilter filter : mFilters) {
            out = filter.apply(out, width, height);
        }
        return out;
    }
}
