/*
 * Lists background videos from the Firebase Realtime Database "Video" node, mixed with banner ad
 * slots, and previews a chosen one under the title animation before moving to VideoMakerActivity.
 * A list tap reaches getClick, which opens the preview dialog and downloads the video to a temp
 * file. When the download completes, the dialog plays the Lottie animation over the looping video
 * and enables edit. Edit and Skip each show an interstitial; its callback launches
 * VideoMakerActivity with the same animation path and model position. Edit also sends the
 * downloaded file's path and sets AppConstant.isVideo to true, while Skip sends no video and sets
 * it to false.
 */
package com.pelbevio.intromaker.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.pelbevio.intromaker.R;
import com.pelbevio.intromaker.adapters.VideoSelectionAdapter;
import com.pelbevio.intromaker.advertisements.AdUtils;
import com.pelbevio.intromaker.advertisements.interstitialads.InterstitialAdsKt;
import com.pelbevio.intromaker.models.VideoSelectionModel;
import com.pelbevio.intromaker.utils.AppConstant;
import com.pelbevio.intromaker.utils.FileUtils;
import com.pelbevio.intromaker.utils.Helper;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

/**
 * The adapter calls back into getClick for a chosen video and into showAdInside for each ad slot.
 */
public class VideoSelectionActivity extends BaseActivity implements VideoSelectionAdapter.GetVideoClick {
    RecyclerView videoSelectionRecycler;
    /**
     * Holds only the models; it is cleared and refilled on every data change.
     */
    ArrayList<VideoSelectionModel> videoList = new ArrayList<>();
    VideoSelectionAdapter videoSelectionAdapter;
    DatabaseReference db;
    /**
     * Passed as a URL to setAnimationFromUrl and forwarded unchanged to VideoMakerActivity.
     */
    String textJsonPath;
    private static final String TAG = "VideoSelection";
    Dialog previewDialog;
    LottieAnimationView lottie;
    Button edit;
    VideoView bgVideo;
    /**
     * Null until a download completes; goWithSelection forwards it as the "bgVideo" extra.
     */
    String bgVideoPath;
    ProgressBar progressBar;
    /**
     * Read as a string extra and only forwarded to VideoMakerActivity.
     */
    String modelPosition;

