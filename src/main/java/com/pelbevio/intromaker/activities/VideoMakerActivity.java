/*
 * Runs the intro editor screen. It loads a Lottie title animation from the URL in the launching
 * intent, builds the matching text-editing class by reflection, and lets the user change the
 * background (a color, a cropped image or a looping video), the text and frame colors, the
 * stickers and the music. Exporting increments a click counter in Firebase and locks the stickers.
 * If the background is a video, FFmpeg first extracts its frames into a folder, then the preview
 * container goes to Renderer. The rendered file is muxed with the chosen music when there is one,
 * scanned into the media store, and the preview activity opens after the interstitial-ad step. The
 * static flag AppConstant.isVideo, shared outside this class, selects the video path and is
 * cleared whenever a color or image background is picked.
 */
package com.pelbevio.intromaker.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieListener;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.LottieTask;
import com.airbnb.lottie.RenderMode;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.value.LottieFrameInfo;
import com.airbnb.lottie.value.LottieValueCallback;
import com.pelbevio.intromaker.BaseApplication;
import com.pelbevio.intromaker.R;
import com.pelbevio.intromaker.advertisements.AdUtils;
import com.pelbevio.intromaker.advertisements.interstitialads.InterstitialAdsKt;
import com.pelbevio.intromaker.utils.AppConstant;
import com.pelbevio.intromaker.utils.FileUtils;
import com.pelbevio.intromaker.utils.Helper;
import com.pelbevio.intromaker.utils.renderEngine.RenderEngine;
import com.pelbevio.intromaker.utils.renderEngine.Renderer;
import com.pelbevio.intromaker.utils.sticker.DrawableSticker;
import com.pelbevio.intromaker.utils.sticker.StickerView;
import com.pelbevio.intromaker.utils.sticker.TextSticker;
import com.pelbevio.intromaker.utils.textTileUtils.Tile;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Objects;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * onClick only handles the background dialog's buttons. The rest of the screen's actions are
 * public methods that take a single View.
 */
