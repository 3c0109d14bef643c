// Small replacement for the Android ffmpeg wrapper that no registry serves: the callback through
// which FFmpegProcessor reports what ffmpeg prints and how it ended.
package org.ffmpeg.android;

public class ShellUtils {
    public interface ShellCallback {
        void shellOut(String shellLine);

        void processComplete(int exitValue);
    }
}
