/*
 * Supplies the circle, diamond and triangle sticker drawables in that order and forwards the
 * picked id to the context, which must implement IStickerSelect or the cast in the constructor
 * throws ClassCastException.
 */
package com.raltarix.videoframe.dialogs;

import android.content.Context;

import com.raltarix.videoframe.R;

/**
 * Lets the user pick a sticker. The context is the editor, which takes the sticker's drawable id.
 */
public class DialogSticker extends DialogDrawables {
    private final IStickerSelect observer;

    public DialogSticker(Context context) {
        super(context, new int[]{R.drawable.sticker_circle, R.drawable.sticker_diamond, R.drawable.sticker_triangle});
        observer = (IStickerSelect) context;
    }

    @Override
    void onPicked(int id) {
        observer.onStickerSelected(id);
    }

    public interface IStickerSelect {
        void onStickerSelected(int id);
    }
}
