/*
 * Splash screen shown before HomeActivity. onCreate starts Crashlytics through Fabric, prepares
 * the StickerHistory singleton and finds the two image views. onStart fills those views with a
 * background and a logo from assets, and onResume schedules the switch to HomeActivity, which
 * onPause cancels. onDestroy recycles the image views.
 */
package mobi.alriro.squarequick.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.ImageView;

import club.magicphoto.squarequicknew.R;

import com.crashlytics.android.Crashlytics;
import com.socks.library.KLog;

import io.fabric.sdk.android.Fabric;

import mobi.alriro.lib.activity.FragmentActivityTemplate;
import mobi.alriro.lib.bitmap.BitmapUtil;
import mobi.alriro.newsticker.type.StickerTypeEnum;
import mobi.alriro.newsticker.util.StickerHistory;
import mobi.alriro.squarequick.application.SquareQuickApplication;
import mobi.alriro.squarequick.view.addBar;

/**
 * A loading activity
 */
public class LoadingActivity extends FragmentActivityTemplate {

	/**
	 * Created with the activity on the main thread, so its callbacks run there. onResume posts the
	 * delayed start on it, and onPause clears it.
	 */
	private Handler handler = new Handler();
	private ImageView imageView;
	private ImageView rootimg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loading);
		Fabric.with(SquareQuickApplication.context, new Crashlytics());
		StickerHistory.getInstance(getApplicationContext());
		for (int i = 0; i < StickerTypeEnum.values().length; i++) {
			StickerTypeEnum stickerTypeEnum = StickerTypeEnum.values()[i];
		}
		initialUI();
		addBar.addStatusBar(this);
	}

	public void initialUI() {
		imageView = (ImageView) findViewById(R.id.load_icon);
		rootimg = (ImageView) this.findViewById(R.id.rootimg);
	}

	@Override
	public void onStart() {
		super.onStart();
		Bitmap	landBg;

		// Low-memory devices load the background through the overload with an extra argument of 2;
		// other devices use the default overload.
		if(SquareQuickApplication.isLowMemoryDevice)landBg = BitmapUtil.getImageFromAssetsFile(getResources(), "homebg/loadingbc.jpg",2);
		else landBg = BitmapUtil.getImageFromAssetsFile(getResources(), "homebg/loadingbc.jpg");
		Bitmap	icon_bitmap = BitmapUtil.getImageFromAssetsFile(getResources(), "homebg/squarequick_logo.png.png");
		try {
			rootimg.setImageBitmap(landBg);
			imageView.setImageBitmap(icon_bitmap);
			KLog.e(Runtime.getRuntime().totalMemory());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		hideSystemUI();
		// HomeActivity opens 2000 ms after each resume, and this activity finishes so it is not on
		// the back stack. A pause cancels the wait.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				startHomeActivity();
			}
		}, 2000);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Passing null removes every pending callback and message on this handler, which here is
		// only the delayed start.
		handler.removeCallbacksAndMessages(null);
	}

	private void startHomeActivity() {

		startActivity(new Intent(getApplicationContext(), HomeActivity.class));
		finish();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		BitmapUtil.RecycleImageView(imageView);
		BitmapUtil.RecycleImageView(rootimg);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return true;
	}

}
