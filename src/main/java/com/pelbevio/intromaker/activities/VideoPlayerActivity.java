/*
 * Plays one local video file from a path passed in the intent, with a seek bar, elapsed and total
 * time labels, a fading play/pause button, and delete and share actions. init reads the extras and
 * sets up the VideoView. Once the video is prepared, the seek bar max becomes the duration and
 * playPause starts playback. Meanwhile seekBarRunnable polls the position to move the bar, and
 * user drags come back through onProgressChanged to seekTo. Two Handlers carry the polling and the
 * button fade, and onDestroy clears both before the views go away.
 */
package com.pelbevio.intromaker.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;

import com.pelbevio.intromaker.R;
import com.pelbevio.intromaker.advertisements.AdUtils;

import java.io.File;
import java.net.URLConnection;

public class VideoPlayerActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener {
    VideoView videoView;
    SeekBar progressbar;
    TextView startValue, endValue;
    ConstraintLayout seekbarContainer;
    ImageView playPause;
    Context context;
    /**
     * Set in init from videoPath; deleteVideo and shareVideo both act on it.
     */
    File file;
    String videoPath = "";
    /**
     * Index supplied by the caller, defaulting to 0, and returned unchanged in the result after a
     * successful delete.
     */
    int videoPosition = 0;

    /**
     * Chooses the back behaviour in performAdOnClose.
     */
    boolean isFromVideoCreation = false;
    boolean shouldShowPromotionDialog = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        context = this;

