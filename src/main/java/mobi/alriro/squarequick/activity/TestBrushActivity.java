/*
 * Test screen that loads two asset images and gives both brush test views the same base bitmap and
 * the same selection bitmap, so their drawing can be compared side by side.
 */
package mobi.alriro.squarequick.activity;

import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import club.magicphoto.squarequicknew.R;

import mobi.alriro.lib.bitmap.BitmapUtil;
import mobi.alriro.squarequick.view.testbrush.Testview;
import mobi.alriro.squarequick.view.testbrush.Testview2;

public class TestBrushActivity extends AppCompatActivity {

    private Testview myView;
    private Testview2 myView2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_brush);
        // The layout must declare these ids with these view classes, or the casts fail.
        myView= (Testview) findViewById(R.id.my_view);
        myView2= (Testview2) findViewById(R.id.my_view2);

        Bitmap bitmap = BitmapUtil.getImageFromAssetsFile(getResources(), "newbackgroud/color/36.jpg");
        myView.setBitmap(bitmap);
        myView2.setBitmap(bitmap);




        Bitmap bitmap2 = BitmapUtil.getImageFromAssetsFile(getResources(), "newbackgroud/halloween/01.jpg");
        myView.setSelectbitmap(bitmap2);
        myView2.setSelectbitmap(bitmap2);
    }
}
