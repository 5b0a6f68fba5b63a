/*
 * Sends debug and error messages to logcat under one fixed tag.
 */
package cn.calvato.android.utils;

import android.util.Log;

public class CommonLog {
	private static final String TAG = "calvato";

	public void d(String msg) {
		Log.d(TAG, msg);
	}

	public void e(String msg) {
		Log.e(TAG, msg);
	}
}
