/*
 * Plays a bundled raw video on a SurfaceView, with the player's lifetime tied to the surface.
 * surfaceCreated builds and prepares a MediaPlayer, and surfaceDestroyed releases it. onPause
 * pauses playback and back stops it, both guarding against a player that is not there.
 */
package com.pelbevio.intromaker.activities;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.pelbevio.intromaker.R;
import com.pelbevio.intromaker.utils.FileUtils;

import java.io.IOException;

public class VideoEditor_2_0_Activity extends BaseActivity implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener {
    SurfaceHolder surfaceHolder;
    MediaPlayer mMediaPlayer;
    SurfaceView surfaceView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_editor_2_0_);
        findIds();
        initView();
    }

    private void initView() {

        surfaceHolder = surfaceView.getHolder();
        // Registering for callbacks defers player setup to surfaceCreated, because the player
        // needs an existing surface to draw on.
        surfaceHolder.addCallback(this);

    }

    private void findIds() {

        surfaceView = findViewById(R.id.surfaceView);
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setDisplay(surfaceHolder);
        // The URI names a raw resource by package and resource name.
        Uri uri = Uri.parse("android.resource://com.pelbevio.intromaker/raw/nature_view");
        try {
            mMediaPlayer.setDataSource(context, uri);
            // prepare blocks until the player is ready. An IOException from the source or from
            // prepare is printed, and the player is left unprepared on the surface.
            mMediaPlayer.prepare();
            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        } catch (IOException e) {
            e.printStackTrace();

        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // surfaceCreated makes a new player when the surface comes back.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Starts playback once the player reports that it is prepared.
        mMediaPlayer.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The player is null until surfaceCreated has run, and back may have stopped it.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
    }

    @Override
    public void onBackPressed() {
        if (mMediaPlayer != null) {
            // Stops playback before the default back handling finishes the activity.
            mMediaPlayer.stop();
        }
        super.onBackPressed();
    }

    public void onClickSaveAsVideo(View view) {

        // Only constructs a FileUtils for its constructor's effects; the instance is not kept.
        new FileUtils(context);


    }
}