    AppCompatTextView txtSkip;
    ValueEventListener videoListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_selection);
        db = FirebaseDatabase.getInstance().getReference();

        Intent i = getIntent();
        textJsonPath = i.getStringExtra("tileAnimationPath");
        modelPosition = i.getStringExtra("modelPosition");
        videoSelectionRecycler = findViewById(R.id.videoSelectionRecycler);


        // A value listener fires again on every change under "Video", until onDestroy removes it.
        // Each time, both lists are rebuilt and a fresh adapter replaces the old one.
        videoListener = db.child("Video").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                videoList.clear();
                for (DataSnapshot videoSnapshot : snapshot.getChildren()) {
                    VideoSelectionModel model = videoSnapshot.getValue(VideoSelectionModel.class);
                    videoList.add(model);
                }
                // An empty string marks a banner ad slot between the videos
                ArrayList<Object> objectArrayList = new ArrayList<>();
                // Index 0 never gets a slot, so no ad comes first. If showAdsAfter were 3, seven
                // videos would give v0 v1 v2 "" v3 v4 v5 "" v6.
                for (int i = 0; i < videoList.size(); i++) {
                    if (i % Helper.showAdsAfter == 0 && i != 0) {
                        objectArrayList.add("");
                        objectArrayList.add(videoList.get(i));
                    } else {
                        objectArrayList.add(videoList.get(i));
                    }
                }

                // The adapter receives the plain model list, the mixed list with ad markers, and
                // this activity for both remaining arguments.
                videoSelectionAdapter = new VideoSelectionAdapter(videoList, objectArrayList, VideoSelectionActivity.this, VideoSelectionActivity.this);
                videoSelectionRecycler.setLayoutManager(new LinearLayoutManager(VideoSelectionActivity.this));
                videoSelectionRecycler.setAdapter(videoSelectionAdapter);

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
        txtSkip = findViewById(R.id.txtSkip);
        txtSkip.setOnClickListener(v -> {
            // The Kotlin callback returns null to satisfy its Unit return type when written in
            // Java; navigation happens only inside this callback.
            InterstitialAdsKt.showInterstitialAd(
                    context,
                    AdUtils.adIds.getVideoSelectionSkipButtonClickShowPlatform(),
                    AdUtils.adIds.getVideoSelectionSkipButtonClickFacebookAdId(),
                    AdUtils.adIds.getVideoSelectionSkipButtonClickGoogleAdId(),
                    () -> {
                        goWithoutSelection();
                        return null;
                    }
            );
        });

    }

    /**
     * Builds a new dialog on each call and reassigns the view fields, so the download callbacks
     * always update the dialog opened most recently.
     */
    private void initPreviewDialog() {
        previewDialog = new Dialog(this);
        previewDialog.setContentView(R.layout.video_preview_layout);
        previewDialog.show();
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;
        // Sets the dialog width to 97% of the screen width, truncated, e.g. 1080 px gives 1047 px;
        // the height wraps the content.
        Objects.requireNonNull(previewDialog.getWindow()).setLayout((int) (width * 0.97), ViewGroup.LayoutParams.WRAP_CONTENT);
        lottie = previewDialog.findViewById(R.id.lottie);
        edit = previewDialog.findViewById(R.id.edit);
        bgVideo = previewDialog.findViewById(R.id.bgVideo);
        progressBar = previewDialog.findViewById(R.id.progressBar);

        lottie.setAnimationFromUrl(textJsonPath);

        // Resetting to frame 0 and cancelling stops the animation once the preview closes.
        previewDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                lottie.setFrame(0);
                lottie.cancelAnimation();
            }
        });

        // Closes the preview first, then shows the interstitial, and only its callback proceeds to
        // VideoMakerActivity.
        edit.setOnClickListener(v -> {
            previewDialog.dismiss();
            InterstitialAdsKt.showInterstitialAd(
                    context,
                    AdUtils.adIds.getVideoSelectionListClickShowPlatform(),
                    AdUtils.adIds.getVideoSelectionListClickFacebookAdId(),
                    AdUtils.adIds.getVideoSelectionListClickGoogleAdId(),
                    () -> {
                        goWithSelection();
                        return null;
                    }
            );
        });
    }

    /**
     * Opens the preview before the download starts, so its spinner is visible while the file is
     * fetched.
     */
    private void downloadVideo(String url) {

        initPreviewDialog();
        // Every selection downloads to the same name, so bgVideoPath always refers to the most recent
        // download.
        PRDownloader.download(url, FileUtils.tempFiles, "bgVideo.mp4").build()
                .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                    @Override
                    public void onStartOrResume() {

                    }
                })
                .setOnPauseListener(new OnPauseListener() {
                    @Override
                    public void onPause() {
                    }
                })
                .setOnCancelListener(new OnCancelListener() {
                    @Override
                    public void onCancel() {

                    }
                })
                .setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(Progress progress) {
                    }
                })
                .start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        // Edit is enabled only here, the same place bgVideoPath is assigned.
                        edit.setEnabled(true);
                        lottie.playAnimation();
                        // Rebuilt from the same folder and file name used for the download target.
                        bgVideoPath = FileUtils.tempFiles + File.separator + "bgVideo.mp4";
                        bgVideo.setVideoPath(bgVideoPath);
                        progressBar.setVisibility(View.GONE);
                        bgVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mediaPlayer) {
                                bgVideo.start();
                            }
                        });

                        // Restarting on completion makes the preview loop until the dialog closes.
                        bgVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                bgVideo.start();
                            }
                        });
                    }

                    @Override
                    public void onError(com.downloader.Error error) {
                        // On failure the preview closes with a message, and edit is not enabled.
                        Log.e(TAG, "onError: " + error.getServerErrorMessage());
                        previewDialog.dismiss();
                        Toast.makeText(context, "Failed to download video", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Detaching the listener stops database changes from rebuilding the adapter after this
        // activity is destroyed.
        db.child("Video").removeEventListener(videoListener);
        super.onDestroy();
    }

    @Override
    public void getClick(String bgVideo) {
        downloadVideo(bgVideo);
    }

    @Override
    public void showAdInside(LinearLayout container) {
        // Fills the container that the adapter supplies for an empty-string ad slot.
        showBannerAd(
                AdUtils.adIds.getVideoSelectionBannerShowPlatform(),
                AdUtils.adIds.getVideoSelectionBannerFacebookAdId(),
                AdUtils.adIds.getVideoSelectionBannerGoogleAdId(),
                container
        );
    }

    /**
     * Sets the shared static flag to true and adds the downloaded file's path, unlike
     * goWithoutSelection, which clears the flag and sends no "bgVideo" extra.
     */
    private void goWithSelection() {
        AppConstant.isVideo = true;
        Intent intent = new Intent(this, VideoMakerActivity.class);
        intent.putExtra("tileAnimationPath", textJsonPath);
        intent.putExtra("modelPosition", modelPosition);
        intent.putExtra("bgVideo", bgVideoPath);
        startActivity(intent);
    }

    private void goWithoutSelection() {
        AppConstant.isVideo = false;
        Intent intent = new Intent(this, VideoMakerActivity.class);
        intent.putExtra("tileAnimationPath", textJsonPath);
        intent.putExtra("modelPosition", modelPosition);
        startActivity(intent);
    }
}
