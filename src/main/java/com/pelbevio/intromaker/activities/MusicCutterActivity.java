/*
 * Lets the user pick a start and an end on two seek bars over a track, preview that span, and
 * write it out as a new audio file. onCreate resolves the intent Uri into either a file path or a
 * content Uri, and the later steps (duration, name, playback, cutting) branch on whether musicPath
 * is null. Both bars count milliseconds from 0 to the track length, and the shared listener keeps
 * start below end. save copies a content Uri to a temp file when needed, runs FFmpeg
 * asynchronously, and finishes with the new path only when FFmpeg returns 0.
 */
package com.pelbevio.intromaker.activities;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.OpenableColumns;
import android.util.Log;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.arthenica.mobileffmpeg.FFmpeg;
import com.pelbevio.intromaker.R;
import com.pelbevio.intromaker.utils.FileUtils;
import com.pelbevio.intromaker.utils.Helper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Cuts a part of the track given as the intent data, either a plain file path or a content Uri:
 * the part can be played first, and is saved with FFmpeg as an AAC file in the temp folder, whose path is returned both as the
 * result data and as the "selectedMusic" extra.
 */
public class MusicCutterActivity extends BaseActivity {

    TextView startText, endText;
    SeekBar startSeekBar, endSeekBar;
    Uri musicUri;
    // Null when the track is a content Uri, which is read through the ContentResolver instead.
    String musicPath;
    /**
     * Created and prepared on the first preview, reused by later ones, and released in onDestroy.
     */
    MediaPlayer mediaPlayer;
    /**
     * Schedules the pause that ends a preview. It is bound to the main thread's looper, since the
     * activity is built there.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_cutter);
        setHeader("Cut Music");
        hideOptionButton();
        startText = findViewById(R.id.startTime);
        endText = findViewById(R.id.endTime);
        startSeekBar = findViewById(R.id.startSeekBar);
        endSeekBar = findViewById(R.id.endSeekBar);

        musicUri = getIntent().getData();
        // Without data there is nothing to cut, so the screen closes before any field below is
        // used.
        if (musicUri == null) {
            Toast.makeText(context, "failed to load music please try again", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Any scheme other than content, including none, is treated as a file path.
        if (!ContentResolver.SCHEME_CONTENT.equals(musicUri.getScheme())) {
            // Uri.parse of a plain path has no scheme, and its string is the path unchanged.
            musicPath = "file".equals(musicUri.getScheme()) ? musicUri.getPath() : musicUri.toString();
        }
        // The length in milliseconds, or 0 when it can't be read; it sizes both bars.
        int duration = readDuration();
        ((TextView) findViewById(R.id.musicName)).setText(musicPath != null ? musicUri.getLastPathSegment() : readDisplayName());
        ((TextView) findViewById(R.id.musicDuration)).setText("Length: " + Helper.formatLength(duration));

        startSeekBar.setMax(duration);
        endSeekBar.setMax(duration);
        // The end bar starts at the full length, so the default part is the whole track.
        endSeekBar.setProgress(duration);
        startSeekBar.setOnSeekBarChangeListener(seekBarListener);
        endSeekBar.setOnSeekBarChangeListener(seekBarListener);
        // Needed because the progress above was set before the listener was attached, so the
        // labels were never filled.
        updateTimes();

        findViewById(R.id.play).setOnClickListener(v -> playPart());
        findViewById(R.id.save).setOnClickListener(v -> save());
    }

    /**
     * Plays the chosen part from its start and pauses where it ends.
     */
    private void playPart() {
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                if (musicPath != null) {
                    mediaPlayer.setDataSource(musicPath);
                } else {
                    mediaPlayer.setDataSource(context, musicUri);
                }
                mediaPlayer.prepare();
            }
            // Drops a pause still pending from an earlier preview, which would otherwise cut this
            // one short.
            handler.removeCallbacksAndMessages(null);
            mediaPlayer.seekTo(startSeekBar.getProgress());
            mediaPlayer.start();
            // The pause fires after the part's length in milliseconds, counted from now rather
            // than from the player's position: start 2000 and end 5000 pause after 3000 ms.
            handler.postDelayed(mediaPlayer::pause, endSeekBar.getProgress() - startSeekBar.getProgress());
        } catch (Exception e) {
            Log.e("TAG", "playPart: could not play " + musicUri, e);
            Toast.makeText(context, "Could not play the music", Toast.LENGTH_SHORT).show();
        }
    }

    /** The content Uri's display name, as the audio picker's provider gives it. */
    private String readDisplayName() {
        // Asks the provider for the display-name column only; a missing row or any failure falls
        // back to the Uri's last path segment.
        try (Cursor cursor = getContentResolver().query(musicUri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            Log.e("TAG", "readDisplayName: failed for " + musicUri, e);
        }
        return musicUri.getLastPathSegment();
    }

    /**
     * Reads the duration metadata, a string of milliseconds, through the same path-or-Uri branch
     * as playback. A null value or any exception gives 0, which leaves both bars at 0.
     */
    private int readDuration() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (musicPath != null) {
                retriever.setDataSource(musicPath);
            } else {
                retriever.setDataSource(context, musicUri);
            }
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            retriever.release();
            return value == null ? 0 : Integer.parseInt(value);
        } catch (Exception e) {
            Log.e("TAG", "readDuration: failed for " + musicUri, e);
            return 0;
        }
    }

    // Keeps start < end: the bar that passes the other one is clamped back to it.
    private final SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Dragging start to 5200 while end is at 5000 sets it to 4999. That setProgress call
            // re-enters this listener, which then finds the bars in order and only refreshes the
            // labels.
            if (seekBar == startSeekBar && progress >= endSeekBar.getProgress()) {
                startSeekBar.setProgress(Math.max(0, endSeekBar.getProgress() - 1));
            } else if (seekBar == endSeekBar && progress <= startSeekBar.getProgress()) {
                endSeekBar.setProgress(startSeekBar.getProgress() + 1);
            }
            updateTimes();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    private void updateTimes() {
        startText.setText("Start: " + Helper.formatLength(startSeekBar.getProgress()));
        endText.setText("End: " + Helper.formatLength(endSeekBar.getProgress()));
    }

    /**
     * The activity finishes only on success, so a failure leaves the user on this screen to try
     * again.
     */
    private void save() {
        int start = startSeekBar.getProgress();
        int end = endSeekBar.getProgress();
        if (end <= start) {
            // Only when no duration could be read: both bars are then at 0.
            Toast.makeText(context, "Choose a part of the music first", Toast.LENGTH_SHORT).show();
            return;
        }
        // Sets FileUtils.tempFiles and creates the folder.
        new FileUtils(context);
        String input = musicPath;
        File copy = null;
        if (input == null) {
            // ffmpeg reads files only, so a content Uri is copied first.
            copy = new File(FileUtils.tempFiles, "cut_source_" + System.currentTimeMillis());
            try (InputStream in = getContentResolver().openInputStream(musicUri);
                 OutputStream out = new FileOutputStream(copy)) {
                // Streams the content in 8 KB chunks until read returns -1.
                byte[] buffer = new byte[8192];
                for (int read; (read = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, read);
                }
            } catch (Exception e) {
                Log.e("TAG", "save: could not copy " + musicUri, e);
                // Removes the partial copy so a failed attempt leaves no file behind.
                copy.delete();
                Toast.makeText(context, "Failed to cut the music", Toast.LENGTH_SHORT).show();
                return;
            }
            // From here on FFmpeg reads the copy, which the callback deletes.
            input = copy.getAbsolutePath();
        }
        // A timestamped name keeps each cut apart from earlier ones in the same folder.
        String output = new File(FileUtils.tempFiles, "music_" + System.currentTimeMillis() + ".m4a").getAbsolutePath();
        // -y overwrites without asking, and -vn drops any video stream such as cover art, so only
        // audio is encoded.
        String[] args = {"-y", "-i", input, "-ss", seconds(start), "-to", seconds(end), "-vn", "-c:a", "aac", output};
        showLoadingDialog();
        // An effectively final alias for the lambda, since copy is reassigned above and can't be
        // captured.
        File tempCopy = copy;
        FFmpeg.executeAsync(args, (executionId, returnCode) -> {
            // Runs whatever the result, so the source copy never outlives the cut.
            if (tempCopy != null) {
                tempCopy.delete();
            }
            dismissLoadingDialog();
            if (returnCode == 0) {
                // The absolute path parsed as a Uri has no scheme, so passing it back to this
                // screen lands in the file-path branch of onCreate.
                setResult(RESULT_OK, new Intent().setData(Uri.parse(output)).putExtra("selectedMusic", output));
                finish();
            } else {
                // 255 means cancelled. Either way no usable file was written.
                new File(output).delete();
                Toast.makeText(context, "Failed to cut the music", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Formats milliseconds as seconds with three decimals, e.g. 1500 gives 1.500. Locale.US keeps
     * a decimal point that FFmpeg can parse whatever the device locale.
     */
    private static String seconds(int millis) {
        return String.format(Locale.US, "%.3f", millis / 1000.0);
    }

    @Override
    public void onBackPressed() {
        // Makes the cancelled result explicit before the activity closes.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Cancels a pending pause so it can't run against the released player.
        handler.removeCallbacksAndMessages(null);
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        super.onDestroy();
    }
}
