package com.pelbevio.intromaker;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The tests' shared helper: a small HTTP server on 127.0.0.1, a wait that runs the main looper
 * until background work has arrived, ffmpeg for making media files and ffprobe for reading them.
 */
public class TestServer implements AutoCloseable {

    private final HttpServer server;

    public TestServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.start();
    }

    public TestServer serve(String path, byte[] body) {
        server.createContext(path, exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        return this;
    }

    public TestServer serve(String path, String body) {
        return serve(path, body.getBytes(StandardCharsets.UTF_8));
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    /**
     * Runs the main looper until the condition holds, failing after 60 seconds.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Runs the machine's ffmpeg with these arguments and returns what it wrote to output.
     */
    public static File ffmpeg(File output, String... arguments) throws Exception {
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-v", "error", "-y"));
        command.addAll(Arrays.asList(arguments));
        command.add(output.getAbsolutePath());
        Process process = new ProcessBuilder(command).inheritIO().start();
        if (process.waitFor() != 0) {
            throw new AssertionError("ffmpeg failed: " + command);
        }
        return output;
    }

    /**
     * Runs ffprobe with these arguments on file and returns what it prints as CSV.
     */
    public static String probe(File file, String... arguments) throws Exception {
        ProcessBuilder builder = new ProcessBuilder("ffprobe", "-v", "error", "-of", "csv=p=0");
        builder.command().addAll(Arrays.asList(arguments));
        builder.command().add(file.getPath());
        Process process = builder.start();
        String output = new String(process.getInputStream().readAllBytes()).trim();
        if (process.waitFor() != 0) {
            throw new AssertionError("ffprobe failed: " + builder.command());
        }
        return output;
    }
}
