/*
 * Adds or removes a like on one post by sending a POST with its id and the access token to the
 * matching endpoint, and returns the raw response.
 */
package cn.calvato.android.dao.like;

import cn.calvato.android.support.error.WeiboException;
import cn.calvato.android.support.http.HttpMethod;
import cn.calvato.android.support.http.HttpUtility;

import java.util.HashMap;
import java.util.Map;

public class LikeDao {
	private String access_token;
	private String id;

	public LikeDao(String access_token, String id) {
		this.access_token = access_token;
		this.id = id;
	}

	public String likeIt() throws WeiboException {
		String url = "http://www.company.example/api/microsite/addLike";
		return executeTask(url);
	}

	public String unLikeIt() throws WeiboException {
		String url = "http://www.company.example/api/microsite/removeLike";
		return executeTask(url);
	}

	/**
	 * likeIt and unLikeIt share this body and differ only in the URL. The post id is sent as the
	 * PostID parameter.
	 */
	private String executeTask(String url) throws WeiboException {
		Map<String, String> param = new HashMap<String, String>();
		param.put("PostID", id);
		return HttpUtility.getInstance().executeNormalTask(HttpMethod.Post, url, access_token, param);
	}
}
