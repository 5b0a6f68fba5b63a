package cn.calvato.android.support.debug;

import android.util.Log;

public class AppLogger {
	private static final String TAG = "calvato";

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}
}
