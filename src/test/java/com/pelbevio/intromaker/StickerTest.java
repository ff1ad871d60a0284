/*
 * Drives the editor's sticker and text buttons through their result screens and back, checking the
 * extras each screen returns and the sticker the editor then adds. It also tests StickerView's
 * touch handling directly on a measured 400 by 300 view: drag, lock, flip, zoom and delete. The
 * editor comes from EditorTest.startEditor, and the helpers at the end send touches straight to
 * onTouchEvent.
 */
package com.pelbevio.intromaker;

import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.pelbevio.intromaker.activities.AddTextActivity;
import com.pelbevio.intromaker.activities.StickerListActivity;
import com.pelbevio.intromaker.activities.VideoMakerActivity;
import com.pelbevio.intromaker.utils.sticker.DrawableSticker;
import com.pelbevio.intromaker.utils.sticker.Sticker;
import com.pelbevio.intromaker.utils.sticker.StickerView;
import com.pelbevio.intromaker.utils.sticker.TextSticker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Stickers: the sticker list, the Add Text screen, and touching stickers on the StickerView.
 */
@RunWith(RobolectricTestRunner.class)
public class StickerTest {

    /** Clicks the editor's button and returns the screen it started for a result. */
    private static ShadowActivity.IntentForResult startedFrom(VideoMakerActivity editor, int button, int requestCode) {
        editor.findViewById(button).performClick();
        // The button starts its screen with startActivityForResult, so the shadow holds the intent
        // and request code instead of a running activity.
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        return started;
    }

    @Test
    public void chosenStickerIsAddedToTheEditor() {
        VideoMakerActivity editor = EditorTest.startEditor("http://127.0.0.1:9/title1.json");
        ShadowActivity.IntentForResult started = startedFrom(editor, R.id.btnSticker, 103);
        StickerListActivity list = Robolectric.buildActivity(StickerListActivity.class, started.intent).setup().get();
        RecyclerView grid = list.findViewById(R.id.rvStickerList);
        // Idling the main looper lets the RecyclerView lay out its item views before they are
        // counted and clicked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, grid.getChildCount());
        // The second item's click sets RESULT_OK with its asset path and finishes the list screen.
        grid.getChildAt(1).performClick();
        assertEquals(RESULT_OK, shadowOf(list).getResultCode());
        Intent result = shadowOf(list).getResultIntent();
        assertEquals("stickers/square.png", result.getStringExtra("selectedSticker"));

        // Hands the list's result to the editor's onActivityResult, as the system would after the
        // list finishes.
        shadowOf(editor).receiveResult(started.intent, RESULT_OK, result);
        Sticker sticker = ((StickerView) editor.findViewById(R.id.videoSticker)).getCurrentSticker();
        assertTrue(sticker instanceof DrawableSticker);
        assertEquals(128, sticker.getWidth());
    }

