/*
 * Posts a recommendation of one post into one group on the microsite API, with the token, post id
 * and group id fixed at construction.
 */
package cn.calvato.android.dao.recommend;

import cn.calvato.android.support.error.WeiboException;
import cn.calvato.android.support.http.HttpMethod;
import cn.calvato.android.support.http.HttpUtility;

import java.util.HashMap;
import java.util.Map;

public class RecommendDao {

	private String access_token;

	private String id;
	private String groupID;
	
	public RecommendDao(String token,String id, String groupID) {
		access_token = token;
		this.id = id;
		this.groupID = groupID;
	}
	
	public String RecommendIt() throws WeiboException {
		
		String url = "https://www.microsite.example/api/microsite/addRecommend";
		Map<String, String> map = new HashMap<String, String>();
		map.put("PostID",id);
		map.put("GroupID", groupID);
		// The POST sends PostID and GroupID, and the raw reply is returned unparsed; any
		// WeiboException from the call propagates to the caller.
		String result = HttpUtility.getInstance().executeNormalTask(HttpMethod.Post, url, access_token, map);
		
		return result;
		
	}
}
