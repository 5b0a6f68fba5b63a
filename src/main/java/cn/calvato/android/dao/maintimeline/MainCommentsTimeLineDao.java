package cn.calvato.android.dao.maintimeline;

import cn.calvato.android.bean.CommentListBean;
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
 * 评论类时间线，子类给出地址；取完后调用 clearUnread
 */
public abstract class MainCommentsTimeLineDao implements ICommentsTimeLineDao {

	protected String access_token;
	private String count;
	private String since_id;
	private String max_id;

	public MainCommentsTimeLineDao(String access_token) {
		this.access_token = access_token;
		this.count = SettingUtility.getMsgCount();
	}

	protected abstract String getUrl();

	// hook for subclasses
	protected void clearUnread() {
	}

	@Override
	public CommentListBean getGSONMsgList() throws WeiboException {
		Map<String, String> map = new HashMap<String, String>();
		map.put("count", count);
		if (since_id != null)
			map.put("since_id", since_id);
		if (max_id != null)
			map.put("max_id", max_id);

		String json = HttpUtility.getInstance().executeNormalTask(HttpMethod.Get, getUrl(), access_token, map);

		CommentListBean bean = null;
		try {
			bean = new Gson().fromJson(json, CommentListBean.class);
		} catch (JsonSyntaxException e) {
			AppLogger.e(e.getMessage());
		}
		clearUnread();
		return bean;
	}

	@Override
	public void setSince_id(String since_id) {
		this.since_id = since_id;
	}

	@Override
	public void setMax_id(String max_id) {
		this.max_id = max_id;
	}
}
