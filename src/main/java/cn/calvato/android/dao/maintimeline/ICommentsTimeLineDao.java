/*
 * Contract for comment timelines: set the since_id and max_id bounds, then fetch the parsed
 * comment list.
 */
package cn.calvato.android.dao.maintimeline;

import cn.calvato.android.bean.CommentListBean;
import cn.calvato.android.support.error.WeiboException;

public interface ICommentsTimeLineDao {

	CommentListBean getGSONMsgList() throws WeiboException;

	void setSince_id(String since_id);

	void setMax_id(String max_id);
}
