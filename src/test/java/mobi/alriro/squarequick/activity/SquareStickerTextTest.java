/*
 * Covers stickers on the square canvas: emoji handed over by the sticker picker, text stickers and
 * snap captions. drawn() finds where the sticker layer paints by scanning a drawing of it for
 * mostly opaque pixels. The tests compare those bounds before and after drags, taps and edits. The
 * picker's hand-over is staged by filling StickerSwap's static list and map, then taking the
 * activity through a stop-and-restart cycle. The text and caption editors are driven by finding
 * them in the root layout, replacing their text and pressing their confirm button.
 */
package mobi.alriro.squarequick.activity;

import static mobi.alriro.squarequick.activity.SquareKit.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import club.magicphoto.squarequicknew.R;
import mobi.alriro.lib.instatextview.textview.InstaTextView;
import mobi.alriro.newsticker.activity.StickerForNew;
import mobi.alriro.newsticker.resources.manager.StickerAssetsManager;
import mobi.alriro.newsticker.resources.res.StickerRes;
import mobi.alriro.newsticker.type.StickerTypeEnum;
import mobi.alriro.newsticker.util.StickerSwap;
import mobi.alriro.squarequick.view.SizeView;
import mobi.alriro.squarequick.widget.SnapEditView;

/** Square editor: stickers from the picker, text stickers and snap captions. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = RealMediaBitmap.class)
public class SquareStickerTextTest {

    /** Bounds of what the sticker layer draws. */
    static Rect drawn(View layer) {
        // Only pixels with alpha above 128 count, so faint edges are ignored.
        Bitmap b = shot(layer);
        // The Rect starts inverted, so the first pixel found sets it. If nothing is drawn it stays
        // inverted, and its width is negative.
        Rect r = new Rect(b.getWidth(), b.getHeight(), -1, -1);
        for (int y = 0; y < b.getHeight(); y++)
            for (int x = 0; x < b.getWidth(); x++)
                if (Color.alpha(b.getPixel(x, y)) > 128) r.union(x, y);
        return r;
    }

    @Test
    public void pickedStickersLandFollowThePhotoAndAreExported() throws Exception {
        TemplateSquareActivity a = openWithPhoto();
        SizeView sv = sizeView(a);
        click(a, R.id.btn_adjust_sticker);
        assertEquals(StickerForNew.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // what the picker's "selected" button hands over, then back to the editor
        StickerRes res = (StickerRes) new StickerAssetsManager(a, StickerTypeEnum.EMOJI).getRes(0);
        StickerSwap.stringList = new ArrayList<>(Collections.singletonList(res.getName()));
        StickerSwap.resMap = new HashMap<>(Collections.singletonMap(res.getName(), res));
        // The editor picks up the staged swap on its way back to the front. The next asserts check
        // that it added one sticker and cleared stringList.
        controller.pause().stop().restart().start().resume();
        settle();
        assertEquals(1, sv.getStickerCount());
        assertNull(StickerSwap.stringList);
        View layer = a.findViewById(R.id.surface_view);
        Rect at = drawn(layer);
        // A width over 20 px shows the sticker is really drawn, not an empty or inverted Rect.
        assertTrue(at.width() > 20);

        drag(layer, at.centerX(), at.centerY(), at.centerX() + 20, at.centerY()); // moving it locks it
        // A drag from (4, 4) to (4, 4) is a tap in the corner, away from the sticker.
        drag(sv, 4, 4, 4, 4); // a tap beside it deselects
        Rect locked = drawn(layer);
        // This drag starts near the bottom-left, away from the sticker, so it moves the photo by
        // 40 px.
        drag(sv, 10, sv.getHeight() - 10, 50, sv.getHeight() - 10); // the photo, 40 px right
        Rect follow = drawn(layer);
        // A locked sticker moves with the photo: left grows by the same 40 px and top stays put.
        assertEquals(locked.left + 40, follow.left);
        assertEquals(locked.top, follow.top);

        // c is what the square view shows at the sticker's centre. The next line checks that the
        // layer is fully opaque there.
        int x = follow.centerX(), y = follow.centerY(), c = shot(sv).getPixel(x, y);
        assertEquals(255, Color.alpha(shot(layer).getPixel(x, y)));
        Bitmap r = export(a);
        // k maps view pixels to export pixels. If the export were twice the view's width, k would
        // be 2 and (x, y) would map to (2x, 2y).
        float k = r.getWidth() / (float) sv.getWidth();
        assertTrue(near(r.getPixel((int) (x * k), (int) (y * k)), c, 40));
    }

    @Test
    public void textStickerAddedAndEditedByDoubleTap() throws Exception {
        TemplateSquareActivity a = openWithPhoto();
        Bitmap before = shot(sizeView(a));
        click(a, R.id.btn_adjust_text);
        // Confirming the text closes the editor and leaves one text sticker that changes the
        // canvas.
        type(a, "Hi");
        assertNull(find(a.findViewById(R.id.root_layout), InstaTextView.class));
        assertEquals(1, sizeView(a).getStickerCount());
        assertFalse(shot(sizeView(a)).sameAs(before));
        View layer = a.findViewById(R.id.surface_view);
        Rect at = drawn(layer);
        // A double tap on the text sticker reopens the editor holding its current text, which
        // type() returns.
        doubleTap(layer, at.centerX(), at.centerY());
        assertEquals("Hi", type(a, "Yo Yo Yo"));
        // The longer text is drawn wider than "Hi" was.
        assertTrue(drawn(layer).width() > at.width()); // the longer text
    }

    /** Replaces the text in the open text editor and confirms; returns the text it had. */
    private static String type(TemplateSquareActivity a, String text) {
        // The editor's input is the first EditText found depth-first inside it.
        InstaTextView editor = find(a.findViewById(R.id.root_layout), InstaTextView.class);
        EditText field = find(editor, EditText.class);
        String had = field.getText().toString();
        field.setText(text);
        ArrayList<View> ok = new ArrayList<>();
        // The confirm button is found by its "OK" label text, and the first match is pressed.
        editor.findViewsWithText(ok, a.getString(android.R.string.ok), View.FIND_VIEWS_WITH_TEXT);
        ok.get(0).performClick();
        settle();
        return had;
    }

    @Test
    public void captionAddedDraggedEditedAndRemoved() throws Exception {
        TemplateSquareActivity a = openWithPhoto();
        SizeView sv = sizeView(a);
        float c = sv.getWidth() / 2f;
        click(a, R.id.btn_adjust_snap);
        // A new caption opens with empty text.
        assertEquals("", caption(a, "Hello"));
        assertNull(find(a.findViewById(R.id.root_layout), SnapEditView.class));
        // a dark bar across the middle: red dimmed just above the centre, blue lower down untouched
        assertTrue(near(px(a, .25f, .47f), Color.rgb(85, 0, 0), 12));
        assertTrue(near(px(a, .25f, .69f), Color.BLUE, 12));
        // Dragging the bar 60 px down moves the dimming from the red sample to the blue one.
        drag(sv, c, c, c, c + 60);
        assertTrue(near(px(a, .25f, .47f), Color.RED, 12));
        assertTrue(near(px(a, .25f, .69f), Color.rgb(0, 0, 85), 12));
        Bitmap r = export(a); // the export carries the caption where it was dragged
        // The y is a fraction of the width, as px uses, and this matches the square export.
        assertTrue(near(r.getPixel(r.getWidth() / 4, r.getWidth() * 69 / 100), Color.rgb(0, 0, 85), 12));

        doubleTap(sv, c, c + 60);
        // Confirming empty text removes the caption.
        assertEquals("Hello", caption(a, ""));
        assertTrue(near(px(a, .25f, .69f), Color.BLUE, 12)); // empty text removed it
    }

    /** Replaces the text in the open caption editor and confirms; returns the text it had. */
    private static String caption(TemplateSquareActivity a, String text) {
        // The input and the confirm button are found by id inside the caption editor.
        SnapEditView edit = find(a.findViewById(R.id.root_layout), SnapEditView.class);
        EditText field = edit.findViewById(R.id.edit_tag_text);
        String had = field.getText().toString();
        field.setText(text);
        edit.findViewById(R.id.snap_edit_ok2).performClick();
        settle();
        return had;
    }
}
