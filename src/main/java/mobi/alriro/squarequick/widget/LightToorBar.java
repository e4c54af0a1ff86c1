/*
 * Inflates a bar with a seek bar and an OK button and passes their events to a LightToorListener.
 * Each progress change, whether from the user or from code, is stored in huePos and sent to
 * changeHue, and the OK button calls clickOk. Events are dropped while no listener is set.
 */
package mobi.alriro.squarequick.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import club.magicphoto.squarequicknew.R;

/**
 * 漏光编辑的窗口
 */
public class LightToorBar extends FrameLayout {
	private View btnsLayout;
	private SeekBar seekBar;
	private boolean seekFlag;
	private View okBtn;
	/**
	 * Last seek bar progress as a float; 0 until the bar first changes.
	 */
	private float huePos = 0;
	private float alphaPos = 100;
	private View sexiangBtn;
	private View minganBtn;

	public LightToorBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		iniView();
	}

	/**
	 * Takes a View visibility constant such as View.GONE; only the seek bar changes, not the OK
	 * button.
	 */
	public void setSeekBarVisibility(int visibility) {
		seekBar.setVisibility(visibility);
	}

	private void iniView() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_light_toor_bar, this, true);

		seekBar = (SeekBar) findViewById(R.id.light_toor_seek);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			// Example: dragging to 40 sets huePos to 40.0 and calls changeHue(40.0).
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				huePos = progress;
				if (lightToorListener != null) {
					lightToorListener.changeHue(huePos);
				}
			}
		});

		okBtn = findViewById(R.id.light_toor_ok);

		btnsLayout = findViewById(R.id.light_toor_btns);
		okBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (lightToorListener != null) {
					lightToorListener.clickOk();
				}
			}
		});

	}

	private LightToorListener lightToorListener;

	public LightToorListener getLightToorListener() {
		return lightToorListener;
	}

	public void setLightToorListener(LightToorListener lightToorListener) {
		this.lightToorListener = lightToorListener;
	}

	public interface LightToorListener {
		public void clickOk();

		public void changeHue(float value);

		public void changeAlpha(float value);

	}

}
