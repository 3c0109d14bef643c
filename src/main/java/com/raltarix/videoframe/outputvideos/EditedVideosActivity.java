/*
 * Builds the grid of finished exports: getEditedVideos reads the export folder into VideoItems,
 * the shared adapter shows them, and a tap hands the item's path to whatever app handles video.
 * Back starts the home screen, releases this screen's views through ViewUtils and finishes.
 */
package com.raltarix.videoframe.outputvideos;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.raltarix.videoframe.HomActivity;
import com.raltarix.videoframe.R;
import com.raltarix.videoframe.selectvideos.AllVideos_Adapter;
import com.raltarix.videoframe.selectvideos.VideoItem;
import com.raltarix.videoframe.utils.StorageUtility;
import com.raltarix.videoframe.utils.ViewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Lists the exported videos in StorageUtility.FULL_PATH, newest first. A tap plays one in the
 * system's player.
 */
public class EditedVideosActivity extends Activity {
    /**
     * Read by the click listener to map a position back to its VideoItem.
     */
    private AllVideos_Adapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.list_mvs_activity);
        ((TextView) findViewById(R.id.tvHeader)).setText("My Videos");

        // Home opens this screen directly, so the picker may not have set the loader up yet.
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        }
        adapter = new AllVideos_Adapter(getApplicationContext(), imageLoader);
        adapter.addDatas(getEditedVideos());
        GridView gridData = (GridView) findViewById(R.id.gridGallery);
        gridData.setAdapter(adapter);
        gridData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(new File(adapter.getItem(position).sdcardPath)), "video/*");
                startActivity(intent);
            }
        });
        // The no-media image shows only when no .mp4 was found.
        findViewById(R.id.imgNoMedia).setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private ArrayList<VideoItem> getEditedVideos() {
        ArrayList<VideoItem> videos = new ArrayList<VideoItem>();
        // listFiles gives null when the folder is missing or is not a directory, which leaves the
        // list empty.
        File[] files = new File(StorageUtility.FULL_PATH).listFiles();
        if (files != null) {
            // Sorting every file by last-modified time, newest first, before filtering keeps that
            // order in the result: a.mp4 older than b.mp4 lists b.mp4 first, and tmp.png is
            // dropped.
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    return Long.compare(b.lastModified(), a.lastModified());
                }
            });
            for (File file : files) {
                // Only the name's ending is checked, so any .mp4 in the folder is listed.
                if (file.getName().endsWith(".mp4")) {
                    VideoItem item = new VideoItem();
                    item.sdcardPath = file.getAbsolutePath();
                    videos.add(item);
                }
            }
        }
        return videos;
    }

    @Override
    public void onBackPressed() {
        Intent it = new Intent();
        it.setClass(this, HomActivity.class);
        startActivity(it);
        // The home screen is started first; then the views are released and super finishes this
        // activity.
        ViewUtils.cleanupView(this, R.id.idRoot);
        super.onBackPressed();
    }
}
