package com.pelbevio.intromaker.utils.renderEngine;

import com.arthenica.mobileffmpeg.FFmpeg;
import com.pelbevio.intromaker.utils.Helper;

import java.io.File;
import java.util.Locale;

/**
 * Turns rendered frame images into a video with FFmpeg and reports to the InterfaceRenderEngine.
 */
public class RenderEngine {

    static final String FRAME_NAME = "frame_%05d.jpg";

    InterfaceRenderEngine interfaceRenderEngine;

    public void setInterfaceRenderEngine(InterfaceRenderEngine interfaceRenderEngine) {
        this.interfaceRenderEngine = interfaceRenderEngine;
    }

    /**
     * Encodes the frames of imagesFolder into output at frameRate, then removes the folder.
     * Odd sizes are cut to even ones, which yuv420p needs.
     */
    void encode(File imagesFolder, float frameRate, File output) {
        String[] commands = new String[]{"-y", "-framerate", String.format(Locale.US, "%.3f", frameRate),
                "-i", new File(imagesFolder, FRAME_NAME).getAbsolutePath(),
                "-vf", "crop=trunc(iw/2)*2:trunc(ih/2)*2", "-c:v", "mpeg4", "-q:v", "2", "-pix_fmt", "yuv420p",
                output.getAbsolutePath()};
        FFmpeg.executeAsync(commands, (executionId, returnCode) -> {
            Helper.deleteFolder(imagesFolder);
            if (returnCode == 0) {
                interfaceRenderEngine.onRendered(output);
            } else {
                interfaceRenderEngine.onRenderFailed("FFmpeg failed with return code " + returnCode);
            }
        });
    }

    public interface InterfaceRenderEngine {

        void onProgressChange(float progress);

        void onRendered(File file);

        void onRenderFailed(String reason);
    }
}
