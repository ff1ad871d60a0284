/*
 * Starts VideoMakerActivity on a template served by TestServer and works it as a user would:
 * typing in the generated text fields, choosing colours in the AmbilWarna dialog, and choosing a
 * background image or colour. Results are read back from the Lottie drawable's text delegate, from
 * pixels of a frame drawn into a bitmap, from the swatch views, and from the file UCrop writes.
 * pickColour and pickAndCropImage replay the dialog and activity-result round trips, feeding each
 * started activity's result back by hand, because Robolectric only records started activities.
 */
package com.pelbevio.intromaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.TextDelegate;
import com.pelbevio.intromaker.activities.VideoMakerActivity;
import com.pelbevio.intromaker.utils.AppConstant;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The editor: the template's texts, the text and frame colours and the background.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    /** A 320x180 template with the three texts Tile1 edits and a green square at (20..60, 130..170). */
    static final String TITLE1 = ("{'v':'5.7.4','fr':30,'ip':0,'op':60,'w':320,'h':180,'assets':[],"
            + "'fonts':{'list':[{'fName':'DejaVuSans','fFamily':'DejaVuSans','fStyle':'Book','ascent':75}]},"
            + "'layers':[" + text(1, "VIDEO") + "," + text(2, "ANIMATION") + "," + text(3, "EFFECT") + ","
            + "{'ty':4,'ind':4,'nm':'Frame','ks':{},'ip':0,'op':60,'st':0,'shapes':["
            + "{'ty':'rc','p':{'a':0,'k':[40,150]},'s':{'a':0,'k':[40,40]},'r':{'a':0,'k':0}},"
            + "{'ty':'fl','c':{'a':0,'k':[0,1,0,1]},'o':{'a':0,'k':100}}]}]}").replace('\'', '"');

    /**
     * Builds one text layer named "Text A" at x 160 and y index*35, that is at 35, 70 and 105. All
     * three layers share that name, so the editor and the text delegate can tell them apart only
     * by their text.
     */
    private static String text(int index, String text) {
        return "{'ty':5,'ind':" + index + ",'nm':'Text A','ks':{'p':{'a':0,'k':[160," + index * 35 + "]}},"
                + "'ip':0,'op':60,'st':0,'t':{'d':{'k':[{'s':{'s':30,'f':'DejaVuSans','t':'" + text
                + "','j':2,'tr':0,'lh':36,'ls':0,'fc':[1,1,1]},'t':0}]},'p':{},'m':{'g':1,'a':{'a':0,'k':[0,0]}},'a':[]}}";
    }

    @After
    public void reset() {
        // Choosing a background sets this static flag, and the reset keeps it from carrying into
        // other tests.
        AppConstant.isVideo = false;
    }

    /**
     * Starts the editor through create, start and resume, with modelPosition "0".
     */
    static VideoMakerActivity startEditor(String templateUrl) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoMakerActivity.class)
                .putExtra("tileAnimationPath", templateUrl).putExtra("modelPosition", "0");
        return Robolectric.buildActivity(VideoMakerActivity.class, intent).setup().get();
    }

    static LottieAnimationView loadedAnimation(Activity editor) {
        LottieAnimationView animation = editor.findViewById(R.id.tileAnimationView);
        // The template is fetched asynchronously, so callers get the view only once its
        // composition is set.
        TestServer.waitFor(() -> animation.getComposition() != null);
        return animation;
    }

    /**
     * Picks a colour in the open AmbilWarna dialog as a person does: touches the hue bar at the
     * given height (0 = red, 0.5 = cyan), then the full-saturation, full-value corner, then OK.
     */
    static void pickColour(float hueHeight) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Drains the main looper so the dialog is laid out before it is touched; otherwise its
        // views would have zero size and every touch would land at 0,0.
        shadowOf(Looper.getMainLooper()).idle();
        // A hue height of 0 selects red and 0.5 selects cyan, per the method comment.
        touch(dialog.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewHue), 0, hueHeight);
        // x = 1 and y = 0 is the top-right corner of the saturation-value square, which gives full
        // saturation and full value.
        touch(dialog.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewSatBri), 1, 0);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(View view, float x, float y) {
        // Only ACTION_DOWN is sent, placed at the given fractions of the view's measured width and
        // height.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
                x * view.getWidth(), y * view.getHeight(), 0));
    }

    @Test
    public void templateTextsAreEditedInTheAnimation() throws Exception {
        // try-with-resources closes the server before the part of the test that uses an unserved
        // address.
        try (TestServer server = new TestServer().serve("/title1.json", TITLE1)) {
            VideoMakerActivity editor = startEditor(server.url("/title1.json"));
            LottieAnimationView animation = loadedAnimation(editor);

            LinearLayout fields = editor.findViewById(R.id.editTextContainer);
            String[] texts = {"VIDEO", "ANIMATION", "EFFECT"};
            // One field per template text, in layer order.
            assertEquals(3, fields.getChildCount());
            for (int i = 0; i < 3; i++) {
                assertEquals(texts[i], ((EditText) fields.getChildAt(i)).getText().toString());
            }
            ((EditText) fields.getChildAt(1)).setText("MY TITLE");
            TextDelegate drawn = ((LottieDrawable) animation.getDrawable()).getTextDelegate();
            // The delegate looks the replacement up by the original text ANIMATION, whatever the
            // layer name is. VIDEO was not edited and is returned unchanged.
            assertEquals("MY TITLE", drawn.getTextInternal("Text A", "ANIMATION"));
            assertEquals("VIDEO", drawn.getTextInternal("Text A", "VIDEO"));
        }

        // Nothing is served at this address, so the editor shows one toast at once, then finishes
        // after the load fails and shows a second toast.
        VideoMakerActivity broken = startEditor("http://127.0.0.1:9/title99.json");
        assertEquals("Something went wrong please try again", ShadowToast.getTextOfLatestToast());
        TestServer.waitFor(broken::isFinishing);
        assertEquals("Something went wrong while playing animation please try again", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void colourPickersRecolourTheAnimation() throws Exception {
        try (TestServer server = new TestServer().serve("/title1.json", TITLE1)) {
            VideoMakerActivity editor = startEditor(server.url("/title1.json"));
            LottieAnimationView animation = loadedAnimation(editor);

            editor.findViewById(R.id.btnTextColor).performClick();
            pickColour(0);
            // Hue 0 at full saturation and value is opaque red, 0xFFFF0000, both in the swatch and
            // at the square's centre.
            assertEquals(0xFFFF0000, swatch(editor, R.id.textColorImageView));
            assertEquals(0xFFFF0000, squarePixel(animation));

            editor.findViewById(R.id.btnFrameColor).performClick();
            pickColour(0.5f);
            int frame = swatch(editor, R.id.otherColorImageView);
            // The frame colour picked at hue 0.5 must differ from red. The square then takes the
            // swatch's colour, so it shows the colour picked last.
            assertNotEquals(0xFFFF0000, frame);
            assertEquals(frame, squarePixel(animation));
        }
    }

    private static int swatch(Activity activity, int id) {
        return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
    }

    private static int squarePixel(LottieAnimationView animation) {
        // The bitmap matches the template's 320x180 size.
        Bitmap frame = Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888);
        animation.getDrawable().draw(new Canvas(frame));
        // Pixel (40, 150) is the centre of the green square, which spans 20..60 by 130..170.
        return frame.getPixel(40, 150);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void backgroundIsACroppedImageOrAColour() throws Exception {
        // The template URL is not served, but the background controls work without an animation.
        VideoMakerActivity editor = startEditor("http://127.0.0.1:9/title1.json");
        ImageView background = editor.findViewById(R.id.backgroundImageView);
        // Setting the flag first lets the test show that choosing an image clears it.
        AppConstant.isVideo = true;

        pickAndCropImage(editor, 400);
        assertFalse(AppConstant.isVideo);
        // A 400x400 image is cropped to 16:9, giving 400 * 9 / 16 = 225 rows.
        assertEquals(225, background.getDrawable().getIntrinsicHeight());
        // A second crop is written to the same file and must replace the first.
        pickAndCropImage(editor, 320);
        // The 320x320 second image gives 320 * 9 / 16 = 180 rows, so the newer, smaller crop is
        // the one displayed.
        assertEquals(180, background.getDrawable().getIntrinsicHeight());

        AppConstant.isVideo = true;
        editor.findViewById(R.id.btnBackground).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.selectBackgroundColor).performClick();
        pickColour(0);
        // The picked red becomes the view's background colour, and its drawable is left with a
        // null bitmap, so no image covers the colour.
        assertEquals(0xFFFF0000, ((ColorDrawable) background.getBackground()).getColor());
        assertNull(((BitmapDrawable) background.getDrawable()).getBitmap());
        assertFalse(AppConstant.isVideo);
    }

    /** Picks a size x size image from the background dialog, runs the crop screen and feeds its result back. */
    private static void pickAndCropImage(VideoMakerActivity editor, int size) throws Exception {
        ShadowActivity shadow = shadowOf(editor);
        editor.findViewById(R.id.btnBackground).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.selectBackgroundImage).performClick();
        ShadowActivity.IntentForResult gallery = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        assertEquals("image/*", gallery.intent.getType());
        // The gallery is started with request code 102, the code the editor's result handling
        // expects.
        assertEquals(102, gallery.requestCode);
        // ffmpeg writes a single-frame, square, blue PNG of the requested size into the cache.
        File picked = TestServer.ffmpeg(new File(editor.getCacheDir(), size + ".png"),
                "-f", "lavfi", "-i", "color=c=blue:s=" + size + "x" + size, "-frames:v", "1");
        shadow.receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        // Running UCropActivity through setup is enough for the test to find the crop output file
        // already written.
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(UCrop.getOutput(crop.intent).getPath(), bounds);
        assertEquals("image/jpeg", bounds.outMimeType);
        assertEquals(size, bounds.outWidth);
        // The 16:9 crop keeps the full width: 400 gives 225 and 320 gives 180, with integer
        // division.
        assertEquals(size * 9 / 16, bounds.outHeight);
        // The file holds this crop alone: it ends at its JPEG's first end marker (FF D9).
        byte[] written = Files.readAllBytes(Paths.get(UCrop.getOutput(crop.intent).getPath()));
        int end = 0;
        // Scans for the first FF D9 pair. If the file has none, the scan runs past the end and
        // fails the test with an exception.
        while (written[end] != (byte) 0xFF || written[end + 1] != (byte) 0xD9) {
            end++;
        }
        // The marker must be the file's last two bytes. A 320 crop written over an earlier 400
        // crop would otherwise leave the older JPEG's tail behind it.
        assertEquals(written.length, end + 2);
        // The cropper's own result code and intent are passed to the editor, as Android would
        // deliver them.
        shadow.receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }
}
