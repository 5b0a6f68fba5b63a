package cn.calvato.android.dao.maintimeline;

import cn.calvato.android.bean.MessageListBean;
import cn.calvato.android.support.debug.AppLogger;
import cn.calvato.android.support.error.WeiboException;
import cn.calvato.android.support.http.HttpMethod;
import cn.calvato.android.support.http.HttpUtility;
import cn.calvato.android.support.settinghelper.SettingUtility;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;
import java.util.Map;

/**
 * 首页时间线：用户和好友的文章，最新的在前
 */
public class MainFriendsTimeLineDao {

	private String access_token;
	private String count;
	private String max_id;

	public MainFriendsTimeLineDao(String access_token) {
		this.access_token = access_token;
		this.count = SettingUtility.getMsgCount();
	}

	protected String getUrl() {
		return "http://www.company.example/statuses/friends_timeline.json";
	}

	public MessageListBean getGSONMsgList() throws WeiboException {
		Map<String, String> map = new HashMap<String, String>();
		map.put("count", count);
		// an unset bound is left out of the query
		if (max_id != null)
			map.put("max_id", max_id);

		String json = HttpUtility.getInstance().executeNormalTask(HttpMethod.Get, getUrl(), access_token, map);

		MessageListBean bean = null;
		try {
			bean = new Gson().fromJson(json, MessageListBean.class);
		} catch (JsonSyntaxException e) {
			AppLogger.e(e.getMessage());
		}
		return bean;
	}

	public void setMax_id(String max_id) {
		this.max_id = max_id;
	}
}
