package cn.calvato.android.support.lib;

import android.text.TextUtils;

import cn.calvato.android.bean.UserBean;

import java.util.Comparator;

/**
 * Orders users by the pinyin of the shown name (NakeName, else UserName); names that do not start
 * with a letter A-Z come last, under "#".
 */
public class PinyinComparator implements Comparator<UserBean> {

	@Override
	public int compare(UserBean a, UserBean b) {
		boolean otherA = getSortLetter(a).equals("#");
		boolean otherB = getSortLetter(b).equals("#");
		if (otherA != otherB) {
			return otherA ? 1 : -1;
		}
		return getPinyin(a).compareTo(getPinyin(b));
	}

	public static String getShownName(UserBean user) {
		return TextUtils.isEmpty(user.getNakeName()) ? user.getName() : user.getNakeName();
	}

	/**
	 * The side bar letter of the user: "A".."Z" or "#".
	 */
	public static String getSortLetter(UserBean user) {
		String pinyin = getPinyin(user);
		char first = pinyin.length() > 0 ? pinyin.charAt(0) : '#';
		return first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#";
	}

	private static String getPinyin(UserBean user) {
		String name = getShownName(user);
		return CharacterParser.getInstance().getPinyin(name == null ? "" : name).toUpperCase();
	}
}
