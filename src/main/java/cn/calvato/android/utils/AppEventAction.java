/*
 * Builds a new IntentFilter for the stock music player's track, play-state and completion
 * broadcasts on every call, so receivers never share one filter object.
 */
package cn.calvato.android.utils;

import android.content.IntentFilter;

public class AppEventAction {

	/**
	 * The broadcasts music players send when the track or the play state changes.
	 */
	public static IntentFilter getSystemMusicBroadcastFilterAction() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.android.music.metachanged");
		filter.addAction("com.android.music.playstatechanged");
		filter.addAction("com.android.music.playbackcomplete");
		return filter;
	}
}
