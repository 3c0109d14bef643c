/*
 * Builds export file names from a fixed prefix, the current time in milliseconds and the .mp4
 * extension.
 */
package com.raltarix.videoframe.utils;

/**
 * Names for exported videos.
 */
public class FileNameUtils {
    /**
     * A new .mp4 name from the current time, so each export gets its own file.
     */
    public static String genFileName() {
        return "VideoFrame_" + System.currentTimeMillis() + ".mp4";
    }
}
