/*
 * Robolectric checks of My Creation's saved-video list, the video player and the raw-clip screen.
 * Videos are made with ffmpeg in FileUtils.getDefaultPath(), which the list screen reads. Their
 * shown length comes from registered retriever metadata, not from the file. The list opens the
 * player for a result, and a delete result carrying a row position removes that row. The player's
 * duration and preparation are driven by hand through ShadowVideoView, and the raw clip's
 * MediaPlayer through fake surface callbacks.
 */
package com.pelbevio.intromaker;

import static android.media.MediaMetadataRetriever.METADATA_KEY_DURATION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelbevio.intromaker.activities.MyCreation;
import com.pelbevio.intromaker.activities.VideoEditor_2_0_Activity;
import com.pelbevio.intromaker.activities.VideoPlayerActivity;
import com.pelbevio.intromaker.utils.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.text.DecimalFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * My Creation's list of saved videos, the video player, and the raw-clip screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MyCreationPlayerTest {

    final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void appFolder() {
        // The FileUtils constructor runs with the application context before each test, ahead of
        // any use of FileUtils.getDefaultPath().
        new FileUtils(context);
    }

    private File video(String name, int seconds) throws Exception {
        // ffmpeg's lavfi color source writes a red 64x36 clip of the given seconds in yuv420p into
        // the default folder.
        return TestServer.ffmpeg(new File(FileUtils.getDefaultPath(), name),
                "-f", "lavfi", "-i", "color=c=red:s=64x36:d=" + seconds, "-pix_fmt", "yuv420p");
    }

    @Test
    public void myCreationListsNewestFirstAndDropsTheDeletedRow() throws Exception {
        File older = video("older.mp4", 2), newer = video("newer.mp4", 1);
        // Modification times are set so that newer is later, which decides the newest-first order.
        older.setLastModified(1_000_000_000_000L);
        newer.setLastModified(1_100_000_000_000L);
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(older.getPath()), METADATA_KEY_DURATION, "2000");
        // 65000 ms is shown as 00:01:05 even though the clip lasts 1 s, which proves the length
        // comes from this metadata.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(newer.getPath()), METADATA_KEY_DURATION, "65000");

        MyCreation screen = Robolectric.setupActivity(MyCreation.class);
        RecyclerView list = screen.findViewById(R.id.myCreationRecycler);
        // Rows appear only after the list loads, so the check waits for both.
        TestServer.waitFor(() -> list.getChildCount() == 2);
        assertRow(list, 0, newer, "00:01:05");
        assertRow(list, 1, older, "00:00:02");

        list.getChildAt(0).performClick();
        IntentForResult player = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(VideoPlayerActivity.class.getName(), player.intent.getComponent().getClassName());
        assertEquals(newer.getPath(), player.intent.getStringExtra("videoPath"));
        assertEquals(0, player.intent.getIntExtra("position", -1));
        // The row opens the player under request code 101, with the path and the row position 0.
        assertEquals(101, player.requestCode);
        // An OK result carrying position 0 must drop the newest row, leaving only the older one.
        shadowOf(screen).receiveResult(player.intent, Activity.RESULT_OK, new Intent().putExtra("position", 0));
        TestServer.waitFor(() -> list.getChildCount() == 1);
        assertRow(list, 0, older, "00:00:02");
    }

    private static void assertRow(RecyclerView list, int row, File video, String length) {
        assertEquals(video.getName(), text(list, row, R.id.videoNameText));
        assertEquals(length, text(list, row, R.id.videoLengthText));
        // Size is bytes divided by 1024 to two decimals. For example, 2048 bytes gives "2.00 KB".
        assertEquals(new DecimalFormat("0.00").format(video.length() / 1024.0) + " KB", text(list, row, R.id.videoSize));
    }

    private static String text(RecyclerView list, int row, int id) {
        // Reads the text of one view in the given list row.
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void playerPlaysSeeksSharesAndDeletesOnlyWhenConfirmed() throws Exception {
        File video = video("clip.mp4", 1);
        ActivityController<VideoPlayerActivity> controller = Robolectric.buildActivity(VideoPlayerActivity.class, new Intent()
                .putExtra("videoPath", video.getPath()).putExtra("position", 3)).setup();
        VideoPlayerActivity player = controller.get();
        VideoView view = player.findViewById(R.id.video_view);
        ShadowVideoView shadowView = shadowOf(view);
        assertEquals(video.getPath(), shadowView.getVideoPath());
        shadowView.setDuration(5000);
        // The shadow VideoView never prepares by itself, so the duration is set and onPrepared is
        // fired by hand. That gives a bar max of 5000 and an end time of "0:05".
        shadowView.getOnPreparedListener().onPrepared(null);
        SeekBar bar = player.findViewById(R.id.video_seek_bar);
        assertEquals(5000, bar.getMax());
        assertEquals("0:05", ((TextView) player.findViewById(R.id.endTime)).getText().toString());
        assertTrue(view.isPlaying());

        ImageView playPause = player.findViewById(R.id.play_pause);
        playPause.performClick();
        assertFalse(view.isPlaying());
        // getCreatedFromResId shows which drawable the button now holds.
        assertEquals(R.drawable.play, shadowOf(playPause.getDrawable()).getCreatedFromResId());
        playPause.performClick();
        assertTrue(view.isPlaying());
        assertEquals(R.drawable.pause, shadowOf(playPause.getDrawable()).getCreatedFromResId());

        // A user drag to 2000 is simulated. The next 100 ms of main-looper time must bring the
        // view, the bar and the "0:02" label into step.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 2000, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(2000, view.getCurrentPosition());
        assertEquals(2000, bar.getProgress());
        assertEquals("0:02", ((TextView) player.findViewById(R.id.startTime)).getText().toString());

        player.shareVideo(null);
        Intent chooser = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/mp4", send.getType());
        Uri shared = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", shared.getScheme());
        assertEquals(context.getPackageName(), shared.getAuthority());
        // The shared content Uri uses the package name as authority and must read back all of the
        // file's bytes.
        assertEquals(video.length(), context.getContentResolver().openInputStream(shared).readAllBytes().length);

        player.deleteVideo(null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // No closes the dialog and must leave the file in place.
        dialog.findViewById(R.id.no).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(video.exists());
        player.deleteVideo(null);
        // Yes deletes the file, returns OK with the start position 3, and finishes the player.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertFalse(video.exists());
        assertEquals(Activity.RESULT_OK, shadowOf(player).getResultCode());
        assertEquals(3, shadowOf(player).getResultIntent().getIntExtra("position", -1));
        assertTrue(player.isFinishing());
        // Once the player is gone, the seek bar is no longer kept in step.
        controller.pause().stop().destroy();
        view.seekTo(4000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The bar stays at 2000 even after the view seeks to 4000 and 200 ms pass.
        assertEquals(2000, bar.getProgress());
    }

    @Test
    public void rawClipPlaysOnceTheSurfaceExists() {
        // An android.resource Uri pointing at the app's raw nature_view clip.
        Uri clip = Uri.parse("android.resource://com.pelbevio.intromaker/raw/nature_view");
        // The clip is registered with a 1000 ms length so the shadow player accepts this source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, clip), new ShadowMediaPlayer.MediaInfo(1000, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));

        VideoEditor_2_0_Activity screen = Robolectric.setupActivity(VideoEditor_2_0_Activity.class);
        SurfaceView surface = screen.findViewById(R.id.surfaceView);
        // There is no real surface, so surfaceCreated is sent by hand to every registered
        // callback.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        // Queued main-looper work runs, after which the player on the raw clip must be started.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DataSource.toDataSource(context, clip), players.get(0).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceDestroyed(surface.getHolder());
        }
        // Destroying the surface must release the player, which leaves it in the END state.
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
    }
}
