/*
 * Robolectric checks of the music cutter and the Add Music list. The cutter is fed a real
 * ffmpeg-made tone, reached both by file path and by content Uri. Duration comes from registered
 * retriever metadata, and the saved cut is measured with probe. Add Music reads audio from the
 * fake MediaStore provider Audio, plays a tapped row, and relays the cutter's result. Named swaps
 * the Audio rows for a display name. ShadowMediaPlayer create listeners collect each player so its
 * state and position can be checked.
 */
package com.pelbevio.intromaker;

import static android.media.MediaMetadataRetriever.METADATA_KEY_DURATION;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelbevio.intromaker.activities.AddMusicActivity;
import com.pelbevio.intromaker.activities.MusicCutterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The music cutter, and the Add Music screen that lists the device's audio and opens the cutter.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicTest {

    /**
     * The application context shared by the test methods, used for the cache folder and the
     * content resolver.
     */
    final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void cutterSavesThePartBetweenTheBarsFromAPathOrAContentUri() throws Exception {
        // ffmpeg's lavfi sine source writes a 4-second tone as song.mp3 in the cache folder.
        File song = TestServer.ffmpeg(new File(context.getCacheDir(), "song.mp3"), "-f", "lavfi", "-i", "sine=duration=4");
        // The shadow retriever does not read files, so the 4000 ms given here for the path is what
        // produces "Length: 00:00:04".
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(song.getPath()), METADATA_KEY_DURATION, "4000");
        Uri content = Uri.parse("content://com.example.music/song/1");
        // Queries to com.example.music go to Named, which names the track "My song".
        Robolectric.setupContentProvider(Named.class, "com.example.music");
        // This gives the content Uri the mp3 file's bytes when the cutter reads it.
        shadowOf(context.getContentResolver()).registerInputStream(content, new FileInputStream(song));
        // The content Uri is a different data source from the path, so it needs its own duration
        // entry.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(context, content), METADATA_KEY_DURATION, "4000");

        for (Uri music : new Uri[]{Uri.parse(song.getPath()), content}) {
            MusicCutterActivity cutter = startCutter(music);
            // A path is shown by its file name, while a content Uri is shown by the provider's
            // display name.
            assertEquals(music == content ? "My song" : "song.mp3", ((TextView) cutter.findViewById(R.id.musicName)).getText().toString());
            assertEquals("Length: 00:00:04", ((TextView) cutter.findViewById(R.id.musicDuration)).getText().toString());
            ((SeekBar) cutter.findViewById(R.id.startSeekBar)).setProgress(1000);
            ((SeekBar) cutter.findViewById(R.id.endSeekBar)).setProgress(3000);
            cutter.findViewById(R.id.save).performClick();
            // Saving ends by finishing the activity, so the result is read only after isFinishing
            // turns true.
            TestServer.waitFor(cutter::isFinishing);

            assertEquals(Activity.RESULT_OK, shadowOf(cutter).getResultCode());
            Intent result = shadowOf(cutter).getResultIntent();
            File cut = new File(result.getStringExtra("selectedMusic"));
            // The cut file's path comes back both as the selectedMusic extra and as the intent's
            // data.
            assertEquals(cut.getPath(), result.getData().toString());
            // The bars span 1000 to 3000 ms, so the cut should last about 2.0 s, within 0.1 s.
            assertEquals(2.0, Double.parseDouble(TestServer.probe(cut, "-show_entries", "format=duration")), 0.1);
            // Only the cut file is left in the temp folder: the content Uri's copy is gone.
            assertEquals(1, cut.getParentFile().list((dir, name) -> !name.startsWith(".")).length);
            // The cut is removed so the next pass's count of one file holds again.
            cut.delete();
        }

        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // MediaInfo gives the shadow player a 4000 ms length and no preparation delay, so the
        // player is ready without waiting.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()), new ShadowMediaPlayer.MediaInfo(4000, 0));
        MusicCutterActivity cutter = startCutter(Uri.parse(song.getPath()));
        // The bars cannot cross: start stays below end.
        ((SeekBar) cutter.findViewById(R.id.endSeekBar)).setProgress(2000);
        ((SeekBar) cutter.findViewById(R.id.startSeekBar)).setProgress(3000);
        // With end at 2000, the start of 3000 is held to 1999, one below end.
        assertEquals(1999, ((SeekBar) cutter.findViewById(R.id.startSeekBar)).getProgress());
        // 1999 ms shows as 00:00:01, since only whole seconds are shown.
        assertEquals("Start: 00:00:01", ((TextView) cutter.findViewById(R.id.startTime)).getText().toString());
        // Play previews the part from 1999 ms and pauses at 2000 ms.
        cutter.findViewById(R.id.play).performClick();
        // Running the queued main-looper work lets the preview player start.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        assertEquals(1999, players.get(0).getCurrentPositionRaw());
        // One more millisecond brings playback from 1999 to the 2000 ms end, where it must pause.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(ShadowMediaPlayer.State.PAUSED, players.get(0).getState());
        cutter.onBackPressed();
        // Leaving with back must report a cancel rather than a cut.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cutter).getResultCode());
    }

    private MusicCutterActivity startCutter(Uri music) {
        // The cutter takes the music as the data Uri of an ACTION_EDIT intent, and setup runs it
        // through create, start and resume.
        return Robolectric.buildActivity(MusicCutterActivity.class, new Intent(Intent.ACTION_EDIT, music)).setup().get();
    }

    @Test
    public void addMusicListsNewestFirstPlaysAndReturnsTheCutMusic() {
        // The screen's MediaStore query is answered by Audio registered under
        // MediaStore.AUTHORITY.
        Robolectric.setupContentProvider(Audio.class, MediaStore.AUTHORITY);
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // Only old.mp3 gets media info, because only that row is played below.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/music/old.mp3"), new ShadowMediaPlayer.MediaInfo(5000, 0));

        AddMusicActivity screen = Robolectric.setupActivity(AddMusicActivity.class);
        RecyclerView list = screen.findViewById(R.id.rvAllMusic);
        assertEquals(2, list.getChildCount());
        // new.mp3 comes first only if the screen asked for date_added DESC. Any other order makes
        // Audio list old.mp3 first.
        assertEquals("new.mp3", ((TextView) list.getChildAt(0).findViewById(R.id.itemTextMusicName)).getText().toString());
        assertEquals("old.mp3", ((TextView) list.getChildAt(1).findViewById(R.id.itemTextMusicName)).getText().toString());

        // Tapping the second row must start a player on that row's path.
        list.getChildAt(1).performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        assertEquals(DataSource.toDataSource("/music/old.mp3"), players.get(0).getDataSource());

        list.getChildAt(0).findViewById(R.id.itemImageAdd).performClick();
        IntentForResult cutter = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MusicCutterActivity.class.getName(), cutter.intent.getComponent().getClassName());
        assertEquals(Intent.ACTION_EDIT, cutter.intent.getAction());
        assertEquals("/music/new.mp3", cutter.intent.getDataString());
        // The add icon opens the cutter for a result under request code 1212, with the row's path
        // as data.
        assertEquals(1212, cutter.requestCode);
        // The cutter's selectedMusic path is passed on as musicPath, and the screen then finishes.
        shadowOf(screen).receiveResult(cutter.intent, Activity.RESULT_OK, new Intent().putExtra("selectedMusic", "/temp/music_1.m4a"));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("/temp/music_1.m4a", shadowOf(screen).getResultIntent().getStringExtra("musicPath"));
        assertEquals(true, screen.isFinishing());

        AddMusicActivity other = Robolectric.setupActivity(AddMusicActivity.class);
        // The back arrow on a second screen must end with a cancel.
        other.findViewById(R.id.ivback).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(other).getResultCode());
    }

    /**
     * MediaStore's audio table: two files, in the order they were added unless sorted newest first.
     */
    public static class Audio extends ContentProvider {

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The columns are whatever the caller projects. Each row holds one value, so
            // MatrixCursor requires a one-column projection.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Only an exact date_added DESC sort string flips the order. A null or different sort
            // gives old.mp3 first.
            boolean newestFirst = (MediaStore.Audio.AudioColumns.DATE_ADDED + " DESC").equals(sortOrder);
            cursor.addRow(new Object[]{newestFirst ? "/music/new.mp3" : "/music/old.mp3"});
            cursor.addRow(new Object[]{newestFirst ? "/music/old.mp3" : "/music/new.mp3"});
            return cursor;
        }

        /**
         * The remaining overrides only satisfy ContentProvider. Returning true reports that the
         * provider loaded.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** The audio picker's provider: it names each track by its display name. */
    public static class Named extends Audio {

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Sort and selection are ignored, and a single one-column row holding the display name
            // is returned for any Uri.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"My song"});
            return cursor;
        }
    }
}
