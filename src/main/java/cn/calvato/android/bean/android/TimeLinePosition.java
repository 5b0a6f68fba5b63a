/*
 * Serializable record of where a list was scrolled, as an item index and its top offset, plus new
 * message ids and last update time.
 */
package cn.calvato.android.bean.android;

import java.io.Serializable;
import java.util.TreeSet;

public class TimeLinePosition implements Serializable {
	public int position = 0;
	public int top = 0;
	public TreeSet<Long> newMsgIds = null;
	public long last_updatetime = 0;

	public TimeLinePosition(int position, int top) {
		this.position = position;
		this.top = top;
	}

}
