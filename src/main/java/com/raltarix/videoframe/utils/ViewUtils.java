/*
 * Walks the view tree from the given root, detaching background drawable callbacks, clearing
 * ImageView images and removing click and touch listeners; a missing root is ignored.
 */
package com.raltarix.videoframe.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

/**
 * Frees a finished screen's views so their drawables and listeners do not keep it in memory.
 */
public class ViewUtils {
    public static void cleanupView(Activity activity, int rootId) {
        View root = activity.findViewById(rootId);
        if (root != null) {
            release(root);
        }
    }

    private static void release(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(null);
        }
        // AdapterView rejects setOnClickListener with an exception, so only its item listener is
        // cleared and the walk stops there without visiting its children.
        if (view instanceof AdapterView) {
            ((AdapterView<?>) view).setOnItemClickListener(null);
            return;
        }
        view.setOnClickListener(null);
        view.setOnTouchListener(null);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                release(group.getChildAt(i));
            }
        }
    }
}
