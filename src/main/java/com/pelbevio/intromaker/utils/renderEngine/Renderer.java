/*
 * Exports the preview frame by frame. Call setInterfaceRenderEngine first, since init reports
 * through it. Call the two video setters when the background is a video, then init. Each frame is
 * set and drawn on the main thread in its own posted message, while a single background thread
 * writes the JPEGs in order. A last task on that thread hands control back to finish, which passes
 * the folder to RenderEngine.encode.
 */
package com.pelbevio.intromaker.utils.renderEngine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.pelbevio.intromaker.utils.Helper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Renders the preview container frame by frame: the template animation is set to each frame, a
 * video background shows its matching extracted frame, and the whole container is drawn into an
 * image. The images are then encoded into the output video.
 */
public class Renderer extends RenderEngine {

    /**
     * The rate at which VideoMakerActivity extracts the background video's frames.
     */
    private static final int VIDEO_FRAME_RATE = 30;

    private final Context context;
    private final ViewGroup container;
    private final LottieAnimationView tileAnimationView, backgroundAnimationView;
    /**
     * Frames 0 to maxFrameNo - 1 are rendered.
     */
    private final int maxFrameNo;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single thread, so images are written in submission order and the last task runs after all
     * of them.
     */
    private final ExecutorService imageWriter = Executors.newSingleThreadExecutor();
    private String bgVideoPath;
    private ImageView videoImageView;
    private File imagesFolder;
    private String videoFramesFolder;
    private int videoFrameCount;
    private float frameRate;
    /**
     * Set on the writer thread when a write fails, and checked once in finish.
     */
    private IOException writeError;

    public Renderer(Context context, ViewGroup container, LottieAnimationView tileAnimationView,
                    LottieAnimationView backgroundAnimationView, int maxFrameNo) {
        this.context = context;
        this.container = container;
        this.tileAnimationView = tileAnimationView;
        this.backgroundAnimationView = backgroundAnimationView;
        this.maxFrameNo = maxFrameNo;
    }

    public void setBgVideoPath(String bgVideoPath) {
        this.bgVideoPath = bgVideoPath;
    }

    public void setVideoImageView(ImageView videoImageView) {
        this.videoImageView = videoImageView;
    }

    /**
     * The container must already be laid out, since its width and height size every frame's
     * bitmap.
     */
    public void init(File output) {
        if (tileAnimationView.getComposition() == null) {
            interfaceRenderEngine.onRenderFailed("The animation has not loaded yet");
            return;
        }
        imagesFolder = new File(Helper.getTempFolder(context), "render");
        // Clears images from an earlier run, which could otherwise extend the numbered sequence
        // FFmpeg reads.
        Helper.deleteFolder(imagesFolder);
        imagesFolder.mkdirs();
        if (bgVideoPath != null && videoImageView != null) {
            videoFramesFolder = Helper.getFramesFolder(context);
            // Only files whose names start with temp_img count; the frame lookup below expects
            // them as temp_img1.jpg onward.
            String[] videoFrames = new File(videoFramesFolder).list((dir, name) -> name.startsWith("temp_img"));
            videoFrameCount = videoFrames == null ? 0 : videoFrames.length;
        }
        frameRate = tileAnimationView.getComposition().getFrameRate();
        // Playback is paused so that only setFrame moves the animation; finish resumes it.
        tileAnimationView.pauseAnimation();
        handler.post(() -> renderFrame(0, output));
    }

    private void renderFrame(int frame, File output) {
        if (frame >= maxFrameNo) {
            // Runs after the last image is written, since the writer keeps its order.
            imageWriter.execute(() -> handler.post(() -> finish(output)));
            return;
        }
        tileAnimationView.setFrame(frame);
        // The background animation is optional and is skipped while it has no composition.
        if (backgroundAnimationView.getComposition() != null) {
            backgroundAnimationView.setFrame(frame);
        }
        if (videoFrameCount > 0) {
            // The video starts over when the animation is longer than its frames.
            int videoFrame = (int) (frame * VIDEO_FRAME_RATE / frameRate) % videoFrameCount + 1;
            videoImageView.setImageBitmap(BitmapFactory.decodeFile(videoFramesFolder + "/temp_img" + videoFrame + ".jpg"));
        }
        // A fresh bitmap for each frame; from here the writer task owns it and recycles it after
        // compressing.
        Bitmap bitmap = Bitmap.createBitmap(container.getWidth(), container.getHeight(), Bitmap.Config.ARGB_8888);
        container.draw(new Canvas(bitmap));
        File image = new File(imagesFolder, String.format(Locale.US, FRAME_NAME, frame));
        imageWriter.execute(() -> {
            try (OutputStream out = new FileOutputStream(image)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            } catch (IOException e) {
                writeError = e;
            }
            bitmap.recycle();
        });
        // E.g. maxFrameNo 150 and frame 74 report 50.
        interfaceRenderEngine.onProgressChange((frame + 1) * 100f / maxFrameNo);
        // Posting instead of looping lets the main thread handle other messages between frames.
        handler.post(() -> renderFrame(frame + 1, output));
    }

    private void finish(File output) {
        // No more writes follow, so the executor's thread can end.
        imageWriter.shutdown();
        tileAnimationView.resumeAnimation();
        // A failed write cancels encoding, since the sequence would have a gap or a broken image.
        if (writeError != null) {
            Helper.deleteFolder(imagesFolder);
            interfaceRenderEngine.onRenderFailed("Could not write a frame: " + writeError.getMessage());
        } else {
            encode(imagesFolder, frameRate, output);
        }
    }
}
