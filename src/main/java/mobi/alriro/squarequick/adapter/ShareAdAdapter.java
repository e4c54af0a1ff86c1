/*
 * Pages a caller-supplied list of views in a ViewPager, using each view itself as the page key.
 * instantiateItem adds the view at index 0 and returns it, destroyItem removes it, and
 * isViewFromObject compares by identity.
 */
package mobi.alriro.squarequick.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ShareAdAdapter extends PagerAdapter {

    /**
     * The empty default is replaced by the constructor argument. A null argument would make
     * getCount throw.
     */
    private List<View> shareItemList = new ArrayList<>();
    public ShareAdAdapter(List<View> viewList) {
        shareItemList = viewList;
    }

    @Override
    public int getCount() {
        return shareItemList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(shareItemList.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(shareItemList.get(position), 0);
        return shareItemList.get(position);
    }
}