public class VideoMakerActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "ADTAG";

    /**
     * Count of frames extracted from the background video, set in onFramesCreated from the size of
     * framePaths.
     */
    int totalImages;

    ImageView backgroundImageView, backgroundColorImageView, textColorImageView, tileBackgroundColorImageView;
    /**
     * Request codes that let onActivityResult tell results apart. The music cutter's result comes
     * back under the literal 1212 and the crop result under UCrop.REQUEST_CROP.
     */
    private final int CODE_IMAGE_GALLERY = 102, CODE_STICKER = 103, CODE_TEXT_STICKER = 104, CODE_ADD_MUSIC = 105;

    Tile tile;

    Dialog backgroundDialog;
    Button selectBackgroundColor, selectImageButton;
    /**
     * Stays empty until the composition loads in video mode, when it is read from the "bgVideo"
     * extra. It is later fed to FFmpeg frame extraction and to Renderer.
     */
    String bgVideoPath = "";
    Dialog renderDialog;
    LottieAnimationView backgroundAnimationView;
    StickerView videoSticker;
    VideoView videoView;
    /**
     * The text and frame colors start at 0 (transparent) and serve as the pickers' initial colors.
     * The background starts black, which is the swatch shown in the background dialog.
     */
    int textColor = 0, tileBackgroundColor = 0, backgroundColor = Color.BLACK;

    File outputFile;
    /**
     * textJsonPath comes from the "tileAnimationPath" extra and is both the Lottie URL and the
     * source of the text class name. modelPosition names the Firebase child whose clickCount is
     * bumped on export.
     */
    String textJsonPath, modelPosition;
    LottieAnimationView tileAnimationView;
    ConstraintLayout previewVideoContainer;
    LinearLayout editTextContainer;
    /**
     * Null whenever no preview music is loaded, so every lifecycle method checks it before use.
     */
    MediaPlayer mMediaPlayer;
    ProgressBar animationLoadingProgress;
    BaseApplication baseApplication;
    LinearLayout frameBannerAdView;

    /**
     * Passes this screen's platform selector and the two ad ids, together with the container, to
     * the inherited showBannerAd.
     */
    private void loadBannerAd() {
        frameBannerAdView = findViewById(R.id.bannerAdView);
        showBannerAd(
                AdUtils.adIds.getVideoMakerBannerShowPlatform(),
                AdUtils.adIds.getVideoMakerBannerFacebookAdId(),
                AdUtils.adIds.getVideoMakerBannerGoogleAdId(),
                frameBannerAdView
        );
    }

    /**
     * The views must be bound before init, which passes tileAnimationView and editTextContainer to
     * Tile and to the reflected text class.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_maker);
        tileAnimationView = findViewById(R.id.tileAnimationView);
        backgroundAnimationView = findViewById(R.id.backgroudnAnimation);
        backgroundImageView = findViewById(R.id.backgroundImageView);
        editTextContainer = findViewById(R.id.editTextContainer);
        previewVideoContainer = findViewById(R.id.previewVideoContainer);
        textColorImageView = findViewById(R.id.textColorImageView);
        tileBackgroundColorImageView = findViewById(R.id.otherColorImageView);
        videoView = findViewById(R.id.videoView);
        videoSticker = findViewById(R.id.videoSticker);
        animationLoadingProgress = findViewById(R.id.animationLoadingProgress);
        // The application object holds the app-wide music path that performAfterAdClose clears
        // after a save.
        baseApplication = (BaseApplication) getApplication();


        init();
    }

    /**
     * Order matters here. Tile must exist before initLayout calls removeAllEditTexts, and
     * textJsonPath must be read before both initLayout and the delayed load. The render dialog is
     * built here so that showRenderDialog normally finds it already set.
     */
    private void init() {
        setHeader("Edit Animation");
        loadBannerAd();

        tile = new Tile(context, tileAnimationView, editTextContainer);
        Intent intent = getIntent();
        textJsonPath = intent.getStringExtra("tileAnimationPath");
        modelPosition = intent.getStringExtra("modelPosition");

        initBackgroundDialog();
        animationLoadingProgress.setVisibility(View.VISIBLE);
        // The composition is requested 2000 ms later, with the progress bar shown meanwhile.
        // initLayout and the dialog setup below run at once, not after the load.
        new Handler().postDelayed(() -> {

            // The path is passed as both URL and cache key, so loading the same animation again
            // can be answered from Lottie's cache.
            LottieTask<LottieComposition> composition = LottieCompositionFactory.fromUrl(context, textJsonPath, textJsonPath);

            composition.addListener(loadedComposition -> {
                tileAnimationView.setComposition(loadedComposition);
                animationLoadingProgress.setVisibility(View.GONE);
                tileAnimationView.playAnimation();
                tileAnimationView.setRenderMode(RenderMode.SOFTWARE);
                // The background video is only set up once the animation has loaded, so both start
                // playing together. Restarting on completion makes the video loop.
                if (AppConstant.isVideo) {
                    bgVideoPath = getIntent().getStringExtra("bgVideo");
                    videoView.setVideoPath(bgVideoPath);

                    videoView.setOnPreparedListener(mp -> videoView.start());
                    videoView.setOnCompletionListener(mp -> videoView.start());

                } else {
                    videoView.setVisibility(View.GONE);
                }
            });
            // If the animation cannot be loaded, the screen closes, since there is nothing left to
            // edit.
            composition.addFailureListener(new LottieListener<Throwable>() {
                @Override
                public void onResult(Throwable throwable) {
                    Toast.makeText(context, "Something went wrong while playing animation please try again", Toast.LENGTH_SHORT).show();
                    finish();
                }
            });
        }, 2000);


        initLayout();
        renderDialog = new Dialog(context);
        renderDialog.setContentView(R.layout.rendering_dialog);
        renderDialog.setCancelable(false);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        // The dialog is 97% of the screen width. For example, 1080 px times 0.97 is 1047.6, which
        // truncates to 1047 px. Its height wraps the content.
        Objects.requireNonNull(renderDialog.getWindow()).setLayout((int) (width * 0.97), ViewGroup.LayoutParams.WRAP_CONTENT);

        renderProgressBar = renderDialog.findViewById(R.id.renderProgress);

    }

    private void initBackgroundDialog() {
        backgroundDialog = new Dialog(context);
        backgroundDialog.setContentView(R.layout.background_dialog);
        backgroundColorImageView = backgroundDialog.findViewById(R.id.backgroundColorImageView);
        selectBackgroundColor = backgroundDialog.findViewById(R.id.selectBackgroundColor);
        selectImageButton = backgroundDialog.findViewById(R.id.selectBackgroundImage);

        selectBackgroundColor.setOnClickListener(this);
        selectImageButton.setOnClickListener(this);
    }

    private void initLayout() {
        // The class name comes from the last path segment, without ".json", with every "title"
        // turned into "Tile". For example, a path ending in "/title5.json" gives Tile5. If the
        // path has no slash, lastIndexOf returns -1 and the whole string is used.
        String className = textJsonPath.substring(textJsonPath.lastIndexOf("/") + 1).replace(".json", "").replace("title", "Tile");
        // Edit fields left over from an earlier animation are removed before the new class adds
        // its own.
        tile.removeAllEditTexts();
        try {
            // The text animation class is looked up by the name of the animation's JSON file
            Class<?> animClass = Class.forName("com.pelbevio.intromaker.utils.textAnims." + className);
            Constructor<?> con = animClass.getConstructor(Context.class, LottieAnimationView.class, LinearLayout.class);
            // The new instance is not stored, so all of its setup happens inside its constructor.
            con.newInstance(context, tileAnimationView, editTextContainer);
        } catch (Exception e) {
            Toast.makeText(context, "Something went wrong please try again", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

    }


    /**
     * Refreshes the dialog's swatch to the current background color before showing it.
     */
    public void changeBackgroundAsImage(View view) {
        backgroundColorImageView.setBackgroundColor(backgroundColor);
        backgroundDialog.show();
    }


    /**
     * The sticker list opens from the ad callback, i.e. after the ad step. The lambda implements a
     * Kotlin function returning Unit, so on the Java side it returns null.
     */
    public void addVideoSticker(View view) {
        InterstitialAdsKt.showInterstitialAd(context,
                AdUtils.adIds.getVideoMakerStickerButtonClickShowPlatform(),
                AdUtils.adIds.getVideoMakerStickerButtonClickFacebookAdId(),
                AdUtils.adIds.getVideoMakerStickerButtonClickGoogleAdId(),
                () -> {
                    startActivityForResult(new Intent(context, StickerListActivity.class), CODE_STICKER);
                    return null;
                });
    }


    /**
     * Same flow as the sticker button, using the add-text ad ids and the text request code.
     */
    public void addVideoTextSticker(View view) {
        InterstitialAdsKt.showInterstitialAd(context,
                AdUtils.adIds.getVideoMakerAddTextButtonClickShowPlatform(),
                AdUtils.adIds.getVideoMakerAddTextButtonClickFacebookAdId(),
                AdUtils.adIds.getVideoMakerAddTextButtonClickGoogleAdId(),
                () -> {
                    startActivityForResult(new Intent(context, AddTextActivity.class), CODE_TEXT_STICKER);
                    return null;
                });
    }

    /**
     * Absolute paths of the extracted video frames. onFramesCreated clears and refills it on each
     * export.
     */
    ArrayList<String> framePaths = new ArrayList<>();

    /**
     * Every branch needs non-null data. Any result without data, whatever its request code, only
     * shows the error toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data != null) {
            // Picking an image turns the video background off globally and sends the image to
            // cropping. The cropped file comes back later under UCrop.REQUEST_CROP.
            if (requestCode == CODE_IMAGE_GALLERY && resultCode == RESULT_OK) {
                videoView.setVisibility(View.GONE);
                AppConstant.isVideo = false;
                Uri imageUri = data.getData();
                if (imageUri != null) {
                    startCropping(imageUri);
                }
            } else if (requestCode == UCrop.REQUEST_CROP && resultCode == RESULT_OK) {
                final Uri resultUri = UCrop.getOutput(data);

                if (resultUri != null) {
                    // Every crop has the same URI, which ImageView would not load again.
                    backgroundImageView.setImageURI(null);
                    backgroundImageView.setImageURI(resultUri);
                }
            } else if (requestCode == CODE_STICKER && resultCode == RESULT_OK) {
                // The extra names an asset; Helper turns it into a bitmap, which is wrapped as a
                // drawable sticker on the sticker layer.
                Bitmap stickerBitmap = Helper.generateAssetBitmap(context, data.getStringExtra(AppConstant.SELECTED_STICKER));
                BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), stickerBitmap);
                DrawableSticker drawableSticker = new DrawableSticker(bitmapDrawable);
                videoSticker.addSticker(drawableSticker);
            } else if (requestCode == CODE_TEXT_STICKER && resultCode == RESULT_OK) {
                TextSticker textSticker = new TextSticker(context);
                textSticker.setDrawable(Objects.requireNonNull(ContextCompat.getDrawable(getApplicationContext(), R.drawable.sticker_transparent_background)));
                textSticker.setText(data.getStringExtra(AppConstant.USER_TEXT));
                // When the text screen sends no color, white is used.
                textSticker.setTextColor(data.getIntExtra(AppConstant.FONT_COLOR, Color.WHITE));
                textSticker.resizeText();
                String fontPath = data.getStringExtra(AppConstant.FONT_PATH);

                // A font is only applied when a non-empty name is sent; it is loaded from the
                // "fonts/" asset folder.
                if (fontPath != null && !fontPath.equals("")) {
                    textSticker.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + fontPath));
                }
                videoSticker.addSticker(textSticker);
            } else if (requestCode == CODE_ADD_MUSIC && resultCode == RESULT_OK) {
                try {
                    // The picked audio URI goes by explicit class name to MusicCutterActivity with
                    // ACTION_EDIT. Its result returns under 1212.
                    Intent intent = new Intent(Intent.ACTION_EDIT, data.getData());
                    intent.putExtra("was_get_content_intent", "true");
                    intent.setClassName("com.pelbevio.intromaker", "com.pelbevio.intromaker.activities.MusicCutterActivity");
                    startActivityForResult(intent, 1212);
                } catch (Exception e) {
                    Log.e("Ringdroid", e.toString());
                    Log.e("Ringdroid", "Couldn't start editor");
                }

            } else if (requestCode == 1212 && resultCode == RESULT_OK) {

                // Playback is set up 50 ms later on the main thread. The title animation is
                // restarted at the same time so it begins in step with the music.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tileAnimationView.setRepeatMode(LottieDrawable.RESTART);
                        tileAnimationView.playAnimation();
                        // The returned URI string is both the player source and the path kept in
                        // BaseApplication, which performAfterAdClose later uses as a file path.
                        musicPath = data.getData().toString();
                        baseApplication.setMusicPath(musicPath);

                        // Any earlier player is released before a new one is created, so only one
                        // track plays.
                        if (mMediaPlayer != null) {
                            mMediaPlayer.release();
                            mMediaPlayer = null;
                        }
                        mMediaPlayer = new MediaPlayer();
                        try {
                            mMediaPlayer.setDataSource(musicPath);
                            // prepare runs synchronously, so start below only runs once the source
                            // is ready. The track then loops until it is released.
                            mMediaPlayer.prepare();
                            mMediaPlayer.setLooping(true);
                            mMediaPlayer.start();
                        } catch (IOException e) {
                            e.printStackTrace();
                            // A track that cannot be played is neither kept nor muxed.
                            mMediaPlayer.release();
                            mMediaPlayer = null;
                            musicPath = "nothing";
                            Toast.makeText(context, "Failed to play music", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, 50);
            }
        } else {
            Toast.makeText(context, "Something went wrong please try again", Toast.LENGTH_SHORT).show();
        }
    }

    private void startCropping(Uri imageUri) {

        // A fixed name in the cache folder means each new crop overwrites the previous one.
        String destinationFileName = "SampleCropImg" + ".jpg";

        UCrop ucrop = UCrop.of(imageUri, Uri.fromFile(new File(getCacheDir(), destinationFileName)));


        // Locks the crop to 16:9. Freestyle cropping, enabled in getCropOptions, is turned off
        // again below so the user cannot change the ratio.
        ucrop.withAspectRatio(16, 9);
        UCrop.Options options = getCropOptions();
        options.setFreeStyleCropEnabled(false);
        ucrop.withOptions(options);

        ucrop.start(VideoMakerActivity.this);
    }

    private UCrop.Options getCropOptions() {

        UCrop.Options options = new UCrop.Options();
        // JPEG quality 70 for the cropped image. The bar colors come from the app theme resources.
        options.setCompressionQuality(70);
        options.setHideBottomControls(false);
        options.setFreeStyleCropEnabled(true);
        options.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        options.setToolbarColor(getResources().getColor(R.color.colorAccent));
        options.setToolbarTitle("CROP IMAGE");
        return options;
    }

    /**
     * "nothing" marks that no music is chosen; onRendered skips the mux step when it is equal.
     */
    String musicPath = "nothing";

    /**
     * The picker result arrives as CODE_ADD_MUSIC and is passed on to the cutter.
     */
    public void addMusic(View view) {
        if (mMediaPlayer != null) {
            // The current track is stopped and released before picking a new one, so two tracks
            // do not play at once and onResume does not restart a stopped player.
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        Intent intent = new Intent();
        intent.setType("audio/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, CODE_ADD_MUSIC);
    }


    /**
     * The dialog is shown first so it covers the screen for the whole export, including the
     * asynchronous FFmpeg steps.
     */
    public void saveAsVideo(View view) {
        showRenderDialog();
        // Music is stopped and released so it does not play during rendering.
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        exportVideo();
    }

    private void exportVideo() {
        // Reads the model's node once. The count is incremented only if the node exists, and a
        // missing clickCount counts as 0; for example 41 becomes 42. The export goes ahead without
        // waiting for this.
        DatabaseReference mref = FirebaseDatabase.getInstance().getReference().child("IntroMaker").child(modelPosition);
        mref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    long clickNo = snapshot.child("clickCount").getValue() != null ? (long) snapshot.child("clickCount").getValue() : 0;
                    mref.child("clickCount").setValue(clickNo + 1);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Log.e("TAG", "onCancelled: " + error.getDetails());
            }
        });
        // The stickers stay locked through the export. Only onExportFailed unlocks them; a
        // successful export leaves the activity instead.
        videoSticker.setLocked(true);

        // A video background needs its frames extracted first. onFramesCreated then calls
        // saveVideo, and an image or color background renders directly.
        if (AppConstant.isVideo) {
            extractFramesFromVideo(this, bgVideoPath);
        } else {
            saveVideo();
        }


    }

    private void saveVideo() {
        // The instance is discarded; it is only created before FileUtils.getDefaultPath is used.
        new FileUtils(context);


        // The last frame of the title animation, truncated to int, sets how many frames Renderer
        // works through.
        int maxFrameNo = (int) tileAnimationView.getMaxFrame();
        Renderer renderer = new Renderer(context, previewVideoContainer, tileAnimationView, backgroundAnimationView, maxFrameNo);
        // In video mode the VideoView is hidden, and backgroundImageView, on black, is given to
        // the renderer along with the video path.
        if (AppConstant.isVideo) {
            backgroundImageView.setVisibility(View.VISIBLE);
            backgroundImageView.setBackgroundColor(Color.BLACK);

            videoView.setVisibility(View.GONE);
            renderer.setBgVideoPath(bgVideoPath);
            renderer.setVideoImageView(backgroundImageView);

        } else {
            videoView.setVisibility(View.GONE);
        }
        renderer.setInterfaceRenderEngine(new RenderEngine.InterfaceRenderEngine() {
            @Override
            public void onProgressChange(float progress) {
                // Render progress is truncated to an int for the progress bar.
                setRenderProgress((int) progress);
            }

            @Override
            public void onRendered(File file) {
                if (!musicPath.equals("nothing")) {
                    final String path = FileUtils.getDefaultPath() + System.currentTimeMillis() + ".mp4";
                    // -y overwrites the output, -ss 0 starts the music at its beginning, "-codec
                    // copy" muxes without re-encoding, and -shortest ends the file with the
                    // shorter input. The output is named with the current time in milliseconds.
                    String[] commands = new String[]{"-y", "-i", file.getAbsolutePath(), "-ss", "0", "-i", musicPath, "-codec", "copy", "-shortest", path};
                    FFmpeg.executeAsync(commands, new ExecuteCallback() {
                        @Override
                        public void apply(final long executionId, final int returnCode) {
                            if (returnCode == RETURN_CODE_SUCCESS) {
                                if (file.exists()) {
                                    // After a successful mux, the rendered file without music is
                                    // deleted so only the file with music remains.
                                    file.delete();
                                }
                                outputFile = new File(path);
                                // mux complete
                                MediaScannerConnection.scanFile(VideoMakerActivity.this, new String[]{outputFile.getAbsolutePath()}, null,
                                        (path, uri) -> {
                                        });
                                Toast.makeText(context, "Save complete", Toast.LENGTH_SHORT).show();
                                dismissRenderDialog();

                                performAfterAdClose();


                                Log.i("mobile-ffmpeg", "Async command execution completed successfully.");
                            } else if (returnCode == RETURN_CODE_CANCEL) {
                                Helper.showLog("CCC", "Frame Extract Stopped");
                                // A cancelled or failed mux deletes its partial output and goes
                                // through the shared failure path.
                                new File(path).delete();
                                onExportFailed();

                                Log.i("mobile-ffmpeg", "Async command execution cancelled by user.");
                            } else {
                                Helper.showLog("CCC", "Frame Extract Failed : " + returnCode);
                                new File(path).delete();
                                onExportFailed();

                                Log.i("mobile-ffmpeg", String.format("Async command execution failed with returnCode=%d.", returnCode));

                            }
                        }
                    });

                } else {
                    // With no music, the rendered file itself becomes the output and is scanned
                    // the same way.
                    outputFile = file;
                    MediaScannerConnection.scanFile(VideoMakerActivity.this, new String[]{file.getAbsolutePath()}, null,
                            (path, uri) -> {
                            });

                    Toast.makeText(context, "Save complete", Toast.LENGTH_SHORT).show();
                    dismissRenderDialog();
                    performAfterAdClose();
                }
            }

            @Override
            public void onRenderFailed(String reason) {
                onExportFailed();
            }
        });
        new FileUtils(context);
        // The file is named with Helper's current-date string and placed in the default output
        // folder.
        String fileName = Helper.getCurrentDate() + ".mp4";
        // The callbacks are registered before init receives the target file, so progress and
        // completion reach this activity.
        renderer.init(new File(FileUtils.getDefaultPath(), fileName));
    }

    /**
     * A failed export leaves the editor open: the render dialog closes and the stickers unlock.
     */
    private void onExportFailed() {
        Toast.makeText(context, "Failed to save", Toast.LENGTH_SHORT).show();
        dismissRenderDialog();
        videoSticker.setLocked(false);
    }

    /**
     * Runs after a successful save. It deletes the file at the stored music path, clears that
     * path, and then opens the preview through the export ad step.
     */
    private void performAfterAdClose() {
        if (!baseApplication.musicPath.equals("")) {
            Log.i(TAG, "performAfterAdClose:  - >> 1 " + baseApplication.getMusicPath());
            File file = new File(baseApplication.musicPath);
            file.delete();

            baseApplication.setMusicPath("");
        }
        InterstitialAdsKt.showInterstitialAd(context,
                AdUtils.adIds.getVideoMakerExportButtonClickShowPlatform(),
                AdUtils.adIds.getVideoMakerExportButtonClickFacebookAdId(),
                AdUtils.adIds.getVideoMakerExportButtonClickGoogleAdId(),
                () -> {
                    openVideoPreviewActivity();
                    return null;
                });
    }

    private void openVideoPreviewActivity() {
        Intent intent = new Intent(context, VideoPlayerActivity.class);
        // NEW_TASK together with CLEAR_TASK empties the back stack, so pressing back from the
        // preview does not return to this editor. finish closes it as well.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("videoPath", outputFile.getAbsolutePath());
        intent.putExtra("isFromVideoCreation", true);
        startActivity(intent);
        finish();
    }

    /**
     * Falls back to initLoadingDialog if init has not yet built the dialog, and shows it only when
     * it is not already showing.
     */
    void showRenderDialog() {
        if (renderDialog == null) {
            initLoadingDialog();
        }
        if (!renderDialog.isShowing()) {
            renderDialog.show();
        }
    }

    /**
     * Safe to call more than once: it only dismisses when the dialog is showing.
     */
    void dismissRenderDialog() {
        if (renderDialog == null) {
            initLoadingDialog();
        }
        if (renderDialog.isShowing()) {
            renderDialog.dismiss();
        }
    }

    /**
     * FFmpeg return codes: 0 means success and 255 means cancel. Any other value is handled as a
     * failure.
     */
    private static final int RETURN_CODE_SUCCESS = 0;
    private static final int RETURN_CODE_CANCEL = 255;


    public void changeTextColor(View view) {
        // The picker opens on the current text color. On OK, a COLOR callback is added on "**",
        // which matches every content in the animation. The callback reads the field, so it
        // returns the color current at each frame.
        AmbilWarnaDialog colorPickerDialog = new AmbilWarnaDialog(context, textColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onCancel(AmbilWarnaDialog dialog) {

            }

            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                textColor = color;
                textColorImageView.setBackgroundColor(textColor);
                KeyPath keyPath = new KeyPath("**");
                tileAnimationView.addValueCallback(keyPath, LottieProperty.COLOR, new LottieValueCallback<Integer>() {
                    @Override
                    public Integer getValue(LottieFrameInfo<Integer> frameInfo) {
                        return textColor;
                    }
                });
            }
        });
        colorPickerDialog.show();
    }

    public void changeFrameColor(View view) {
        AmbilWarnaDialog colorPickerDialog = new AmbilWarnaDialog(context, tileBackgroundColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onCancel(AmbilWarnaDialog dialog) {

            }

            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                tileBackgroundColor = color;
                tileBackgroundColorImageView.setBackgroundColor(tileBackgroundColor);
                KeyPath keyPath = new KeyPath("**");
                // COLOR_FILTER with SRC_ATOP paints the chosen color over every drawn pixel and
                // keeps its alpha, so the whole title is tinted.
                tileAnimationView.addValueCallback(keyPath, LottieProperty.COLOR_FILTER, new LottieValueCallback<ColorFilter>() {
                    @Override
                    public ColorFilter getValue(LottieFrameInfo<ColorFilter> frameInfo) {
                        return new PorterDuffColorFilter(tileBackgroundColor, PorterDuff.Mode.SRC_ATOP);
                    }
                });

            }
        });
        colorPickerDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backgroundColorImageView:
            case R.id.selectBackgroundColor:
                backgroundDialog.dismiss();
                showColorDialog();
                break;
            case R.id.selectBackgroundImage:
                backgroundDialog.dismiss();
                Intent intent = new Intent()
                        .setAction(Intent.ACTION_GET_CONTENT)
                        .setType("image/*");
                startActivityForResult(intent, CODE_IMAGE_GALLERY);
                break;
        }
    }

    /**
     * Picking a color turns the video background off globally and clears any cropped image, so the
     * view's background color is what shows.
     */
    private void showColorDialog() {
        AmbilWarnaDialog colorPickerDialog = new AmbilWarnaDialog(context, backgroundColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onCancel(AmbilWarnaDialog dialog) {

            }

            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                videoView.setVisibility(View.GONE);
                AppConstant.isVideo = false;
                backgroundColor = color;
                backgroundImageView.setImageBitmap(null);
                backgroundImageView.setBackgroundColor(backgroundColor);
            }
        });
        colorPickerDialog.show();
    }

    private void extractFramesFromVideo(Context context, String path) {
        final String destination = Helper.getFramesFolder(context);
        final File framesDirectory = new File(destination);
        Helper.deleteFolder(framesDirectory);
        // The old frames folder is deleted and created again so frames from an earlier export do
        // not mix in. The log records whether mkdirs succeeded.
        Log.i("CCC", "" + framesDirectory.mkdirs());

        // Takes at most the first 10 s of the input at 30 fps, with JPEG quality 5. For example, a
        // 10 s clip gives up to 300 frames, temp_img1.jpg to temp_img300.jpg.
        String[] commands = new String[]{"-y", "-t", "10", "-i", path, "-r", "30", "-qscale:v", "5", destination + "/temp_img%01d.jpg"};

        FFmpeg.executeAsync(commands, new ExecuteCallback() {
            @Override
            public void apply(final long executionId, final int returnCode) {
                if (returnCode == RETURN_CODE_SUCCESS) {
                    onFramesCreated(framesDirectory);


                    Log.i("mobile-ffmpeg", "Async command execution completed successfully.");
                } else if (returnCode == RETURN_CODE_CANCEL) {
                    Helper.showLog("CCC", "Frame Extract Stopped");
                    onExportFailed();

                    Log.i("mobile-ffmpeg", "Async command execution cancelled by user.");
                } else {
                    Helper.showLog("CCC", "Frame Extract Failed : " + returnCode);
                    onExportFailed();

                    Log.i("mobile-ffmpeg", String.format("Async command execution failed with returnCode=%d.", returnCode));

                }
            }
        });
    }

    private void onFramesCreated(File framesDirectory) {
        // Only runs if the folder exists; saveVideo is called after framePaths has been refilled.
        if (framesDirectory.exists() && framesDirectory.isDirectory()) {
            // listFiles gives no guaranteed order, so framePaths holds the frames in whatever order
            // the file system returns them.
            File[] files = framesDirectory.listFiles();
            if (files != null) {
                framePaths.clear();
                for (File file : files) {
                    framePaths.add(file.getAbsolutePath());
                }
                totalImages = framePaths.size();
                saveVideo();


            }
        }

    }

    /**
     * The music is stopped before leaving, so the released or finishing player no longer sounds.
     */
    @Override
    public void onBackPressed() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        // Preview music follows the activity lifecycle, pausing here and restarting in onResume.
        // A player that back has stopped is not paused.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Any non-null player is started again on every resume, for example after returning from
        // the image or sticker screens.
        if (mMediaPlayer != null) {
            mMediaPlayer.start();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The player is released when the activity is destroyed, and not in onPause, so the same
        // player can be restarted in onResume.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
        super.onDestroy();
    }
}
