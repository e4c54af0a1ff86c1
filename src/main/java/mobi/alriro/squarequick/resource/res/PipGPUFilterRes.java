package mobi.alriro.squarequick.resource.res;

import mobi.alriro.newsticker.instafilter.resource.GPUFilterRes;

/**
 * The filter resource of the PIP filter bar; it behaves as GPUFilterRes.
 */
public class PipGPUFilterRes extends GPUFilterRes {
}
