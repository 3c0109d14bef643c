/*
 * Drives the editor opened on a 320x240 video: playback controls and seeking, frames and stickers
 * in the overlay with removal from the top, and the text dialog with its style boxes and colour
 * picker. Most checks read back drawn pixels or shadow state.
 */
package com.raltarix.videoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Instrumentation;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import com.raltarix.videoframe.utils.StorageUtility;

import java.io.File;
import java.util.Set;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVideoView;

public class EditorTest extends JobTest {
    /**
     * The colours the circle and diamond stickers show at their centre, used to tell which one is
     * on top.
     */
    private static final int STICKER_CIRCLE = Color.rgb(233, 30, 99);
    private static final int STICKER_DIAMOND = Color.rgb(0, 200, 83);

    @Test
    public void editorPlaysPausesSeeksAndGoesHome() throws Exception {
        // Threads alive before the editor opens, so only timer threads it starts are awaited at
        // the end.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        OverlayPhotoOn editor = openEditor(video("in.mp4", 320, 240, 2), 320, 240);
        FullScreenVideoView vdv = editor.findViewById(R.id.vdv);
        View layers = editor.findViewById(R.id.rlRoot);
        assertTrue(shadowOf(vdv).getVideoURIString().endsWith("in.mp4"));
        assertEquals(ShadowVideoView.START, shadowOf(vdv).getCurrentVideoState());
        // The video view must keep the 4:3 ratio, checked by cross-multiplying so no division
        // rounds it.
        assertEquals(vdv.getWidth() * 240, vdv.getHeight() * 320);
        // The overlay must sit exactly over the video so edits line up with the picture.
        assertEquals(vdv.getLeft() + " " + vdv.getTop() + " " + vdv.getWidth() + " " + vdv.getHeight(),
                layers.getLeft() + " " + layers.getTop() + " " + layers.getWidth() + " " + layers.getHeight());

        View play = editor.findViewById(R.id.btnPlay);
        // The first click pauses the running video and shows the play icon; the second reverses
        // both.
        play.performClick();
        assertEquals(ShadowVideoView.PAUSE, shadowOf(vdv).getCurrentVideoState());
        assertEquals(R.drawable.play, shadowOf(play.getBackground()).getCreatedFromResId());
        play.performClick();
        assertEquals(ShadowVideoView.START, shadowOf(vdv).getCurrentVideoState());
        assertEquals(R.drawable.pause, shadowOf(play.getBackground()).getCreatedFromResId());

        SeekBar seekBar = editor.findViewById(R.id.seekBar);
        // Touching half way along the bar must seek between 0.5 and 1.5 seconds.
        touch(seekBar, MotionEvent.ACTION_DOWN, seekBar.getWidth() / 2f, seekBar.getHeight() / 2f);
        touch(seekBar, MotionEvent.ACTION_UP, seekBar.getWidth() / 2f, seekBar.getHeight() / 2f);
        assertTrue(vdv.getCurrentPosition() > 500 && vdv.getCurrentPosition() < 1500);
        vdv.seekTo(1800);
        // Seeking the video directly must show on the bar; that update comes later, so the test
        // waits for it.
        await(() -> seekBar.getProgress() == 1800);

        File overlayImage = new File(StorageUtility.FULL_PATH, "tmp.png");
        // An overlay image left in the export folder must be deleted when back leaves the editor.
        overlayImage.createNewFile();
        editor.onBackPressed();
        assertFalse(overlayImage.exists());
        next(editor, HomActivity.class);
        assertTrue(editor.isFinishing());
        new Instrumentation().callActivityOnDestroy(editor);
        // java.util.Timer names its threads Timer-n, so every timer the editor started must end
        // once it is destroyed.
        awaitEnded(thread -> thread.getName().startsWith("Timer-") && !before.contains(thread));
    }

