/*
 * Bundles a favourites message list with its page number and saved scroll position so they travel
 * together.
 */
package cn.calvato.android.bean.android;

import cn.calvato.android.bean.MessageListBean;

public class FavouriteTimeLineData {
    public MessageListBean favList;
    /**
     * Page of the favourites list that favList holds.
     */
    public int page;
    public TimeLinePosition position;

    public FavouriteTimeLineData(MessageListBean msgList, int page, TimeLinePosition position) {
        this.favList = msgList;
        this.page = page;
        this.position = position;
    }
}
