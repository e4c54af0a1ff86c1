/*
 * Checks that the passed path exists before inflating anything, then loads that file into the
 * full-screen image with Glide; the back button closes the screen.
 */
package mobi.alriro.squarequick.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import club.magicphoto.squarequicknew.R;

import com.bumptech.glide.Glide;

import java.io.File;

import mobi.alriro.lib.activity.FragmentActivityTemplate;

/**
 * Shows a saved picture full screen. The extra "shareUri" is the saved file's absolute path.
 */
public class SharePhotoActivity extends FragmentActivityTemplate {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra("shareUri");
        // A missing extra or a deleted file shows a toast and finishes at once, so the layout is
        // never set.
        if (path == null || !new File(path).exists()) {
            Toast.makeText(this, R.string.imgnotexist, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        setContentView(R.layout.activity_share_photo);
        findViewById(R.id.share_photo_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Glide.with(this).load(new File(path)).into((ImageView) findViewById(R.id.share_photo_image));
    }
}
