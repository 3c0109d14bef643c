/*
 * Holds one video's media store id, file path and selection flag.
 */
package com.raltarix.videoframe.selectvideos;

public class VideoItem {
	public String sdcardPath;
	public String id;
	public boolean isSelected = false;
}
