/*
 * Hands out a new CommonLog on every call; the instances hold no state.
 */
package cn.calvato.android.utils;

public class LogFactory {

	public static CommonLog createLog() {
		return new CommonLog();
	}
}
