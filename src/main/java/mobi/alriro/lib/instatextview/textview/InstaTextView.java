/*
 * Full-screen overlay for typing one text and choosing its font and colour. On confirm it either
 * makes a new TextDrawer and places it as a SmallTextSticker on the attached StickerCanvasView, or
 * writes the values into the drawer being edited. addText and editText both go through open, which
 * loads the state into the EditText and shows the keyboard. The buttons and backKey go through
 * finish, which the open flag guards so that it runs once per opening. The font list is static, is
 * shared with TextDrawer and has to be set before construction, because the constructor builds the
 * font buttons from it.
 */
package mobi.alriro.lib.instatextview.textview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import mobi.alriro.lib.instatextview.text.TextDrawer;
import mobi.alriro.lib.instatextview.text.sticker.core.SmallTextSticker;
import mobi.alriro.lib.sticker.view.StickerCanvasView;

/**
 * Full-screen text editor overlay: type a text, pick a font and a colour, confirm. A new text is
 * placed on the sticker canvas as a SmallTextSticker; an edited one is updated in place and the
 * host re-renders it.
 */
public class InstaTextView extends FrameLayout {
    /**
     * Swatch colours in display order; the first, white, is also the starting colour.
     */
    private static final int[] COLORS = {Color.WHITE, Color.BLACK, 0xFFE53935, 0xFFFFB300,
            0xFF43A047, 0xFF1E88E5, 0xFF8E24AA, 0xFFFF80AB};
    /**
     * TextDrawer.getTypeface reads this same list by index, so a drawer's stored index names the
     * same font here and when it is rendered.
     */
    private static List<Typeface> tfList;

    private final EditText editText;
    private final float textSize;
    private StickerCanvasView canvasView;
    private FinishEditTextCall finishEditTextCall;
    private OnFinishListener onFinishListener;
    /**
     * The drawer being edited, or null while a new text is being written; finish uses it to choose
     * between creating and updating.
     */
    private TextDrawer editing;
    /**
     * Font and colour carry over from one new text to the next: open resets them only when it
     * loads an existing drawer.
     */
    private int typefaceIndex;
    private int color = Color.WHITE;
    /**
     * True from open until finish; while false, finish and backKey do nothing.
     */
    private boolean open;

