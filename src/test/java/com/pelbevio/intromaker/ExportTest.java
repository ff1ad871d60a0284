/*
 * Exercises saveAsVideo from a loaded editor through to the intent that opens VideoPlayerActivity,
 * then inspects the written MP4 with TestServer.probe and TestServer.ffmpeg: its size, frame
 * count, streams, and the colour of a background pixel. serveTemplate stores the template under
 * IntroMaker/t1 with clickCount 0, so each successful export can be seen raising that count.
 * export waits for the editor to finish and checks the success toast. assertSaveFails waits for
 * the failure toast and checks that the dialog is closed and the editor stays open.
 */
package com.pelbevio.intromaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;

import androidx.test.platform.app.InstrumentationRegistry;

import com.airbnb.lottie.LottieAnimationView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.pelbevio.intromaker.activities.HomeActivity;
import com.pelbevio.intromaker.activities.MusicCutterActivity;
import com.pelbevio.intromaker.activities.VideoMakerActivity;
import com.pelbevio.intromaker.activities.VideoPlayerActivity;
import com.pelbevio.intromaker.utils.AppConstant;
import com.pelbevio.intromaker.utils.FileUtils;
import com.pelbevio.intromaker.utils.Helper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Save as video: the editor's preview is rendered to an MP4 over a colour or a video background,
 * with or without the cut music, and the player opens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExportTest {

    // 160x90 at 30 fps, frames 0 to 12: a white box in the middle over nothing.
    static final String TITLE = "{\"v\":\"5.5.7\",\"fr\":30,\"ip\":0,\"op\":12,\"w\":160,\"h\":90,\"assets\":[],"
            + "\"layers\":[{\"ty\":4,\"ind\":1,\"ip\":0,\"op\":12,\"st\":0,\"ks\":{\"o\":{\"a\":0,\"k\":100},"
            + "\"p\":{\"a\":0,\"k\":[80,45]},\"s\":{\"a\":0,\"k\":[100,100]}},\"shapes\":["
            + "{\"ty\":\"rc\",\"s\":{\"a\":0,\"k\":[40,20]},\"p\":{\"a\":0,\"k\":[0,0]},\"r\":{\"a\":0,\"k\":0}},"
            + "{\"ty\":\"fl\",\"c\":{\"a\":0,\"k\":[1,1,1,1]},\"o\":{\"a\":0,\"k\":100}}]}]}";

    final Application context = RuntimeEnvironment.getApplication();
    /**
     * The database node of the template being exported; its clickCount is expected to rise with
     * each export.
     */
    final DatabaseReference template = FirebaseDatabase.getInstance().getReference().child("IntroMaker").child("t1");
    TestServer server;

    @Before
    public void serveTemplate() throws Exception {
        server = new TestServer().serve("/title1.json", TITLE);
        // Resets the entry for each test, so the count starts again at 0.
        template.setValue(Map.of("json", server.url("/title1.json"), "thumb", "", "clickCount", 0));
        // Creating FileUtils sets up the app folders that the export writes into and the tests
        // read from.
        new FileUtils(context);
    }

    @After
    public void reset() {
        server.close();
        AppConstant.isVideo = false;
    }

    @Test
    public void colourBackgroundIsRenderedFrameByFrameAndCounted() throws Exception {
        // The listener runs as a callback, so the latest value is held where the waitFor lambda
        // can read it.
        AtomicReference<Object> clicks = new AtomicReference<>();
        template.child("clickCount").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                clicks.set(snapshot.getValue());
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        VideoMakerActivity editor = startEditor(new Intent());
        View container = editor.findViewById(R.id.previewVideoContainer);
        // The colour that must show in the corner of the first encoded frame.
        editor.findViewById(R.id.backgroundImageView).setBackgroundColor(Color.rgb(30, 90, 200));
        // The frame count the video must contain, taken from the loaded animation and truncated to
        // an int.
        int frames = (int) ((LottieAnimationView) editor.findViewById(R.id.tileAnimationView)).getMaxFrame();

        Intent player = export(editor);
        File video = new File(player.getStringExtra("videoPath"));
        assertEquals(new File(FileUtils.getDefaultPath()), video.getParentFile());
        // The expected width and height are the preview container's, rounded down to even numbers,
        // so 321 would give 320. TestServer.probe answers as width,height,frames.
        assertEquals((container.getWidth() & ~1) + "," + (container.getHeight() & ~1) + "," + frames,
                TestServer.probe(video, "-select_streams", "v", "-count_frames", "-show_entries", "stream=width,height,nb_read_frames"));
        assertColour(Color.rgb(30, 90, 200), firstFramePixel(video));
        // The progress bar must reach 100 before the editor closes.
        assertEquals(100, ((ProgressBar) ShadowDialog.getLatestDialog().findViewById(R.id.renderProgress)).getProgress());
        // The render working folder inside the temp folder is removed once the export succeeds.
        assertFalse(new File(Helper.getTempFolder(context), "render").exists());
        // The database delivers the count as a Long, so the first export is seen as Long 1.
        TestServer.waitFor(() -> Long.valueOf(1).equals(clicks.get()));

        VideoPlayerActivity opened = Robolectric.buildActivity(VideoPlayerActivity.class, player).setup().get();
        // Going back from a player opened after an export returns to HomeActivity.
        opened.onBackPressed();
        assertEquals(HomeActivity.class.getName(), shadowOf(opened).getNextStartedActivity().getComponent().getClassName());

        // A second export from a fresh editor raises the count to 2, showing that it is
        // incremented and not just set.
        export(startEditor(new Intent()));
        TestServer.waitFor(() -> Long.valueOf(2).equals(clicks.get()));
    }

    @Test
    public void videoBackgroundShowsItsFramesInTheVideo() throws Exception {
        // A two-second 160x90 yuv420p video in a single colour, used as the background.
        File background = TestServer.ffmpeg(new File(context.getCacheDir(), "bg.mp4"),
                "-f", "lavfi", "-i", "color=c=0x20C040:s=160x90:d=2", "-pix_fmt", "yuv420p");
        // The flag must be set together with the bgVideo extra for the editor to use the video
        // background.
        AppConstant.isVideo = true;
        VideoMakerActivity editor = startEditor(new Intent().putExtra("bgVideo", background.getPath()));

        File video = new File(export(editor).getStringExtra("videoPath"));
        assertColour(Color.rgb(0x20, 0xC0, 0x40), firstFramePixel(video));
    }

    @Test
    public void cutMusicIsMuxedInAndRemoved() throws Exception {
        VideoMakerActivity editor = startEditor(new Intent());
        // addMusic first opens the audio picker. The cutter's request code 1212 is checked next.
        editor.addMusic(null);
        IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("audio/*", pick.intent.getType());
        Uri picked = Uri.parse("content://media/external/audio/media/7");
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));

        IntentForResult cut = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(MusicCutterActivity.class.getName(), cut.intent.getComponent().getClassName());
        assertEquals(picked, cut.intent.getData());
        assertEquals(1212, cut.requestCode);
        File music = TestServer.ffmpeg(new File(FileUtils.getTempFiles(), "music_1.m4a"),
                "-f", "lavfi", "-i", "sine=frequency=440:duration=1", "-c:a", "aac");
        // Registering a 1000ms duration lets ShadowMediaPlayer prepare this path, and the create
        // listener makes any call in an invalid player state fail the test.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(music.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
        shadowOf(editor).receiveResult(cut.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse(music.getPath())));
        // Gives the player 50ms to start before the next steps stop it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // Asking for other music stops the track; the editor pauses and resumes around the picker.
        editor.addMusic(null);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(editor);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(editor);

        File video = new File(export(editor).getStringExtra("videoPath"));
        // Both streams must be present, so the music was muxed in.
        assertEquals("video\naudio", TestServer.probe(video, "-show_entries", "stream=codec_type"));
        // The app folder holds only the finished video, and the cut music is deleted.
        assertEquals(Arrays.asList(video.getName()), Arrays.asList(new File(FileUtils.defaultPath).list()));
        assertFalse(music.exists());
    }

    @Test
    public void failedEncodingKeepsTheEditorOpen() throws Exception {
        VideoMakerActivity editor = startEditor(new Intent());
        // With a file where the app folder should be, ffmpeg cannot write the video.
        Helper.deleteFolder(new File(FileUtils.defaultPath));
        assertTrue(new File(FileUtils.defaultPath).createNewFile());

        assertSaveFails(editor);
        // The render working folder is removed on failure as well.
        assertFalse(new File(Helper.getTempFolder(context), "render").exists());
    }

    @Test
    public void failedMuxOrFrameExtractionKeepsTheEditorOpen() throws Exception {
        VideoMakerActivity editor = startEditor(new Intent());
        // PCM audio cannot be copied into an MP4.
        File music = TestServer.ffmpeg(new File(FileUtils.getTempFiles(), "music_1.wav"), "-f", "lavfi", "-i", "sine=duration=1");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(music.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        editor.addMusic(null);
        // The first result answers the audio picker with an empty Uri, and the second hands the
        // cutter's WAV file back.
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.EMPTY));
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.parse(music.getPath())));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertSaveFails(editor);
        // A failed mux must not leave an empty file in the app folder.
        for (File saved : new File(FileUtils.defaultPath).listFiles()) {
            assertTrue(saved.length() > 0);
        }

        AppConstant.isVideo = true;
        // A background video path that does not exist makes frame extraction fail.
        assertSaveFails(startEditor(new Intent().putExtra("bgVideo", music.getPath() + ".missing")));
    }

    private static void assertSaveFails(VideoMakerActivity editor) {
        // Without this reset, a "Failed to save" toast from an earlier call would satisfy the wait
        // at once.
        ShadowToast.reset();
        editor.saveAsVideo(null);
        TestServer.waitFor(() -> "Failed to save".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(editor.isFinishing());
    }

    private VideoMakerActivity startEditor(Intent intent) {
        // setClass keeps whatever extras the caller already put on the intent.
        intent.setClass(context, VideoMakerActivity.class)
                .putExtra("tileAnimationPath", server.url("/title1.json")).putExtra("modelPosition", "t1");
        VideoMakerActivity editor = Robolectric.buildActivity(VideoMakerActivity.class, intent).setup().get();
        LottieAnimationView tile = editor.findViewById(R.id.tileAnimationView);
        TestServer.waitFor(() -> tile.getComposition() != null);
        return editor;
    }

    /**
     * Saves as video and returns the intent that opens the player.
     */
    private static Intent export(VideoMakerActivity editor) {
        editor.saveAsVideo(null);
        // The editor finishes only after a successful save.
        TestServer.waitFor(editor::isFinishing);
        assertEquals("Save complete", ShadowToast.getTextOfLatestToast());
        Intent player = shadowOf(editor).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        // This extra tells the player that it was opened after an export.
        assertTrue(player.getBooleanExtra("isFromVideoCreation", false));
        return player;
    }

    private int firstFramePixel(File video) throws Exception {
        File image = TestServer.ffmpeg(new File(context.getCacheDir(), "first.png"), "-i", video.getPath(), "-frames:v", "1");
        // Pixel (4, 4) lies near the corner, away from the white 40x20 box centred in the
        // template.
        return BitmapFactory.decodeFile(image.getPath()).getPixel(4, 4);
    }

    private static void assertColour(int expected, int actual) {
        // Compares red, green and blue with a tolerance of 12 each, because encoding shifts
        // colours slightly. Alpha is not compared.
        int[] shifts = {16, 8, 0};
        for (int shift : shifts) {
            assertEquals(expected >> shift & 0xFF, actual >> shift & 0xFF, 12);
        }
    }
}
