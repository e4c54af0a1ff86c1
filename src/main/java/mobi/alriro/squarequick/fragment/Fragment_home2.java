/*
 * Second home menu page with the same four-image layout and the same getimgsrc provider contract
 * as Fragment_home. The view is inflated once, onStart loads images and listeners only while img1
 * is empty, and onStop recycles each image. It also holds two bitmap helpers: one turns a drawable
 * resource into a bitmap, and one stretches a bitmap to a target size.
 */
package mobi.alriro.squarequick.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import club.magicphoto.squarequicknew.R;

import com.bumptech.glide.Glide;
import com.socks.library.KLog;

import mobi.alriro.lib.bitmap.BitmapUtil;
import mobi.alriro.squarequick.activity.HomeActivity;
import mobi.alriro.squarequick.helper.ClickStyle;

public class Fragment_home2 extends BaseFragment {

    int pos = -1;
    private HomeActivity activity;

    private Fragment_home.getimgsrc getimgsrc;

    private ImageView img1, img2, img3, img4;
    private ImageView[] imgs;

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
     * Logs whether the provider passed in is null; onStart later uses it directly, so it must be
     * set beforehand.
     */
    public void setGetimgsrc(Fragment_home.getimgsrc getimgsrc) {
        this.getimgsrc = getimgsrc;
        KLog.e(getimgsrc == null);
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

    public Fragment_home.getimgsrc getGetimgsrc() {
        return getimgsrc;
    }

    /**
     * Same as Fragment_home.setinfo: index n of srcs and onclicks goes to imgs[n], and both arrays
     * need at least four entries.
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

    /**
     * On API levels above LOLLIPOP, the drawable is drawn at its intrinsic size onto an ARGB_8888
     * canvas, which works for vector drawables too. Below that, the resource is decoded as a
     * raster image, and options is used only on that path.
     */
    private static Bitmap getBitmap(Context context, int vectorDrawableId, BitmapFactory.Options options) {
        Bitmap bitmap;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            Drawable vectorDrawable = context.getDrawable(vectorDrawableId);
            bitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            vectorDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            vectorDrawable.draw(canvas);
        } else {
            bitmap = BitmapFactory.decodeResource(context.getResources(), vectorDrawableId, options);
        }
        return bitmap;
    }


    /**
     * Scales width and height independently, so aspect ratio is not kept: 200x100 to 100x100 gives
     * scaleX 0.5 and scaleY 1.0. The result of the filtered createBitmap is returned, and the
     * parameter is only reassigned locally.
     */
    private Bitmap changeBitmapSize(int width, int height, Bitmap bitmaps) {
        // 获得图片的宽高.
        int oldWidth = bitmaps.getWidth();
        int oldHeight = bitmaps.getHeight();
        // 计算缩放比例.
        float scaleX = (float) width / oldWidth;
        float scaleY = (float) height / oldHeight;
        // 取得想要缩放的matrix参数.
        Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleY);
        // 得到新的图片.
        bitmaps = Bitmap.createBitmap(bitmaps, 0, 0, oldWidth, oldHeight, matrix, true);
        bitmaps.getWidth();
        bitmaps.getHeight();

        return bitmaps;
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
