/*
 * Comment-mentions timeline that inherits the fetching logic, swaps the URL and clears the
 * mention_cmt unread count.
 */
package cn.calvato.android.dao.maintimeline;

import cn.calvato.android.dao.unread.ClearUnreadDao;
import cn.calvato.android.support.error.WeiboException;

public class MentionsCommentTimeLineDao extends MainCommentsTimeLineDao {
	public MentionsCommentTimeLineDao(String access_token) {
		super(access_token);
	}

	protected String getUrl() {
		return "http://www.company.example/comments/mentions.json";
	}
	
	
	/**
	 * A WeiboException here is swallowed, so a failed clear does not reach the caller.
	 */
	@Override
	protected void clearUnread() {
		try {
			new ClearUnreadDao(access_token, "mention_cmt").clearUnread();
		} catch (WeiboException e) {
		}
	}
	
	
}
