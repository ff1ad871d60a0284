/*
 * Drives the template list, the preview and the background-video selection under Robolectric,
 * using TestServer and the Firebase database. Template entries written under IntroMaker and Video
 * show up as list rows, clicks start the next screen, and the tests check the extras each screen
 * hands on. Each test writes its own database entries, and the After method clears the whole
 * database and resets AppConstant.isVideo, so no test sees another test's state. Views are
 * inspected only after TestServer.waitFor has seen the asynchronous load finish.
 */
package com.pelbevio.intromaker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.pelbevio.intromaker.activities.AnimationListActivity;
import com.pelbevio.intromaker.activities.LottiePreViewActivity;
import com.pelbevio.intromaker.activities.VideoMakerActivity;
import com.pelbevio.intromaker.activities.VideoSelectionActivity;
import com.pelbevio.intromaker.models.MainModel;
import com.pelbevio.intromaker.utils.AppConstant;
import com.pelbevio.intromaker.utils.FileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * The template catalogue: the animation list, the animation preview and the background video
 * selection, against the database stand-in and a local server.
 */
@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {

    /**
     * A 160x90 Lottie template lasting 300 frames at 30 fps with a single solid layer. Only
     * /title1.json is served with it, so the list test relies on URLs alone while the preview can
     * actually load this one.
     */
    static final String LOTTIE = "{\"v\":\"5.5.2\",\"fr\":30,\"ip\":0,\"op\":300,\"w\":160,\"h\":90,\"layers\":"
            + "[{\"ty\":1,\"ind\":1,\"ip\":0,\"op\":300,\"st\":0,\"sw\":160,\"sh\":90,\"sc\":\"#3366ff\",\"ks\":{}}]}";

    TestServer server;

    @Before
    public void startServer() throws Exception {
        // The server is recreated for every test, so tests share no paths.
        server = new TestServer().serve("/title1.json", LOTTIE);
    }

    @After
    public void stopServer() {
        server.close();
        // Clearing the database root removes both the IntroMaker and Video nodes written by the
        // tests.
        FirebaseDatabase.getInstance().getReference().setValue(null);
        // A static flag set by the selection screen; without this reset it would carry into the
        // next test.
        AppConstant.isVideo = false;
    }

    @Test
    public void listShowsTemplatesWithAdRowsAndOpensThePreview() {
        // The clickCount values 10 to 13 let the first row's view count be checked as "10".
        for (int i = 0; i < 4; i++) {
            Map<String, Object> template = new HashMap<>();
            template.put("json", server.url("/title" + i + ".json"));
            template.put("thumb", server.url("/thumb" + i + ".png"));
            template.put("clickCount", 10 + i);
            FirebaseDatabase.getInstance().getReference().child("IntroMaker").child("t" + i).setValue(template);
        }
        AnimationListActivity list = Robolectric.setupActivity(AnimationListActivity.class);
        // The header runs from the left edge, as on every other screen.
        assertEquals(0, ((ViewGroup) list.findViewById(R.id.toolbar)).getChildAt(0).getLeft());
        RecyclerView recycler = list.findViewById(R.id.mainRecycler);
        // The list fills its adapter only when the database answers, so the test waits before
        // looking for rows.
        TestServer.waitFor(() -> recycler.getAdapter() != null);
        // Without an explicit measure and layout the RecyclerView binds no rows, and
        // findViewHolderForAdapterPosition would return null. The 2000px height gives the five
        // rows room.
        recycler.measure(0, 0);
        recycler.layout(0, 0, 320, 2000);

        // Four templates with an ad row before the fourth: t0 t1 t2 ad t3.
        RecyclerView.Adapter<?> adapter = recycler.getAdapter();
        // Five items are the four templates plus one ad row.
        assertEquals(5, adapter.getItemCount());
        // View type 1 at position 3 is the ad row, which shifts t3 to position 4.
        assertEquals(1, adapter.getItemViewType(3));
        RecyclerView.ViewHolder first = recycler.findViewHolderForAdapterPosition(0);
        assertEquals("10", ((TextView) first.itemView.findViewById(R.id.viewCount)).getText().toString());
        // Clicking position 4 must open t3, which shows that the ad row is skipped when an item is
        // mapped back to its template.
        recycler.findViewHolderForAdapterPosition(4).itemView.performClick();

        Intent preview = shadowOf(list).getNextStartedActivity();
        assertEquals(LottiePreViewActivity.class.getName(), preview.getComponent().getClassName());
        MainModel model = (MainModel) preview.getSerializableExtra("model");
        assertEquals("t3", model.getKey());
        assertEquals(server.url("/title3.json"), model.getJson());
    }

    @Test
    public void previewPlaysTheTemplateAndUseNowOpensTheVideoSelection() {
        LottiePreViewActivity preview = startPreview(server.url("/title1.json"));
        LottieAnimationView animation = preview.findViewById(R.id.lottiePreView);
        // The composition arrives asynchronously from the server.
        TestServer.waitFor(() -> animation.getComposition() != null);
        // Played: running, or already run on (Robolectric may run the whole animation at once).
        assertTrue(animation.isAnimating() || animation.getProgress() > 0);

        preview.findViewById(R.id.btnUseNow).performClick();
        // The next screen may start only after an asynchronous step, so the test waits until an
        // intent is recorded.
        TestServer.waitFor(() -> shadowOf(preview).peekNextStartedActivity() != null);
        Intent next = shadowOf(preview).getNextStartedActivity();
        assertEquals(VideoSelectionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(server.url("/title1.json"), next.getStringExtra("tileAnimationPath"));
        // The template's key "t1" travels on as modelPosition.
        assertEquals("t1", next.getStringExtra("modelPosition"));

        // This path is not served, so loading fails and the preview reports it with a toast.
        startPreview(server.url("/missing.json"));
        TestServer.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Something went wrong while playing animation please try again", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void selectedVideoIsDownloadedAndEditOrSkipOpenTheEditor() throws Exception {
        // Encodes a one-second blue 64x36 video with ffmpeg, to be served as the downloadable
        // background.
        File video = TestServer.ffmpeg(File.createTempFile("video", ".mp4"), "-f", "lavfi", "-i", "color=c=blue:s=64x36:d=1");
        server.serve("/bg.mp4", Files.readAllBytes(video.toPath()));
        // Both entries point at the same video, so whichever row is clicked must download those
        // bytes.
        for (int i = 0; i < 2; i++) {
            Map<String, Object> entry = new HashMap<>();
            entry.put("image", server.url("/bg" + i + ".png"));
            entry.put("link", server.url("/bg.mp4"));
            FirebaseDatabase.getInstance().getReference().child("Video").child("v" + i).setValue(entry);
        }
        // The home screen sets the app's folders before any of these screens runs.
        new FileUtils(RuntimeEnvironment.getApplication());
        Intent start = new Intent(RuntimeEnvironment.getApplication(), VideoSelectionActivity.class)
                .putExtra("tileAnimationPath", server.url("/title1.json")).putExtra("modelPosition", "t1");
        // The controller is kept so the screen can be destroyed at the end of the test.
        ActivityController<VideoSelectionActivity> controller = Robolectric.buildActivity(VideoSelectionActivity.class, start).setup();
        VideoSelectionActivity selection = controller.get();
        RecyclerView recycler = selection.findViewById(R.id.videoSelectionRecycler);
        TestServer.waitFor(() -> recycler.getAdapter() != null);
        recycler.measure(0, 0);
        recycler.layout(0, 0, 320, 2000);
        assertEquals(2, recycler.getAdapter().getItemCount());

        // Clicking a row opens a dialog whose edit button becomes enabled once the download has
        // finished.
        recycler.findViewHolderForAdapterPosition(1).itemView.performClick();
        Button edit = ShadowDialog.getLatestDialog().findViewById(R.id.edit);
        TestServer.waitFor(edit::isEnabled);
        File downloaded = new File(FileUtils.tempFiles, "bgVideo.mp4");
        // The downloaded file must match the served video byte for byte.
        assertArrayEquals(Files.readAllBytes(video.toPath()), Files.readAllBytes(downloaded.toPath()));
        edit.performClick();
        TestServer.waitFor(() -> shadowOf(selection).peekNextStartedActivity() != null);
        Intent withVideo = shadowOf(selection).getNextStartedActivity();
        assertEquals(VideoMakerActivity.class.getName(), withVideo.getComponent().getClassName());
        assertEquals(downloaded.getPath(), withVideo.getStringExtra("bgVideo"));
        // Editing with the downloaded video marks the session as a video background.
        assertTrue(AppConstant.isVideo);

        // Skip starts the editor without a background video and clears the flag again.
        selection.findViewById(R.id.txtSkip).performClick();
        TestServer.waitFor(() -> shadowOf(selection).peekNextStartedActivity() != null);
        Intent withoutVideo = shadowOf(selection).getNextStartedActivity();
        assertNull(withoutVideo.getStringExtra("bgVideo"));
        assertEquals("t1", withoutVideo.getStringExtra("modelPosition"));
        assertFalse(AppConstant.isVideo);

        // A closed screen no longer follows the "Video" node.
        RecyclerView.Adapter<?> shown = recycler.getAdapter();
        // After destroy, a new Video entry is written and the main looper is drained. The adapter
        // is still the same object, which shows that the closed screen no longer rebuilds its list
        // from the database.
        controller.pause().stop().destroy();
        FirebaseDatabase.getInstance().getReference().child("Video").child("v2").setValue(Map.of("link", "x"));
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(shown, recycler.getAdapter());
    }

    /**
     * Builds the MainModel from JSON with Gson, so only json and key are set, with key t1, and
     * starts the preview with it as the "model" extra.
     */
    private static LottiePreViewActivity startPreview(String json) {
        MainModel model = new Gson().fromJson("{\"json\":\"" + json + "\",\"key\":\"t1\"}", MainModel.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LottiePreViewActivity.class).putExtra("model", model);
        return Robolectric.buildActivity(LottiePreViewActivity.class, intent).setup().get();
    }
}
