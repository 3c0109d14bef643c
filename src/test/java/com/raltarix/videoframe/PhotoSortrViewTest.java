/*
 * Checks how PhotoSortrView moves and resizes its stickers, using only touches and the colours of
 * the drawn pixels. Each test starts with the two stickers stacked in the view's centre, with the
 * diamond on top.
 */
package com.raltarix.videoframe;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PhotoSortrViewTest extends JobTest {
    /**
     * The solid colours of the two sticker drawables. Pixel 0 means nothing was drawn there.
     */
    private static final int CIRCLE = Color.rgb(233, 30, 99);
    private static final int DIAMOND = Color.rgb(0, 200, 83);
    private PhotoSortrView overlay;

    /** A 300 x 300 layer with a circle and, on top, a diamond, both 100 wide in its middle. */
    @Before
    public void loadStickers() {
        Context context = RuntimeEnvironment.getApplication();
        overlay = new PhotoSortrView(context, null);
        // Without a layout the view has no size, and draw in JobTest would fail.
        overlay.layout(0, 0, 300, 300);
        overlay.loadOne(context.getDrawable(R.drawable.sticker_circle), context, 0, false);
        overlay.loadOne(context.getDrawable(R.drawable.sticker_diamond), context, 0, false);
    }

    @Test
    public void oneFingerDragsTheTouchedItemOnTop() {
        touch(overlay, MotionEvent.ACTION_DOWN, 150, 150);
        touch(overlay, MotionEvent.ACTION_MOVE, 250, 150);
        touch(overlay, MotionEvent.ACTION_UP, 250, 150);
        // The press at 150 hits the diamond, which is on top, and moves it 100 to the right. That
        // uncovers the circle at the centre.
        assertEquals(CIRCLE, draw(overlay).getPixel(150, 150));
        assertEquals(DIAMOND, draw(overlay).getPixel(250, 150));

        touch(overlay, MotionEvent.ACTION_DOWN, 150, 150);
        touch(overlay, MotionEvent.ACTION_MOVE, 250, 150);
        // The circle is hit this time and drawn over the diamond at 250, which shows that the
        // touched item comes to the top. No up is sent, so the move shows while the drag is still
        // going on.
        assertEquals(CIRCLE, draw(overlay).getPixel(250, 150));
        assertEquals(0, draw(overlay).getPixel(150, 150));
    }

    @Test
    public void twoFingersResizeTheTouchedItem() {
        // (150, 80) lies above both stickers, whose top edges start at 100.
        assertEquals(0, draw(overlay).getPixel(150, 80));
        touch(overlay, MotionEvent.ACTION_DOWN, 140, 150);
        // The second finger has index 1, which goes into the action's upper bits. The fingers
        // start 20 apart.
        touch(overlay, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 140, 150, 160, 150);
        // Moving the fingers to 40 apart doubles the scale, so the diamond grows from 100 to 200
        // wide. Its top point rises from 100 to 50 and covers (150, 80).
        touch(overlay, MotionEvent.ACTION_MOVE, 130, 150, 170, 150);
        touch(overlay, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 130, 150, 170, 150);
        // The finger that remains stays where it was, so the enlarged diamond has to stay centred
        // instead of jumping.
        touch(overlay, MotionEvent.ACTION_MOVE, 130, 150);
        assertEquals(DIAMOND, draw(overlay).getPixel(150, 80));
        assertEquals(DIAMOND, draw(overlay).getPixel(150, 150));
    }
}
