/*
 * Picker thumbnail that keeps an image Uri and a number, and while selected draws a coloured fill
 * with that number centred over the image.
 */
package mobi.alriro.squarequick.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.util.AttributeSet;

import vn.tungdx.mediapicker.widget.PickerImageView;

public class MyPickerImageView extends PickerImageView {
	private Paint paint = new Paint();
	private int number;
	private Uri uri;
	public MyPickerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);

		rect = new Rect();
	}
	private Rect rect;


	@Override
	protected void drawSelected(Canvas canvas) {

		if (this.isSelected()) {

			canvas.drawColor(Color.parseColor("#994285F4"));
			// Text size is half the view width. The measured bounds centre the digits, and
			// subtracting rect.left and rect.top turns the box corner into the baseline origin.
			// Example: a 200 by 200 view with bounds 56 by 72 at left 4, top -72 gives x 72, y 64,
			// drawn at 68, 136.
			paint.setTextSize(getWidth()/2);
			String text = ""+number;
			paint.getTextBounds(text,0,text.length(),rect);
			int x = (getWidth()-rect.width())/2;
			int y = (getHeight()-rect.height())/2;
			canvas.drawText(number+"",x-rect.left,y-rect.top,paint);
		}
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}


	public Uri getUri() {
		return uri;
	}

	public void setUri(Uri uri) {
		this.uri = uri;
	}
}
