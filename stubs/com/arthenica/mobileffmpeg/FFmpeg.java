// Stand-in for mobile-ffmpeg's FFmpeg (the library is not served by any registry here): it runs
// the machine's ffmpeg with the same arguments on a background thread and reports ffmpeg's exit
// code on the main thread.
package com.arthenica.mobileffmpeg;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class FFmpeg {

    private static final AtomicLong executionIds = new AtomicLong(3000);

    public static long executeAsync(String[] arguments, ExecuteCallback callback) {
        long executionId = executionIds.incrementAndGet();
        Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            int returnCode = run(arguments);
            mainHandler.post(() -> callback.apply(executionId, returnCode));
        }).start();
        return executionId;
    }

    private static int run(String[] arguments) {
        List<String> command = new ArrayList<>();
        command.add("ffmpeg");
        command.add("-nostdin");
        command.addAll(Arrays.asList(arguments));
        try {
            // Unlike mobile-ffmpeg, which runs its bundled native ffmpeg in-process, this stub
            // starts the machine's ffmpeg binary as a separate process. A missing binary is
            // reported as return code 1.
            Process process = new ProcessBuilder(command)
                    .redirectErrorStream(true)
                    .redirectInput(new File("/dev/null"))
                    .start();
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            try (InputStream in = process.getInputStream()) {
                in.transferTo(output);
            }
            int returnCode = process.waitFor();
            if (returnCode != 0) {
                Log.w("mobile-ffmpeg", output.toString());
            }
            return returnCode;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return 255;
        } catch (Exception e) {
            Log.e("mobile-ffmpeg", "ffmpeg could not run", e);
            return 1;
        }
    }
}
