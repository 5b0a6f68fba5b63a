/*
 * Opens a URI in whichever app handles ACTION_VIEW; the new-task flag lets a context that is not
 * an activity start it.
 */
package cn.calvato.android.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class WebBrowserSelector {

	public static void openLink(Context context, Uri uri) {
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
