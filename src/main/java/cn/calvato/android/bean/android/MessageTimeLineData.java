/*
 * Groups a message list with the category id it belongs to and the saved scroll position for that
 * category's timeline.
 */
package cn.calvato.android.bean.android;

import cn.calvato.android.bean.MessageListBean;

public class MessageTimeLineData {
    public String categoryId;
    public MessageListBean msgList;
    public TimeLinePosition position;

    public MessageTimeLineData(String categoryId, MessageListBean msgList, TimeLinePosition position) {
        this.categoryId = categoryId;
        this.msgList = msgList;
        this.position = position;
    }
}
