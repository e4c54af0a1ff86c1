/*
 * Shows a menu page of four image buttons whose drawable ids and click listeners come from a
 * getimgsrc provider supplied by the host. The inflated view is kept in the inherited view field
 * and reused on later onCreateView calls. onStart fills the images only while img1 has no
 * drawable, and onStop passes each image to BitmapUtil.RecycleImageView.
 */
package mobi.alriro.squarequick.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import club.magicphoto.squarequicknew.R;

import com.bumptech.glide.Glide;

import mobi.alriro.lib.bitmap.BitmapUtil;
import mobi.alriro.squarequick.activity.HomeActivity;
import mobi.alriro.squarequick.helper.ClickStyle;

public class Fragment_home extends BaseFragment {

    /**
     * Provider contract: both arrays are read by index 0..3 for img1..img4, so each needs at least
     * four entries.
     */
    public interface getimgsrc {
        public int[] getimgsrc();

        public View.OnClickListener[] getonClick();
    }

    private getimgsrc getimgsrc;
    private ImageView img1, img2, img3, img4;
    private ImageView[] imgs;

    int pos = -1;
    private HomeActivity activity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_homemenu, container, false);
            init();

        }
        return view;
    }

    /**
     * Must be called before the first onStart, which reads the provider directly.
     */
    public void setGetimgsrc(Fragment_home.getimgsrc getimgsrc) {
        this.getimgsrc = getimgsrc;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (HomeActivity) getActivity();
    }

    @Override
    public void init() {
        img1 = view.findViewById(R.id.img1);
        img2 = view.findViewById(R.id.img2);
        img3 = view.findViewById(R.id.img3);
        img4 = view.findViewById(R.id.img4);
        imgs = new ImageView[]{img1, img2, img3, img4};
    }

    public getimgsrc getGetimgsrc() {
        return getimgsrc;
    }

    /**
     * Loads each resource id through Glide, applies the shared click style and attaches the
     * listener at the same index; srcs and onclicks must have at least four entries.
     */
    public void setinfo(int[] srcs, View.OnClickListener[] onclicks) {


        context.getResources();

        for (int n = 0; n < imgs.length; n++) {
            Glide.with(context)
                    .load( srcs[n]).into(imgs[n]);
           ClickStyle.setClickStyle(imgs[n]);
            imgs[n].setClickable(true);
            imgs[n].setOnClickListener(onclicks[n]);
        }


    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

    }

    @Override
    public void onStart() {
        super.onStart();
        // Skips reloading when img1 already shows a drawable, so images and listeners set earlier
        // are kept.
        if (img1.getDrawable() == null) {
            int[] srcs = getimgsrc.getimgsrc();
            View.OnClickListener[] onclicks = getimgsrc.getonClick();
            setinfo(srcs, onclicks);

        }
    }

    @Override
    public void onStop() {
        super.onStop();
        for (int i=0;i<imgs.length;i++){
            BitmapUtil.RecycleImageView(imgs[i]);
        }

    }
}
