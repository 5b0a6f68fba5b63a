/*
 * Reads and writes the app's settings in the default SharedPreferences of the application context
 * from GlobalContext. Each setting has a fixed key and a default that is returned while the key is
 * unset. The setters use commit(), which writes synchronously, so a getter called right after a
 * setter already sees the new value.
 */
package cn.calvato.android.support.settinghelper;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import cn.calvato.android.R;
import cn.calvato.android.utils.GlobalContext;

public class SettingUtility {

	/**
	 * Looked up again on every call, so every getter and setter goes through
	 * GlobalContext.getInstance().
	 */
	private static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(GlobalContext.getInstance());
	}

	public static int getAppTheme() {
		return R.style.Theme_Sherlock_Light;
	}

	/**
	 * "0" is the 百合 group, "1" (the default) 独墅湖.
	 */
	public static String getGroupID() {
		return prefs().getString("group_id", "1");
	}

	public static void setGroupID(String groupID) {
		prefs().edit().putString("group_id", groupID).commit();
	}

	/**
	 * Page size of the lists.
	 */
	public static String getMsgCount() {
		return prefs().getString("msg_count", "20");
	}

	/**
	 * New-message check: "1" every 3 minutes, "2" every 15, "3" every 30 (AppNewMsgAlarm).
	 */
	public static String getFrequency() {
		return prefs().getString("frequency", "1");
	}

	public static String getDefaultAccountId() {
		// Returns an empty string when no default account has been stored yet.
		return prefs().getString("default_account_id", "");
	}

	public static void setDefaultAccountId(String id) {
		prefs().edit().putString("default_account_id", id).commit();
	}

	public static String getLastFoundWeiboAccountLink() {
		return prefs().getString("last_found_weibo_account_link", "");
	}
}
