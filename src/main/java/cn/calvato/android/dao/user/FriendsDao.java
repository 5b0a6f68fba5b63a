/*
 * Reads a user's friend list within a group, and the server's friend-list update time, from the
 * microsite relation API. getList wraps the bare JSON array reply so that Gson can map it onto
 * UserListBean, then returns that bean's users; getUpdateTime returns the reply parsed as a long.
 */
package cn.calvato.android.dao.user;

import cn.calvato.android.bean.UserBean;
import cn.calvato.android.bean.UserListBean;
import cn.calvato.android.support.debug.AppLogger;
import cn.calvato.android.support.error.WeiboException;
import cn.calvato.android.support.http.HttpMethod;
import cn.calvato.android.support.http.HttpUtility;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FriendsDao {

	private String access_token;
	private String uid;

	private String groupId;

	public FriendsDao(String token, String uid, String groupId) {
		this.access_token = token;
		this.uid = uid;
		this.groupId = groupId;
	}

	public List<UserBean> getList() throws WeiboException {

		String url = "https://www.microsite.example/api/relation/getFriends";
		Map<String, String> map = new HashMap<String, String>();
		map.put("userid", uid);

		map.put("groupid", groupId);

		String re = HttpUtility.getInstance().executeNormalTask(HttpMethod.Get,
				url, access_token, map);

		// the server returns a bare array, wrap it so it maps onto UserListBean
		re = "{\"Users\":" + re + "}";

		Gson gson = new Gson();
		UserListBean bean = null;

		List<UserBean> users = null;

		// On malformed JSON the error is logged and users stays null, so callers get null rather
		// than an exception.
		try {
			bean = gson.fromJson(re, UserListBean.class);
			users = bean.getUsers();
		} catch (JsonSyntaxException e) {
			AppLogger.e(e.getMessage());
		}

		return users;
	}

	public long getUpdateTime() throws WeiboException {

		String url = "https://www.microsite.example/api/relation/getFriendUpdateTime";
		Map<String, String> map = new HashMap<String, String>();

		String re = HttpUtility.getInstance().executeNormalTask(HttpMethod.Get,
				url, access_token, map);

		// The reply body must be a plain decimal number such as 123456; anything else makes
		// Long.valueOf throw NumberFormatException, which is not a WeiboException.
		return Long.valueOf(re);
	}

}
