/*
 * Converts item timestamps from seconds to milliseconds and formats them as relative ages for
 * lists.
 */
package cn.calvato.android.utils;

import cn.calvato.android.bean.ItemBean;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtility {

	/**
	 * The dateline is in seconds.
	 */
	public static void dealMills(ItemBean bean) {
		// For example, a dateline of 1,000 becomes 1,000,000 mills; multiplying by a long makes
		// the product a long.
		bean.setMills(bean.getDateline() * 1000L);
	}

	/**
	 * 刚刚, N分钟前, N小时前, then the date.
	 */
	public static String getListTime(ItemBean bean) {
		long mills = bean.getMills();
		// Whole minutes, truncated: 90 gives 1小时前, 1,439 gives 23小时前, and 1,440 or more gives the
		// full date. A future time yields zero or a negative count and shows 刚刚.
		long minutes = (System.currentTimeMillis() - mills) / 60000L;
		if (minutes < 1) {
			return "刚刚";
		} else if (minutes < 60) {
			return minutes + "分钟前";
		} else if (minutes < 24 * 60) {
			return minutes / 60 + "小时前";
		}
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(mills));
	}
}
