/*
 * Checks both storage permissions and asks for them together if any is missing. After a full grant
 * it starts GalleryActivity in single-pick mode with istem set and then finishes itself; a denial
 * just finishes.
 */
package mobi.alriro.squarequick.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Started by the home-screen widget: opens the square flow (pick one photo, then the square
 * editor) once storage may be read, and closes. It shows no screen of its own.
 */
public class WidgetActivity extends Activity {

    private static final int REQUEST_PERMISSION = 1;
    private static final String[] STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One missing permission is enough to request both; onRequestPermissionsResult then
        // decides what happens.
        for (String permission : STORAGE) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, STORAGE, REQUEST_PERMISSION);
                return;
            }
        }
        openSquare();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Starts false for an empty result array, as when the request is interrupted, so only a
        // non-empty, fully granted result opens the gallery.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            openSquare();
        } else {
            finish();
        }
    }

    private void openSquare() {
        Intent intent = new Intent(this, GalleryActivity.class);
        intent.putExtra(GalleryActivity.START_ACTIVITY_KEY, GalleryActivity.SELECT_SINGLE);
        intent.putExtra("istem", true);
        startActivity(intent);
        // Finishing right after the start keeps this invisible activity out of the back stack.
        finish();
    }
}
