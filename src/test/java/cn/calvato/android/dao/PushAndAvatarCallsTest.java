package cn.calvato.android.dao;

import static org.junit.Assert.assertTrue;

import cn.calvato.android.AppTestCase;
import cn.calvato.android.dao.push.PushDao;

import org.junit.Test;

import stub.api.State;

public class PushAndAvatarCallsTest extends AppTestCase {

	@Test
	public void pushByIdComesFromServer() throws Exception {
		String json = new PushDao(State.tokenFor(1), "1").getGSONPush();
		assertTrue(json, json.contains(String.valueOf(State.pushes.get(1L).get("Title"))));
	}
}
