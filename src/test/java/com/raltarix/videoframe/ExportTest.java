/*
 * Runs a real export and checks its output: the media scanner shadow records the path the editor
 * reports, and ffmpeg decodes the first frame so pixels can be compared. Other tests cover a
 * broken input, which must leave no output and keep the editor open, and cancelling before and
 * during an export, which must leave the folder empty.
 */
package com.raltarix.videoframe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Environment;

import com.raltarix.videoframe.outputvideos.EditedVideosActivity;
import com.raltarix.videoframe.utils.StorageUtility;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@Config(shadows = ExportTest.ReportingScanner.class)
public class ExportTest extends JobTest {
    /** The media scanner, reporting back at once as a device's does once it has scanned. */
    @Implements(MediaScannerConnection.class)
    public static class ReportingScanner {
        /**
         * Static so the test can read it after the callback; reset before each test so an earlier
         * test's scan is not seen.
         */
        static String scanned;

        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                       MediaScannerConnection.OnScanCompletedListener callback) {
            scanned = paths[0];
            // The callback runs synchronously with a null URI, before scanFile returns.
            callback.onScanCompleted(paths[0], null);
        }
    }

    @Before
    public void noScanYet() {
        ReportingScanner.scanned = null;
    }

    @Test
    public void saveBlendsFrameAndStickerOverTheVideo() throws Exception {
        OverlayPhotoOn editor = openEditor(video("in.mp4", 320, 240, 2), 320, 240);
        pick(editor, R.id.btnFrame, 0);
        pick(editor, R.id.btnSticker, 0);
        editor.findViewById(R.id.btnSave).performClick();
        // The editor finishes once the export is done, and the exports list opens next.
        await(editor::isFinishing);
        next(editor, EditedVideosActivity.class);
        // The temporary overlay image in the storage root must be gone after a save.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "test.png").exists());
        File exported = new File(ReportingScanner.scanned);
        assertEquals(StorageUtility.FULL_PATH, exported.getParent());

        // The first frame as RGB: 320 x 240, the red frame at its edge, the sticker in its
        // middle, the black video between them.
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-v", "error", "-i", exported.getPath(),
                "-frames:v", "1", "-f", "rawvideo", "-pix_fmt", "rgb24", "-").start();
        byte[] rgb = ffmpeg.getInputStream().readAllBytes();
        // rgb24 takes three bytes a pixel: 320*240*3 = 230400 bytes for one frame.
        assertEquals(320 * 240 * 3, rgb.length);
        assertRgb(229, 57, 53, rgb, 3, 3);
        assertRgb(233, 30, 99, rgb, 160, 120);
        assertRgb(0, 0, 0, rgb, 80, 120);
    }

    private static void assertRgb(int r, int g, int b, byte[] rgb, int x, int y) {
        // Row-major offset: (160, 120) gives (120*320 + 160)*3 = 115680.
        int at = (y * 320 + x) * 3;
        int[] expected = {r, g, b};
        // Java bytes are signed, so & 0xFF turns -27 back into 229.
        int[] actual = {rgb[at] & 0xFF, rgb[at + 1] & 0xFF, rgb[at + 2] & 0xFF};
        for (int i = 0; i < 3; i++) {
            // Each channel may differ by up to 23, since video encoding is lossy.
            assertTrue(expected[i] + " ~ " + actual[i], Math.abs(expected[i] - actual[i]) < 24);
        }
    }

    @Test
    public void failedBlendKeepsTheEditorAndNoOutput() throws Exception {
        File broken = new File(Environment.getExternalStorageDirectory(), "broken.mp4");
        Files.write(broken.toPath(), "not a video".getBytes());
        // The file exists but holds text, so the blend fails.
        OverlayPhotoOn editor = openEditor(broken.getPath(), 320, 240);
        editor.findViewById(R.id.btnSave).performClick();
        Dialog save = ShadowDialog.getLatestDialog();
        await(() -> !save.isShowing());
        assertFalse(editor.isFinishing());
        assertNull(ReportingScanner.scanned);
        // The export folder must exist and be empty: no partial output is kept.
        assertArrayEquals(new String[0], new File(StorageUtility.FULL_PATH).list());
    }

    @Test
    public void cancelEndsFfmpegAndDeletesThePartialVideo() throws Exception {
        OverlayPhotoOn editor = openEditor(video("long.mp4", 1280, 720, 60), 1280, 720);
        // Cancelled before the export has begun to run.
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        editor.findViewById(R.id.btnSave).performClick();
        // Cancelling must close the dialog even though the export never ran.
        cancelSave();

        // With the real thread pool back, the test waits until the output file appears, so the
        // cancel meets a running export.
        ShadowPausedAsyncTask.overrideExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        editor.findViewById(R.id.btnSave).performClick();
        File folder = new File(StorageUtility.FULL_PATH);
        await(() -> folder.list().length == 1);
        cancelSave();
        // The partial file must be deleted, and nothing scanned or finished.
        assertArrayEquals(new String[0], folder.list());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "test.png").exists());
        assertNull(ReportingScanner.scanned);
        assertFalse(editor.isFinishing());
    }

    /** Cancel on the export dialog and OK on the question: the export dialog closes. */
    private static void cancelSave() throws InterruptedException {
        Dialog save = ShadowDialog.getLatestDialog();
        save.findViewById(R.id.buttonCancel).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure to close?", shadowOf(ask).getTitle());
        // The negative button is the one that confirms closing.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        await(() -> !save.isShowing());
    }
}
