/*
 * Checks the home screen: it creates the export folder, opens the video picker or the exports
 * list, asks before closing with three possible answers, and with no external storage shows only a
 * toast and opens nothing.
 */
package com.raltarix.videoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Environment;

import com.raltarix.videoframe.outputvideos.EditedVideosActivity;
import com.raltarix.videoframe.selectvideos.MyAllVideosActivity;
import com.raltarix.videoframe.utils.StorageUtility;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends JobTest {
    @Test
    public void homeMakesFolderOpensScreensAndAsksBeforeClosing() {
        // A fresh home is built for each path because each button click hands off to another
        // screen.
        HomActivity home = Robolectric.buildActivity(HomActivity.class).setup().get();
        assertTrue(new File(StorageUtility.FULL_PATH).isDirectory());

        home.findViewById(R.id.btnCreate).performClick();
        next(home, MyAllVideosActivity.class);
        // Opening the picker also finishes home.
        assertTrue(home.isFinishing());

        home = Robolectric.buildActivity(HomActivity.class).setup().get();
        home.findViewById(R.id.btnMyVideo).performClick();
        next(home, EditedVideosActivity.class);

        home = Robolectric.buildActivity(HomActivity.class).setup().get();
        // Neutral dismisses the question and keeps home open.
        answerBack(home, AlertDialog.BUTTON_NEUTRAL);
        assertFalse(home.isFinishing());
        answerBack(home, AlertDialog.BUTTON_POSITIVE);
        // Positive opens the app's own store page.
        assertEquals("market://details?id=com.raltarix.videoframe",
                shadowOf(home).getNextStartedActivity().getDataString());
        answerBack(home, AlertDialog.BUTTON_NEGATIVE);
        // Negative closes home.
        assertTrue(home.isFinishing());
    }

    /** Back, then a button of the "Are you sure to close?" dialog. */
    private static void answerBack(HomActivity home, int button) {
        home.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure to close?", shadowOf(dialog).getMessage());
        dialog.getButton(button).performClick();
        // Work posted by the click runs before the caller checks the result.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void withoutStorageOnlyToastShows() {
        // With storage marked removed, home warns as it starts, and Create starts no activity.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        HomActivity home = Robolectric.buildActivity(HomActivity.class).setup().get();
        assertEquals("Please check SDCard!", ShadowToast.getTextOfLatestToast());
        home.findViewById(R.id.btnCreate).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
