/*
 * Checks the video picker reached from Home's Create button. Given two videos, it lists them
 * newest first, opens the editor on the tapped video and goes back to Home with Back. Given none,
 * it shows the no-media image and a toast.
 */
package com.raltarix.videoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;

import com.raltarix.videoframe.selectvideos.MyAllVideosActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PickerTest extends JobTest {
    @Test
    public void pickerListsNewestFirstAndOpensEditorOnTap() throws Exception {
        // The old video gets _ID 1 and the new one _ID 2.
        mediaStore.add("/videos/old.mp4");
        mediaStore.add("/videos/new.mp4");
        MyAllVideosActivity picker = fromHome(R.id.btnCreate, MyAllVideosActivity.class);
        GridView grid = picker.findViewById(R.id.gridGallery);
        await(() -> grid.getCount() == 2);
        assertEquals(View.GONE, picker.findViewById(R.id.imgNoMedia).getVisibility());
        assertNull(ShadowToast.getTextOfLatestToast());
        // Waits for threads whose classes are declared inside MyAllVideosActivity, so that none is
        // still running when the next step or test begins.
        awaitEnded(thread -> thread.getClass().getEnclosingClass() == MyAllVideosActivity.class);

        grid.performItemClick(null, 0, 0);
        // Position 0 holds the newest video. The editor is then given that path through the static
        // OverlayPhotoOn.fileIn.
        assertEquals("/videos/new.mp4", OverlayPhotoOn.fileIn);
        next(picker, OverlayPhotoOn.class);
        assertTrue(picker.isFinishing());

        // A second picker, reached the same way, to check Back.
        picker = fromHome(R.id.btnCreate, MyAllVideosActivity.class);
        picker.onBackPressed();
        next(picker, HomActivity.class);
        assertTrue(picker.isFinishing());
    }

    @Test
    public void withoutVideosNoMediaImageAndToastShow() throws Exception {
        MyAllVideosActivity picker = fromHome(R.id.btnCreate, MyAllVideosActivity.class);
        // The toast comes after the background load, so the test waits for it.
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("You don't have any file", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, picker.findViewById(R.id.imgNoMedia).getVisibility());
    }
}
