package cn.calvato.android.dao.unread;

import cn.calvato.android.support.error.WeiboException;
import cn.calvato.android.support.http.HttpMethod;
import cn.calvato.android.support.http.HttpUtility;

import java.util.HashMap;
import java.util.Map;

/**
 * 清除某类未读提醒，例如 "mention_cmt"
 */
public class ClearUnreadDao {

	private String access_token;
	private String type;

	public ClearUnreadDao(String access_token, String type) {
		this.access_token = access_token;
		this.type = type;
	}

	public void clearUnread() throws WeiboException {
		String url = "http://www.company.example/remind/set_count.json";
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", type);
		HttpUtility.getInstance().executeNormalTask(HttpMethod.Post, url, access_token, map);
	}
}