    @Test
    public void framesAndStickersJoinTheOverlayAndRemoveTakesTheTopOne() throws Exception {
        OverlayPhotoOn editor = openEditor(video("in.mp4", 320, 240, 2), 320, 240);
        View layers = editor.findViewById(R.id.rlRoot);
        int centreX = layers.getWidth() / 2, centreY = layers.getHeight() / 2;
        // Frame position 0 is red and 1 is gold, in DialogFrames' order; the second pick replaces
        // the first at the corner pixel, and the dialog closes.
        pick(editor, R.id.btnFrame, 0);
        assertEquals(R.drawable.frame_red, shadowOf(editor.findViewById(R.id.rlFrame).getBackground()).getCreatedFromResId());
        assertEquals(Color.rgb(229, 57, 53), draw(layers).getPixel(1, 1));
        pick(editor, R.id.btnFrame, 1);
        assertEquals(Color.rgb(255, 193, 7), draw(layers).getPixel(1, 1));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        pick(editor, R.id.btnSticker, 0);
        assertEquals(STICKER_CIRCLE, draw(layers).getPixel(centreX, centreY));
        pick(editor, R.id.btnSticker, 1);
        assertEquals(STICKER_DIAMOND, draw(layers).getPixel(centreX, centreY));

        View remove = editor.findViewById(R.id.btnRemove);
        remove.performClick();
        // Remove takes the diamond, added last, so the circle shows again.
        assertEquals(STICKER_CIRCLE, draw(layers).getPixel(centreX, centreY));
        remove.performClick();
        // The second press removes the circle, and the third, with no sticker left, must not fail;
        // the overlay is then transparent at the centre.
        remove.performClick();
        assertEquals(0, draw(editor.findViewById(R.id.textView1)).getPixel(centreX, centreY));
    }

    @Test
    public void textIsStyledColouredAndJoinsTheOverlay() throws Exception {
        OverlayPhotoOn editor = openEditor(video("in.mp4", 320, 240, 2), 320, 240);
        Dialog dialog = openTextDialog(editor);
        EditText message = dialog.findViewById(R.id.output_autofit);
        message.setText("Hello");
        dialog.findViewById(R.id.checkBold).performClick();
        dialog.findViewById(R.id.checkItalic).performClick();
        assertEquals(Typeface.BOLD_ITALIC, message.getTypeface().getStyle());
        dialog.findViewById(R.id.checkBold).performClick();
        assertEquals(Typeface.ITALIC, message.getTypeface().getStyle());

        dialog.findViewById(R.id.btnColor).performClick();
        // OK without touching the palette yields the colour the dialog starts with, 0xFF00A2D3.
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOKPK).performClick();
        assertEquals(0xFF00A2D3, message.getCurrentTextColor());
        dialog.findViewById(R.id.btnColor).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // Pending main-thread work runs first, so the palette height read below is its laid-out
        // size.
        ShadowLooper.idleMainLooper();
        View palette = picker.findViewById(R.id.colorPicker);
        // At x = 1 the hue is 360/width degrees and half way down saturation and value are 1, so
        // the colour is nearly pure red: on a 300-wide palette, hue 1.2 gives green about
        // 255*1.2/60 = 5.
        touch(palette, MotionEvent.ACTION_DOWN, 1, palette.getHeight() / 2f);
        picker.findViewById(R.id.buttonOKPK).performClick();
        int red = message.getCurrentTextColor();
        assertEquals(255, Color.red(red));
        assertTrue(Color.green(red) < 20 && Color.blue(red) == 0);

        dialog.findViewById(R.id.btnOK).performClick();
        assertFalse(dialog.isShowing());
        Bitmap overlay = draw(editor.findViewById(R.id.textView1));
        boolean textShows = false;
        // The text counts as shown if any overlay pixel has exactly the picked colour.
        for (int x = 0; x < overlay.getWidth(); x++) {
            for (int y = 0; y < overlay.getHeight(); y++) {
                textShows |= overlay.getPixel(x, y) == red;
            }
        }
        assertTrue(textShows);
    }

    @Test
    public void okOnEmptyTextDoesNothing() throws Exception {
        OverlayPhotoOn editor = openEditor(video("in.mp4", 320, 240, 2), 320, 240);
        Dialog dialog = openTextDialog(editor);
        dialog.findViewById(R.id.btnOK).performClick();
        // OK with no text keeps the dialog open and adds nothing: the overlay matches a new bitmap
        // of its size.
        assertTrue(dialog.isShowing());
        Bitmap overlay = draw(editor.findViewById(R.id.textView1));
        assertTrue(overlay.sameAs(Bitmap.createBitmap(overlay.getWidth(), overlay.getHeight(), Bitmap.Config.ARGB_8888)));
        dialog.findViewById(R.id.buttonCancel).performClick();
        assertFalse(dialog.isShowing());
    }

    private static Dialog openTextDialog(OverlayPhotoOn editor) {
        editor.findViewById(R.id.btnText).performClick();
        // Pending main-thread work runs before the latest dialog is fetched, so the one opened by
        // the click is returned.
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }
}
