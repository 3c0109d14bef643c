/*
 * Holds an append-only list of VideoItems and binds each to a cell from R.layout.item_video,
 * asking the ImageLoader to load a picture from the item's file URI into imgThumb. Callers add
 * items through addDatas and switch the selection mark on with setMultiplePick.
 */
package com.raltarix.videoframe.selectvideos;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.raltarix.videoframe.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Grid cells for videos: each shows its video's picture through the ImageLoader, over a plain
 * placeholder. In multiple-pick mode a mark shows on the selected videos.
 */
public class AllVideos_Adapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final ImageLoader imageLoader;
    private final ArrayList<VideoItem> data = new ArrayList<VideoItem>();
    private boolean isActionMultiplePick;

    public AllVideos_Adapter(Context context, ImageLoader imageLoader) {
        inflater = LayoutInflater.from(context);
        this.imageLoader = imageLoader;
    }

    public void setMultiplePick(boolean isMultiplePick) {
        isActionMultiplePick = isMultiplePick;
    }

    /**
     * Items are appended, not replaced, so adding the same list twice shows each video twice.
     */
    public void addDatas(ArrayList<VideoItem> files) {
        data.addAll(files);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public VideoItem getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift if items are added in front.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_video, parent, false);
        }
        VideoItem item = data.get(position);
        imageLoader.displayImage(Uri.fromFile(new File(item.sdcardPath)).toString(),
                (ImageView) convertView.findViewById(R.id.imgThumb));
        // The mark is set on every bind because a recycled cell would otherwise keep the last
        // item's state; with multiple pick off it is always hidden.
        convertView.findViewById(R.id.imgSelected).setVisibility(
                isActionMultiplePick && item.isSelected ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
