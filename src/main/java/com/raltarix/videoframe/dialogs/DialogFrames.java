/*
 * Supplies the three frame drawables in the order red, gold, blue, so position 0 is the red frame,
 * and forwards a pick to the context.
 */
package com.raltarix.videoframe.dialogs;

import android.content.Context;

import com.raltarix.videoframe.R;

/**
 * Lets the user pick a frame. The context is the editor, which takes the frame's drawable id.
 */
public class DialogFrames extends DialogDrawables {
    private final IFrameSelect observer;

    public DialogFrames(Context context) {
        super(context, new int[]{R.drawable.frame_red, R.drawable.frame_gold, R.drawable.frame_blue});
        // A context that does not implement IFrameSelect makes this cast throw ClassCastException.
        observer = (IFrameSelect) context;
    }

    @Override
    void onPicked(int id) {
        observer.onFrameSelected(id);
    }

    public interface IFrameSelect {
        void onFrameSelected(int id);
    }
}
