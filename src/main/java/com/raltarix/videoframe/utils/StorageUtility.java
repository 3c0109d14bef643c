/*
 * FULL_PATH is computed once when the class loads; isSDCardReady is true only for a read-write
 * mount, not for a read-only one or missing storage.
 */
package com.raltarix.videoframe.utils;

import android.os.Environment;

/**
 * Where the app keeps its files: FULL_PATH, its own folder on external storage, holds the
 * exported videos.
 */
public class StorageUtility {
    public static final String FULL_PATH = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/VideoFrame";

    public static boolean isSDCardReady() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