    /**
     * Native graphics mode is needed because Robolectric's legacy mode draws no real pixels, and
     * the scan below relies on actual text pixels.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void addTextRefusesEmptyTextThenReturnsTextFontAndColour() {
        VideoMakerActivity editor = EditorTest.startEditor("http://127.0.0.1:9/title1.json");
        ShadowActivity.IntentForResult started = startedFrom(editor, R.id.btnTextSticker, 104);
        AddTextActivity addText = Robolectric.buildActivity(AddTextActivity.class, started.intent).setup().get();

        // With the text field still empty, Done must show the toast and keep the screen open.
        addText.findViewById(R.id.ivDone).performClick();
        assertEquals("Please Enter Text", ShadowToast.getTextOfLatestToast());
        assertFalse(addText.isFinishing());

        ((EditText) addText.findViewById(R.id.editAddText)).setText("Hello shot");
        RecyclerView fonts = addText.findViewById(R.id.rvAllFontStyle);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, fonts.getChildCount());
        fonts.getChildAt(1).performClick();
        addText.findViewById(R.id.btnFontColor).performClick();
        // Picks the first colour in the picker, which the assertion below expects to be opaque
        // red.
        EditorTest.pickColour(0);
        addText.findViewById(R.id.ivDone).performClick();
        Intent result = shadowOf(addText).getResultIntent();
        assertEquals("Hello shot", result.getStringExtra("userText"));
        assertEquals("DejaVuSerif-Bold.ttf", result.getStringExtra("fontPath"));
        // A default of 0 makes a missing extra fail instead of matching.
        assertEquals(0xFFFF0000, result.getIntExtra("fontColor", 0));

        shadowOf(editor).receiveResult(started.intent, RESULT_OK, result);
        StickerView stickers = editor.findViewById(R.id.videoSticker);
        TextSticker sticker = (TextSticker) stickers.getCurrentSticker();
        assertEquals("Hello shot", sticker.getText());
        // Drawn in the chosen font, the text stays inside the box (the middle third here).
        sticker.setMatrix(new Matrix());
        int width = sticker.getWidth(), height = sticker.getHeight();
        // The bitmap is three boxes tall and the canvas is shifted down by one box, so the box
        // covers rows height to 2*height-1; with a height of 40, rows 40 to 79. Any pixel outside
        // those rows means text spilled out of the box.
        Bitmap drawn = Bitmap.createBitmap(width, height * 3, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(drawn);
        canvas.translate(0, height);
        sticker.draw(canvas);
        int[] pixels = new int[width * height * 3];
        drawn.getPixels(pixels, 0, width, 0, 0, width, height * 3);
        int inside = 0;
        for (int i = 0; i < pixels.length; i++) {
            if (pixels[i] != 0) {
                // i / width is the row of pixel i in the row-major array.
                assertTrue("text drawn outside the box", i / width >= height && i / width < 2 * height);
                inside++;
            }
        }
        // Guards against a pass where nothing was drawn at all.
        assertTrue(inside > 0);
    }

    @Test
    public void stickerIsDraggedFlippedZoomedAndDeletedByTouch() {
        StickerView view = new StickerView(RuntimeEnvironment.getApplication());
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 300);
        view.addSticker(new DrawableSticker(new BitmapDrawable(view.getResources(),
                Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888))));
        Sticker sticker = view.getCurrentSticker();
        // The sticker is centred in the view: left (400-100)/2 = 150, top (300-60)/2 = 120, right
        // 250, bottom 180.
        assertCorners(sticker, 150, 120, 250, 180);

        // Dragging from the centre by (30, 20) moves every corner by the same amount.
        drag(view, 200, 150, 230, 170);
        assertCorners(sticker, 180, 140, 280, 200);

        view.setLocked(true);
        // A locked view returns false on touch down, and the move that follows leaves the sticker
        // where it was.
        assertFalse(touch(view, MotionEvent.ACTION_DOWN, 230, 170));
        touch(view, MotionEvent.ACTION_MOVE, 300, 250);
        assertCorners(sticker, 180, 140, 280, 200);
        view.setLocked(false);

        // The corner is at (280, 140), and (290, 130) lies about 14 from it, inside the icon
        // radius. Down and up at the same point flip the sticker without moving it.
        drag(view, 290, 130, 290, 130); // the flip icon (radius 24) on the right-top corner
        assertTrue(sticker.isFlippedHorizontally());
        assertCorners(sticker, 180, 140, 280, 200);

        // The centre is (230, 170) and the corner offset (50, 30) becomes (100, 60), a scale of 2.
        // That gives a 200 by 120 box: left 230-100 = 130, top 170-60 = 110, right 330, bottom
        // 230.
        drag(view, 280, 200, 330, 230); // the zoom icon, dragged to twice the distance from the centre
        assertCorners(sticker, 130, 110, 330, 230);

        // The left-top corner is now (130, 110), and (120, 100) lies within the icon radius of it.
        drag(view, 120, 100, 120, 100); // the delete icon on the left-top corner
        assertNull(view.getCurrentSticker());
        // With no sticker left, a touch down in the old area is no longer handled.
        assertFalse(touch(view, MotionEvent.ACTION_DOWN, 230, 170));
    }

    private static void assertCorners(Sticker sticker, float left, float top, float right, float bottom) {
        float[] p = sticker.getMappedBoundPoints();
        // Points 0-1 and 6-7 of the mapped bounds are compared as the left-top and right-bottom
        // corners, with a 0.01 tolerance for float rounding.
        assertArrayEquals(new float[]{left, top, right, bottom}, new float[]{p[0], p[1], p[6], p[7]}, 0.01f);
    }

    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        touch(view, MotionEvent.ACTION_DOWN, fromX, fromY);
        touch(view, MotionEvent.ACTION_MOVE, toX, toY);
        touch(view, MotionEvent.ACTION_UP, toX, toY);
    }

    private static boolean touch(View view, int action, float x, float y) {
        // The event is passed to onTouchEvent directly, bypassing dispatch, and the return value
        // says whether the view handled it.
        return view.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }
}
