/*
 * Loads one page of likes for a post from the microsite API and maps the JSON reply onto
 * LikeListBean with Gson. Callers construct it with the token and post id, and can set since_id
 * and max_id before calling getGSONMsgList to bound the page.
 */
package cn.calvato.android.dao.timeline;

import cn.calvato.android.bean.LikeListBean;
import cn.calvato.android.support.debug.AppLogger;
import cn.calvato.android.support.error.WeiboException;
import cn.calvato.android.support.http.HttpMethod;
import cn.calvato.android.support.http.HttpUtility;
import cn.calvato.android.support.settinghelper.SettingUtility;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;
import java.util.Map;

public class LikesTimeLineByIdDao {

	private String access_token;

	private String count;

	private String since_id;

	private String max_id;

	private String page;

	private String filter_by_author;

	private String id;

	public LikeListBean getGSONMsgList() throws WeiboException {

		String url = "https://www.microsite.example/api/microsite/getLikes";

		Map<String, String> map = new HashMap<String, String>();

		// Unset bounds are sent as 0, so a fresh instance requests minid=0 and maxid=0; the page
		// size is fixed at 25 rows.
		map.put("minid", since_id == null ? "0" : since_id);
		map.put("maxid", max_id == null ? "0" : max_id);
		map.put("rows", "25");
		map.put("postid", id);

		String re = HttpUtility.getInstance().executeNormalTask(HttpMethod.Get,
				url, access_token, map);

		Gson gson = new Gson();
		LikeListBean bean = null;
		// Malformed JSON is logged and yields a null bean instead of an exception, so callers must
		// handle null; a WeiboException from the HTTP call still propagates.
		try {
			bean = gson.fromJson(re, LikeListBean.class);
		} catch (JsonSyntaxException e) {
			AppLogger.e(e.getMessage());
		}
		return bean;
	}

	public LikesTimeLineByIdDao(String token, String id) {
		access_token = token;
		this.id = id;
		// count starts from the stored message-count setting.
		count = SettingUtility.getMsgCount();

	}

	public void setSince_id(String since_id) {
		this.since_id = since_id;
	}

	public void setMax_id(String max_id) {
		this.max_id = max_id;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public void setFilter_by_author(String filter_by_author) {
		this.filter_by_author = filter_by_author;
	}

}
