/*
 * Builds the Home screen the way JobTest does, lets its posted work run and saves the drawn window
 * as a PNG that a person can inspect.
 */
package com.raltarix.videoframe;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.raltarix.videoframe.utils.StorageUtility;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Starts the app under Robolectric, its host here, with external storage mounted, and writes a
 * picture of the Home screen to target/home.png. Not part of the test run: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Only the parent of the app's folder is made, as in JobTest, so the app finds storage as
        // on a first start.
        new File(StorageUtility.FULL_PATH).getParentFile().mkdirs();
        View screen = Robolectric.buildActivity(HomActivity.class).setup().get().getWindow().getDecorView();
        // Runs the posted main-thread tasks, so the picture shows the screen once it has settled.
        shadowOf(Looper.getMainLooper()).idle();
        // The path is relative to the working directory. FileOutputStream throws
        // FileNotFoundException when target does not exist there.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            JobTest.draw(screen).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
