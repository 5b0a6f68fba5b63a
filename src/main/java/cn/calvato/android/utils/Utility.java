/*
 * Collects static helpers used across the app: network and task checks, receiver registration,
 * quiet closing, URL query encoding, reading asset text, a message dialog on the front activity,
 * list scrolling and platform version checks. Several helpers swallow specific exceptions, so
 * callers need not track whether a receiver was registered or a stream was opened.
 */
package cn.calvato.android.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.widget.ListView;

import cn.calvato.android.R;
import cn.calvato.android.support.error.WeiboException;
import cn.calvato.android.support.lib.MyAsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class Utility {

	public static boolean isConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network (null info) counts as disconnected.
		return info != null && info.isConnected();
	}

	public static boolean isTaskStopped(MyAsyncTask task) {
		// A null task counts as stopped, so callers can pass a field that was never assigned.
		return task == null || task.getStatus() == MyAsyncTask.Status.FINISHED;
	}

	public static void cancelTasks(MyAsyncTask... tasks) {
		for (MyAsyncTask task : tasks) {
			if (task != null) {
				// true interrupts the worker thread if the task is running; null entries are
				// skipped.
				task.cancel(true);
			}
		}
	}

	public static void registerReceiverIgnoredReceiverHasRegisteredHereException(Context context,
			BroadcastReceiver receiver, IntentFilter filter) {
		try {
			// Any IllegalArgumentException from registering is dropped, so this call never fails
			// for that reason.
			context.registerReceiver(receiver, filter);
		} catch (IllegalArgumentException ignored) {
		}
	}

	public static void unregisterReceiverIgnoredReceiverNotRegisteredException(Context context,
			BroadcastReceiver receiver) {
		try {
			// Context throws IllegalArgumentException for a receiver that is not registered;
			// ignoring it lets callers unregister without knowing whether registration happened.
			context.unregisterReceiver(receiver);
		} catch (IllegalArgumentException ignored) {
		}
	}

	public static void closeSilently(Closeable closeable) {
		// Null is accepted, and a failure on close is dropped.
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException ignored) {
			}
		}
	}

	/**
	 * key=value&... in UTF-8; a null map gives "" and null values are left out.
	 */
	public static String encodeUrl(Map<String, String> param) {
		StringBuilder sb = new StringBuilder();
		if (param != null) {
			for (Map.Entry<String, String> entry : param.entrySet()) {
				if (entry.getValue() == null) {
					continue;
				}
				try {
					// With rows=20 and q="a b", the result is rows=20&q=a+b, in the map's
					// iteration order. The length check keeps a leading & out even when earlier
					// entries were skipped.
					sb.append(sb.length() == 0 ? "" : "&").append(URLEncoder.encode(entry.getKey(), "UTF-8"))
							.append("=").append(URLEncoder.encode(entry.getValue(), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					// Java requires every platform to support UTF-8, so this branch cannot be
					// reached in practice.
					throw new AssertionError(e);
				}
			}
		}
		return sb.toString();
	}

	/**
	 * The text (UTF-8) of an asset file.
	 */
	public static String getJson(Context context, String path) throws WeiboException {
		InputStream in = null;
		try {
			in = context.getAssets().open(path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			// Reads 4 KB chunks until end of stream. The bytes are decoded only once, at the end,
			// so a multibyte character split across two chunks stays intact.
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			// I/O failures, including a missing asset, surface as WeiboException; the finally
			// block closes the stream either way.
			throw new WeiboException(e.getMessage(), e);
		} finally {
			closeSilently(in);
		}
	}

	/**
	 * A dialog on the activity in front.
	 */
	public static void showMessage(String title, String message) {
		// Uses the activity last stored in GlobalContext, which must have been set before this is
		// called.
		new AlertDialog.Builder(GlobalContext.getInstance().getActivity()).setTitle(title).setMessage(message)
				.setPositiveButton(R.string.ok, null).show();
	}

	public static void stopListViewScrollingAndScrollToTop(ListView listView) {
		// a zero scroll ends a running fling
		listView.smoothScrollBy(0, 0);
		// After the fling has stopped, jumps to the first row without animation.
		listView.setSelection(0);
	}

	public static String getPicPathFromUri(Uri uri, Activity activity) {
		return uri.getPath();
	}

	public static boolean isIntentSafe(Activity activity, Intent intent) {
		// True when at least one installed activity resolves the intent.
		return !activity.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
	}

	public static boolean isKK() {
		// KitKat (API 19) or newer.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}

	public static boolean isJB() {
		// Jelly Bean (API 16) or newer.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	}
}
