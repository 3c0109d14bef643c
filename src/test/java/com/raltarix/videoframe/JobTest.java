/*
 * Sets up and drives every job test. Before each test, external storage is marked mounted, the
 * app's folder left by an earlier test is removed, and the shared video list is emptied and served
 * under the MediaStore authority. The static helpers then act as a user would. fromHome and next
 * move between screens through the intents each activity starts, and openEditor chains them from
 * Home through the picker into the editor, then feeds the editor a prepared player. await and
 * awaitEnded poll the main looper while background threads finish.
 */
package com.raltarix.videoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.raltarix.videoframe.selectvideos.MyAllVideosActivity;
import com.raltarix.videoframe.utils.StorageUtility;

import java.io.File;
import java.lang.ProcessBuilder.Redirect;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * What the job tests share: storage mounted as on a device, before the app has made its folder;
 * videos made by ffmpeg and listed in MediaStore; the steps a user takes between screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
    /** The videos that MediaStore lists, oldest first: their _ID is their place, counted from 1. */
    static final ArrayList<String> mediaStore = new ArrayList<String>();

    /**
     * Every query gets the whole list, whatever the uri, projection, selection or sort order asked
     * for, so rows always come back in list order with both columns.
     */
    public static class MediaProvider extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data", "_id"});
            for (int i = 0; i < mediaStore.size(); i++) {
                // Example: after adding "/videos/old.mp4" and then "/videos/new.mp4", the rows are
                // (old, 1) and (new, 2).
                cursor.addRow(new Object[]{mediaStore.get(i), i + 1});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Writes are ignored: insert gives null, and delete and update report zero rows, so
         * nothing the app writes ever reaches mediaStore.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void mountStorage() {
        // Code that checks Environment.getExternalStorageState then sees storage it may use.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File folder = new File(StorageUtility.FULL_PATH);
        // Only the parent is made, so each test starts as a fresh install in which the app has to
        // create FULL_PATH itself.
        folder.getParentFile().mkdirs();
        File[] left = folder.listFiles();
        // left is null when the folder does not exist, as in the first test.
        for (int i = 0; left != null && i < left.length; i++) {
            left[i].delete();
        }
        folder.delete();
        // The list is static and so outlives each test instance, and videos from an earlier test
        // would otherwise show in the picker.
        mediaStore.clear();
        // "media" is the authority of MediaStore content URIs, so the app's MediaStore queries
        // reach MediaProvider.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
    }

    /** The screen that from started last, created as Android would. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // When from started nothing, intent is null and this line throws a NullPointerException,
        // which fails the test.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Passing the intent lets the new activity read its extras through getIntent, and setup
        // takes it through create, start and resume.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the app and presses button on Home: the screen it opens. */
    static <T extends Activity> T fromHome(int button, Class<T> type) {
        HomActivity home = Robolectric.buildActivity(HomActivity.class).setup().get();
        home.findViewById(button).performClick();
        return next(home, type);
    }

    /** Runs the main looper until done holds, for at most five seconds. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // 100 rounds of 50 ms give the five seconds. idle runs the tasks posted to the main
        // thread, and the sleep gives background threads time to post theirs.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // The last check turns a timeout into a failure instead of letting the test go on.
        assertTrue(done.getAsBoolean());
    }

    /** Waits until no thread that matches is running. */
    static void awaitEnded(Predicate<Thread> thread) throws InterruptedException {
        // Every live thread is tested, so the wait ends only when no match is left anywhere in the
        // JVM.
        await(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(thread));
    }

    /** A black video with sound, made by ffmpeg on external storage. */
    static String video(String name, int width, int height, int seconds) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        // Needs ffmpeg on the PATH. Sine is an endless tone, so -t caps the length and -shortest
        // ends the file with the shorter stream. Example: video("a.mp4", 320, 240, 2) gives a
        // 2-second 320x240 clip at 25 frames per second.
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-y", "-f", "lavfi", "-i",
                "color=black:size=" + width + "x" + height + ":rate=25", "-f", "lavfi", "-i", "sine",
                "-t", "" + seconds, "-c:v", "mpeg4", "-shortest", file.getPath())
                .redirectErrorStream(true).redirectOutput(Redirect.DISCARD).start();
        assertEquals(0, ffmpeg.waitFor());
        return file.getPath();
    }

    /**
     * Home, Create, and a tap on the video in MediaStore: the editor, once the player has told
     * it the video's size and length.
     */
    static OverlayPhotoOn openEditor(String video, int width, int height) throws Exception {
        // The video has to be listed before the picker opens, because the picker's query reads the
        // list.
        mediaStore.add(video);
        MyAllVideosActivity picker = fromHome(R.id.btnCreate, MyAllVideosActivity.class);
        GridView grid = picker.findViewById(R.id.gridGallery);
        // The picker fills the grid in the background, so tapping any earlier could find no item.
        await(() -> grid.getCount() == 1);
        grid.performItemClick(null, 0, 0);
        OverlayPhotoOn editor = next(picker, OverlayPhotoOn.class);
        FullScreenVideoView vdv = editor.findViewById(R.id.vdv);
        MediaPlayer player = new MediaPlayer();
        // The shadow player reports these fields as the video's size, so the editor's prepared
        // handler reads width and height from it.
        ReflectionHelpers.setField(Shadow.extract(player), "videoWidth", width);
        ReflectionHelpers.setField(Shadow.extract(player), "videoHeight", height);
        // 2000 ms whatever the video's real length, because the shadow view never reads the file.
        shadowOf(vdv).setDuration(2000);
        // Calls the editor's own listener by hand, since the shadow view never prepares a video
        // itself.
        shadowOf(vdv).getOnPreparedListener().onPrepared(player);
        // Moves the main looper's clock on two seconds, which runs the tasks that onPrepared
        // posted with a delay.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return editor;
    }

    /** Opens the dialog behind button and taps the drawable at position in its grid. */
    static void pick(Activity editor, int button, int position) {
        editor.findViewById(button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Lets the dialog's posted work run first, so that the grid under its content view is laid
        // out before the tap.
        ShadowLooper.idleMainLooper();
        ((GridView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0))
                .performItemClick(null, position, 0);
    }

    static Bitmap draw(View view) {
        // The view must already be laid out, because a width or height of 0 makes createBitmap
        // throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Sends view a touch with one pointer for each x, y pair. */
    static void touch(View view, int action, float... xy) {
        // An odd value left at the end of xy is ignored.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Each pointer's id equals its index, which is why the pointer index placed in an
            // action's upper bits picks out the pointer with that id.
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // The arguments after coords are metaState 0, buttonState 0, x and y precision 1, then
        // deviceId, edgeFlags, source and flags, all 0. Times are 0 as well.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, n, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }
}
