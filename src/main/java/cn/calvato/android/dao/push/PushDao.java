/*
 * Fetches one push record from the microsite push API by its id and returns the raw response body
 * unparsed; the token and id are fixed at construction, and the GET request carries only the id.
 */
package cn.calvato.android.dao.push;

import cn.calvato.android.support.error.WeiboException;
import cn.calvato.android.support.http.HttpMethod;
import cn.calvato.android.support.http.HttpUtility;

import java.util.HashMap;
import java.util.Map;

public class PushDao {
	
	private String access_token;

	private String id;
	
	public PushDao(String token,String id) {
		access_token = token;
		this.id = id;
	}
	
	public String getGSONPush() throws WeiboException {

		String url = "https://www.microsite.example/api/jpush/getPushByID";

		Map<String, String> map = new HashMap<String, String>();

		map.put("id", id);

		String result = HttpUtility.getInstance().executeNormalTask(
				HttpMethod.Get, url, access_token, map);

		return result;

	}

}
