// Small replacement for the Android ffmpeg wrapper that no registry serves: it runs the machine's
// own ffmpeg (Debian's package) instead of a bundled binary.
package org.ffmpeg.android;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

public class FFmpegProcessor {
    private final File workDir;
    private volatile Process process;

    public FFmpegProcessor(Context context, File workDir) {
        this.workDir = workDir;
    }

    /**
     * Lays the image frameIn over every frame of videoIn and writes videoOut, keeping the sound
     * where there is one. Returns when ffmpeg has ended, and throws when it failed or was ended.
     */
    public void blendWithFrame(String videoIn, String frameIn, String videoOut,
                               ShellUtils.ShellCallback callback) throws IOException, InterruptedException {
        process = new ProcessBuilder("ffmpeg", "-nostdin", "-y", "-i", videoIn, "-i", frameIn,
                "-filter_complex", "overlay", "-c:a", "copy", videoOut)
                .directory(workDir).redirectErrorStream(true).start();
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        try {
            for (String line; (line = reader.readLine()) != null; ) {
                callback.shellOut(line);
            }
        } catch (IOException closedByKill) {
            // killVideoProcessor closes ffmpeg's output as it ends it.
        }
        int exitValue = process.waitFor();
        callback.processComplete(exitValue);
        if (exitValue != 0) {
            throw new IOException("ffmpeg ended with " + exitValue);
        }
    }

    /**
     * Ends a running ffmpeg: forcibly when force is set, and waits for it to end when waitFor is.
     */
    public void killVideoProcessor(boolean force, boolean waitFor) throws IOException {
        Process running = process;
        if (running == null) {
            return;
        }
        if (force) {
            running.destroyForcibly();
        } else {
            running.destroy();
        }
        if (waitFor) {
            try {
                running.waitFor();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
        }
    }
}