        progressbar = findViewById(R.id.video_seek_bar);
        startValue = findViewById(R.id.startTime);
        endValue = findViewById(R.id.endTime);
        seekbarContainer = findViewById(R.id.seekbar_container);
        playPause = findViewById(R.id.play_pause);
        videoView = findViewById(R.id.video_view);
        // Runs after every findViewById above, because init uses videoView, progressbar and both
        // time labels.
        init();
        loadBannerAd();
    }


    private void loadBannerAd() {
        showLargeBanner(
                AdUtils.adIds.getVideoPlayerBannerShowPlatform(),
                AdUtils.adIds.getVideoPlayerBannerFacebookAdId(),
                AdUtils.adIds.getVideoPlayerBannerGoogleAdId(),
                findViewById(R.id.adView)
        );
    }

    private void init() {
        videoPath = getIntent().getStringExtra("videoPath");
        videoPosition = getIntent().getIntExtra("position",0);
        // Both flags receive the same extra value, false when it is absent.
        isFromVideoCreation=shouldShowPromotionDialog = getIntent().getBooleanExtra("isFromVideoCreation",false);
        if (videoPath != null) {
            file = new File(videoPath);
            videoView.setVideoPath(videoPath);
            videoView.setOnPreparedListener(mp -> {

                // The max is in milliseconds, so getCurrentPosition values from the runnable and
                // progress values passed to seekTo share one unit.
                progressbar.setMax(videoView.getDuration());
                endValue.setText(milliSecondsToTimer(videoView.getDuration()));
                // The video is not playing yet, so playPause takes its start branch and playback
                // begins automatically.
                playPause();
            });
            // This starts before the video is prepared and reposts itself every 100 ms until
            // onDestroy. Until preparation finishes, it reports position 0.
            seekBarHandler.postDelayed(seekBarRunnable, 100);

            // At the end, the play icon is shown fully opaque; a tap then goes through playPause's
            // start branch again.
            videoView.setOnCompletionListener(mp -> {
                playPause.setImageResource(R.drawable.play);
                playPause.animate().alpha(1f).setDuration(200);
            });
            startValue.setText("00:00");
        } else {
            Toast.makeText(context, "failed to load video please try again", Toast.LENGTH_SHORT).show();
            finish();
        }
        progressbar.setOnSeekBarChangeListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        videoView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoView.pause();
    }

    @Override
    protected void onDestroy() {
        // Both handlers are cleared so no posted runnable touches views after the activity is
        // destroyed.
        seekBarHandler.removeCallbacks(seekBarRunnable);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Only carries fadeOutRunnable, so removeCallbacksAndMessages(null) cancels just a pending
     * fade.
     */
    Handler handler = new Handler();

    public void playpause(View view) {
        playPause();
    }

    // Fades the play/pause button out while the video is playing
    Runnable fadeOutRunnable = () -> playPause.animate().alpha(0f).setDuration(200);

    /**
     * Pausing cancels any pending fade and keeps the button visible. Starting schedules the fade
     * for 2 s later.
     */
    private void playPause() {
        if (videoView.isPlaying()) {
            handler.removeCallbacksAndMessages(null);
            playPause.animate().alpha(1f).setDuration(200);
            videoView.pause();

            playPause.setImageResource(R.drawable.play);
        } else {
            handler.postDelayed(fadeOutRunnable, 2000);

            playPause.setImageResource(R.drawable.pause);
            videoView.start();
        }

    }

    @Override
    public void back(View view) {
        onBackPressed();
    }

    public void deleteVideo(View view) {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.delete_dialog);
        Button yes = dialog.findViewById(R.id.yes);
        Button no = dialog.findViewById(R.id.no);

        yes.setOnClickListener(v -> {
            // If the file is already gone, the dialog simply closes. If delete fails, a toast
            // shows and the player stays open.
            if (file.exists()) {
                if (file.delete()) {
                    Intent intent = new Intent();
                    intent.putExtra( "position",videoPosition);
                    // The caller gets RESULT_OK with the original position, so it can drop that
                    // item.
                    setResult(RESULT_OK,intent);
                    Toast.makeText(context, file.getName() + " is deleted", Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    Toast.makeText(context, "failed to delete", Toast.LENGTH_SHORT).show();
                }
            }
            dialog.dismiss();
        });

        no.setOnClickListener(v -> dialog.dismiss());

        dialog.show();
    }

    public void shareVideo(View view) {
        Intent share = new Intent(Intent.ACTION_SEND);
        // Uses the package name as the FileProvider authority; getUriForFile throws
        // IllegalArgumentException if no provider with that authority covers this file.
        Uri fileUrl = FileProvider.getUriForFile(context, context.getPackageName(), file);
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The MIME type comes from the file extension, e.g. ".mp4" gives "video/mp4".
        share.setType(URLConnection.guessContentTypeFromName(file.getName()));
        share.putExtra(Intent.EXTRA_STREAM, fileUrl);
        context.startActivity(Intent.createChooser(share, "Share File"));
    }

    @Override
    public void onBackPressed() {
        performAdOnClose();
    }

    /**
     * Hours appear only when non-zero, and minutes are not padded. For example, 3725000 ms gives 1
     * hour, 125000 ms left, 2 minutes, 5 seconds, so "1:2:05", while 65000 ms gives "1:05".
     */
    String milliSecondsToTimer(long milliseconds) {
        String finalTimerString = "";
        int hours = (int) (milliseconds / (1000 * 60 * 60));
        int minutes = (int) (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
        int seconds = (int) ((milliseconds % (1000 * 60 * 60)) % (1000 * 60)) / 1000;
        if (hours > 0) {
            finalTimerString = hours + ":";
        }
        if (seconds < 10) {
            finalTimerString = finalTimerString + minutes + ":" + "0" + seconds;
        } else {
            finalTimerString = finalTimerString + minutes + ":" + seconds;
        }
        return finalTimerString;
    }

    Handler seekBarHandler = new Handler();

    // Keeps the seek bar and elapsed time in sync with playback
    Runnable seekBarRunnable = new Runnable() {
        @Override
        public void run() {
            progressbar.setProgress(videoView.getCurrentPosition());
            startValue.setText(milliSecondsToTimer(videoView.getCurrentPosition()));
            seekBarHandler.postDelayed(this, 100);
        }
    };


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags seek; the runnable's own setProgress calls arrive with fromUser false,
        // so they never feed back into seekTo.
        if (fromUser) {
            videoView.seekTo(progress);
        }
    }


    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    private void performAdOnClose() {

        // Outside the creation flow, back behaves normally; after creation, it opens HomeActivity
        // and finishes this screen.
        if (!isFromVideoCreation) {
            super.onBackPressed();
        } else {
            startActivity(new Intent(context, HomeActivity.class));
            finish();
        }

    }
}
