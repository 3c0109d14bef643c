/*
 * Sizes a video view to the largest rectangle with the video's aspect ratio that fits the space
 * its parent offers; each setter stores one dimension and requests a layout so onMeasure runs
 * again with it.
 */
package com.raltarix.videoframe;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * A VideoView that takes the largest size of its video's aspect ratio that fits its space.
 * realW and realH hold that size once measured.
 */
public class FullScreenVideoView extends VideoView {
	public int realW;
	public int realH;
	private int videoWidth;
	private int videoHeight;

	public FullScreenVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setVideoWidth(int width) {
		videoWidth = width;
		requestLayout();
	}

	public void setVideoHeight(int height) {
		videoHeight = height;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// Until both video sizes are above zero, the full sizes offered are kept.
		if (videoWidth > 0 && videoHeight > 0) {
			// Cross-multiplying compares the two ratios in whole numbers: space 1080x1920 with a
			// 320x240 video gives 614400 > 259200, so height becomes 1080*240/320 = 810, with the
			// division truncating.
			if (videoWidth * height > width * videoHeight) {
				height = width * videoHeight / videoWidth;
			} else {
				width = height * videoWidth / videoHeight;
			}
		}
		realW = width;
		realH = height;
		setMeasuredDimension(width, height);
	}
}
