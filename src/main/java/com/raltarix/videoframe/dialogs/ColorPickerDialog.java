/*
 * Shows a color chooser seeded with a starting color and reports the chosen color through a
 * callback. The constructor inflates the layout and wires both buttons, so the dialog is ready to
 * show once built. OK reads the picker's current color, hands it to the listener and dismisses,
 * while Cancel only dismisses without notifying anyone.
 */
package com.raltarix.videoframe.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;

import com.raltarix.videoframe.R;

public class ColorPickerDialog  extends Dialog
        implements android.view.View.OnClickListener {

    public OnColorSelectedListener getOnColorSelectedListener() {
        return onColorSelectedListener;
    }

    private final OnColorSelectedListener onColorSelectedListener;
    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }

    private ColorPicker colorPickerView;
    /**
     * When true, only the cancel button's label changes; pressing it still closes the dialog
     * without any callback.
     */
    private boolean isFrame = false;

    public ColorPickerDialog(Context context, int initialColor,
                             OnColorSelectedListener onColorSelectedListener,boolean isFrame) {
        super(context);
        this.isFrame = isFrame;
        this.onColorSelectedListener = onColorSelectedListener;



        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.color_pick);

        colorPickerView = (ColorPicker) findViewById(R.id.colorPicker);
        colorPickerView.setColor(initialColor);

        Button btnOK = (Button) findViewById(R.id.buttonOKPK);
        Button btnCancel = (Button) findViewById(R.id.buttonCancelPK);
        btnOK.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        if(isFrame){
            btnCancel.setText("No border");
        }


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.buttonOKPK:
                int selectedColor = colorPickerView.getColor();
                // The listener is called before dismiss, so a caller can update its own views
                // while the dialog is still up.
                onColorSelectedListener.onColorSelected(selectedColor);
                dismiss();
                break;
            case R.id.buttonCancelPK:
                dismiss();
                break;
            default:break;
        }
    }
}
