/*
 * Home screen. When external storage is ready, it creates the app's output folder, attaches click
 * listeners to its two buttons and loads a banner ad; otherwise it only shows a toast. Each button
 * starts the next screen (the video picker or the list of edited videos), finishes this activity
 * and then calls cleanupView on the idRoot tree. Back does not exit straight away: it opens a
 * confirmation dialog that offers the store listing, cancel or exit.
 */
package com.raltarix.videoframe;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.raltarix.videoframe.outputvideos.EditedVideosActivity;
import com.raltarix.videoframe.selectvideos.MyAllVideosActivity;
import com.raltarix.videoframe.utils.StorageUtility;
import com.raltarix.videoframe.utils.ViewUtils;

import java.io.File;

public class HomActivity extends Activity implements View.OnClickListener{
	RelativeLayout btnEdit;
	RelativeLayout btnMyVideo;
	private AdView mAdView;
	AdRequest request;
	private AlertDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_screen);

		// Listeners and the ad are set up only in this branch, so without storage the layout still
		// shows but its buttons do nothing.
		if(StorageUtility.isSDCardReady()){
			File f = new File(StorageUtility.FULL_PATH);
			// mkdir creates only the last path element and its result is ignored; an existing
			// folder just makes it return false.
			f.mkdir();
			btnEdit =(RelativeLayout)findViewById(R.id.btnCreate);
			btnMyVideo = (RelativeLayout)findViewById(R.id.btnMyVideo);
			btnEdit.setOnClickListener(this);
			btnMyVideo.setOnClickListener(this);
			mAdView = (AdView) findViewById(R.id.adView);
			request = new AdRequest.Builder().build();
			mAdView.loadAd(request);
		}
		else{
			Toast.makeText(getApplicationContext(), "Please check SDCard!", Toast.LENGTH_LONG).show();
		}
	}
	@Override
	public void onClick(View v) {
		Intent gonext = new Intent();
		switch (v.getId()){
		case R.id.btnCreate:
			gonext.setClass(HomActivity.this, MyAllVideosActivity.class);
			HomActivity.this.startActivity(gonext);
			// This activity finishes after starting the next one, so it is no longer on the back
			// stack.
			HomActivity.this.finish();
			ViewUtils.cleanupView(this, R.id.idRoot);
			break;
		case R.id.btnMyVideo:
			gonext.setClass(HomActivity.this, EditedVideosActivity.class);
			HomActivity.this.startActivity(gonext);
			HomActivity.this.finish();
			ViewUtils.cleanupView(this, R.id.idRoot);
			break;
		default:
			break;
		}

	}
	@Override
	public void onBackPressed() {
		// The dialog is kept in a field so the anonymous key listener can reach it. Because
		// setCancelable(false) blocks the default back handling, that listener is what lets back
		// close the dialog.
		dialog = new AlertDialog.Builder(this)
		.setTitle(R.string.app_name)
		.setMessage("Are you sure to close?")
		.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
				if(event.getKeyCode()==KeyEvent.KEYCODE_BACK){
					dialog.dismiss();
				}
				// Returning false leaves the key event unconsumed, so the dismiss above is its
				// only effect.
				return false;
			}
		})
		.setPositiveButton("Rate", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,
					int whichButton) {
				final Intent intent = new Intent(Intent.ACTION_VIEW);
				// A market URI built from this app's own package name, so the store page shown is
				// always this app's listing.
				intent.setData(Uri.parse("market://details?id="+getApplicationContext().getPackageName()));
				startActivity(intent);  
			}
		})
		.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,
					int whichButton) {
				dialog.dismiss();
			}
		})
		.setNegativeButton("Yes", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,
					int whichButton) {
				finish();
				ViewUtils.cleanupView(HomActivity.this, R.id.idRoot);
			}
		}).setCancelable(false).show();
		dialog.show();

	}
}
