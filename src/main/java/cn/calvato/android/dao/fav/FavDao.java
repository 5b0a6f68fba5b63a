/*
 * Adds or removes one post from the favourites by sending a POST with its id and the access token
 * to the matching endpoint, and returns the raw response.
 */
package cn.calvato.android.dao.fav;

import cn.calvato.android.support.error.WeiboException;
import cn.calvato.android.support.http.HttpMethod;
import cn.calvato.android.support.http.HttpUtility;

import java.util.HashMap;
import java.util.Map;

public class FavDao {
	private String access_token;
	private String id;

	public FavDao(String access_token, String id) {
		this.access_token = access_token;
		this.id = id;
	}

	public String favIt() throws WeiboException {
		String url = "http://www.company.example/api/microsite/addFavorite";
		return executeTask(url);
	}

	public String unFavIt() throws WeiboException {
		String url = "http://www.company.example/api/microsite/removeFavorite";
		return executeTask(url);
	}

	/**
	 * favIt and unFavIt share this body and differ only in the URL. The post id is sent as the
	 * PostID parameter.
	 */
	private String executeTask(String url) throws WeiboException {
		Map<String, String> param = new HashMap<String, String>();
		param.put("PostID", id);
		return HttpUtility.getInstance().executeNormalTask(HttpMethod.Post, url, access_token, param);
	}
}
