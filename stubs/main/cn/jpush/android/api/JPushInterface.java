// Stand-in for the JPush SDK (the push service whose server commands the devices): it keeps the
// alias and tags the app gives it, and pushes nothing.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {

	public interface Callback {
		void gotResult(int code, String alias, Set<String> tags);
	}

	private static String alias;
	private static Set<String> tags;

	/**
	 * Never calls callback, unlike JPush, which reports the result to it.
	 */
	public static void setAlias(Context context, String alias, Callback callback) {
		JPushInterface.alias = alias;
	}

	public static void setTags(Context context, Set<String> tags, Callback callback) {
		JPushInterface.tags = tags;
	}
}
