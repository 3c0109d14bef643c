/*
 * Checks the exports screen opened from home: only .mp4 files are listed, newest first, a tap
 * starts a video viewer for the newest file, back returns home and finishes, and without exports
 * the no-media image shows.
 */
package com.raltarix.videoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;

import com.raltarix.videoframe.outputvideos.EditedVideosActivity;
import com.raltarix.videoframe.utils.StorageUtility;

import java.io.File;

import org.junit.Test;

public class EditedVideosTest extends JobTest {
    @Test
    public void listsExportsNewestFirstAndPlaysTheTappedOne() throws Exception {
        File older = new File(StorageUtility.FULL_PATH, "a.mp4");
        File newer = new File(StorageUtility.FULL_PATH, "b.mp4");
        older.getParentFile().mkdirs();
        older.createNewFile();
        newer.createNewFile();
        // The two times are 100 seconds apart, so b.mp4 is newer and must sit at position 0.
        older.setLastModified(1000000000000L);
        newer.setLastModified(1000000100000L);
        // A non-mp4 file in the same folder must not be counted.
        new File(StorageUtility.FULL_PATH, "tmp.png").createNewFile();

        EditedVideosActivity list = fromHome(R.id.btnMyVideo, EditedVideosActivity.class);
        GridView grid = list.findViewById(R.id.gridGallery);
        assertEquals(2, grid.getCount());
        assertEquals(View.GONE, list.findViewById(R.id.imgNoMedia).getVisibility());
        // Position 0 must be the newer file, as the data URI check below confirms.
        grid.performItemClick(null, 0, 0);
        Intent viewer = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals(Uri.fromFile(newer), viewer.getData());
        assertEquals("video/*", viewer.getType());

        list.onBackPressed();
        next(list, HomActivity.class);
        assertTrue(list.isFinishing());
    }

    @Test
    public void withoutExportsNoMediaImageShows() {
        EditedVideosActivity list = fromHome(R.id.btnMyVideo, EditedVideosActivity.class);
        assertEquals(View.VISIBLE, list.findViewById(R.id.imgNoMedia).getVisibility());
    }
}
