/*
 * Holds one text item's content, font index, colour and size, and renders it into a new ARGB_8888
 * bitmap. The font is looked up at render time in InstaTextView's static typeface list, so the
 * list has to be set first; a missing list or an index past its end gives Typeface.DEFAULT. The
 * shared paint is set up again on every createBitmap call.
 */
package mobi.alriro.lib.instatextview.text;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

import java.util.List;

import mobi.alriro.lib.instatextview.textview.InstaTextView;

/**
 * One text item: its content, font (index into InstaTextView's font list), colour and size. It
 * renders itself, line by line, into a bitmap just large enough.
 */
public class TextDrawer {
    private String text;
    private int typefaceIndex;
    private int color;
    /**
     * Fixed at construction; only the text, font and colour can be edited afterwards.
     */
    private final float textSize;
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    public TextDrawer(String text, int typefaceIndex, int color, float textSize) {
        this.text = text;
        this.typefaceIndex = typefaceIndex;
        this.color = color;
        this.textSize = textSize;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getTypefaceIndex() {
        return typefaceIndex;
    }

    public void setTypefaceIndex(int typefaceIndex) {
        this.typefaceIndex = typefaceIndex;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public Typeface getTypeface() {
        List<Typeface> list = InstaTextView.getTfList();
        return list != null && typefaceIndex < list.size() ? list.get(typefaceIndex) : Typeface.DEFAULT;
    }

    public Bitmap createBitmap() {
        paint.setTypeface(getTypeface());
        paint.setTextSize(textSize);
        paint.setColor(color);
        // split drops trailing empty strings, so trailing newlines add no lines, and an empty text
        // gives one empty line.
        String[] lines = text.split("\n");
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Each line gets the full ascent-to-descent height; ascent is negative, so this is a
        // positive sum.
        float lineHeight = fm.descent - fm.ascent;
        // Starting at 1 keeps the bitmap at least one pixel wider than the padding, even when
        // every line is empty.
        float width = 1;
        for (String line : lines) {
            width = Math.max(width, paint.measureText(line));
        }
        // For example, textSize 144 gives pad 36, so a widest line of 200 px gives a bitmap
        // ceil(200 + 72) = 272 px wide.
        float pad = textSize / 4;
        Bitmap bitmap = Bitmap.createBitmap((int) Math.ceil(width + 2 * pad),
                (int) Math.ceil(lineHeight * lines.length + 2 * pad), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (int i = 0; i < lines.length; i++) {
            // The baseline of line i is pad - ascent + i * lineHeight, so the top of the first
            // line sits exactly on the top padding.
            canvas.drawText(lines[i], pad, pad - fm.ascent + i * lineHeight, paint);
        }
        return bitmap;
    }
}
