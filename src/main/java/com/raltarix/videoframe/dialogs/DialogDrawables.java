/*
 * Base for dialogs built on a fixed array of drawable resource ids. Subclasses supply the array
 * and decide in onPicked where a picked id goes; onCreate builds a three-column grid whose adapter
 * reads straight from that array.
 */
package com.raltarix.videoframe.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

/**
 * Shows drawables in a grid. A tap reports that drawable's resource id through onPicked and
 * closes the dialog.
 */
abstract class DialogDrawables extends Dialog implements AdapterView.OnItemClickListener {
    private final int[] ids;

    DialogDrawables(Context context, int[] ids) {
        super(context);
        this.ids = ids;
    }

    abstract void onPicked(int id);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GridView grid = new GridView(getContext());
        grid.setNumColumns(3);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return ids.length;
            }

            @Override
            public Object getItem(int position) {
                return ids[position];
            }

            @Override
            public long getItemId(int position) {
                // The resource id itself serves as the row id.
                return ids[position];
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled cell is reused as an ImageView and its image is always reset, so it
                // never shows the previous position's drawable.
                ImageView image = convertView == null ? new ImageView(getContext()) : (ImageView) convertView;
                image.setImageResource(ids[position]);
                return image;
            }
        });
        grid.setOnItemClickListener(this);
        setContentView(grid);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // onPicked runs before dismiss, so the receiver gets the id while the dialog is still up.
        onPicked(ids[position]);
        dismiss();
    }
}
