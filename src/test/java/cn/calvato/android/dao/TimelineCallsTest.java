/*
 * Checks two timeline reads for user 1 against the local server. The bilateral timeline must
 * return only posts by user 1 and the users who follow back. The mentions call must honour
 * since_id and mark what it returns as read.
 */
package cn.calvato.android.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.calvato.android.AppTestCase;
import cn.calvato.android.bean.MessageBean;
import cn.calvato.android.dao.maintimeline.BilateralTimeLineDao;
import cn.calvato.android.dao.maintimeline.ICommentsTimeLineDao;
import cn.calvato.android.dao.maintimeline.MentionsCommentTimeLineDao;

import java.util.List;

import org.junit.Test;

import stub.api.State;

public class TimelineCallsTest extends AppTestCase {

	@Test
	public void bilateralTimelineAndMentionsAsCalls() throws Exception {
		String token = State.tokenFor(1);
		List<MessageBean> posts = new BilateralTimeLineDao(token).getGSONMsgList().getItemList();
		assertFalse(posts.isEmpty());
		for (MessageBean p : posts) // demo and the friends who follow demo back (2, 3, 4)
			assertTrue(p.getUser().getUserID() <= 4);
		ICommentsTimeLineDao mentions = new MentionsCommentTimeLineDao(token);
		// Uses the id of the second stored mention as since_id.
		mentions.setSince_id(String.valueOf(State.mentions(1).get(1).get("PostID")));
		assertEquals(1, mentions.getGSONMsgList().getSize()); // only the newer one
		assertEquals(0, new MentionsCommentTimeLineDao(token).getGSONMsgList().getSize()); // all read now
	}
}