    public InstaTextView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        // The rendered size of new texts is 48 dp in pixels, e.g. 144 px at density 3; the
        // EditText's 28 sp is only a preview.
        textSize = 48 * density;
        // At density 3 the cell is 120 px, so font buttons are 180 by 120 and swatches are 120 by
        // 120 with 15 px margins.
        int cell = (int) (40 * density);
        setBackgroundColor(0xCC000000);
        // Clickable so touches on the dimmed background are consumed here and do not pass to the
        // views beneath.
        setClickable(true);

        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(v -> finish(false));
        Button ok = new Button(context);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(v -> finish(true));
        bar.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(ok, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        column.addView(bar);

        editText = new EditText(context);
        editText.setGravity(Gravity.CENTER);
        editText.setTextSize(28);
        editText.setTextColor(color);
        column.addView(editText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout fonts = new LinearLayout(context);
        // With no list set, no font buttons are built and the EditText keeps its default typeface.
        for (int i = 0; tfList != null && i < tfList.size(); i++) {
            // A per-iteration copy, so each listener captures its own index.
            final int index = i;
            TextView font = new TextView(context);
            font.setText("Aa");
            font.setTextSize(22);
            font.setTextColor(Color.WHITE);
            font.setTypeface(tfList.get(i));
            font.setGravity(Gravity.CENTER);
            font.setOnClickListener(v -> {
                typefaceIndex = index;
                editText.setTypeface(tfList.get(index));
            });
            fonts.addView(font, new LinearLayout.LayoutParams(cell * 3 / 2, cell));
        }
        column.addView(scroller(fonts));

        LinearLayout colors = new LinearLayout(context);
        for (final int c : COLORS) {
            View swatch = new View(context);
            swatch.setBackgroundColor(c);
            swatch.setOnClickListener(v -> {
                color = c;
                editText.setTextColor(c);
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(cell, cell);
            lp.setMargins(cell / 8, cell / 8, cell / 8, cell / 8);
            colors.addView(swatch, lp);
        }
        column.addView(scroller(colors));
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    private View scroller(View content) {
        HorizontalScrollView scroll = new HorizontalScrollView(getContext());
        scroll.addView(content);
        return scroll;
    }

    public static void setTfList(List<Typeface> list) {
        tfList = list;
    }

    public static List<Typeface> getTfList() {
        return tfList;
    }

    /** Opens the editor empty, for a new text. */
    public void addText() {
        open(null);
    }

    /** Opens the editor preloaded with an existing text. */
    public void editText(TextDrawer textDrawer) {
        open(textDrawer);
    }

    private void open(TextDrawer textDrawer) {
        editing = textDrawer;
        if (textDrawer != null) {
            typefaceIndex = textDrawer.getTypefaceIndex();
            color = textDrawer.getColor();
        }
        editText.setText(textDrawer != null ? textDrawer.getText() : "");
        // Placed after setText so that length() counts the loaded text and the cursor ends up at
        // its end.
        editText.setSelection(editText.length());
        editText.setTextColor(color);
        // The same bounds check as in TextDrawer; when it fails, the EditText keeps whatever
        // typeface it had.
        if (tfList != null && typefaceIndex < tfList.size()) {
            editText.setTypeface(tfList.get(typefaceIndex));
        }
        open = true;
        editText.requestFocus();
        // Posted, so the keyboard is requested after the current pass, once requestFocus has run.
        post(() -> keyboard().showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT));
        if (finishEditTextCall != null) {
            finishEditTextCall.startEditing();
        }
    }

    /** The view that places new texts on the canvas: this editor itself. */
    public InstaTextView getShowTextView() {
        return this;
    }

    public void setStickerCanvasView(StickerCanvasView canvasView) {
        this.canvasView = canvasView;
    }

    private void finish(boolean confirm) {
        if (!open) {
            return;
        }
        // Cleared first so that another click or backKey during this call stops at the guard.
        open = false;
        keyboard().hideSoftInputFromWindow(editText.getWindowToken(), 0);
        // Copied into a local because, for a new text, it is replaced by the created drawer while
        // editing stays null.
        TextDrawer textDrawer = editing;
        String text = editText.getText().toString();
        // A cancel or a blank text changes nothing: no sticker is made and an edited drawer keeps
        // its old values.
        if (confirm && text.trim().length() > 0) {
            if (textDrawer == null) {
                textDrawer = new TextDrawer(text, typefaceIndex, color, textSize);
                place(textDrawer);
            } else {
                // Only the drawer's fields change here; its sticker bitmap is not rendered again
                // in this class.
                textDrawer.setText(text);
                textDrawer.setTypefaceIndex(typefaceIndex);
                textDrawer.setColor(color);
            }
        }
        if (canvasView != null) {
            canvasView.setVisibility(VISIBLE);
        }
        // Reached for a created or edited drawer, and also after a cancelled edit, with its values
        // unchanged; not for a cancelled or blank new text. isEdit comes from editing because
        // textDrawer may be the newly created one.
        if (onFinishListener != null && textDrawer != null) {
            onFinishListener.onFinish(textDrawer, editing != null);
        }
        if (finishEditTextCall != null) {
            finishEditTextCall.finishEditing();
        }
    }

    /** Adds the new text to the canvas, centred and at most 80% of its width, and selects it. */
    private void place(TextDrawer textDrawer) {
        if (canvasView == null) {
            return;
        }
        int w = canvasView.getWidth();
        SmallTextSticker sticker = new SmallTextSticker(textDrawer, w);
        // For example, on a canvas 1000 wide a sticker 1200 wide gets min(1, 800 / 1200) ≈ 0.67,
        // while one 500 wide gets 1, since texts are never enlarged.
        float scale = Math.min(1f, w * 0.8f / sticker.getWidth());
        Matrix pan = new Matrix();
        // Centres the unscaled sticker; the scale goes to addSticker as a separate matrix.
        pan.setTranslate((w - sticker.getWidth()) / 2f, (canvasView.getHeight() - sticker.getHeight()) / 2f);
        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(scale, scale);
        canvasView.addSticker(sticker, new Matrix(), pan, scaleMatrix, false);
        canvasView.onShow();
        canvasView.selected();
        canvasView.setTouchResult(true);
    }

    private InputMethodManager keyboard() {
        return (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /** Closes an open editor as a cancel and returns true; false if it was not open. */
    public boolean backKey() {
        // Lets the host's back handling consume the press only while the editor is open.
        if (!open) {
            return false;
        }
        finish(false);
        return true;
    }

    public void dispose() {
        // With these cleared, a later finish places no sticker and calls no listener.
        canvasView = null;
        finishEditTextCall = null;
        onFinishListener = null;
    }

    public void setFinishEditTextCall(FinishEditTextCall finishEditTextCall) {
        this.finishEditTextCall = finishEditTextCall;
    }

    public void setOnFinishListener(OnFinishListener onFinishListener) {
        this.onFinishListener = onFinishListener;
    }

    /**
     * startEditing is called at the end of open; finishEditing is called last in finish, after the
     * canvas has been made visible again.
     */
    public interface FinishEditTextCall {
        void finishEditing();

        void startEditing();
    }

    public interface OnFinishListener {
        /**
         * isEdit is true when the editor was opened with editText on an existing drawer.
         */
        void onFinish(TextDrawer textDrawer, boolean isEdit);
    }
}
