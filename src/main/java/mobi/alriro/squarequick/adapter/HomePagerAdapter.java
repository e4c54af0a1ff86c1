/*
 * Pages a fixed list of pre-built views in a ViewPager. Each page's key is the list's view itself:
 * it is added to the container on instantiate and removed on destroy. isViewFromObject therefore
 * matches by identity.
 */
package mobi.alriro.squarequick.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class HomePagerAdapter extends PagerAdapter {

    private List<View> viewList;

    public HomePagerAdapter(List<View> viewList) {
        this.viewList = viewList;
    }

    @Override
    public int getCount() {
        return viewList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The list's own view is added, so each view can be in one container only at a time.
        container.addView(viewList.get(position), 0);
        return viewList.get(position);
    }

    //销毁view
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(viewList.get(position));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
