/*
 * Collects a line of styled text and returns it as an image rather than a string. onCreate
 * inflates the layout and wires the buttons and the two style checkboxes, which together set the
 * typeface of the text field. The color button opens a ColorPickerDialog whose callback recolors
 * the field. On OK the field's rendered pixels are copied into a bitmap and passed, wrapped as a
 * drawable, to the observer, so the result carries the chosen color, weight and slant.
 */
package com.raltarix.videoframe.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.raltarix.videoframe.R;

public class DialogInputText extends Dialog implements View.OnClickListener {

    private Button btnCancel, buttonOK, btnColor;
    private EditText edtMessage;
    private CheckBox cbItalic, cbBold;
    private Activity ctx;
    /**
     * Must be assigned before the user presses OK with text entered, because the snapshot is
     * delivered through it without a null check.
     */
    public ISelectText observer;
    /**
     * Opaque ARGB default used as the starting color handed to the picker; it is replaced each
     * time a color is picked.
     */
    private int textColor = 0xFF00A2D3;

    public DialogInputText(Context context) {
        super(context);
        // The context must be an Activity, otherwise this cast throws; it supplies resources for
        // the drawable and the parent for the color picker.
        ctx = (Activity) context;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_input_mess);

        btnCancel = (Button) findViewById(R.id.buttonCancel);
        buttonOK = (Button) findViewById(R.id.btnOK);
        btnColor = (Button) findViewById(R.id.btnColor);
        edtMessage = (EditText) findViewById(R.id.output_autofit);

        buttonOK.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnColor.setOnClickListener(this);
        cbItalic = (CheckBox) findViewById(R.id.checkItalic);
        cbBold = (CheckBox) findViewById(R.id.checkBold);

        // Each checkbox handler reads the other box so the typeface reflects both states: checking
        // italic while bold is already checked gives BOLD_ITALIC, and unchecking it again falls
        // back to BOLD.
        cbItalic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (cbBold.isChecked()) {
                        edtMessage.setTypeface(null, Typeface.BOLD_ITALIC);
                    } else
                        edtMessage.setTypeface(null, Typeface.ITALIC);
                } else {
                    if (cbBold.isChecked()) {
                        edtMessage.setTypeface(null, Typeface.BOLD);
                    } else
                        edtMessage.setTypeface(null, Typeface.NORMAL);
                }
            }
        });

        cbBold.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (cbItalic.isChecked()) {
                        edtMessage.setTypeface(null, Typeface.BOLD_ITALIC);
                    } else
                        edtMessage.setTypeface(null, Typeface.BOLD);
                } else {
                    if (cbItalic.isChecked()) {
                        edtMessage.setTypeface(null, Typeface.ITALIC);
                    } else
                        edtMessage.setTypeface(null, Typeface.NORMAL);
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        dismiss();
    }

    /**
     * Clears the button references and then closes the dialog; back, OK and Cancel all end up
     * here.
     */
    public void dismiss() {
        if (buttonOK != null) {
            buttonOK = null;
        }

        if (btnCancel != null) {
            btnCancel = null;
        }

        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnColor:
                // The picked color is stored in textColor and applied to the text before the
                // snapshot is taken on OK.
                ColorPickerDialog dialog = new ColorPickerDialog(ctx, textColor,
                        new ColorPickerDialog.OnColorSelectedListener() {
                            @Override
                            public void onColorSelected(int color) {
                                textColor = color;
                                edtMessage.setTextColor(textColor);
                            }
                        },false);

                dialog.show();
                break;
            case R.id.btnOK:
                // Empty text does nothing and leaves the dialog open, so no blank image is ever
                // sent.
                if (edtMessage.getText().toString().length() > 0) {

                    edtMessage.buildDrawingCache();
                    if (edtMessage.getDrawingCache() != null) {
                        // The bitmap handed out is built from the field's cached rendering; if no
                        // cache is available, nothing is sent but the dialog still closes.
                        Bitmap tmp = Bitmap.createBitmap(edtMessage
                                .getDrawingCache());

                        if (tmp != null) {
                            observer.onSelectText(new BitmapDrawable(ctx
                                    .getResources(), tmp));
                        }
                    }

                    dismiss();
                }

                break;
            case R.id.buttonCancel:
                dismiss();
                break;
            default:
                break;
        }
    }

    public interface ISelectText {
        public void onSelectText(Drawable drawable);
    }

}
