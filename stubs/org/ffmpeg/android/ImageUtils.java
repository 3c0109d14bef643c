// Small replacement for the Android ffmpeg wrapper that no registry serves: renders a view into
// the PNG that FFmpegProcessor lays over the video.
package org.ffmpeg.android;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {
    /**
     * Draws view scaled to width x height and saves it as the PNG file name on external storage.
     * Returns its path, or null when it cannot be written.
     */
    public static String saveImageToLocalfile(String name, View view, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale((float) width / view.getWidth(), (float) height / view.getHeight());
        view.draw(canvas);
        File file = new File(Environment.getExternalStorageDirectory(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return null;
        }
        return file.getAbsolutePath();
    }
}
