/*
 * Editor that plays the video at the static fileIn, lets the user lay a frame, stickers and text
 * over it, and exports the result. isPlaying is shared by the play button, playVD and a
 * once-a-second timer that moves the seek bar. The chosen frame becomes layoutFrame's background,
 * while stickers and text go into photoSorter; both layers are resized to the video's displayed
 * size 1.5 seconds after creation. Save pauses playback and runs SaveTask. That task renders
 * layoutRoot into an image at the video's native size, blends it onto fileIn with FFmpegProcessor
 * into fileOut, media-scans the file and opens the edited-videos list. fileIn must be set before
 * this activity starts.
 */
package com.raltarix.videoframe;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.raltarix.videoframe.dialogs.DialogFrames;
import com.raltarix.videoframe.dialogs.DialogInputText;
import com.raltarix.videoframe.dialogs.DialogSticker;
import com.raltarix.videoframe.outputvideos.EditedVideosActivity;
import com.raltarix.videoframe.utils.FileNameUtils;
import com.raltarix.videoframe.utils.StorageUtility;
import com.raltarix.videoframe.utils.ViewUtils;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.ffmpeg.android.FFmpegProcessor;
import org.ffmpeg.android.ImageUtils;
import org.ffmpeg.android.ShellUtils;

public class OverlayPhotoOn extends Activity implements android.view.View.OnClickListener, DialogFrames.IFrameSelect, DialogInputText.ISelectText, DialogSticker.IStickerSelect{
	FFmpegProcessor control;
	FullScreenVideoView vdv;
	String path = Environment.getExternalStorageDirectory().getAbsolutePath();
	String photoIn = StorageUtility.FULL_PATH+"/tmp.png";
	/**
	 * Static, so the caller sets it before starting this activity; onCreate reads it through
	 * playVD.
	 */
	public static String fileIn;
	/**
	 * The name is generated once per activity instance, so saving again in the same session
	 * targets the same path.
	 */
	String fileOut = StorageUtility.FULL_PATH+File.separator+FileNameUtils.genFileName();
	RelativeLayout btnFrame, btnSticker, btnText, btnSave, layoutFrame, layoutRoot;
	ImageButton btnPlay;
	RelativeLayout btnRemove;
	/**
	 * Length in milliseconds from the prepared player; it stays 0 until onPrepared runs.
	 */
	int duration;
	boolean isPlaying = false;
	SeekBar	seekBar;
	PhotoSortrView photoSorter;
	/**
	 * Native video width and, below, height, used as the snapshot size on export; both are 0 until
	 * onPrepared runs.
	 */
	int intPhotoW;
	int intPhotoH;
	/**
	 * Holds the confirmation from cancelTask, so its key listener can dismiss it.
	 */
	AlertDialog dialog;
	Timer timer;
	SaveTask saveTask;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.overlay_photo);
		photoSorter =  (PhotoSortrView)findViewById(R.id.textView1);
		vdv = (FullScreenVideoView)findViewById(R.id.vdv);
		layoutRoot = (RelativeLayout)findViewById(R.id.rlRoot);
		layoutFrame = (RelativeLayout)findViewById(R.id.rlFrame);
		btnSave = (RelativeLayout)findViewById(R.id.btnSave);
		btnSticker = (RelativeLayout)findViewById(R.id.btnSticker);
		btnText = (RelativeLayout)findViewById(R.id.btnText);
		btnFrame = (RelativeLayout)findViewById(R.id.btnFrame);

		seekBar = (SeekBar)findViewById(R.id.seekBar);
		btnPlay = (ImageButton)findViewById(R.id.btnPlay);
		btnRemove = (RelativeLayout)findViewById(R.id.btnRemove);

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// The timer's setProgress calls arrive with fromUser false, so only user drags
				// seek and the timer never feeds back into seekTo.
				if(fromUser==true){
					vdv.seekTo(progress);
				}
			}
		});
		// Poll the playback position every second to move the seek bar and reset the play button at the end
		timer = new Timer();
		// Runs on the Timer's own thread, so the button change is posted with runOnUiThread. Any
		// exception is swallowed so that one failing tick does not stop polling.
		timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				try {
					if(isPlaying){
						// Example: with duration 10000 and a position of 10000, the play icon is
						// restored and polling stops moving the bar until play is pressed again.
						seekBar.setProgress(vdv.getCurrentPosition());
						// duration stays 0 until the player is prepared, which is not the end.
						if(duration>0 && vdv.getCurrentPosition()>=duration){
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									btnPlay.setBackgroundResource(R.drawable.play);
								}
							});
							isPlaying = false;
						}
					}
				} catch (Exception e) {
				}
			}
		}, 0, 1000);

		btnSave.setOnClickListener(this);
		btnSticker.setOnClickListener(this);
		btnText.setOnClickListener(this);
		btnFrame.setOnClickListener(this);

		btnPlay.setOnClickListener(this);
		btnRemove.setOnClickListener(this);
		try {
			// If fileIn is null, new File throws a NullPointerException, which is swallowed; the
			// screen then opens with no video.
			playVD(fileIn);
		} catch (Exception e1) {
		}

		// Size the frame and overlay layers to the displayed video once it has been laid out
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Reads vdv.realW and realH after the delay. Both layers get the same size and are
				// centred, so the frame and the overlays line up over the same area.
				RelativeLayout.LayoutParams paramFrame = (RelativeLayout.LayoutParams)layoutFrame.getLayoutParams();
				paramFrame.width = vdv.realW;
				paramFrame.height = vdv.realH;
				paramFrame.addRule(RelativeLayout.CENTER_IN_PARENT);
				layoutFrame.setLayoutParams(paramFrame);

				RelativeLayout.LayoutParams paramVD = (RelativeLayout.LayoutParams)photoSorter.getLayoutParams();
				paramVD.width = vdv.realW;
				paramVD.height = vdv.realH ;
				paramVD.addRule(RelativeLayout.CENTER_IN_PARENT);
				photoSorter.setLayoutParams(paramVD);
			}
		}, 1500);

	}

	private void playVD(String fileName){
		Uri uri = Uri.fromFile(new File(fileName));
		vdv.setVideoURI(uri);
		// The listener is set after setVideoURI; width, height and duration are only filled in
		// when preparation finishes.
		vdv.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				vdv.setVideoWidth(mp.getVideoWidth());
				vdv.setVideoHeight(mp.getVideoHeight());
				duration = vdv.getDuration();
				seekBar.setMax(duration);
				intPhotoW = mp.getVideoWidth();
				intPhotoH = mp.getVideoHeight();
			}
		});
		// Playing state and the pause icon are set at once, before the video is prepared.
		isPlaying = true;
		vdv.start();
		btnPlay.setBackgroundResource(R.drawable.pause);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnPlay:
			try {
				if(isPlaying){
					vdv.pause();
					btnPlay.setBackgroundResource(R.drawable.play);
					isPlaying = false;
				}
				else{
					vdv.start();
					btnPlay.setBackgroundResource(R.drawable.pause);
					isPlaying = true;
				}
			} catch (Exception e) {}

			break;
		case R.id.btnRemove:
			try {
				// Removes one overlay from photoSorter; invalidate makes the view redraw without
				// it.
				photoSorter.unloadOne();
				photoSorter.invalidate();		
			} catch (Exception e) {}			
			break;
		case R.id.btnFrame:
			try {
				// This activity implements DialogFrames.IFrameSelect, and onFrameSelected handles
				// the chosen frame id.
				DialogFrames dialogFr = new DialogFrames(this);
				dialogFr.setTitle("Select Frame");
				dialogFr.show();
			} catch (Exception e) {
			}
			break;
		case R.id.btnSticker:
			try {
				DialogSticker dialog = new DialogSticker(this);
				dialog.setTitle("Select Sticker");
				dialog.show();
			} catch (Exception e) {
			}
			break;
		case R.id.btnText:
			// Unlike the other dialogs, the text dialog gets its observer set explicitly after it
			// is constructed.
			DialogInputText text = new DialogInputText(this);
			text.observer = this;
			text.show();
			break;
		case R.id.btnSave:
			try {
				// Playback is stopped and the button reset before export, so after saving the
				// timer does not treat the video as playing.
				vdv.pause();
				isPlaying = false;
				btnPlay.setBackgroundResource(R.drawable.play);
				saveTask = new SaveTask();
				saveTask.execute();
			} catch (Exception e) {}
			break;
		default:
			break;
		}
	}

	@Override
	public void onStickerSelected(int id) {
		// id is a drawable resource id. Stickers pass false as the last loadOne argument, while
		// text passes true.
		photoSorter.loadOne(getResources().getDrawable(id), this,0,false);
	}

	@Override
	public void onFrameSelected(int id) {

		// Replaces the background, so only one frame is applied at a time.
		layoutFrame.setBackgroundResource(id);
	}

	class SaveDialog extends Dialog implements android.view.View.OnClickListener{
		private Button btnCancel;
		private AdView mAdView;
		private AdRequest adRequest;
		public SaveDialog(Context context) {
			super(context);
		}
		@Override
		public void onCreate(Bundle savedInstanceState){
			// Window flags are set before super.onCreate and setContentView.
			this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN , 
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			super.onCreate(savedInstanceState);
			setContentView(R.layout.dialog_save);
			mAdView = (AdView) findViewById(R.id.adView);
			adRequest = new AdRequest.Builder().build();
			mAdView.loadAd(adRequest);
			mAdView.setAdListener(new AdListener() {
				@Override
				public void onAdFailedToLoad(int errorCode) {
					super.onAdFailedToLoad(errorCode);
				}
			});
			btnCancel = (Button)findViewById(R.id.buttonCancel);
			btnCancel.setOnClickListener(this);
		}

		@Override
		public void onBackPressed() {
			// Back on the progress dialog does not close it; it opens the cancel confirmation
			// instead.
			cancelTask();
		}
		@Override
		public void dismiss() {
			btnCancel =null;
			super.dismiss();
		}
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.buttonCancel:
				cancelTask();
				break;
			default:
				break;
			}
		}
	}
	@Override
	protected void onDestroy() {
		// Stops the polling timer; otherwise its task would keep running after the activity is
		// gone.
		timer.cancel();
		super.onDestroy();
	}
	@Override
	public void onBackPressed() {
		// Removes the overlay image, returns to a fresh home screen (which was finished earlier)
		// and shows an interstitial ad.
		deleteTmpPhoto();
		Intent it = new Intent();
		it.setClass(OverlayPhotoOn.this, HomActivity.class);
		startActivity(it);
		ViewUtils.cleanupView(this, R.id.idRoot);
		VideoFrames.showInterAds(this);
		super.onBackPressed();
	}

	private void deleteTmpPhoto(){
		try {
			File file = new File(photoIn);
			file.delete();
		} catch (Exception e) {
			// A failed delete is only logged; leaving the screen continues.
			Log.e("xxx", "Delete file error");
		}
	}
	/**
	 * Export pipeline: onPreExecute shows SaveDialog, doInBackground renders the overlay and runs
	 * the blend, then either onPostExecute or onCancelled cleans up and closes the dialog.
	 */
	class SaveTask extends AsyncTask<Void, Void, Void>{
		SaveDialog dialog;
		@Override
		protected void onPreExecute() {
			dialog = new SaveDialog(OverlayPhotoOn.this);
			dialog.setTitle("Export Video");
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			super.onPreExecute();
		}
		@Override
		protected Void doInBackground(Void... params) {
			// Renders layoutRoot at the video's native size. The returned path replaces photoIn,
			// so the later deletes remove this file.
			photoIn = ImageUtils.saveImageToLocalfile("test.png",layoutRoot,intPhotoW,intPhotoH);
			// A cancel made while rendering stops the task here, before the blend starts.
			if(isCancelled()) return null;
			try {
				// control is created only at this point, which is why cancelTask checks it for
				// null.
				control = new FFmpegProcessor(getApplicationContext(), new File(StorageUtility.FULL_PATH));
				// Both callbacks are empty. A failure cancels the task, so onCancelled runs in
				// place of onPostExecute.
				control.blendWithFrame(fileIn, photoIn, fileOut, new ShellUtils.ShellCallback() {
					
					@Override
					public void shellOut(String shellLine) {
					}
					
					@Override
					public void processComplete(int exitValue) {
					}
				});
			}  catch (Exception e) {
				e.printStackTrace();
				// cancel(false) makes onCancelled run in place of onPostExecute, so a failed
				// export removes its files.
				cancel(false);
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			deleteTmpPhoto();
			// The dialog is closed and the list opened only after the scan completes, so the new
			// file is indexed by the time the list is shown.
			MediaScannerConnection.scanFile(getApplicationContext(),
					new String[] { fileOut }, null,
					new MediaScannerConnection.OnScanCompletedListener() {
				@Override
				public void onScanCompleted(String path, Uri uri) {
					dialog.dismiss();
					Intent it = new Intent();
					it.setClass(OverlayPhotoOn.this, EditedVideosActivity.class);
					startActivity(it);
					OverlayPhotoOn.this.finish();
					ViewUtils.cleanupView(OverlayPhotoOn.this, R.id.idRoot);
				}
			});			
			super.onPostExecute(result);
		}
		@Override
		protected void onCancelled() {
			// A failed or cancelled export keeps no output, and the editor stays open.
			deleteTmpPhoto();
			new File(fileOut).delete();
			dialog.dismiss();
		}
	}

	/**
	 * OK cancels the export, stops the processor if it has started and deletes the partial output
	 * and the overlay image. control is set only in doInBackground.
	 */
	private void cancelTask(){
		dialog = new AlertDialog.Builder(this)
		.setTitle("Are you sure to close?")
		.setMessage("Any change will be lost!")
		.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
				if(event.getKeyCode()==KeyEvent.KEYCODE_BACK){
					dialog.dismiss();
				}
				return false;
			}
		})

		.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			} })
			.setNegativeButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					try {
						// saveTask is non-null here, because this dialog is reached only from
						// SaveDialog, which SaveTask shows. Cancelling leads to onCancelled, which
						// also deletes the files and dismisses SaveDialog.
						saveTask.cancel(true);
						if(control!=null) control.killVideoProcessor(false,false);
						new File(fileOut).delete();
						new File(photoIn).delete();
					} catch (IOException e) {
						e.printStackTrace();
					}
				} 
			}).setCancelable(false).show();
			dialog.show();

	}
	@Override
	public void onSelectText(Drawable  bmp) {
		// The text arrives as a ready-made drawable and is added like a sticker, but with the last
		// flag true.
		photoSorter.loadOne(bmp,this,0,true);
	}
}
