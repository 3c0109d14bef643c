/*
 * Paints a palette bitmap whose colour at each point comes from colorAt, rebuilding it pixel by
 * pixel whenever the size changes. Each touch stores the colour under the finger for getColor to
 * return; it stays black until a touch or setColor.
 */
package com.raltarix.videoframe.dialogs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A palette: hue runs from left to right, and from top to bottom the colour goes from white
 * through full colour to black. A touch picks the colour under the finger.
 */
public class ColorPicker extends View {
    private Bitmap palette;
    private int color = Color.BLACK;

    public ColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    private int colorAt(float x, float y) {
        // depth runs from 0 to 2 down the view: at 0 saturation is 0 and value 1 (white), at 1
        // both are 1 (full colour), at 2 value is 0 (black).
        float depth = 2 * y / getHeight();
        return Color.HSVToColor(new float[]{360 * x / getWidth(), Math.min(depth, 1), Math.min(2 - depth, 1)});
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        palette = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                palette.setPixel(x, y, colorAt(x, y));
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(palette, 0, 0, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        color = colorAt(event.getX(), event.getY());
        return true;
    }
}
