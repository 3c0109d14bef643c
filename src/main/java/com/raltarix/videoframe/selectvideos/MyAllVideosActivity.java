/*
 * Lists the videos in the external media store in a grid and opens the chosen one for editing.
 * onCreate first configures the shared image loader, then builds the grid and its adapter, and
 * schedules the media query so the grid fills after setup. A tap stores the video's path in a
 * static field of OverlayPhotoOn before starting that screen and finishing this one. Back starts
 * HomActivity instead.
 */
package com.raltarix.videoframe.selectvideos;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.raltarix.videoframe.HomActivity;
import com.raltarix.videoframe.OverlayPhotoOn;
import com.raltarix.videoframe.R;
import com.raltarix.videoframe.utils.ViewUtils;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class MyAllVideosActivity extends Activity {
    private Handler handler;
    private GridView gridData;
    private AllVideos_Adapter adapter;
    private TextView tvHeader;
    private ImageView imgNoMedia;


    /**
     * Global Universal Image Loader singleton, shared with the adapter and the scroll listener; it
     * stays null if configuration throws.
     */
    private ImageLoader imageLoader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.list_mvs_activity);
        // Must run before init, since init passes imageLoader to the adapter and to the scroll
        // listener.
        initImageLoader();
        init();
        tvHeader = (TextView) findViewById(R.id.tvHeader);
        tvHeader.setText("Select Video to Edit");

    }



    /**
     * Builds a disc cache in a hidden folder on external storage and a weak-reference memory
     * cache, decoding images as RGB_565 scaled exactly to the target size. Any exception is
     * swallowed, leaving imageLoader unset.
     */
    private void initImageLoader() {
        try {
            String CACHE_DIR = Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/.temp_tmp";
            // The folder is created before getOwnCacheDirectory is called with the same path.
            new File(CACHE_DIR).mkdirs();

            File cacheDir = StorageUtils.getOwnCacheDirectory(
                    getBaseContext(), CACHE_DIR);

            DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                    .cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565).build();

            ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(
                    getBaseContext()).defaultDisplayImageOptions(defaultOptions)
                    .discCache(new UnlimitedDiscCache(cacheDir))
                    .memoryCache(new WeakMemoryCache());

            ImageLoaderConfiguration config = builder.build();
            imageLoader = ImageLoader.getInstance();
            imageLoader.init(config);
        } catch (Exception e) {
        }
    }

    private void init() {
        handler = new Handler();
        gridData = (GridView) findViewById(R.id.gridGallery);
        gridData.setFastScrollEnabled(true);
        adapter = new AllVideos_Adapter(getApplicationContext(),imageLoader);

        // Both flags pause image loading while the grid is scrolled and while it is flung, so
        // thumbnails load once the grid settles.
        PauseOnScrollListener listener = new PauseOnScrollListener(imageLoader, true, true);
        gridData.setOnScrollListener(listener);
        findViewById(R.id.llBottomContainer).setVisibility(View.VISIBLE);

        gridData.setOnItemClickListener(mItemSingleClickListener);
        // Single pick: a tap opens the editor rather than toggling a selection.
        adapter.setMultiplePick(false);
        gridData.setAdapter(adapter);
        imgNoMedia = (ImageView) findViewById(R.id.imgNoMedia);

        // handler was created here on the main thread, so the posted runnable runs on the main
        // thread. The MediaStore query and the adapter update both happen there; this thread only
        // posts, then quits its own looper so that it ends.
        new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.addDatas(getGalleryMovies());
                        checkImageStatus();
                        // Runs the query again to decide on the toast; an empty list, as when
                        // there are no videos or the query fails, shows the message alongside the
                        // no-media image.
                        if(  getGalleryMovies() == null || getGalleryMovies().size() <= 0){
                            Toast.makeText(getApplicationContext(),"You don't have any file", Toast.LENGTH_LONG).show();
                        }

                    }
                });
                Looper.myLooper().quit();
                Looper.loop();
            }
        }.start();

    }

    /**
     * Toggles the placeholder image from the adapter's contents, so it must run after addDatas.
     */
    private void checkImageStatus() {
        if (adapter.isEmpty()) {
            imgNoMedia.setVisibility(View.VISIBLE);
        } else {
            imgNoMedia.setVisibility(View.GONE);
        }
    }


    /**
     * Reads the path and id of each video, ordered by ascending id, then reverses the list so the
     * highest id comes first: ids 3, 7, 9 come out as 9, 7, 3. A failing query is logged and
     * yields whatever rows were read, possibly an empty list, but never null.
     */
    private ArrayList<VideoItem> getGalleryMovies() {
        ArrayList<VideoItem> galleryList = new ArrayList<VideoItem>();
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        Cursor imagecursor = null;
        try {
            String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media._ID};
            String orderBy = MediaStore.Video.Media._ID;
            imagecursor = getContentResolver().query(uri, projection, null, null, orderBy);
            if (imagecursor != null && imagecursor.getCount() > 0) {
                while (imagecursor.moveToNext()) {
                    VideoItem item = new VideoItem();
                    int dataColumnIndex = imagecursor.getColumnIndex(MediaStore.Video.Media._ID);
                    item.id = imagecursor.getString(dataColumnIndex);
                    dataColumnIndex = imagecursor
                            .getColumnIndex(MediaStore.Video.Media.DATA);
                    item.sdcardPath = imagecursor.getString(dataColumnIndex);
                    galleryList.add(item);

                }
            }

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            // Closing in finally releases the cursor even when reading throws.
            if (imagecursor != null) {
                try {
                    imagecursor.close();
                } catch (Exception e) {
                }

                imagecursor = null;
            }
        }
        Collections.reverse(galleryList);
        return galleryList;
    }

    AdapterView.OnItemClickListener mItemSingleClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position,
                                long id) {

            VideoItem item = adapter.getItem(position);
            // The path travels through a static field rather than the intent, so it has to be
            // assigned before startActivity.
            OverlayPhotoOn.fileIn = item.sdcardPath;
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), OverlayPhotoOn.class);
            startActivity(intent);
            finish();
            ViewUtils.cleanupView(MyAllVideosActivity.this, R.id.idRoot);

        }
    };

    @Override
    public void onBackPressed() {
        // Starts the home screen explicitly before the default back handling finishes this
        // activity.
        Intent it = new Intent();
        it.setClass(this, HomActivity.class);
        startActivity(it);
        ViewUtils.cleanupView(this, R.id.idRoot);
        super.onBackPressed();
    }
}
