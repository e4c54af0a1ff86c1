/*
 * Bare activity whose creation step only delegates to the base Activity and sets up no view of its
 * own.
 */
package mobi.alriro.imagecolorpicker;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.LinearLayout;

public class MainActivity extends Activity {

	LinearLayout colorLayout;
	Handler handler = new Handler();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
