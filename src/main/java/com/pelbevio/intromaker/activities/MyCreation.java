/*
 * Lists the saved .mp4 files from FileUtils.defaultPath, newest first, using a background task
 * that fills a RecyclerView. Tapping a row shows an interstitial ad and then opens
 * VideoPlayerActivity for result. When that activity returns RESULT_OK with a position, the
 * adapter removes that row. The isFromVideoCreation extra decides whether back returns to the
 * animation list or behaves as usual.
 */
package com.pelbevio.intromaker.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelbevio.intromaker.R;
import com.pelbevio.intromaker.adapters.VideoFilesAdapter;
import com.pelbevio.intromaker.advertisements.AdUtils;
import com.pelbevio.intromaker.advertisements.interstitialads.InterstitialAdsKt;
import com.pelbevio.intromaker.interfaces.VideoClickEventListener;
import com.pelbevio.intromaker.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

public class MyCreation extends BaseActivity implements VideoClickEventListener {
    RecyclerView myCreationRecycler;
    ProgressBar loadingProgress;
    VideoFilesAdapter videoFilesAdapter;
    /**
     * True when the starting intent says the user came straight from making a video; it changes
     * what back does.
     */
    boolean isFromVideoCreation = false;
    LinearLayout frameBannerAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);

        myCreationRecycler = findViewById(R.id.myCreationRecycler);
        loadingProgress = findViewById(R.id.myCreationProgress);
        frameBannerAdView = findViewById(R.id.bannerAdView);

        showBannerAd(AdUtils.adIds.getMycreationBannerShowPlatform(), AdUtils.adIds.getMycreationBannerFacebookAdId(),
                AdUtils.adIds.getMycreationBannerGoogleAdId(), frameBannerAdView);

        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void init() {
        setHeader("My Creation");
        isFromVideoCreation = getIntent().getBooleanExtra("isFromVideoCreation", false);
        myCreationRecycler.setLayoutManager(new LinearLayoutManager(context));
        // File listing runs off the main thread in LoadAllVideoFiles, and the progress bar stays
        // visible until its result reaches the adapter.
        new LoadAllVideoFiles().execute();
    }

    @Override
    public void onVideoClick(String path, long videoId, int position) {
        InterstitialAdsKt.showInterstitialAd(
                context,
                AdUtils.adIds.getMycreationListClickShowPlatform(),
                AdUtils.adIds.getMycreationListClickFacebookAdId(),
                AdUtils.adIds.getMycreationListClickGoogleAdId(),
                () -> {
                    Intent intent = new Intent(context, VideoPlayerActivity.class);
                    intent.putExtra("videoPath", path);
                    intent.putExtra("position", position);
                    // Request code 101 ties the player's result back to onActivityResult, which
                    // removes the row at the returned position.
                    startActivityForResult(intent, 101);
                    return null;
                }
        );


    }

    /**
     * onPreExecute and onPostExecute change views on the main thread, while doInBackground only
     * reads the file system.
     */
    class LoadAllVideoFiles extends AsyncTask<Void, Void, ArrayList<String>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingProgress.setVisibility(View.VISIBLE);
        }

        @Override
        protected ArrayList<String> doInBackground(Void... voids) {
            ArrayList<File> videoFiles = getAllCreatedFiles();
            // Folder missing or unreadable: show an empty list
            if (videoFiles == null) {
                return new ArrayList<>();
            }
            // Newest first: comparing t2 to t1 reverses the order, so a file modified at time 2000
            // sorts before one modified at 1000.
            Collections.sort(videoFiles, new Comparator<File>() {
                @Override
                public int compare(File t1, File t2) {
                    return Long.compare(t2.lastModified(), t1.lastModified());
                }
            });
            ArrayList<String> allPaths = new ArrayList<>();
            for (File file : videoFiles) {
                // Only names ending in ".mp4" are kept, so "a.mp4.tmp" is not.
                if (file.getAbsolutePath().endsWith(".mp4")) {
                    allPaths.add(file.getAbsolutePath());
                }
            }

            return allPaths;
        }

        @Override
        protected void onPostExecute(ArrayList<String> videoPaths) {
            super.onPostExecute(videoPaths);
            // The adapter is created only here, with this activity as its click listener;
            // onActivityResult later edits it after a row tap.
            videoFilesAdapter = new VideoFilesAdapter(videoPaths, MyCreation.this);
            myCreationRecycler.setAdapter(videoFilesAdapter);
            loadingProgress.setVisibility(View.GONE);

        }
    }

    ArrayList<File> getAllCreatedFiles() {

        // The path comes from a static field that the FileUtils constructor fills. It is still
        // null if nothing in this process has built a FileUtils yet.
        if (FileUtils.defaultPath == null) {
            new FileUtils(context);
        }
        String path = FileUtils.defaultPath;
        File directory = new File(path);
        // listFiles returns every entry, not only videos. It returns null when the path is not a
        // directory or cannot be read, and the caller treats null as an empty list.
        File[] files = directory.listFiles();
        if (files != null) {
            return new ArrayList<>(Arrays.asList(files));
        }
        return null;
    }

    @Override
    public void onBackPressed() {
        // After a video has just been created, back goes to the animation list instead of the
        // screens that led here.
        if (isFromVideoCreation) {
            startActivity(new Intent(context, AnimationListActivity.class));
            finish();
            ActivityCompat.finishAfterTransition(MyCreation.this);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101) {
            if (resultCode == Activity.RESULT_OK) {
                if (data == null) {
                    return;
                }
                // A missing "position" extra falls back to 0, the first row.
                int pos = data.getIntExtra("position", 0);
                videoFilesAdapter.removeItemAtPosition(pos);
            }
        }
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }
}
