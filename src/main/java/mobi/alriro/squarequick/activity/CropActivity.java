/*
 * Lets the user crop the cached original photo and hands the result back to
 * TemplateSquareActivity. onCreate loads the bitmap stored under
 * TemplateSquareActivity.cacheOriFileName into a CropImageView and fills a horizontal list of
 * ratio choices. Picking a ratio switches the crop frame between free and fixed-ratio mode.
 * Confirming writes the crop to three cache keys shared with TemplateSquareActivity, then finishes
 * with a result code.
 */
package mobi.alriro.squarequick.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import club.magicphoto.squarequicknew.R;

import com.isseiaoki.simplecropview.CropImageView;
import com.socks.library.KLog;

import mobi.alriro.lib.activity.FragmentActivityTemplate;
import mobi.alriro.lib.io.BitmapIoCache;
import mobi.alriro.squarequick.adapter.CropItemAdapter;
import mobi.alriro.squarequick.application.SquareQuickApplication;
import mobi.alriro.squarequick.resource.res.CropRes;

public class CropActivity extends FragmentActivityTemplate {

    private CropImageView mCropView;
    /**
     * Shadows Activity.RESULT_OK (-1), so the caller receives result code 100 and must compare
     * against this value.
     */
    private final static int RESULT_OK=100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        mCropView = findViewById(R.id.cropImageView);
        mCropView.setTouchPaddingInDp(6);
        mCropView.setInitialFrameScale(1);
        mCropView.setBackgroundColor(0xFF000000);
        mCropView.setCropMode(CropImageView.CropMode.FREE);
        mCropView.setGuideShowMode(CropImageView.ShowMode.SHOW_ON_TOUCH);
        // Cropping starts in free mode with the frame covering the whole image, and guides appear
        // only while touching.
        mCropView.setImageBitmap(BitmapIoCache.getBitmapFromRGB(TemplateSquareActivity.cacheOriFileName));

        RecyclerView cropList = (RecyclerView) findViewById(R.id.crop_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        cropList.setLayoutManager(linearLayoutManager);
        CropItemAdapter adapter = new CropItemAdapter(this);
        cropList.setAdapter(adapter);
        adapter.setOnItemClickListener(new CropItemAdapter.OnItemClickListener() {
            @Override
            public void itemClick(View view, int position) {
                CropRes entity = (CropRes) view.getTag();
                // A zero on either side means no fixed ratio, so the frame goes free; otherwise,
                // for example, x=16 and y=9 lock the frame to 16:9.
                if(entity.getX() == 0||entity.getY() == 0){
                    mCropView.setCropMode(CropImageView.CropMode.FREE);
                }else{
                    mCropView.setCropMode(CropImageView.CropMode.CUSTOM);
                    mCropView.setCustomRatio(entity.getX(), entity.getY());
                }
            }
        });

        // Finishing without setResult leaves the default canceled result, and no cache key is
        // rewritten.
        findViewById(R.id.btn_crop_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_crop_enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KLog.e();
                showProcessDialog();
                //先进行裁剪
                BitmapIoCache.putRGB(TemplateSquareActivity.cacheFileName, mCropView.getCroppedBitmap());
                BitmapIoCache.putRGB(TemplateSquareActivity.cacheOriFileName, mCropView.getCroppedBitmap());
                BitmapIoCache.putRGB(TemplateSquareActivity.cacheFileName2, mCropView.getCroppedBitmap());
                //处理完成再跳转页面
                mCropView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissProcessDialog();
                        Intent intent = new Intent(CropActivity.this, TemplateSquareActivity.class);
                        setResult(RESULT_OK,intent);
                        finish();
                    }
                }, 500);

            }
        });
        TextView appLogoTxt = (TextView) findViewById(R.id.app_logo_txt);
        appLogoTxt.setTypeface(SquareQuickApplication.TextFont);
    }

    @Override
    protected void onDestroy() {
        // Only the base class teardown runs.
        super.onDestroy();
    }
}
